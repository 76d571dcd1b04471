package unnamed;

import android.support.annotation.Nullable;

public interface CancellableTask {

    interface TaskListener {
        void onFinished();
        /**
         * data may be null on success. actualKey is passed separately from the requested key.
         */
        void onSuccess(CacheKey key, @Nullable Object data, DataFetcher<?> current, DataSource dataSource,
                       CacheKey actualKey);
        void onFailure(CacheKey key, Exception e, DataFetcher<?> current, DataSource dataSource);
    }

    void cancel();

    boolean isCancelled();
}
