/*
 * Turns the favourite's url, title and icon address into an upload body and sends it through
 * BaseRepository's subscriptions. The outcome is only logged; the caller gets no result.
 */
package unnamed;

import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseRepository;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.fav.bean.Fav;
import org.yy.cast.web.api.FavUploadApi;
import org.yy.cast.web.api.bean.FavUploadBody;

/**
 * Sends a favourite page to the server.
 */
public class FavUploader extends BaseRepository {

    public void upload(Fav fav) {
        addSubscription(ApiRetrofit.getInstance().getApi(FavUploadApi.class)
                        .favUpload(new FavUploadBody(fav.url, fav.title, fav.icon_url)),
                new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse resp) {
                        LogUtil.i("fav uploaded " + fav.url);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Failure is logged only; there is no retry.
                        LogUtil.e("fav upload " + msg);
                    }
                });
    }
}
