/*
 * Shows the signed-in user's avatar, nickname and id from stored preferences, and lets the user
 * change the avatar or nickname or sign out. An edit flows one way. A dialog collects the new
 * value. modifyAvatar or modifyNickName then builds a ModifyBody with the stored user id, shows
 * the shared loading dialog and hands the body to the LoginManager. The reply arrives later as a
 * ModifyEvent on the event bus. handleModifyEvent updates the views and preferences on success,
 * shows a toast on failure, and always closes the loading dialog. The activity stays registered on
 * the bus from onCreate to onDestroy so it can receive those replies.
 */
package org.yy.cast.main.me;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.dialog.a;
import com.qmuiteam.qmui.widget.dialog.b;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.yy.cast.GUApp;
import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.main.me.api.bean.ModifyBody;

import unnamed.AvatarDialog;
import unnamed.ExitConfirmListener;
import unnamed.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.LoginEvent;
import unnamed.LoginManager;
import unnamed.ModifyEvent;
import unnamed.PrefsUtil;
import unnamed.ToastUtil;

/**
 * 用户信息变更
 */
public class UserInfoActivity extends BaseActivity {

    public ImageView avatarView;
    public TextView nickNameView;
    public TextView userIdView;
    /**
     * Created lazily by showLoading2 and reused for every request; it stays null until the first
     * edit.
     */
    public Dialog loadingDialog3;     // 加载对话框
    public LoginManager userPresenter;

    /**
     * Passed to AvatarDialog; the chosen avatar name arrives here and is sent straight on as an
     * avatar change.
     */
    public ExitConfirmListener<String> avatarCallback = new ExitConfirmListener<String>() {
        @Override
        public void onConfirm(String avatarName) {
            modifyAvatar(avatarName);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        findViewById(R.id.iv_back).setOnClickListener((v) -> onBackClick(v));
        findViewById(R.id.rl_avatar).setOnClickListener((v) -> onAvatarClick(v));
        findViewById(R.id.rl_nickname).setOnClickListener((v) -> onNickNameClick(v));
        findViewById(R.id.btn_logout).setOnClickListener((v) -> onLogoutClick(v));

        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nickNameView = (TextView) findViewById(R.id.tv_nickname);
        userIdView = (TextView) findViewById(R.id.tv_user_id);

        // The initial values come from preferences, not the server, so the screen shows whatever
        // the last login or successful edit stored.
        nickNameView.setText(PrefsUtil.getString("user_name"));
        userIdView.setText(PrefsUtil.getString("user_id"));
        ImageLoader.load(avatarView, PrefsUtil.getString("user_avatar"));

        userPresenter = new LoginManager();
        // Pairs with the unregister in onDestroy; without this registration handleModifyEvent
        // never sees the result of a modify call.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onAvatarClick(View view) {
        new AvatarDialog(this, avatarCallback).show();
    }

    private void onNickNameClick(View view) {
        a.a_2 builder = new a.a_2(this);
        builder.q(R.string.edit_nickname)
                .w(R.string.hint_nickname)
                .v(PrefsUtil.getString("user_name"))
                .d(R.string.cancel, new b.b_2() {
                    @Override
                    public void a(a dialog, int i) {
                        dialog.dismiss();
                    }
                })
                .d(R.string.ok, new b.b_2() {
                    @Override
                    public void a(a dialog, int i) {
                        // Validation happens here, so an empty or over-long name never reaches
                        // modifyNickName; for example, a 21-character name only shows a toast and
                        // leaves the dialog open.
                        String name = builder.u().getText().toString();
                        if (TextUtils.isEmpty(name)) {
                            ToastUtil.show(R.string.hint_nickname_empty);
                        } else if (name.length() > 20) {
                            ToastUtil.show(R.string.hint_nickname_too_long);
                        } else {
                            modifyNickName(name);
                            // The dialog is dismissed only after a valid name is sent, so invalid
                            // input keeps it open for correction.
                            dialog.dismiss();
                        }
                    }
                })
                .f().show();
    }

    private void onLogoutClick(View view) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.hint_log_out)
                .setMessage(R.string.hint_logout_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new LoginEvent(1));
                        // Clears the in-memory token and id, then sets the stored token, name and
                        // id to empty strings rather than removing them, before closing this
                        // screen.
                        GUApp.userToken = null;
                        GUApp.userId = null;
                        PrefsUtil.putString("user_token", "");
                        PrefsUtil.putString("user_name", "");
                        PrefsUtil.putString("user_id", "");
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sets only the avatar and user id on a fresh body; modifyNickName does the same with the
     * nickname.
     */
    public final void modifyAvatar(String avatar) {
        showLoading2();
        ModifyBody body = new ModifyBody();
        body.avatar = avatar;
        body.userId = PrefsUtil.getString("user_id");
        userPresenter.modify(body);
    }

    public final void modifyNickName(String nickName) {
        showLoading2();
        ModifyBody body = new ModifyBody();
        body.nickName = nickName;
        body.userId = PrefsUtil.getString("user_id");
        userPresenter.modify(body);
    }

    /**
     * Creates the dialog on first use and skips show() if it is already visible, so overlapping
     * requests share one dialog.
     */
    public final void showLoading2() {
        if (loadingDialog3 == null) {
            loadingDialog3 = new LoadingDialog(this);
        }
        if (!loadingDialog3.isShowing()) {
            loadingDialog3.show();
        }
    }

    /**
     * Does nothing if no request has been made yet or the dialog is already closed.
     */
    public final void hideLoading2() {
        if (loadingDialog3 != null && loadingDialog3.isShowing()) {
            loadingDialog3.dismiss();
        }
    }

    /**
     * 编辑用户信息响应
     */
    @Subscribe
    public void handleModifyEvent(ModifyEvent ev) {
        // Code 4 copies whichever fields are non-empty in the returned body into both the views
        // and preferences. Codes 5 to 8 only show a toast, and any other code shows no message.
        switch (ev.code) {
            case 4:
                if (!TextUtils.isEmpty(ev.body.avatar)) {
                    ImageLoader.load(avatarView, ev.body.avatar);
                    PrefsUtil.putString("user_avatar", ev.body.avatar);
                }
                if (!TextUtils.isEmpty(ev.body.nickName)) {
                    nickNameView.setText(ev.body.nickName);
                    PrefsUtil.putString("user_name", ev.body.nickName);
                }
                ToastUtil.show(R.string.modify_success);
                break;
            case 5:
                ToastUtil.show(R.string.unknown_error);
                break;
            case 6:
                ToastUtil.show(R.string.hint_nickname_too_long);
                break;
            case 7:
                ToastUtil.show(R.string.hint_nickname_illegal_characters);
                break;
            case 8:
                ToastUtil.show(R.string.hint_nickname_unavailable);
                break;
        }
        // Runs for every code, so the loading dialog closes even on an unrecognised result.
        hideLoading2();
    }
}
