/*
 * Delivers events to subscribers on the looper's thread in batches. enqueue adds a pending post
 * under this object's lock and sends a handler message only when none is outstanding.
 * handleMessage then drains the queue, invoking each subscriber, until the queue is empty or the
 * time budget is spent. When the budget runs out, it posts itself another message and returns so
 * the looper can run other work. handlerActive records whether a message is pending, so enqueue
 * does not send a second one.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.PendingPostQueue;

public final class HandlerPoster extends Handler {

    public final PendingPostQueue queue;
    public final int maxMillisInsideHandleMessage;
    public final EventBus eventBus;
    public boolean handlerActive;

    public HandlerPoster(EventBus eventBus, Looper looper, int maxMillisInsideHandleMessage) {
        super(looper);
        this.eventBus = eventBus;
        this.maxMillisInsideHandleMessage = maxMillisInsideHandleMessage;
        queue = new PendingPostQueue();
    }

    public void enqueue(EventTarget subscription, Object event) {
        PooledMessage pendingPost = PooledMessage.obtain(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!handlerActive) {
                handlerActive = true;
                if (!sendMessage(obtainMessage())) {
                    throw new MessageSendException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                PooledMessage pendingPost = queue.poll();
                if (pendingPost == null) {
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
                eventBus.invokeSubscriber(pendingPost);
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // With a 10 ms budget, the first subscriber call that ends 10 ms or more after the
                // start triggers a new message, and the rest of the queue waits for it.
                if (timeInMethod >= maxMillisInsideHandleMessage) {
                    if (!sendMessage(obtainMessage())) {
                        throw new MessageSendException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // Only a reschedule leaves the flag true. After a normal return on an empty queue, or
            // an exception from a subscriber, it ends false, so the next enqueue restarts
            // delivery.
            handlerActive = rescheduled;
        }
    }
}
