/*
 * Turns a Glide Bitmap decoder into a BitmapDrawable decoder. handles simply asks the wrapped
 * decoder. decode runs the wrapped decoder and then hands its Bitmap resource, together with the
 * given Resources, to LazyBitmapDrawableResource.obtain.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;

/**
 * A resource decoder that wraps a decoder for {@link android.graphics.Bitmap}s and a {@link
 * android.content.res.Resources} to decode {@link android.graphics.drawable.BitmapDrawable}s.
 */
public class DrawableDecoder<DataType> implements ResourceDecoder<DataType, BitmapDrawable> {
  /**
   * Wraps a Bitmap decoder; handles answers exactly as the wrapped decoder does.
   */
  public final Resources resources;
  public final ResourceDecoder<DataType, Bitmap> decoder;

  public DrawableDecoder(@NonNull Resources resources,
      @NonNull ResourceDecoder<DataType, Bitmap> decoder) {
    // Both constructor checks fail at construction time, so the decode methods can use these
    // fields without null checks.
    this.resources = Preconditions.checkNotNull(resources);
    this.decoder = Preconditions.checkNotNull(decoder);
  }

  @Override
  public boolean handles(@NonNull DataType source, @NonNull Options options)
      throws IOException {
    return decoder.handles(source, options);
  }

  @Override
  public Resource<BitmapDrawable> decode(@NonNull DataType source, int width, int height,
      @NonNull Options options) throws IOException {
    Resource<Bitmap> bitmapResource = decoder.decode(source, width, height, options);
    // Width, height and options go unchanged to the wrapped decoder; this class only builds the
    // drawable wrapper around its result.
    return LazyBitmapDrawableResource.obtain(resources, bitmapResource);
  }
}
