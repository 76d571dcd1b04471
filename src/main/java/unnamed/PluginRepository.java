/*
 * Requests a plugin by URL through the shared Retrofit API and delivers the response body as a
 * string to a callback. The request is registered with addSubscription, and both a failed body
 * read and an error reported by the subscriber reach callback.onError.
 */
package unnamed;

import java.io.IOException;

import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseRepository;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.plugin.api.PluginApi;

import okhttp3.ResponseBody;

public class PluginRepository extends BaseRepository {

    public void fetchPlugin(String url, RequestCallback<String> callback) {
        addSubscription(
                ApiRetrofit.getInstance().getApi(PluginApi.class).getPlugin(url),
                new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody obj) {
                        try {
                            callback.onSuccess(obj.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed body read reports an empty message, not the exception text.
                            callback.onError("");
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The numeric code is dropped; only the message reaches the callback.
                        callback.onError(msg);
                    }
                });
    }
}
