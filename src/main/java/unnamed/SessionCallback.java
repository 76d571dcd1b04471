/*
 * Single-method callback that receives a non-null Session when that session is updated.
 */
package unnamed;

import android.support.annotation.NonNull;

public interface SessionCallback {
    void onSessionUpdated(@NonNull Session session);
}
