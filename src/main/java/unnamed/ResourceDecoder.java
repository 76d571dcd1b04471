/*
 * Decoder contract: handles reports whether a source can be decoded with the options, and decode
 * turns it into a resource at the requested size, or null.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.bumptech.glide.load.Options;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {
  boolean handles(@NonNull T source, @NonNull Options options) throws IOException;
  @Nullable Resource<Z> decode(@NonNull T source, int width, int height, @NonNull Options options)
      throws IOException;
}
