package fi.cyvara.combicontrol.message;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import fi.cyvara.combicontrol.model.Command;
import fi.cyvara.combicontrol.model.CommandListener;
import fi.cyvara.combicontrol.model.CommandText;
import fi.cyvara.combicontrol.model.Controller;

public class SmsCommandSender extends BaseCommandSender {
	private static final AtomicInteger senders = new AtomicInteger();

	/**
	 * Each sender has its own lock. Its SmsSendTask waits on it until resultReceived is set, and
	 * its SmsResultReceiver sets the flag and notifies it.
	 */
	final Object lock = new Object();
	boolean resultReceived = false;

	/**
	 * The sent broadcast's action, one per sender, so that each send has a PendingIntent and a
	 * receiver of its own.
	 */
	private final String action = "fi.cyvara.combicontrol.INTENT_SMS_DELIVERY:" + senders.incrementAndGet();
	
	private BroadcastReceiver resultReceiver = null;
	
	/**
	 * These are set by SmsResultReceiver from the broadcast extras and then read by the tasks it
	 * posts to the main thread.
	 */
	Controller controller;
	Command command;

	public SmsCommandSender(Context context) {
		super(context);
	}

	/***
	 * Converts JSON object to Controller object
	 * 
	 * @param json
	 * @return Controller object
	 */
	protected Controller jsonToController(JSONObject json) {
		Controller result = null;
		try {
			String name = json.get("name").toString();
			String telNum = json.get("telnum").toString();
			long contactId = Long.parseLong(json.get("contactId").toString());
			long id = Long.parseLong(json.get("id").toString());
			int type = Integer.parseInt(json.get("type").toString());
			result = new Controller(id, name, telNum, contactId, type, null);
		} catch (JSONException e) {
			logger.error("jsonToControllerObject " + e);
			e.printStackTrace();
		}
		return result;
	}

	/***
	 * Converts Command object to JSON object
	 * 
	 * @param command
	 * @return jsonObj in JSON format
	 */
	protected JSONObject commandToJson(Command command) {
		JSONObject jsonObj = null;

		try {
			jsonObj = new JSONObject();
			jsonObj.put("command", command.getText());
		} catch (JSONException e) {
			logger.error("Caught an exception while creating JSON object " + e);
			e.printStackTrace();
			jsonObj = null;
		}
		return jsonObj;
	}

	/***
	 * Converts controller object to JSON object
	 * 
	 * @param controller
	 * @return jsonObj in JSON format
	 */
	protected JSONObject controllerToJson(Controller controller) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("name", controller.getName());
			jsonObj.put("telnum", controller.getPhoneNumber());
			jsonObj.put("contactId", controller.getContactId());
			jsonObj.put("type", controller.getType());
			jsonObj.put("id", controller.getId());
		} catch (JSONException e) {
			logger.error("Caught an exception while creating JSON object " + e);
			e.printStackTrace();
			jsonObj = null;
		}
		return jsonObj;
	}

	/**
	 * Uses the application context so the registration is not tied to the caller's context. Each
	 * call replaces the stored receiver.
	 */
	protected void registerResultReceiver(Handler handler, CommandListener listener) {
		logger.debug("registerReceiver");
		
		resultReceiver = new SmsResultReceiver(this, handler, listener);
		
		context.getApplicationContext().registerReceiver(resultReceiver, new IntentFilter(action));
	}

	@Override
	public void sendCommand(Controller controller, Command command, CommandListener listener) {
		super.sendCommand(controller, command, listener);
		
		final Handler handler = new Handler(Looper.getMainLooper());
		
		new Thread(new SmsSendTask(this, handler, listener, controller, command)).start();
	}

	/**
	 * Returns true once SmsManager accepts the message, not when it is delivered. Any exception
	 * returns false. This includes a command that is not a CommandText, or a null JSON conversion
	 * result.
	 */
	protected boolean sendSms(Controller controller, Command command) {
		boolean result = false;

		logger.debug("sendSms called");
		logger.debug( "\t to controller: " + controller.getName());
		logger.debug( "\t to number: " + controller.getPhoneNumber());
		logger.debug( "\t with content: \"" + command.getText() + "\"");

		try {
			SmsManager smsMgr = SmsManager.getDefault();
			
			// Intent to be broadcast when the SMS has been sent
			Intent sentIntent = new Intent(action); 
			
			// We need to pass these two objects so that the
			// smsSentBroadcastReceiver could store the values ...
			sentIntent.putExtra("fi.cyvara.combicontrol.EXTRA_COMMAND", this.commandToJson((CommandText)command).toString());
			sentIntent.putExtra("fi.cyvara.combicontrol.EXTRA_CONTROLLER", this.controllerToJson(controller).toString());

			// The sender's own action keeps this PendingIntent and its extras apart from those of
			// other sends.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// The PendingIntent is passed as the sent intent, so the broadcast carries the send
			// result. No delivery report is requested.
			smsMgr.sendTextMessage(controller.getPhoneNumber(), null, command.getText(), pendingIntent, null);

			result = true;
		} catch (Exception e) {
			logger.error("sendSms", e);
		}

		return result;
	}

	/***
	 * Convert sent SMS JSON object to Command object
	 * 
	 * @param json
	 * @return commandObj
	 */
	protected Command jsonToCommand(JSONObject json) {
		CommandText commandObj = null;
		try {
			String command = json.get("command").toString();
			commandObj = new CommandText();
			commandObj.setText(command);
		} catch (JSONException e) {
			logger.error("jsonToCommandObject " + e);
			e.printStackTrace();
			commandObj = null;
		}
		return commandObj;
	}

	/**
	 * Safe to call repeatedly; does nothing when no receiver is registered.
	 */
	protected void unregisterResultReceiver() {
		logger.debug("unregisterReceiver");
		if (resultReceiver != null) {
			context.getApplicationContext().unregisterReceiver(resultReceiver);
			resultReceiver = null;
		}
	}
}
