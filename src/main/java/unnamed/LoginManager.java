/*
 * Wraps UserApi calls in BaseRepository subscriptions and reports their outcome to a
 * RequestCallback or over the EventBus. Phone and WeChat login share one subscriber, which stores
 * the returned user before anyone is told, so listeners and callers already see the new session.
 * Profile changes have no callback. Their result, success or a mapped failure code, arrives only
 * as a ModifyEvent.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.yy.cast.GUApp;
import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseRepository;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.main.me.api.UserApi;
import org.yy.cast.main.me.api.bean.ModifyBody;
import org.yy.cast.main.me.api.bean.PhoneVerify;
import org.yy.cast.main.me.api.bean.User;

/**
 * The user account on the server: login code, phone or WeChat login and profile changes. A login
 * stores the user in the prefs and GUApp and posts LoginEvent(0); a profile change ends in a
 * ModifyEvent.
 */
public class LoginManager extends BaseRepository {
    /** Server status of a refused nickname: too long, illegal characters, already taken. */
    public static final int STATUS_NAME_TOO_LONG = 2001;
    public static final int STATUS_NAME_ILLEGAL = 2002;
    public static final int STATUS_NAME_TAKEN = 2003;

    public UserApi userApi;

    public LoginManager() {
        // The api comes from the ApiRetrofit singleton, fetched once per LoginManager.
        userApi = ApiRetrofit.getInstance().getApi(UserApi.class);
    }

    /**
     * Asks the server to send a login code to the phone; success passes on the server's message.
     */
    public void requestCode(String phone, final RequestCallback<String> callback) {
        addSubscription(userApi.requestCode(phone), new BaseSubscriber<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                callback.onSuccess(result.message);
            }

            @Override
            public void onError(int code, String msg) {
                // The server's status code is dropped; only its message reaches the caller.
                callback.onError(msg);
            }
        });
    }

    public void login(String phone, String code, RequestCallback<User> callback) {
        PhoneVerify body = new PhoneVerify();
        body.phone = phone;
        body.code = code;
        addSubscription(userApi.login(body), loginSubscriber(callback));
    }

    /**
     * Logs in with the code of a WeChat authorization.
     */
    public void wxLogin(String code, RequestCallback<User> callback) {
        PhoneVerify body = new PhoneVerify();
        // Only the code is set; the phone stays unset for a WeChat login.
        body.code = code;
        addSubscription(userApi.wxLogin(body), loginSubscriber(callback));
    }

    /**
     * Built fresh for each call, so each login reports to its own callback.
     */
    public final BaseSubscriber<BaseResponse<User>> loginSubscriber(final RequestCallback<User> callback) {
        return new BaseSubscriber<BaseResponse<User>>() {
            @Override
            public void onSuccess(BaseResponse<User> result) {
                User user = result.data;
                // The token and id go to GUApp for in-memory use and, with name and avatar, to the
                // prefs so they outlast the process. All of this happens before the LoginEvent is
                // posted, so its subscribers read the new values.
                GUApp.userToken = user.token;
                GUApp.userId = user.userId;
                PrefsUtil.putString("user_token", user.token);
                PrefsUtil.putString("user_id", user.userId);
                PrefsUtil.putString("user_name", user.nickName);
                PrefsUtil.putString("user_avatar", user.avatar);
                EventBus.getDefault().post(new LoginEvent(0));
                callback.onSuccess(user);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(msg);
            }
        };
    }

    public void modify(ModifyBody body) {
        addSubscription(userApi.modify(body), new BaseSubscriber<BaseResponse<User>>() {
            @Override
            public void onSuccess(BaseResponse<User> result) {
                // Success carries the server's updated user in ModifyEvent code 4.
                EventBus.getDefault().post(new ModifyEvent(4, result.data));
            }

            @Override
            public void onError(int code, String msg) {
                int result;
                // Known refusals map to their own event code; for example, status 2002 becomes
                // ModifyEvent 7. Any other failure, including unknown server codes, becomes 5,
                // always with a null user.
                switch (code) {
                    case STATUS_NAME_TOO_LONG:
                        result = 6;
                        break;
                    case STATUS_NAME_ILLEGAL:
                        result = 7;
                        break;
                    case STATUS_NAME_TAKEN:
                        result = 8;
                        break;
                    default:
                        result = 5;
                }
                EventBus.getDefault().post(new ModifyEvent(result, null));
            }
        });
    }
}
