/*
 * Declares the user endpoints: a GET that requests a code for a phone number, two POST logins
 * (login and wxlogin) that both take a PhoneVerify, and a POST that saves profile changes. Each
 * returns a BaseResponse.
 */
package org.yy.cast.main.me.api;

import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.main.me.api.bean.ModifyBody;
import org.yy.cast.main.me.api.bean.PhoneVerify;
import org.yy.cast.main.me.api.bean.User;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 用户信息管理
 */
public interface UserApi {

    @GET("bbs/user/code")
    Observable<BaseResponse> requestCode(@Query("phone") String phone);

    @POST("bbs/user/login")
    Observable<BaseResponse<User>> login(@Body PhoneVerify body);

    @POST("bbs/user/wxlogin")
    Observable<BaseResponse<User>> wxLogin(@Body PhoneVerify body);

    @POST("bbs/user/modify")
    Observable<BaseResponse<User>> modify(@Body ModifyBody body);
}
