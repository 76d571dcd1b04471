/*
 * Retrofit declaration that posts a favorite-record body and emits the server's untyped base
 * response as an RxJava Observable.
 */
package org.yy.cast.web.api;

import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.web.api.bean.FavUploadBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface FavUploadApi {

    /**
     * 上传收藏记录
     *
     * @param body   body
     * @return BaseResponse
     */
    @POST("app/api/v1/fav/add")
    Observable<BaseResponse> favUpload(@Body FavUploadBody body);

}
