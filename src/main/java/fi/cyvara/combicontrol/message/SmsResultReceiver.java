/*
 * Handles the sent broadcast for one SmsCommandSender. It rebuilds the controller and command from
 * the JSON extras into the sender's fields, logs the result code, posts a success or failure task
 * for the listener, and then wakes the SmsSendTask waiting on the sender's lock.
 */
package fi.cyvara.combicontrol.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SmsManager;

import org.json.JSONException;
import org.json.JSONObject;

import fi.cyvara.combicontrol.model.CommandListener;

class SmsResultReceiver extends BroadcastReceiver {
	final SmsCommandSender sender;
	final Handler handler;
	final CommandListener listener;

	SmsResultReceiver(SmsCommandSender sender, Handler handler,
			CommandListener listener) {
		this.sender = sender;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		sender.logger.debug("SMSCommandSender onReceive called");
		
		String action = intent.getAction();
		sender.logger.debug("SMSCommandSender intent " + action);

		String contStr = intent.getStringExtra("fi.cyvara.combicontrol.EXTRA_CONTROLLER");
		String cmdStr = intent.getStringExtra("fi.cyvara.combicontrol.EXTRA_COMMAND");

		try {
			// If an extra cannot be parsed, the exception is only logged and the sender's fields
			// keep whatever they held before, possibly null. The posted task then skips the
			// listener.
			sender.controller = sender.jsonToController(new JSONObject(contStr));
			sender.command = sender.jsonToCommand(new JSONObject(cmdStr));
		} catch (JSONException e) {
			e.printStackTrace();
			sender.logger.error("Register receiver string to JSON object: " + e);
		}

		switch (getResultCode()) {
		case Activity.RESULT_OK:
			sender.logger.debug("SMS sent");
			break;

		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			sender.logger.error("SMS send failure: generic failure");
			break;

		case SmsManager.RESULT_ERROR_RADIO_OFF:
			sender.logger.error("SMS send failure: radio off");
			break;

		case SmsManager.RESULT_ERROR_NULL_PDU:
			sender.logger.error("SMS send failure: null pdu");
			break;

		case SmsManager.RESULT_ERROR_NO_SERVICE:
			sender.logger.error("SMS send failure: no service");
			break;
		}
		
		// Any code other than RESULT_OK counts as a failure, including codes the switch above does
		// not list.
		if (getResultCode() != Activity.RESULT_OK) {
			handler.post(new SmsReceiverFailureTask(this));
		} else {
			handler.post(new SmsReceiverSentTask(this));
		}
		
		// Wakes the SmsSendTask waiting on its sender's lock so it can unregister this receiver.
		synchronized (sender.lock) {
			// The flag is set under the lock, so a task that has not started waiting yet sees it
			// and skips the wait.
			sender.resultReceived = true;
			sender.lock.notify();
		}
		
		sender.logger.debug("smsSentBroadcastReceiver done");
	}
}
