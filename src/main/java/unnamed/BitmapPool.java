/*
 * Declares a pool of Bitmaps looked up by width, height and Bitmap.Config, with string keys per
 * size and config and a per-bitmap size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

public interface BitmapPool {
    int getSize(Bitmap bitmap);

    String getKey(int width, int height, Bitmap.Config config);

    @Nullable
    Bitmap get(int width, int height, Bitmap.Config config);

    @Nullable Bitmap getDirty();

    void put(Bitmap bitmap);

    String getKeyFor(Bitmap bitmap);
}
