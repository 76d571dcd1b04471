/*
 * Declares a single request call that takes a full url as its target.
 */
package org.yy.cast.base.api.common;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Retrofit 请求网络的接口
 */

public interface CommonApi {

    @GET
    Observable<ResponseBody> request(@Url String url);
}
