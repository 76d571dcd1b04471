/*
 * Sends a request to any url through the CommonApi proxy from ApiRetrofit and passes the outcome
 * to a String RequestCallback. The call is registered through BaseRepository's addSubscription.
 */
package org.yy.cast.base.api.common;

import java.io.IOException;

import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseRepository;
import org.yy.cast.base.api.BaseSubscriber;

import okhttp3.ResponseBody;
import unnamed.RequestCallback;

public class CommonRepository extends BaseRepository {

    public void request(String url, RequestCallback<String> iFetchResult) {
        addSubscription(ApiRetrofit.getInstance().getApi(CommonApi.class).request(url), new BaseSubscriber<ResponseBody>() {
            @Override
            public void onError(int code, String errorMsg) {
                // Only the message reaches the caller; the numeric code from BaseSubscriber is
                // dropped.
                iFetchResult.onError(errorMsg);
            }

            @Override
            public void onSuccess(ResponseBody response) {
                try {
                    // An IOException from response.string() is turned into an error callback with no
                    // message.
                    iFetchResult.onSuccess(response.string());
                } catch (IOException e) {
                    e.printStackTrace();
                    iFetchResult.onError("");
                }
            }
        });
    }
}
