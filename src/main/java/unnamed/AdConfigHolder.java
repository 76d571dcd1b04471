/*
 * Fetches the ad configuration asynchronously and stores it in the static config field. Readers
 * before the response arrives see null. On an error the field keeps its previous value, and the
 * failure is only logged.
 */
package unnamed;

import android.content.Context;

import org.yy.cast.ad.api.AdApi;
import org.yy.cast.ad.api.bean.AdConfig;
import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseRepository;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;

/**
 * The ad configuration (ad unit ids per screen) from GET app/api/v1/ad/config; null until it
 * has loaded.
 */
public class AdConfigHolder {
    public static AdConfig config;

    public static void load(Context context) {
        new BaseRepository().addSubscription(
                ApiRetrofit.getInstance().getApi(AdApi.class).getConfig(57, "xiaomi", "phone_android"),
                new BaseSubscriber<BaseResponse<AdConfig>>() {
                    @Override
                    public void onSuccess(BaseResponse<AdConfig> result) {
                        // The response's data replaces the stored config outright, even when it is
                        // null.
                        config = result.data;
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtil.e("ad config " + code + " " + msg);
                    }
                });
    }
}
