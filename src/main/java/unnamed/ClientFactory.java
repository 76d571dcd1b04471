/*
 * Declares one factory method that builds a non-null LoadMoreFooter from a context and a
 * ClientConfig.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

public interface ClientFactory {
    @NonNull
    LoadMoreFooter create(@NonNull Context context, @NonNull ClientConfig clientConfig);
}
