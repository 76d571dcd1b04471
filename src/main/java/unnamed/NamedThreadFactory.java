/*
 * Creates daemon threads named by a fixed prefix plus a counter; the factory extends AtomicLong to
 * serve as its own counter, so the first thread is named prefix+1.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory extends AtomicLong implements ThreadFactory {

    private static final long serialVersionUID = -8841098858898482335L;

    /**
     * A factory for places where no thread may be created: every request fails with an
     * AssertionError.
     */
    public static final ThreadFactory noThreadsFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            throw new AssertionError("No threads allowed.");
        }
    };

    public final String namePrefix;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread t = new Thread(runnable, namePrefix + incrementAndGet());
        t.setDaemon(true);
        return t;
    }
}
