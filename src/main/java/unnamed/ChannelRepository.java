/*
 * Fetches one page of channels for a group and region through the Retrofit-built ChannelApi, then
 * passes the response data or the error message to the caller's callback. The request is
 * registered with the base repository through addSubscription.
 */
package unnamed;

import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseRepository;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.channel.api.ChannelApi;
import org.yy.cast.channel.api.bean.ChannelBody;

public class ChannelRepository extends BaseRepository {
    public ChannelApi api;

    public ChannelRepository() {
        api = ApiRetrofit.getInstance().getApi(ChannelApi.class);
    }

    public void loadChannels(String group, String region, int page, final RequestCallback callback){
        ChannelBody body = new ChannelBody();
        body.group = group;
        body.region = region;
        body.page = page;

        addSubscription(api.get(body), new BaseSubscriber<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                callback.onSuccess(response.data);
            }

            @Override
            public void onError(int code, String msg) {
                // Only the message reaches the callback; the numeric code is dropped.
                callback.onError(msg);
            }
        });
    }
}
