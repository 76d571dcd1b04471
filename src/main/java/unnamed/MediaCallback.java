package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface MediaCallback {
    /**
     * Returns null when no item is stored for the key.
     */
    @Nullable CachedItem<?> find(@NonNull CacheKey key);

    @Nullable CachedItem<?> adapt(@NonNull CacheKey key, @Nullable CachedItem<?> item);

    void onIndexChanged(int index);

    void setListener(@NonNull ResultListener listener);

    void release();

    /**
     * Receives the items produced after a listener is set.
     */
    interface ResultListener {
        void onResult(@NonNull CachedItem<?> result);
    }
}
