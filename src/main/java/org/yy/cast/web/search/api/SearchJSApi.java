/*
 * Declares one request to the search_js_config path. It sends the app version, channel and device
 * type as query parameters and returns a call for a response that wraps a UrlConfig.
 */
package org.yy.cast.web.search.api;

import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.web.api.bean.UrlConfig;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Search js api.
 */
public interface SearchJSApi {
    @GET("app/api/v1/search_js_config")
    Observable<BaseResponse<UrlConfig>> getConfig(@Query("version") int appVersion, @Query("channel") String channel, @Query("deviceType") String deviceType);
}
