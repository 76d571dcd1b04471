/*
 * Sends the given page address, wrapped in a UrlBody, to the web API's feedback call and passes
 * the outcome on to the caller's RequestCallback. The request is tracked through the inherited
 * addSubscription.
 */
package unnamed;

import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseRepository;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.web.api.WebApi;
import org.yy.cast.web.api.bean.UrlBody;

/**
 * Reports a page that shows ads to the server, so its rules get made.
 */
public class RuleUploader extends BaseRepository {

    public void upload(String url, final RequestCallback callback) {
        addSubscription(ApiRetrofit.getInstance().getApi(WebApi.class).feedback(new UrlBody(url)),
                new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse resp) {
                        callback.onSuccess(resp);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Only the message reaches the callback; the numeric error code is dropped
                        // here.
                        callback.onError(msg);
                    }
                });
    }
}
