/*
 * Sends channel search requests through the shared Retrofit ChannelApi and lets the base
 * repository manage the subscription.
 */
package unnamed;

import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseRepository;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.channel.api.ChannelApi;
import org.yy.cast.channel.api.bean.SearchBody;

/**
 * 渠道搜索资源库
 */
public class ChannelSearchRepository extends BaseRepository {
    public ChannelApi channelApi = ApiRetrofit.getInstance().getApi(ChannelApi.class);

    /**
     * 搜索内容
     *
     * @param keyword  搜索词
     * @param page     分页页数
     * @param callback 回调
     */
    public void search(String keyword, int page, final RequestCallback callback) {
        SearchBody body = new SearchBody();
        body.keyword = keyword;
        body.page = page;
        // On success response.data goes to the callback. On error only the message is passed on,
        // and the numeric code is dropped.
        addSubscription(channelApi.search(body), new BaseSubscriber<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                callback.onSuccess(response.data);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }
}
