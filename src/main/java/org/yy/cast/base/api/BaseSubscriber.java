/*
 * Subscriber base that sends each result to onSuccess or onError according to the envelope status.
 * After an expired-login status it also clears the stored login.
 */
package org.yy.cast.base.api;

import org.greenrobot.eventbus.EventBus;
import org.yy.cast.GUApp;
import org.yy.cast.R;

import rx.Subscriber;

import unnamed.LoginEvent;
import unnamed.PrefsUtil;
import unnamed.ToastUtil;

abstract public class BaseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onError(ApiConstant.NET_ERROR_CODE, ToastUtil.getString(R.string.api_error_net));
    }
    abstract public void onError(int errerCode, String msg);

    @Override
    public void onNext(T result) {
        if (result instanceof BaseResponse) {
            BaseResponse baseResult = (BaseResponse) result;
            if (BaseResponse.resultOk(baseResult)) {
                // 请求成功
                onSuccess(result);
            } else if (baseResult.status == 1001) {
                // 1001 equals ApiConstant.LOGIN_TOKEN_EXPIRE_CODE. onError runs before the token
                // is cleared, so the callback still sees the old GUApp values.
                onError(baseResult.status, baseResult.message);
                // 登录过期  将UserToken置为空
                GUApp.userToken = null;
                GUApp.userId = null;
                PrefsUtil.putString("user_token", "");
                PrefsUtil.putString("user_name", "");
                PrefsUtil.putString("user_id", "");
                // The LoginEvent(1) is handed to the default EventBus only after the stored
                // credentials are emptied.
                EventBus.getDefault().post(new LoginEvent(1));
            } else {
                onError(baseResult.status, baseResult.message);
            }
        } else {
            // Results that are not a BaseResponse go straight to onSuccess with no status check.
            onSuccess(result);
        }
    }

    @Override
    public void onCompleted() {

    }

    /**
     * 请求结果成功 回调
     */
    abstract public void onSuccess(T result);
}
