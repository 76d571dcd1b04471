/*
 * Queues a pooled message for each target and event, then submits this object to the executor from
 * eventBus.d(). Each run takes one message from the queue and hands it to eventBus.f. Every
 * enqueue schedules exactly one run, so a run that finds no message throws IllegalStateException.
 */
package unnamed;

public class AsyncPoster implements Runnable {
    public final org.greenrobot.eventbus.a eventBus;
    public final org.greenrobot.eventbus.b postingQueue;

    public void enqueue(EventTarget eventTarget, Object event) {
        this.postingQueue.a(PooledMessage.obtain(eventTarget, event));
        this.eventBus.d().execute(this);
    }

    @Override
    public void run() {
        PooledMessage pooledMessage = this.postingQueue.b();
        if (pooledMessage != null) {
            this.eventBus.f(pooledMessage);
        } else {
            throw new IllegalStateException("No pending post available");
        }
    }

    public AsyncPoster(org.greenrobot.eventbus.a eventBus) {
        this.eventBus = eventBus;
        this.postingQueue = new org.greenrobot.eventbus.b();
    }
}
