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

import unnamed.Body;
import unnamed.Call2;
import unnamed.GET;
import unnamed.POST;
import unnamed.QueryParam2;

/**
 * 用户信息管理
 */
public interface UserApi {

    @GET("bbs/user/code")
    Call2<BaseResponse> requestCode(@QueryParam2("phone") String phone);

    @POST("bbs/user/login")
    Call2<BaseResponse<User>> login(@Body PhoneVerify body);

    @POST("bbs/user/wxlogin")
    Call2<BaseResponse<User>> wxLogin(@Body PhoneVerify body);

    @POST("bbs/user/modify")
    Call2<BaseResponse<User>> modify(@Body ModifyBody body);
}
