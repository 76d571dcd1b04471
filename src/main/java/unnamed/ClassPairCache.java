package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import com.bumptech.glide.util.MultiClassKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A threadsafe multi data resource class lookup cache.
 */
public class ClassPairCache {
    /**
     * Holds one spare MultiClassKey so that a get can reuse it rather than allocate a key per
     * lookup; the cache map itself is guarded by its own lock.
     */
    public final AtomicReference<MultiClassKey> lastKey = new AtomicReference<>();
    public final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap<>();

    @Nullable
    public List<Class<?>> get(@NonNull Class<?> dataClass, @NonNull Class<?> resourceClass) {
        // getAndSet(null) hands the spare key to one thread at a time; a concurrent caller finds
        // null and builds its own.
        MultiClassKey key = lastKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(dataClass, resourceClass);
        } else {
            key.set(dataClass, resourceClass);
        }
        final List<Class<?>> result;
        synchronized (cache) {
            result = cache.get(key);
        }
        lastKey.set(key);
        return result;
    }

    public void put(
            @NonNull Class<?> dataClass,
            @NonNull Class<?> resourceClass,
            @NonNull List<Class<?>> transcodeClasses) {
        synchronized (cache) {
            // put always stores a fresh key, because get mutates the spare key through set, and
            // storing that key would later change a map entry.
            cache.put(new MultiClassKey(dataClass, resourceClass), transcodeClasses);
        }
    }
}
