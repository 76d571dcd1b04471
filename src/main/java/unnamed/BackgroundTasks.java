package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Background threads: execute and submit run on a shared pool; post runs tasks one after another
 * on a single worker, in the order they were posted.
 */
public class BackgroundTasks {
    private static ExecutorService pool = Executors.newCachedThreadPool();
    private static ExecutorService serial = Executors.newSingleThreadExecutor();

    public static synchronized void init() {
        if (pool.isShutdown()) {
            pool = Executors.newCachedThreadPool();
        }
        if (serial.isShutdown()) {
            serial = Executors.newSingleThreadExecutor();
        }
    }

    public static synchronized void release() {
        pool.shutdown();
        serial.shutdown();
    }

    public static synchronized void execute(Runnable task) {
        pool.execute(task);
    }

    public static synchronized Future<?> submit(Runnable task) {
        return pool.submit(task);
    }

    public static synchronized void post(Runnable task) {
        serial.execute(task);
    }
}
