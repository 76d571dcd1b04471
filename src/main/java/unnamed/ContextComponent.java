package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Defaults for subclasses: every component reports itself supported, and attaching a context does
 * nothing.
 */
public abstract class ContextComponent extends BaseModule implements OptionsApplier {
	public boolean isSupported() { return true; }
	@Override public void attachContext(@NonNull Context baseContext, @NonNull ModuleBuilder builder) {}
}
