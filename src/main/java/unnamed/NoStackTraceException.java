/*
 * Base for checked exceptions that skip stack-trace capture, which makes them cheap to construct.
 */
package unnamed;

public abstract class NoStackTraceException extends Exception {

    /**
     * True only when the JVM has the surefire.test.class.path property set, as under a Maven
     * Surefire test run.
     */
    public static final boolean TEST_RUN = System.getProperty("surefire.test.class.path") != null;

    public static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];

    public NoStackTraceException() {}

    // No stack trace is captured for these exceptions.
    @Override
    public final synchronized Throwable fillInStackTrace() {
        return this;
    }

    public NoStackTraceException(Throwable cause) {
        super(cause);
    }
}
