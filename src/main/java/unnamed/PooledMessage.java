/*
 * Keeps a shared free list of message objects, each carrying a payload and an EventTarget. obtain
 * reuses the most recently recycled message and resets its fields, or allocates a new one when the
 * pool is empty. recycle clears a message and returns it to the pool. The pool is guarded by its
 * own lock and holds at most 10000 messages; any beyond that are dropped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class PooledMessage {

    public static final List<PooledMessage> pool = new ArrayList<>();

    public Object measObj;
    public EventTarget target;
    /**
     * Link to another message; it is reset to null whenever a message is obtained or recycled.
     */
    public PooledMessage next;

    public PooledMessage(Object measObj, EventTarget target) {
        this.measObj = measObj;
        this.target = target;
    }

    /**获得消息池中的对象 */
    public static PooledMessage obtain(EventTarget target, Object measObj) {
        synchronized (pool) {
            int size = pool.size();
            if (size > 0) {
                PooledMessage m = pool.remove(size - 1);
                m.measObj = measObj;
                m.target = target;
                m.next = null;
                return m;
            }
        }

        return new PooledMessage(measObj, target);
    }

    /**回收消息到消息池中 */
    public static void recycle(PooledMessage message) {
        // Fields are cleared before pooling so that pooled messages hold no references to payloads
        // or targets.
        message.measObj = null;
        message.target = null;
        message.next = null;

        synchronized (pool) {
            if (pool.size() < 10000) {
                pool.add(message);
            }
        }
    }

}
