/*
 * Base Glide app module that keeps manifest module parsing on and leaves builder options unchanged
 * for subclasses.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

public abstract class ContextComponent extends AppGlideModule {
	public boolean isManifestParsingEnabled() { return true; }
	@Override public void applyOptions(@NonNull Context baseContext, @NonNull GlideBuilder builder) {}
}
