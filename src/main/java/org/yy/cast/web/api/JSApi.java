/*
 * Retrofit endpoint that posts a base request body and emits a URL configuration wrapped in a base
 * response.
 */
package org.yy.cast.web.api;

import org.yy.cast.base.api.BaseBody;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.web.api.bean.UrlConfig;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface JSApi {

    @POST("app/api/v1/js")
    Observable<BaseResponse<UrlConfig>> getJS(@Body BaseBody body);
}
