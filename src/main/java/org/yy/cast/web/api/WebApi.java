/*
 * Retrofit endpoints for web rules: one POST fetches the all-network rule set as a URL
 * configuration, one POST sends feedback for a URL, and a bodyless GET fetches the rule
 * configuration.
 */
package org.yy.cast.web.api;

import org.yy.cast.base.api.BaseBody;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.web.api.bean.RuleConfig;
import org.yy.cast.web.api.bean.UrlBody;
import org.yy.cast.web.api.bean.UrlConfig;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

public interface WebApi {

    /**
     * 获取全网规则
     */
    @POST("app/api/v1/web_rule")
    Observable<BaseResponse<UrlConfig>> getAllNetRule(@Body BaseBody body);

    @POST("app/api/v2/ad_fb")
    Observable<BaseResponse> feedback(@Body UrlBody body);

    @GET("app/api/v2/web_config")
    Observable<BaseResponse<RuleConfig>> ruleConfig();
}
