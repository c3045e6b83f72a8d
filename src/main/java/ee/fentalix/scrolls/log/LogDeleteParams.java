/*
 * Carries the inputs for one log deletion: either a single file, or a directory with a name prefix
 * and suffix, plus the callback that receives the outcome. LogDeleteTask reads singleFile to
 * decide which set of getters it uses.
 */
package ee.fentalix.scrolls.log;

import java.io.File;

/**
 * Class that holds values for deleting logs
 */
public class LogDeleteParams {

    private File file;
    private File directory;
    private String prefix;
    private String suffix;
    private LogCallback callback;
    private boolean cancelled;
    /**
     * Chosen by the constructor: true for the single-file form and false for the directory form;
     * the fields of the other form stay null.
     */
    private boolean singleFile;

    public LogDeleteParams(File file, LogCallback callback) {
        this.file = file;
        this.callback = callback;
        cancelled = false;
        singleFile = true;
    }

    public LogDeleteParams(File directory, String prefix, String suffix, LogCallback callback) {
        this.directory = directory;
        this.prefix = prefix;
        this.suffix = suffix;
        this.callback = callback;
        cancelled = false;
        singleFile = false;
    }

    public File getFile() {
        return file;
    }

    public File getDirectory() {
        return directory;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public LogCallback getCallback() {
        return callback;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isSingleFile() {
        return singleFile;
    }
}
