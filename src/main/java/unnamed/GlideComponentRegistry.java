package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

@Deprecated
public interface GlideComponentRegistry {
  /**
   * Hook that receives the context, the component registry and the glide instance.
   */
  void registerComponents(@NonNull Context context, @NonNull ComponentRegistry registry,
      @NonNull com.bumptech.glide.c glide);
}
