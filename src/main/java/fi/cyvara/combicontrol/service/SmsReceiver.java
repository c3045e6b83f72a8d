/*
 * Groups the message parts of one SMS broadcast by sender and joins each sender's bodies in
 * arrival order. Each sender is then matched against the stored controllers' phone numbers. The
 * matched texts go as one batch to SMSReaderService.
 */
package fi.cyvara.combicontrol.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import fi.cyvara.combicontrol.model.Controller;
import fi.cyvara.combicontrol.model.ReceivedSms;
import fi.cyvara.combicontrol.model.ItemList;
import fi.cyvara.combicontrol.storage.ConfigStore;

/**
 * Receives incoming SMS, joins the parts of each sender's message and hands the messages of
 * stored controllers to SMSReaderService. Messages from other numbers are ignored.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // LinkedHashMap keeps senders in first-seen order, so items follow that order. Parts from
        // one sender are concatenated, e.g. "AB" then "CD" give "ABCD".
        LinkedHashMap<String, StringBuilder> bodies = new LinkedHashMap<String, StringBuilder>();
        for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            if (sms == null) {
                continue;
            }
            StringBuilder body = bodies.get(sms.getOriginatingAddress());
            if (body == null) {
                body = new StringBuilder();
                bodies.put(sms.getOriginatingAddress(), body);
            }
            body.append(sms.getMessageBody());
        }

        ArrayList<Controller> controllers = new ConfigStore(context).getControllers();
        ArrayList<ReceivedSms> items = new ArrayList<ReceivedSms>();
        for (Map.Entry<String, StringBuilder> sender : bodies.entrySet()) {
            for (Controller c : controllers) {
                // PhoneNumberUtils.compare allows formatting differences between the two numbers.
                // The first matching controller wins, and the break stops one sender being added
                // twice when two controllers share a number.
                if (PhoneNumberUtils.compare(sender.getKey(), c.getPhoneNumber())) {
                    items.add(new ReceivedSms(c.getId(), c.getName(), sender.getValue().toString()));
                    break;
                }
            }
        }

        // When no sender matched a stored controller, the service is not started.
        if (!items.isEmpty()) {
            SMSReaderService.runInService(context, new ItemList(items, true));
        }
    }
}
