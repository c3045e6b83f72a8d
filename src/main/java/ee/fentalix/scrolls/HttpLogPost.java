/*
 * Uploads a log stream to a server in two HTTPS requests. post() first sends a JSON POST
 * describing the project, device and log to apiUrl, and reads the server's JSON reply for an
 * upload "Url" and an "Id". It then streams the raw bytes to that Url with a PUT and returns the
 * Id. Any IOException or JSONException is logged and yields null, and the input stream is closed
 * in every case. initialize() fills LogPost's shared static fields and registers this class, so
 * LogPost.getInstance() can create it.
 */
package ee.fentalix.scrolls;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import ee.fentalix.scrolls.util.DeviceInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpLogPost extends LogPost {

	// config
	public static String apiUrl = "https://logs.example:8443/api/post";
	// the log server's account, sent as Basic authorization with both requests
	public static String credentials = "USERNAME:PASSWORD";

	/**
	 * Reads versionName for the app's own package; if the package lookup fails, the empty string
	 * is returned instead.
	 */
	public static String getAppVersion(Context ctx) {
        String versionName = "";

        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // not likely to happen
        }

        return versionName;
	}

	/**
	 * Quick setup call (optional)
	 * @param ctx
	 * @param appName
	 */
	public static void initialize(Context ctx, String appName) {
		LogPost.configure(appName);
		// The device's ANDROID_ID from secure settings becomes the value sent as "DeviceId".
		String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		LogPost.setDeviceId(androidId);
		LogPost.setDeviceModel(DeviceInfo.getDeviceModel());
		LogPost.setVersion(getAppVersion(ctx));
		// getInstance() creates this class by reflection, which relies on its implicit public
		// no-argument constructor.
		LogPost.setImplementation(HttpLogPost.class);
	}

	/**
	 * Second step of post(): copies the stream to the url returned by the first request,
	 * authenticated with the same Basic header.
	 */
	private void uploadStream(InputStream is, String url, int length) throws IOException {
		URL u = new URL(url);

		disableKeepAlive();
		HttpsURLConnection c = (HttpsURLConnection) u.openConnection();
		c.setRequestMethod("PUT");
		String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
		c.addRequestProperty("Authorization", auth);
		c.setDoOutput(true);
		// An argument of 0 lets HttpURLConnection pick its default chunk size, so the body is sent
		// in chunks and needs no Content-Length up front.
		c.setChunkedStreamingMode(0);


		OutputStream rawOutStream = c.getOutputStream();
		BufferedOutputStream outStream = new BufferedOutputStream(rawOutStream, 4096);
		BufferedInputStream bis = new BufferedInputStream(is, 4096);

		// The bytes are copied as they are, with no decoding.
		byte[] buf = new byte[4096];
		int haveBytes;
		while ((haveBytes=bis.read(buf)) != -1) {
			outStream.write(buf, 0, haveBytes);
		}
		outStream.flush();
		outStream.close();
		bis.close();

		// Reading the response code completes the request; anything other than 200 is thrown as an
		// IOException, which post() catches and logs.
		int responseCode = c.getResponseCode();
		if (responseCode!=HttpsURLConnection.HTTP_OK) {
			throw new IOException("Response code: "+responseCode);
		}
	}

	/**
	 * First step of post(): posts the metadata payload and parses the whole response body as a
	 * JSON object.
	 */
	private JSONObject sendLogRequest() throws IOException, JSONException {
		// send stuff from ALL fields at this point
		String payload = buildPayload();
		byte[] b = payload.getBytes("UTF-8");

		URL u = new URL(apiUrl);

		disableKeepAlive();
		HttpsURLConnection c = (HttpsURLConnection) u.openConnection();
		c.setRequestMethod("POST");
		String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
		c.addRequestProperty("Authorization", auth);
		c.addRequestProperty("Content-Type", "application/json");
		c.addRequestProperty("Accept", "application/json");
		c.setDoOutput(true);
		// The fixed length is the UTF-8 byte count, not payload.length(); for example, "ü" is one
		// char but two bytes.
		c.setFixedLengthStreamingMode(b.length);

		OutputStream rawOutStream = c.getOutputStream();
		BufferedOutputStream outStream = new BufferedOutputStream(rawOutStream, 4096);
		outStream.write(b);

		outStream.close();

		// see what we're getting back from server!
		int responseCode = c.getResponseCode();
		if (responseCode!=HttpsURLConnection.HTTP_OK) {
			throw new IOException("Response code: "+responseCode);
		}

		BufferedInputStream is = new BufferedInputStream(c.getInputStream(), 4096);
		StringBuilder sb = new StringBuilder();
		InputStreamReader isr = new InputStreamReader(is, "UTF-8");
		char[] cbuf = new char[4096];
		int charsRead;
		while ((charsRead=isr.read(cbuf)) != -1) {
			sb.append(cbuf, 0, charsRead);
		}

		return new JSONObject(sb.toString());
	}

	/**
	 * putOpt skips null values, so any field that was never set is left out of the JSON.
	 */
	private String buildPayload() throws JSONException{
		JSONObject json = new JSONObject();
		json.putOpt("ProjectName", projectName);
		json.putOpt("Version", version);
		json.putOpt("Revision", revision);
		json.putOpt("DeviceModel", deviceModel);
		json.putOpt("DeviceId", deviceId);
		json.putOpt("LogType", logType);
		// A null or empty tag array sends no "Tags" key at all, rather than an empty array.
		if (tags != null && tags.length > 0) {
			json.putOpt("Tags", new JSONArray(Arrays.asList(tags)));
		}
		json.putOpt("Metadata", metadata);

		return json.toString();
	}

	/**
	 * Disables HTTP keep-alive on devices older than Froyo.
	 */
	private void disableKeepAlive() {
        // Work around pre-Froyo bugs in HTTP connection reuse.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // http.keepAlive is a system property, so setting it changes connection reuse for the
            // whole process.
            System.setProperty("http.keepAlive", "false");
        }
	}

	@Override
	public String post(InputStream data, int amount) {
		try {
			// If the reply has no "Url", optString gives "", and new URL("") throws
			// MalformedURLException, which is an IOException; post() then returns null.
			JSONObject resp = sendLogRequest();
			uploadStream(data, resp.optString("Url"), amount);
			return resp.optString("Id");
		} catch (IOException e) {
			Log.w("LogPost", "logpost failed", e);
		} catch (JSONException e) {
			Log.w("LogPost", "logpost failed", e);
		} finally {
			// the input stream is always closed here
			try { data.close(); } catch (Exception e) {}
		}

		return null;
	}
}
