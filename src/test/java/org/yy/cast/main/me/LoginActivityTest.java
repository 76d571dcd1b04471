/*
 * Covers phone-code and WeChat login, nickname editing and logout across MeFragment, LoginActivity
 * and UserInfoActivity. The static helpers chain together: showMe puts the Me tab in a plain
 * FragmentActivity, openLogin taps its header, builds the LoginActivity from the intent that tap
 * started and asks for a code, and enterCode submits one; loggedIn strings them together for tests
 * that need a signed-in user. ApiServer.smsCode reads back the code issued for a phone, so a test
 * can type the right one. Results are checked through the header text, PrefsUtil and
 * GUApp.userToken, and replies that come later are awaited with TvRig.waitFor.
 */
package org.yy.cast.main.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.yy.cast.GUApp;
import org.yy.cast.R;
import org.yy.cast.comment.StarHistoryActivity;
import org.yy.cast.wxapi.WXEntryActivity;

import apiserver.ApiServer;
import unnamed.PrefsUtil;
import unnamed.TvRig;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** The Me tab in a host activity. */
    static MeFragment showMe(FragmentActivity host) {
        MeFragment me = new MeFragment();
        // commitNow attaches the fragment synchronously, so getView() in header() and the helpers
        // is not null as soon as this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        return me;
    }

    static String header(MeFragment me) {
        // The same text view shows the login prompt when logged out and the user's name when
        // logged in, as the first test asserts.
        return ((TextView) me.getView().findViewById(R.id.tv_nick_name)).getText().toString();
    }

    /** Opens the login from the Me header and asks for a code; returns the login screen. */
    static LoginActivity openLogin(FragmentActivity host, MeFragment me, String phone) {
        me.getView().findViewById(R.id.layout_top).performClick();
        // Under Robolectric the tap only records the intent, so the LoginActivity is built by hand
        // from that very intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.btn_send_code).performClick();
        // Returns only once a code exists for this phone, so callers can fetch it with
        // ApiServer.smsCode.
        TvRig.waitFor("the code", () -> ApiServer.smsCode(phone) != null);
        return login;
    }

    static void enterCode(LoginActivity login, String code) {
        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void theCodeTheServerIssuedLogsInAndTheHeaderShowsTheName() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        MeFragment me = showMe(host);
        assertEquals(host.getString(R.string.login_or_register), header(me));
        LoginActivity login = openLogin(host, me, "13800000001");
        enterCode(login, ApiServer.smsCode("13800000001"));
        // Finishing the login screen marks success; only after it are the stored id, the token and
        // the header checked.
        TvRig.waitFor("the login", login::isFinishing);
        assertEquals("u1", PrefsUtil.getString("user_id"));
        assertFalse(TextUtils.isEmpty(GUApp.userToken));
        assertEquals("小明", header(me));

        // Once logged in, the same header tap must open the user info screen instead of the login.
        me.getView().findViewById(R.id.layout_top).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongCodeShowsTheServersErrorAndStoresNothing() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        LoginActivity login = openLogin(host, showMe(host), "13800000009");
        String issued = ApiServer.smsCode("13800000009");
        // Sends a six-digit code guaranteed to differ from the issued one: "111111" if the issued
        // code is "000000", otherwise "000000".
        enterCode(login, issued.equals("000000") ? "111111" : "000000");
        TvRig.waitFor("the error", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A failed login must leave both the stored token and the in-memory one empty.
        assertTrue(TextUtils.isEmpty(PrefsUtil.getString("user_token")));
        assertTrue(TextUtils.isEmpty(GUApp.userToken));
    }

    @Test
    public void aWeChatAuthorizationLogsIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code-1";
        // what WeChat hands WXEntryActivity after the user agreed
        Robolectric.buildActivity(WXEntryActivity.class).get().handleAuthResponse(resp);
        TvRig.waitFor("the WeChat login", login::isFinishing);
        assertTrue(PrefsUtil.getString("user_name").startsWith("微信用户"));
    }

    /** Logs in as 13800000002 (小红) the way the login screen does. */
    static MeFragment loggedIn(FragmentActivity host) {
        MeFragment me = showMe(host);
        LoginActivity login = openLogin(host, me, "13800000002");
        enterCode(login, ApiServer.smsCode("13800000002"));
        TvRig.waitFor("the login", login::isFinishing);
        return me;
    }

    @Test
    public void nicknameChangeReachesTheServerAndTheHeaderAndAnEmptyOneIsRefused() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        MeFragment me = loggedIn(host);
        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        info.findViewById(R.id.rl_nickname).performClick();
        // The nickname editor is the most recent dialog shown; its input and OK button are found
        // by walking its decor view.
        com.qmuiteam.qmui.widget.dialog.a dialog = (com.qmuiteam.qmui.widget.dialog.a) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText("");
        clickButton(dialog.getWindow().getDecorView(), info.getString(R.string.ok));
        // An empty name is refused as soon as the looper drains, with no wait for a server: the
        // hint toast shows and the dialog stays open.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(info.getString(R.string.hint_nickname_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        input.setText("红!红");
        clickButton(dialog.getWindow().getDecorView(), info.getString(R.string.ok));
        // "红!红" is refused with the illegal-characters hint; waitFor is used because that answer
        // arrives later.
        TvRig.waitFor("the server's refusal", () -> info.getString(R.string.hint_nickname_illegal_characters).equals(ShadowToast.getTextOfLatestToast()));

        info.findViewById(R.id.rl_nickname).performClick();
        // The editor is opened again and the latest dialog fetched anew, so the input used belongs
        // to this dialog.
        dialog = (com.qmuiteam.qmui.widget.dialog.a) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        input = findEditText(dialog.getWindow().getDecorView());
        input.setText("红红");
        clickButton(dialog.getWindow().getDecorView(), info.getString(R.string.ok));
        // The accepted name must appear in the Me header, the info screen row and the stored
        // user_name.
        TvRig.waitFor("the new name", () -> "红红".equals(header(me)));
        assertEquals("红红", ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("红红", PrefsUtil.getString("user_name"));
    }

    @Test
    public void logoutClearsTheTokenAndAnExpiredTokenLogsOut() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        MeFragment me = loggedIn(host);
        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        info.findViewById(R.id.btn_logout).performClick();
        // Confirming logout must finish the info screen, set GUApp.userToken to null and store an
        // empty user_token.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TvRig.waitFor("the logged-out header", () -> host.getString(R.string.login_or_register).equals(header(me)));
        assertTrue(info.isFinishing());
        assertNull(GUApp.userToken);
        assertEquals("", PrefsUtil.getString("user_token"));

        MeFragment again = loggedIn(host);
        // Signs in again, then replaces the in-memory token with "expired"; opening
        // StarHistoryActivity must end in the same logged-out state as a manual logout.
        GUApp.userToken = "expired";
        Robolectric.setupActivity(StarHistoryActivity.class);
        TvRig.waitFor("the logout of an expired token", () -> host.getString(R.string.login_or_register).equals(header(again)));
        assertNull(GUApp.userToken);
        assertEquals("", PrefsUtil.getString("user_token"));
    }

    /**
     * Depth-first search returning the first EditText in pre-order, or null when the tree holds
     * none.
     */
    static EditText findEditText(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEditText(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /**
     * Clicks every Button in the tree whose text equals text, not only the first one;
     * contentEquals compares the String with the button's CharSequence whatever its concrete type.
     */
    static void clickButton(android.view.View v, String text) {
        if (v instanceof android.widget.Button && text.contentEquals(((android.widget.Button) v).getText())) {
            v.performClick();
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) clickButton(g.getChildAt(i), text);
        }
    }
}
