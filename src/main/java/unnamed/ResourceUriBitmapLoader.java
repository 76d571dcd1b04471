/*
 * Decodes android.resource URIs into bitmaps in two steps. First the injected ResourceLoader loads
 * the URI as a Drawable at the requested size and options. Then DrawableConverter turns that
 * drawable into a Bitmap, using the shared BitmapPool. handles() accepts only that scheme.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ResourceUriBitmapLoader implements ResourceDecoder<Uri, Bitmap> {

    public final ResourceLoader drawableLoader;
    public final BitmapPool bitmapPool;

    public ResourceUriBitmapLoader(ResourceLoader drawableLoader, BitmapPool bitmapPool) {
        this.drawableLoader = drawableLoader;
        this.bitmapPool = bitmapPool;
    }

    @Nullable
    @Override
    public Resource<Bitmap> decode(@NonNull Uri source, int width, int height, @NonNull Options options) {

        Resource<Drawable> resource = this.drawableLoader.load(source, width, height, options);
        // When the loader returns no drawable resource, this decoder returns null as well.
        if (resource == null) {
            return null;
        }
        Drawable drawable = resource.get();
        // Width and height are passed on again so the converted bitmap targets the requested size.
        return DrawableConverter.convert(bitmapPool, drawable, width, height);
    }

    @Override
    public boolean handles(@NonNull Uri source, @NonNull Options options) {
        // The comparison is case-sensitive, and a URI without a scheme yields null here and so
        // returns false.
        return "android.resource".equals(source.getScheme());
    }
}
