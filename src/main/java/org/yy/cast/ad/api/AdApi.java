/*
 * Retrofit GET of the ad config with version, channel and deviceType query parameters, emitted
 * through an RxJava Observable as a BaseResponse wrapping AdConfig.
 */
package org.yy.cast.ad.api;

import org.yy.cast.ad.api.bean.AdConfig;
import org.yy.cast.base.api.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface AdApi {
  @GET("app/api/v1/ad/config")
  Observable<BaseResponse<AdConfig>> getConfig(@Query("version") int version,
                                        @Query("channel") String channel,
                                        @Query("deviceType") String deviceType);
}
