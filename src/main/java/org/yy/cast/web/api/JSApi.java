package org.yy.cast.web.api;

import org.yy.cast.base.api.BaseBody;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.web.api.bean.UrlConfig;

import unnamed.Body;
import unnamed.Call;
import unnamed.POST;

public interface JSApi {

    /**
     * Fetches the page script config for a URL.
     */
    @POST("app/api/v1/js")
    Call<BaseResponse<UrlConfig>> getJS(@Body BaseBody body);
}
