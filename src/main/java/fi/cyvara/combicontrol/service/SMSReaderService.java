/*
 * Takes a batch of received controller SMS messages and parses each one into model objects on the
 * service's worker thread. It stores setups, configurations and statuses, shows notifications for
 * alarm, warning and event messages, and rebroadcasts the primary object of each message as an
 * intent. runInService acquires a shared partial wake lock and starts the service with the batch
 * and command 1 as extras. onHandleIntent dispatches on that command, readSms parses each message
 * with MessageParser, and processMessage routes the results. The lock is released in
 * onHandleIntent's finally block, which pairs each acquire with one release after the intent is
 * handled.
 */
package fi.cyvara.combicontrol.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import ee.fentalix.scrolls.AbstractLogger;

import fi.cyvara.combicontrol.storage.ConfigStore;
import fi.cyvara.combicontrol.message.MessageParser;
import fi.cyvara.combicontrol.message.NotificationUtil;
import fi.cyvara.combicontrol.model.AlarmEvent;
import fi.cyvara.combicontrol.model.Configuration;
import fi.cyvara.combicontrol.model.ReceivedSms;
import fi.cyvara.combicontrol.model.ControllerEvent;
import fi.cyvara.combicontrol.model.ControllerSetup;
import fi.cyvara.combicontrol.model.ControllerStatus;
import fi.cyvara.combicontrol.model.Entity;
import fi.cyvara.combicontrol.model.ItemList;
import fi.cyvara.combicontrol.model.WarningEvent;

public class SMSReaderService extends IntentService {
    /**
     * Static so that the lock created from the caller's context in runInService is the same object
     * the service releases; it is created lazily and then reused.
     */
    private static PowerManager.WakeLock wakeLock = null;

    private AbstractLogger logger = AbstractLogger.getLogger(getClass().getSimpleName());

    public SMSReaderService() {
        this("SMSReaderService");
    }

    public SMSReaderService(String name) {
        super(name);
    }

    public static void runInService(Context ctx, ItemList messages) {
        AbstractLogger l = AbstractLogger.getLogger("SMSReaderService");

        l.debug("runIntentInService");

        if(SMSReaderService.wakeLock == null) {
            PowerManager mgr = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            SMSReaderService.wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fi.cyvara.combicontrol.WAKELOCK_SMSREADER");
        }

        // Acquired before startService so the device stays awake until onHandleIntent's finally
        // block releases it.
        SMSReaderService.wakeLock.acquire();

        Intent intent = new Intent();

        // The component is given as a class name built from the package name, so it resolves only
        // while this class sits in the ".service" subpackage of the application package.
        intent.setClassName(ctx, ctx.getPackageName() + ".service.SMSReaderService");
        // These key strings, spelling included, must match the ones read in onHandleIntent, or the
        // extras come back missing.
        intent.putExtra("fi.cyvara.combicontrol.EXRTA_MESSAGES", messages);
        // Command 1 is the only value onHandleIntent acts on; any other value is logged and
        // ignored.
        intent.putExtra("fi.cyvara.combicontrol.EXRTA_COMMAND", 1);

        ctx.startService(intent);
    }

    /**
     * The action is chosen by the first matching class check, and an object that matches none of
     * the five checks is sent with no action set.
     */
    private void broadcastMessage(ReceivedSms sms, Entity message) {
        Intent intent = new Intent();

        intent.putExtra("fi.cyvara.combicontrol.EXTRA_CMR_CONTROLLER_ID", sms.getControllerId());
        intent.putExtra("fi.cyvara.combicontrol.EXTRA_CMR_CONTROLLER_NAME", sms.getName());
        intent.putExtra("fi.cyvara.combicontrol.EXTRA_CMR_MESSAGE", message);

        if(message instanceof Configuration) {
            intent.setAction("fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_CONF");
        }

        else if(message instanceof AlarmEvent) {
            intent.setAction("fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_ERROR");
        }

        else if(message instanceof ControllerSetup) {
            intent.setAction("fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_SETUP");
        }

        else if(message instanceof WarningEvent) {
            intent.setAction("fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_WARNING");
        }

        else if(message instanceof ControllerStatus) {
            intent.setAction("fi.cyvara.combicontrol.INTENT_CONTROLLER_MESSAGE_VERSION");
        }

        sendBroadcast(intent);
    }

    /**
     * Only objs[0] is notified and broadcast; the if-chain stops at the first matching type. For
     * example, [WarningEvent, ControllerSetup, Configuration] shows one notification and one
     * broadcast, then saves the setup and the conf without broadcasting them.
     */
    private void processMessage(ConfigStore cfgStore, ReceivedSms sms, Entity[] objs) {
        if(objs == null || objs.length == 0) {
            logger.info("No DataObjects to process ..");
            return;
        }

        // The first object is the primary one and gets handled and broadcast.
        // Any further objects are only stored if they are setups or confs.

        if(objs[0] instanceof AlarmEvent) {
            AlarmEvent a = (AlarmEvent)objs[0];

            logger.info("processMessage: Got a message from controller " + sms.getName() + " - " + objs[0]);

            NotificationUtil.showMessageNotification(getApplicationContext(), sms.getName(), a.getMessage(), objs[0]);
            broadcastMessage(sms, objs[0]);
        }

        else if(objs[0] instanceof Configuration) {
            logger.debug("processMessage: Got a Conf from controller " + sms.getName() + " - " + objs[0]);

            cfgStore.saveConfiguration((Configuration)objs[0]);
            broadcastMessage(sms, objs[0]);
        }

        else if(objs[0] instanceof ControllerSetup) {
            logger.debug("processMessage: Got a Setup from controller " + sms.getName() + " - " + objs[0]);
            cfgStore.saveControllerSetup((ControllerSetup)objs[0]);
            broadcastMessage(sms, objs[0]);
        }

        else if(objs[0] instanceof WarningEvent) {
            WarningEvent w = (WarningEvent)objs[0];

            logger.info("processMessage: Got a message from controller " + sms.getName() + " - " + objs[0]);

            NotificationUtil.showMessageNotification(getApplicationContext(), sms.getName(), w.getMessage(), objs[0]);
            broadcastMessage(sms, objs[0]);
        }

        else if(objs[0] instanceof ControllerStatus) {
            logger.debug("processMessage: Got a Version from controller " + sms.getName() + " - " + objs[0]);
            cfgStore.save((ControllerStatus)objs[0]);
            broadcastMessage(sms, objs[0]);
        }

        else if(objs[0] instanceof ControllerEvent) {
            ControllerEvent e = (ControllerEvent)objs[0];

            logger.info("processMessage: Got a message from controller " + sms.getName() + " - " + objs[0]);

            NotificationUtil.showMessageNotification(getApplicationContext(), sms.getName(), e.getMessage(), objs[0]);
            broadcastMessage(sms, objs[0]);
        }

        else
        {
            logger.debug("proccessMessage: got unhandled primary object - " + objs[0]);
        }

        // Process the possible rest messages
        for(int i = 1; i < objs.length; i++) {

            if(objs[i] instanceof ControllerSetup) {
                logger.debug("processMessage: Found secondary setup object for controller " + sms.getName()  + " - " + objs[i]);
                cfgStore.saveControllerSetup((ControllerSetup)objs[i]);
            }

            else if(objs[i] instanceof Configuration) {
                logger.debug("processMessage: Found secondary conf object for controller " + sms.getName()  + " - " + objs[i]);
                cfgStore.saveConfiguration((Configuration)objs[i]);
            }

            else if(objs[i] != null) {
                logger.debug("proccessMessage: got unhandled secondary object - " + objs[i]);
            }
        }
    }

    /**
     * One parser serves the whole batch, and each message is processed before the next one is
     * parsed, so store writes follow the list order.
     */
    private void readSms(ConfigStore cfgStore, ItemList messages) {
        logger.debug("readSMS: Got " + messages.getSize() + " message(s)");

        MessageParser parser = new MessageParser(getApplicationContext());

        for(int i = 0; i < messages.getSize(); i++) {
            ReceivedSms sms = messages.getItem(i);
            // A null or empty result is accepted here, because processMessage logs it and returns.
            Entity[] objs = parser.parseMessage(sms.getControllerId(), sms.getMessage());

            processMessage(cfgStore, sms, objs);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // This early return still runs the finally block, so the wake lock acquired in
            // runInService is released.
            if (intent == null || intent.getExtras() == null) {
                return;
            }

            // A missing command reads as -1 and falls to the default branch.
            int command = intent.getExtras().getInt("fi.cyvara.combicontrol.EXRTA_COMMAND", -1);

            switch (command) {
                case 1:
                    ConfigStore cfgStore = new ConfigStore(getApplicationContext());
                    ItemList messages = (ItemList) intent.getExtras().getSerializable("fi.cyvara.combicontrol.EXRTA_MESSAGES");

                    // An empty or missing batch ends the call early, and the lock is still
                    // released.
                    if (messages == null || messages.getSize() <= 0) {
                        return;
                    }

                    readSms(cfgStore, messages);
                    break;

                default:
                    logger.info("onHandleIntent: Unknown command!");
                    break;
            }
        }

        finally {
            // The lock is null only if runInService never ran in this process, so there is nothing
            // to release.
            if(SMSReaderService.wakeLock != null) {
                SMSReaderService.wakeLock.release();
            }
        }
    }
}
