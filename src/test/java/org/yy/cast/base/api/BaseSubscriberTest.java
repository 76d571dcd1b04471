/*
 * Exercises the shared API plumbing against the local ApiServer. call() subscribes an Observable
 * through BaseRepository with a BaseSubscriber that records either the result or the error code
 * and message, then sleeps and idles the main looper until one of them arrives. The plain
 * Application runs instead of TestGUApp, so setUp does the start work these calls need itself. The
 * test registers on EventBus to catch the LoginEvent posted on token expiry and unregisters after
 * each test, so that later instances receive no events.
 */
package org.yy.cast.base.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.net.ServerSocket;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.yy.cast.GUApp;
import org.yy.cast.R;
import org.yy.cast.base.api.common.CommonApi;
import org.yy.cast.channel.api.ChannelApi;
import org.yy.cast.channel.api.bean.Channel;
import org.yy.cast.channel.api.bean.SearchBody;
import org.yy.cast.main.me.api.UserApi;
import org.yy.cast.main.me.api.bean.ModifyBody;
import org.yy.cast.main.me.api.bean.PhoneVerify;
import org.yy.cast.main.me.api.bean.User;

import apiserver.ApiServer;
import rx.Observable;
import unnamed.LoginEvent;
import unnamed.PrefsUtil;
import unnamed.ToastUtil;

/** The rules every API call rests on: the login headers, token expiry and the network error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseSubscriberTest {
    private final BaseRepository repository = new BaseRepository();
    private UserApi userApi;
    private LoginEvent loginEvent;
    /**
     * These fields are written by the subscriber's callbacks and polled by call(); result and
     * errorMessage are cleared before each call, but errorCode is not, so it keeps the code of the
     * last failure.
     */
    private Object result;
    private int errorCode;
    private String errorMessage;

    @Before
    public void setUp() {
        ApiServer.start();
        ToastUtil.init(RuntimeEnvironment.getApplication());
        PrefsUtil.initialize(RuntimeEnvironment.getApplication());
        // With the plain Application, GUApp's start code never sets the signature sent with every
        // request, so a fixed one is set here.
        GUApp.signature = "5e8f16062ea3cd2c4a0d547876baa6f38cabf625";
        userApi = ApiRetrofit.getInstance().getApi(UserApi.class);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        loginEvent = event;
    }

    @Test
    public void theTokenGoesUpAsBearerAndItsExpiryLogsOut() throws InterruptedException {
        // Requesting a code makes the server issue an SMS code for the number, which
        // ApiServer.smsCode reads back so that the login passes.
        call(userApi.requestCode("13912345678"));
        PhoneVerify verify = new PhoneVerify();
        verify.phone = "13912345678";
        verify.code = ApiServer.smsCode("13912345678");
        User user = ((BaseResponse<User>) call(userApi.login(verify))).data;

        // Setting userToken makes the following requests carry it as a Bearer header, and the
        // modify call needs that header to succeed.
        GUApp.userToken = user.token;
        ModifyBody body = new ModifyBody();
        body.userId = user.userId;
        body.nickName = "投屏达人";
        assertEquals("投屏达人", ((BaseResponse<User>) call(userApi.modify(body))).data.nickName);

        // The server does not know this token and answers with the expiry code; the subscriber
        // must then clear both the in-memory token and the stored one and post a LoginEvent with
        // code 1.
        GUApp.userToken = "stale";
        PrefsUtil.putString("user_token", "stale");
        call(userApi.modify(body));
        assertEquals(ApiConstant.LOGIN_TOKEN_EXPIRE_CODE, errorCode);
        assertNull(GUApp.userToken);
        // After logout the stored token reads back as an empty string, not as null.
        assertEquals("", PrefsUtil.getString("user_token"));
        assertEquals(1, loginEvent.code);
    }

    @Test
    public void aFailedConnectionReportsTheNetworkError() throws Exception {
        int port;
        // Binding port 0 takes a free port, and closing the socket at once leaves a port that
        // nothing listens on, so the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        call(ApiRetrofit.getInstance().getApi(CommonApi.class).request("http://127.0.0.1:" + port + "/x"));
        assertEquals(ApiConstant.NET_ERROR_CODE, errorCode);
        // A connection failure maps to NET_ERROR_CODE, with the api_error_net string as its
        // message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.api_error_net), errorMessage);
    }

    @Test
    public void aBodyWithAPercentSignThatEncodesNothingStillGetsItsAnswer() throws InterruptedException {
        SearchBody body = new SearchBody();
        // "100%" holds a percent sign with no hex digits after it; the request must still go
        // through with no error and an empty list.
        body.keyword = "100%";
        BaseResponse<List<Channel>> answer = (BaseResponse<List<Channel>>) call(ApiRetrofit.getInstance().getApi(ChannelApi.class).search(body));
        assertNull(errorMessage);
        assertEquals(0, answer.data.size());
    }

    /** Runs the call as the repositories do and waits for its answer on the main looper. */
    private Object call(Observable<?> observable) throws InterruptedException {
        // Clearing these fields lets the loop below tell this call's answer from the previous one.
        result = null;
        errorMessage = null;
        repository.addSubscription(observable, new BaseSubscriber<Object>() {
            @Override
            public void onSuccess(Object t) {
                result = t;
            }

            @Override
            public void onError(int code, String msg) {
                errorCode = code;
                errorMessage = msg;
            }
        });
        // Up to 1000 rounds of 20 ms give the call about 20 seconds; each idle runs whatever
        // callbacks have been posted to the main looper by then.
        for (int i = 0; i < 1000 && result == null && errorMessage == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A failed or timed-out call returns null, and the tests then read errorCode and
        // errorMessage instead.
        return result;
    }
}
