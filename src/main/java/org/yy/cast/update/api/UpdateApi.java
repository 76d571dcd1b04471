/*
 * Declares one Retrofit GET call that sends the version number, channel and device type as query
 * parameters and emits a BaseResponse wrapping a Version as an RxJava Observable.
 */
package org.yy.cast.update.api;

import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.update.api.bean.Version;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface UpdateApi {
    @GET("app/api/v1/version")
    Observable<BaseResponse<Version>> checkVersion(@Query("version") int version,
            @Query("channel") String channel, @Query("deviceType") String deviceType);
}
