package org.yy.cast.web.api;

import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.web.api.bean.FavUploadBody;

import unnamed.Body;
import unnamed.Call;
import unnamed.POST;

/**
 * Uploads favorites to the server.
 */
public interface FavUploadApi {

    /**
     * 上传收藏记录
     *
     * @param body   body
     * @return BaseResponse
     */
    @POST("app/api/v1/fav/add")
    Call<BaseResponse> favUpload(@Body FavUploadBody body);

}
