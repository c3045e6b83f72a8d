package ee.fentalix.scrolls;

/** Where FileLogger's entries end up; the session's LogWriter is the one in use
 */
interface LogSink {
}
