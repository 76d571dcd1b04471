package org.yy.cast.update.api;

import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.update.api.bean.Version;

import unnamed.Call;
import unnamed.GET;
import unnamed.Query;

/**
 * Retrofit-style interface that asks the server about a newer app version.
 */
public interface UpdateApi {
    /**
     * The current version, channel and device type go up as query parameters.
     */
    @GET("app/api/v1/version")
    Call<BaseResponse<Version>> checkVersion(@Query("version") int version,
            @Query("channel") String channel, @Query("deviceType") String deviceType);
}
