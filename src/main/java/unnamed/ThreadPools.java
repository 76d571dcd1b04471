package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ThreadPools {
    // 网络
    public final Scheduler networkExecutor;
    // 磁盘操作
    public final Scheduler ioExecutor;
    public final Scheduler computeExecutor;

    public static final AtomicReference<ThreadPools> INSTANCE = new AtomicReference<>();

    /**
     * Each scheduler comes from the configured factory and falls back to the ExecutorFactory
     * default when the factory returns null.
     */
    public ThreadPools() {
        ExecutorFactory ef = GlobalConfig.getInstance().getExecutorFactory();
        Scheduler tmpExecutor = ef.ioScheduler();
        if (tmpExecutor != null) {
            ioExecutor = tmpExecutor;
        }
        else {
            ioExecutor = ExecutorFactory.io();
        }
        tmpExecutor = ef.networkScheduler();
        if (tmpExecutor != null) {
            networkExecutor = tmpExecutor;
        }
        else {
            networkExecutor = ExecutorFactory.network();
        }
        tmpExecutor = ef.computeScheduler();
        if (tmpExecutor != null) {
            computeExecutor = tmpExecutor;
        }
        else {
            computeExecutor = ExecutorFactory.compute();
        }
    }

    public static ThreadPools getInstance() {
        ThreadPools singleton;
        for (;;) {
            // Lock-free lazy init: several threads may build an instance, but only the first
            // compareAndSet publishes one, so every caller gets the same object.
            singleton = INSTANCE.get();
            if (singleton == null) {
                singleton = new ThreadPools();
                // set singleton if INSTANCE remains null
                if (INSTANCE.compareAndSet(null, singleton))
                    return singleton;
                else
                    // another thread won the race: release the executors of this instance
                    singleton.shutdown();
            }
            else
                return singleton;
        }
    }

    public static Scheduler getNetworkExecutor() {
        return getInstance().networkExecutor;
    }


    public synchronized void shutdown() {
        // Only schedulers implementing Shutdownable are stopped; any others are left running.
        if (ioExecutor instanceof Shutdownable) {
            ((Shutdownable) ioExecutor).shutdown();
        }
        if (networkExecutor instanceof Shutdownable) {
            ((Shutdownable) networkExecutor).shutdown();
        }
        if (computeExecutor instanceof Shutdownable) {
            ((Shutdownable) computeExecutor).shutdown();
        }
    }

}
