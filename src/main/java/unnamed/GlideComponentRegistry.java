/*
 * Deprecated contract for registering components into Glide's Registry, given the context and
 * Glide instance.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

@Deprecated
public interface GlideComponentRegistry {
  void registerComponents(@NonNull Context context, @NonNull Registry registry,
      @NonNull Glide glide);
}
