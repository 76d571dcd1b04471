/*
 * Callback contract that finds and adapts Glide resources by key, receives index changes, and
 * passes results to a ResultListener set through setListener until release is called.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

public interface MediaCallback {
    @Nullable Resource<?> find(@NonNull Key key);

    @Nullable Resource<?> adapt(@NonNull Key key, @Nullable Resource<?> item);

    void onIndexChanged(int index);

    void setListener(@NonNull ResultListener listener);

    void release();

    interface ResultListener {
        void onResult(@NonNull Resource<?> result);
    }
}
