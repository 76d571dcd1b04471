/*
 * Receives callbacks from the WeChat SDK. On creation and on each new intent it hands the intent
 * to the shared IWXAPI, which calls back onReq or onResp. A sign-in (SendAuth) response becomes an
 * AuthEvent posted on the default EventBus: success carries the returned code, and failure also
 * shows a toast. The activity finishes after any response.
 */
package org.yy.cast.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.yy.cast.R;

import unnamed.AuthEvent;
import unnamed.ToastUtil;
import unnamed.WeChatRegistry;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WeChatRegistry.getApiInstance();
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    @Override
    public void onResp(BaseResp resp) {
        new StringBuilder().append("onResp ").append(resp);
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            handleAuthResponse(resp);
        }
        // Runs for every response type, so the activity closes whether or not the response was a
        // sign-in.
        finish();
    }

    public final void handleAuthResponse(BaseResp resp) {
        AuthEvent event;
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
            event = new AuthEvent(false);
            ToastUtil.show(R.string.tip_wxlogin_fail);
        } else {
            event = new AuthEvent(true);
            event.setText(((SendAuth.Resp) resp).code);
        }
        EventBus.getDefault().post(event);
    }
}
