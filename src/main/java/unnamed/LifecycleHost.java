package unnamed;

import android.support.annotation.NonNull;

@Deprecated
public interface LifecycleHost extends LifecycleOwnerBase {
    @NonNull
    android.arch.lifecycle.d getLifecycle();
}
