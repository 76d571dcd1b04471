/*
 * Deprecated lifecycle-owner contract that narrows getLifecycle to return a LifecycleRegistry.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;

@Deprecated
public interface LifecycleHost extends LifecycleOwner {
    @NonNull
    LifecycleRegistry getLifecycle();
}
