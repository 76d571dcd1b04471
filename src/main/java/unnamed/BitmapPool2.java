/*
 * Contract for a pool of reusable bitmaps: bitmaps go back with put, sized ones are handed out,
 * and the pool can shrink.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

public interface BitmapPool2 {
    void trimMemory(int level);
    void clearMemory();
    void put(Bitmap bitmap);
    @NonNull Bitmap get(int width, int height, Bitmap.Config config);
    @NonNull Bitmap getDirty(int width, int height, Bitmap.Config config);
}
