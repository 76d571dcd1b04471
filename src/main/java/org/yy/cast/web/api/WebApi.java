package org.yy.cast.web.api;

import org.yy.cast.base.api.BaseBody;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.web.api.bean.RuleConfig;
import org.yy.cast.web.api.bean.UrlBody;
import org.yy.cast.web.api.bean.UrlConfig;

import unnamed.Body;
import unnamed.Call;
import unnamed.GET;
import unnamed.POST;

/**
 * Web rule endpoints: all-net rules, ad feedback, and rule config.
 */
public interface WebApi {

    /**
     * 获取全网规则
     */
    @POST("app/api/v1/web_rule")
    Call<BaseResponse<UrlConfig>> getAllNetRule(@Body BaseBody body);

    /**
     * Reports the page URL as ad feedback.
     */
    @POST("app/api/v2/ad_fb")
    Call<BaseResponse> feedback(@Body UrlBody body);

    /**
     * Plain GET with no body.
     */
    @GET("app/api/v2/web_config")
    Call<BaseResponse<RuleConfig>> ruleConfig();
}
