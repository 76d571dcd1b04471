/*
 * Declares a task that can be cancelled and asked whether it was, plus a listener that gets
 * finish, success and failure callbacks with Glide keys, fetchers and data sources.
 */
package unnamed;

import android.support.annotation.Nullable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;

public interface CancellableTask {

    interface TaskListener {
        void onFinished();
        void onSuccess(Key key, @Nullable Object data, DataFetcher<?> current, DataSource dataSource,
                       Key actualKey);
        void onFailure(Key key, Exception e, DataFetcher<?> current, DataSource dataSource);
    }

    void cancel();

    boolean isCancelled();
}
