package ee.fentalix.scrolls.util;

import android.os.Build;

import ee.fentalix.scrolls.FileLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Device facts and file helpers for the log screens.
 */
public class DeviceInfo {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Deletes one log file; nothing is deleted when cancelled.
     * @return true if the file was deleted
     */
    public static boolean deleteLog(File file, boolean cancelled) {
        return !cancelled && file.delete();
    }

    /**
     * Deletes the logs in dir whose names start with prefix (ignoring case) and end with suffix,
     * except the log file that this session is writing.
     * @return true if every such log was deleted
     */
    public static boolean deleteLogs(File dir, String prefix, String suffix, boolean cancelled) {
        if (cancelled) {
            return false;
        }
        String current = null;
        try {
            current = FileLogger.getFileName();
        } catch (IllegalStateException e) {
            // no session log yet
        }
        File[] logs = dir.listFiles(new PrefixFilter(prefix, current));
        if (logs == null) {
            return false;
        }
        boolean deleted = true;
        for (File log : logs) {
            if (log.getName().endsWith(suffix)) {
                deleted &= log.delete();
            }
        }
        return deleted;
    }

    public static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
