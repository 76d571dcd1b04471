package unnamed;

import android.content.Context;

import org.yy.cast.base.api.ApiRetrofit;

/**
 * Builds the shared API client (Retrofit over OkHttp with its response cache) at start.
 */
public class NetworkClient {
    public static void init(Context context) {
        ApiRetrofit.getInstance();
    }
}
