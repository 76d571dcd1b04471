/*
 * Fetches the menu for a channel group over the network and passes the outcome to a
 * RequestCallback. The constructor gets a ChannelApi from the shared ApiRetrofit instance;
 * loadMenu wraps the group in a ChannelBody and registers the call through the inherited
 * addSubscription.
 */
package unnamed;

import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseRepository;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.channel.api.ChannelApi;
import org.yy.cast.channel.api.bean.ChannelBody;

public class ChannelRepository2 extends BaseRepository {


    public ChannelApi channelApi;

    public ChannelRepository2() {
        channelApi = ApiRetrofit.getInstance().getApi(ChannelApi.class);
    }

    public void loadMenu(String group, final RequestCallback callback) {
        ChannelBody body = new ChannelBody();
        body.group = group;

        // On success only the response's data field reaches the caller; on failure only the
        // message is passed on and the error code is dropped.
        addSubscription(channelApi.menu(body), new BaseSubscriber<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse t) {
                callback.onSuccess(t.data);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }
}
