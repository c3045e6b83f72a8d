package ee.fentalix.scrolls.log;

/**
 * Receives the results of LogDeleteTask and LogPostTask on the main thread.
 */
public interface LogCallback {

    void onDeleteFinished(boolean deleted);

    /**
     * @param id report Id given by the server, or null if the post failed or was cancelled
     */
    void onPostFinished(String id);
}
