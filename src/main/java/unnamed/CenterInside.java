/*
 * A Glide bitmap transformation that hands centering and fitting inside the target size to Glide's
 * centerInside helper. All instances are equal and share one hash and one cache key, so it carries
 * no parameters.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class CenterInside extends BitmapTransformation {

  /**
   * These bytes feed the disk cache key, so changing the string stops earlier cached results from
   * matching.
   */
  public static final byte[] ID_BYTES =
      "com.bumptech.glide.load.resource.bitmap.CenterInside".getBytes(Key.CHARSET);

  @Override
  public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
      int outHeight) {
    return TransformationUtils.centerInside(pool, toTransform, outWidth, outHeight);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof CenterInside;
  }

  @Override
  public int hashCode() {
    return -670243078;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    messageDigest.update(ID_BYTES);
  }
}
