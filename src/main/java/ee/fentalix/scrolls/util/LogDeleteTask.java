/*
 * Runs a log deletion off the main thread and reports the outcome through the callback taken from
 * the parameters. doInBackground delegates to doDelete, which records the callback and calls the
 * single-file or the directory delete. onPostExecute then hands the boolean to that callback, and
 * cancellation reports false instead.
 */
package ee.fentalix.scrolls.util;

import android.os.AsyncTask;

import ee.fentalix.scrolls.AbstractLogger;
import ee.fentalix.scrolls.log.LogCallback;
import ee.fentalix.scrolls.log.LogDeleteParams;

/**
 * Class that asynchronously deletes given log file.
 */
public class LogDeleteTask extends AsyncTask<LogDeleteParams, Void, Boolean> {

    /**
     * Set in doDelete from the first parameter. It stays null when that parameter is null, so no
     * callback fires in that case.
     */
    private LogCallback callback;

    /**
     * Deletes the file/directory.
     */
    protected Boolean doDelete(LogDeleteParams... params) {
        Boolean result;
        // Only the first parameter is used; any others are ignored.
        if (params[0] == null) {
            AbstractLogger.getLogger(this).error("Invalid LogDeleteParams object");
            result = false;
        } else {
            callback = params[0].getCallback();
            if (params[0].isSingleFile()) {
                result = DeviceInfo.deleteLog(params[0].getFile(), params[0].isCancelled());
            } else {
                result = DeviceInfo.deleteLogs(params[0].getDirectory(), params[0].getPrefix(),
                        params[0].getSuffix(), params[0].isCancelled());
            }
        }
        return result;
    }

    /**
     * Result is delivered via LogCallback
     */
    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);

        if (callback != null) {
            callback.onDeleteFinished(result);
        }
    }

    @Override
    protected Boolean doInBackground(LogDeleteParams... params) {
        return doDelete(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (callback != null) {
            callback.onDeleteFinished(false);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }
}
