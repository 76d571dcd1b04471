/*
 * Acts as a bitmap pool that keeps nothing: put recycles the bitmap at once, get and getDirty
 * allocate a fresh bitmap on every call, and the memory-trim calls do nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

public class BitmapPoolAdapter implements BitmapPool2 {

    @Override
    public void trimMemory(int level) {

    }

    @Override
    public void clearMemory() {

    }

    @Override
    public void put(Bitmap bitmap) {
        // After this call the caller can no longer draw or reuse the bitmap.
        bitmap.recycle();
    }

    @NonNull
    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @NonNull
    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        return get(width, height, config);
    }
}
