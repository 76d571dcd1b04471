/*
 * Shares one pre-built instance whose stack trace is replaced in the static initializer, so
 * throwing it allocates nothing.
 */
package unnamed;

public final class PreallocatedCancelException extends NoStackTraceException {
    public static final PreallocatedCancelException INSTANCE;

    static {
        INSTANCE = new PreallocatedCancelException();
        INSTANCE.setStackTrace(NoStackTraceException.EMPTY_STACK_TRACE);
    }

    public static PreallocatedCancelException getInstance() {
        return INSTANCE;
    }
}
