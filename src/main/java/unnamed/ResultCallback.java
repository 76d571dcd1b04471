/*
 * Receives an asynchronous result of type T, or an error code and message, and supplies a Context.
 */
package unnamed;

import android.content.Context;

public interface ResultCallback<T> {

    void onResult(T data);

    void onError(int code, String msg);

    Context getContext();
}
