package ee.fentalix.scrolls.log;

import android.os.Bundle;
import android.util.Log;

import ee.fentalix.scrolls.LogPost;
import ee.fentalix.scrolls.activity.LogPostActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Posts a log through the configured LogPost implementation.
 */
public class LogSender {

    /**
     * @param log file to post, or null to post an empty log
     * @param extras LogPostActivity's extras, giving the log type and the tags
     * @return report Id given by the server, or null if the post failed
     */
    public String send(File log, Bundle extras) {
        LogPost post = LogPost.getInstance();
        post.setLogType(extras.getString(LogPostActivity.EXTRA_LOGTYPE));
        post.setTags(extras.getStringArray(LogPostActivity.EXTRA_POST_TAGS));
        try {
            InputStream data = log == null ? new ByteArrayInputStream(new byte[0]) : new FileInputStream(log);
            return post.post(data, log == null ? 0 : (int) log.length());
        } catch (FileNotFoundException e) {
            Log.w("LogPost", "logpost failed", e);
            return null;
        }
    }
}
