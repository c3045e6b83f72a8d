package ee.fentalix.scrolls.log;

import android.os.Bundle;

import java.io.File;

/**
 * Class that holds values for posting a log
 */
public class LogPostParams {

    private LogCallback callback;
    private LogSender sender;
    private File logs;
    private Bundle extras;

    /**
     * @param logs log file to post, or null when the log type has no file
     * @param extras LogPostActivity's extras, giving the log type and the tags
     */
    public LogPostParams(LogCallback callback, LogSender sender, File logs, Bundle extras) {
        this.callback = callback;
        this.sender = sender;
        this.logs = logs;
        this.extras = extras;
    }

    public LogCallback getCallback() {
        return callback;
    }

    public LogSender getSender() {
        return sender;
    }

    public File getLogs() {
        return logs;
    }

    public Bundle getExtras() {
        return extras;
    }
}
