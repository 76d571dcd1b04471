/*
 * Base of a connection to one host whose subclass supplies startConnection and stopConnection.
 * onStart and onStop only queue those calls on the instance's own one-thread worker, so the caller
 * does not wait and the calls run in the order they were requested.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A connection to one host. start2/stop2 open and close it on a worker thread of its own, in
 * order, because opening may block for seconds.
 */
public abstract class BaseController extends AbstractTask {
    public String host;
    public final ExecutorService worker = newWorker();

    /**
     * One thread over an unbounded FIFO queue, so tasks run strictly one after another.
     * allowCoreThreadTimeOut lets that thread exit after 60 s idle, and a new one is made for the
     * next task.
     */
    private static ExecutorService newWorker() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public BaseController(String host) {
        super(host);
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    @Override
    public void onStart() {
        // Queued behind any earlier start or stop: a stop requested while startConnection is still
        // running waits until it returns.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                startConnection();
            }
        });
    }

    @Override
    public void onStop() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                stopConnection();
            }
        });
    }

    public abstract void startConnection();

    public abstract void stopConnection();
}
