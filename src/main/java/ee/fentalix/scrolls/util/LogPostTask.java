/*
 * Sends logs through the sender held in the parameters on a background thread and passes the
 * sender's response string to the callback. doPost does the work and records the callback.
 * onPostExecute delivers the response, and cancellation delivers null.
 */
package ee.fentalix.scrolls.util;

import android.os.AsyncTask;

import ee.fentalix.scrolls.AbstractLogger;
import ee.fentalix.scrolls.log.LogCallback;
import ee.fentalix.scrolls.log.LogPostParams;

/**
 * Async task that posts logs
 */
public class LogPostTask extends AsyncTask<LogPostParams, Void, String> {

    private LogCallback callback;

    /**
     * Posts the logs.
     */
    protected String doPost(LogPostParams... params) {

        // Stays null when the parameter or its sender is missing; with a missing sender the
        // callback receives null, the same value that cancellation reports.
        String response = null;
        if (params[0] == null) {
            AbstractLogger.getLogger(this).error("Invalid LogPostParams object");
        } else {
            callback = params[0].getCallback();

            if (params[0].getSender() != null) {
                response = params[0].getSender().send(params[0].getLogs(), params[0].getExtras());
            }
        }
        return response;
    }

    /**
     * Result is delivered via LogCallback.
     */
    protected void deliverResult(String response) {
        super.onPostExecute(response);

        if (callback != null) {
            callback.onPostFinished(response);
        }
    }

    @Override
    protected String doInBackground(LogPostParams... params) {
        return doPost(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (callback != null) {
            callback.onPostFinished(null);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }
}
