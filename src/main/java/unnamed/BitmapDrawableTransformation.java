/*
 * Adapts a bitmap transformation so it can be applied to animated GIF resources. transform wraps
 * the GIF's first frame in a pooled bitmap resource, runs the wrapped transformation on it, and
 * hands both the transformation and the transformed frame to the drawable, which keeps them for
 * its frames. The original resource object is returned rather than a new one. Disk cache keys,
 * equality and hash code all delegate to the wrapped transformation, so two wrappers of equal
 * transformations count as the same for caching.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

/**
 * Applies a bitmap transformation to a GifDrawable by transforming its first frame and passing
 * the same transformation to the image for its frames.
 */
public class BitmapDrawableTransformation implements Transformation<GifDrawable> {
    public final Transformation<Bitmap> transformation;

    public BitmapDrawableTransformation(Transformation<Bitmap> transformation) {
        // Null is rejected here, so later calls never need to check the field.
        this.transformation = Preconditions.checkNotNull(transformation);
    }

    @NonNull
    @Override
    public Resource<GifDrawable> transform(@NonNull Context context, @NonNull Resource<GifDrawable> resource, int outWidth, int outHeight) {
        GifDrawable gifDrawable = resource.get();
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();

        Bitmap firstFrame = gifDrawable.getFirstFrame();
        Resource<Bitmap> firstFrameResource = new BitmapResource(firstFrame, bitmapPool);

        Resource<Bitmap> transformed = transformation.transform(context, firstFrameResource, outWidth, outHeight);

        // The wrapped transformation may hand back the very resource it was given when nothing
        // needs changing; recycling is skipped then, because that bitmap is still in use as the
        // result.
        if (!firstFrameResource.equals(transformed)) {
            firstFrameResource.recycle();
        }

        Bitmap transformedFirstFrame = transformed.get();

        // The drawable is updated in place, which is why the unchanged resource can be returned
        // below.
        gifDrawable.setFrameTransformation(transformation, transformedFirstFrame);

        return resource;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        transformation.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BitmapDrawableTransformation) {
            BitmapDrawableTransformation other = (BitmapDrawableTransformation) o;
            return transformation.equals(other.transformation);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return transformation.hashCode();
    }
}
