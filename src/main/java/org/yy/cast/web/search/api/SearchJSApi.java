/*
 * Declares one request to the search_js_config path. It sends the app version, channel and device
 * type as query parameters and returns a call for a response that wraps a UrlConfig.
 */
package org.yy.cast.web.search.api;

import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.web.api.bean.UrlConfig;

import unnamed.Call2;
import unnamed.QueryParam2;
import unnamed.dn;

/**
 * Search js api.
 */
public interface SearchJSApi {
    @dn("app/api/v1/search_js_config")
    Call2<BaseResponse<UrlConfig>> getConfig(@QueryParam2("version") int appVersion, @QueryParam2("channel") String channel, @QueryParam2("deviceType") String deviceType);
}
