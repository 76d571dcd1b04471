package unnamed;

import rx.Subscription;
import rx.functions.Action0;
import java.util.concurrent.TimeUnit;

public abstract class Scheduler {
    // Reads the clock drift tolerance property; the result is not kept.
    static {
        TimeUnit.MINUTES.toNanos(Long.getLong("rx.scheduler.drift-tolerance", 15));
    }
    public abstract Worker createWorker();
    /**
     * Workers are Subscriptions themselves, and schedule returns a Subscription per action.
     */
    public static abstract class Worker implements Subscription {
        public abstract Subscription schedule(final Action0 action);
    }
}
