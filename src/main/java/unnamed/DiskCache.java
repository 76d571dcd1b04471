package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.bumptech.glide.load.Key;

import java.io.File;

/**
 * An interface to provide access to the underlying disk cache.
 */
public interface DiskCache {

    /**
     * A callback that writes data to the {@link java.io.File} provided.
     */
    interface CacheWriter {
        /**
         * Writes the data represented by this {@link CacheWriter} to the given {@link java.io.File}
         *
         * @param file The File to write to.
         * @return whether the write succeeded.
         */
        boolean write(@NonNull File file);
    }

    /**
     * A factory class that can create a new instance of {@link DiskCache}.
     */
    interface CacheFactory {

        /**
         * Builds a new instance of {@link DiskCache}.
         */
        @Nullable DiskCache create();
    }

    /**
     * Gets the File for the Key provided.
     */
    @Nullable File get(Key key);

    /**
     * Writes the data represented by writer to cache with the given key.
     */
    void put(Key key, CacheWriter writer);

    /**
     * Removes the given Key and its associated value from the disk cache.
     */
    void delete(Key key);
}
