/*
 * Lets a user sign in and closes itself once LoginManager reports success. The phone path needs
 * two taps in order: send the code, then log in with the phone number and the code that was
 * received. The WeChat path hands off to the WeChat app and resumes in onAuthEvent, which EventBus
 * can reach only while the activity is registered, from onCreate to onDestroy. Both paths end in
 * the same loginCallback.
 */
package org.yy.cast.main.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.main.me.api.bean.User;

import unnamed.AuthEvent;
import unnamed.LoginManager;
import unnamed.RequestCallback;
import unnamed.ToastUtil;
import unnamed.WeChatRegistry;

/**
 * Logs in with a phone number and the code the server sends to it, or through WeChat: the
 * authorization's code comes back from WXEntryActivity as an AuthEvent and is exchanged for the
 * user. A successful login closes the screen.
 */
public class LoginActivity extends BaseActivity {
    public EditText phoneInput;
    public EditText codeInput;
    public LoginManager loginManager;

    /**
     * On success it toasts and closes the screen; on failure it shows the error message and leaves
     * the screen open so the user can try again.
     */
    public RequestCallback<User> loginCallback = new RequestCallback<User>() {
        @Override
        public void onSuccess(User user) {
            ToastUtil.show(R.string.login_success);
            finish();
        }

        @Override
        public void onError(String message) {
            ToastUtil.show(message);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_send_code).setOnClickListener(this::onSendCodeClick);
        findViewById(R.id.btn_login).setOnClickListener(this::onLoginClick);
        findViewById(R.id.btn_wechat_login).setOnClickListener(this::onWechatClick);
        loginManager = new LoginManager();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unregistering pairs with the register in onCreate, so no AuthEvent reaches a destroyed
        // screen.
        loginManager.onUnsubscribe();
    }

    private void onSendCodeClick(View view) {
        // Trimmed, so spaces alone count as empty; only emptiness is checked here, not the
        // number's format.
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(R.string.input_phone);
            return;
        }
        loginManager.requestCode(phone, new RequestCallback<String>() {
            @Override
            public void onSuccess(String message) {
                ToastUtil.show(R.string.send_code_success);
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(message);
            }
        });
    }

    private void onLoginClick(View view) {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // The phone is checked before the code, so when both are empty only the phone prompt
        // shows.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(R.string.input_phone);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(R.string.code);
            return;
        }
        loginManager.login(phone, code, loginCallback);
    }

    private void onWechatClick(View view) {
        IWXAPI api = WeChatRegistry.getApiInstance();
        // A missing API object or a missing WeChat app stops the flow here, before any request is
        // built.
        if (api == null || !api.isWXAppInstalled()) {
            ToastUtil.show(R.string.wx_not_installed);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is the WeChat scope that grants the user's profile; the state value is
        // sent back with the authorization response.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthEvent(AuthEvent event) {
        // A refused authorization was already reported by WXEntryActivity.
        if (event.isFlag()) {
            // Runs on the main thread, so loginCallback can toast and finish the activity
            // directly.
            loginManager.wxLogin(event.getText(), loginCallback);
        }
    }
}
