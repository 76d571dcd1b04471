/*
 * Builds one shared set of three RxJava schedulers, one each for network, disk I/O and computation
 * work, taking each from the RxJavaPlugins schedulers hook or the hook's factory default.
 * getInstance publishes a single instance lazily through an AtomicReference with a compare-and-set
 * loop, so concurrent first calls agree on one winner, and getNetworkExecutor is a static shortcut
 * to that instance's network scheduler. shutdown stops the schedulers that support it but does not
 * clear INSTANCE, so later getInstance calls keep returning the stopped instance.
 */
package unnamed;

import rx.Scheduler;
import rx.internal.schedulers.SchedulerLifecycle;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;
import java.util.concurrent.atomic.AtomicReference;

public final class ThreadPools {
    // 网络
    public final Scheduler networkExecutor;
    // 磁盘操作
    public final Scheduler ioExecutor;
    public final Scheduler computeExecutor;

    /**
     * Public and mutable; this class writes it only through compareAndSet from null.
     */
    public static final AtomicReference<ThreadPools> INSTANCE = new AtomicReference<>();

    /**
     * Each scheduler comes from the configured factory and falls back to the RxJavaSchedulersHook
     * default when the factory returns null.
     */
    public ThreadPools() {
        // Each getter of the hook is asked separately, so one scheduler can come from the hook
        // while another is a freshly created default.
        RxJavaSchedulersHook ef = RxJavaPlugins.getInstance().getSchedulersHook();
        Scheduler tmpExecutor = ef.getIOScheduler();
        if (tmpExecutor != null) {
            ioExecutor = tmpExecutor;
        }
        else {
            ioExecutor = RxJavaSchedulersHook.createIoScheduler();
        }
        tmpExecutor = ef.getNewThreadScheduler();
        if (tmpExecutor != null) {
            networkExecutor = tmpExecutor;
        }
        else {
            networkExecutor = RxJavaSchedulersHook.createNewThreadScheduler();
        }
        tmpExecutor = ef.getComputationScheduler();
        if (tmpExecutor != null) {
            computeExecutor = tmpExecutor;
        }
        else {
            computeExecutor = RxJavaSchedulersHook.createComputationScheduler();
        }
    }

    public static ThreadPools getInstance() {
        ThreadPools singleton;
        for (;;) {
            // After a lost compareAndSet the loop re-reads INSTANCE and returns the winner on the
            // next pass.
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
        // Only schedulers implementing SchedulerLifecycle are stopped; any others are left running.
        if (ioExecutor instanceof SchedulerLifecycle) {
            ((SchedulerLifecycle) ioExecutor).shutdown();
        }
        if (networkExecutor instanceof SchedulerLifecycle) {
            ((SchedulerLifecycle) networkExecutor).shutdown();
        }
        if (computeExecutor instanceof SchedulerLifecycle) {
            ((SchedulerLifecycle) computeExecutor).shutdown();
        }
    }

}
