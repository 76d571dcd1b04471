/*
 * Builds the "me" page once per view and keeps its header in step with the login state. Login is
 * judged only by whether GUApp.userToken is non-empty, while the name, id and avatar are read from
 * PrefsUtil. LoginEvent and ModifyEvent, received between onCreateView and onDestroyView, redraw
 * the header without reading the token again. Entries that need an account route to LoginActivity
 * while the user is logged out, and the auto-remote switch writes the same preference that
 * isAutoRcEnabled reads.
 */
package org.yy.cast.main.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.yy.cast.GUApp;
import org.yy.cast.R;
import org.yy.cast.base.BaseFragment;
import org.yy.cast.base.download.DownloadActivity;
import org.yy.cast.comment.CreatedActivity;
import org.yy.cast.comment.StarHistoryActivity;
import org.yy.cast.fav.FavActivity;
import org.yy.cast.history.HistoryActivity;
import org.yy.cast.mirror.MirrorActivity;
import org.yy.cast.rc.RCActivity;
import org.yy.cast.settings.LinkCastActivity;
import org.yy.cast.settings.SettingActivity;
import org.yy.cast.view.SwitchView;

import unnamed.ImageLoader;
import unnamed.LoginEvent;
import unnamed.ModifyEvent;
import unnamed.PrefsUtil;

/**
 * The "me" tab: the user header (login when logged out, the profile when logged in) and the
 * entries to favourites, history, downloads, the user's comments and likes, link cast, mirroring,
 * the remote, the auto-remote switch and the settings.
 */
public class MeFragment extends BaseFragment {
    public ImageView headView;
    public TextView nameView;
    public TextView idView;
    public SwitchView autoRcSwitch;

    /**
     * Whether the remote opens by itself after a successful cast; off until the user turns it on.
     */
    public static boolean isAutoRcEnabled(Context context) {
        // The file name and the key must match what the switch listener in onCreateView writes; a
        // key that was never written reads as false.
        SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        return settings.getBoolean("switch_auto_rc", false);
    }

    @Override
    public String getTitle() {
        return "我的";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        headView = view.findViewById(R.id.iv_user_head);
        nameView = view.findViewById(R.id.tv_nick_name);
        idView = view.findViewById(R.id.tv_id);
        // Whether the header opens the profile or the login depends on the token at the moment of
        // the click.
        view.findViewById(R.id.layout_top).setOnClickListener(this::onUserClick);
        view.findViewById(R.id.layout_to_fav).setOnClickListener(v -> open(FavActivity.class));
        view.findViewById(R.id.layout_to_history).setOnClickListener(v -> open(HistoryActivity.class));
        view.findViewById(R.id.layout_to_download).setOnClickListener(v -> open(DownloadActivity.class));
        view.findViewById(R.id.layout_to_created).setOnClickListener(v -> openLoggedIn(CreatedActivity.class));
        view.findViewById(R.id.layout_to_star).setOnClickListener(v -> openLoggedIn(StarHistoryActivity.class));
        view.findViewById(R.id.layout_to_link_cast).setOnClickListener(v -> open(LinkCastActivity.class));
        view.findViewById(R.id.layout_to_mirror).setOnClickListener(v -> open(MirrorActivity.class));
        view.findViewById(R.id.layout_to_rc).setOnClickListener(v -> open(RCActivity.class));
        view.findViewById(R.id.layout_settings).setOnClickListener(v -> open(SettingActivity.class));
        autoRcSwitch = view.findViewById(R.id.toggle_auto_rc);
        autoRcSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the switch's state as it stands when the listener runs. apply updates the
                // in-memory preferences at once and writes to disk later, so an isAutoRcEnabled
                // call right after already sees the new value.
                getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                        .putBoolean("switch_auto_rc", autoRcSwitch.isOpened()).apply();
            }
        });
        // Set after the listener is attached, from the stored value, so a fresh view shows the
        // saved choice.
        autoRcSwitch.setOpened(isAutoRcEnabled(getContext()));
        showUser();
        // Registered here and unregistered in onDestroyView, so the event handlers only touch the
        // views of a live layout.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public final void showUser() {
        showUser(!TextUtils.isEmpty(GUApp.userToken));
    }

    /**
     * When logged out, it clears the name, id and avatar so nothing of a previous user stays; when
     * logged in, it reads all three from PrefsUtil.
     */
    public final void showUser(boolean loggedIn) {
        if (!loggedIn) {
            nameView.setText(R.string.login_or_register);
            idView.setText("");
            headView.setImageDrawable(null);
        } else {
            nameView.setText(PrefsUtil.getString("user_name"));
            idView.setText("ID: " + PrefsUtil.getString("user_id"));
            ImageLoader.loadAvatar(headView, PrefsUtil.getString("user_avatar"));
        }
    }

    private void onUserClick(View view) {
        // The token is checked at click time, so a login completed on another screen takes effect
        // without redrawing this page.
        open(TextUtils.isEmpty(GUApp.userToken) ? LoginActivity.class : UserInfoActivity.class);
    }

    private void open(Class<?> activity) {
        startActivity(new Intent(getContext(), activity));
    }

    /**
     * The user's own comments and likes need an account: logged out, this opens the login.
     */
    private void openLoggedIn(Class<?> activity) {
        open(TextUtils.isEmpty(GUApp.userToken) ? LoginActivity.class : activity);
    }

    /**
     * Code 1 is a logout, which the profile screen posts before it clears the token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Any other code redraws the header as logged in, from the stored profile values.
        showUser(event.code != 1);
    }

    /**
     * The profile screen stores the change too, but possibly after this runs, so the event's own
     * values are shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyEvent(ModifyEvent event) {
        // Only code 4 changes the header. Each field is replaced only when the event carries a
        // non-empty value, so an event that sets just the nickname keeps the current avatar.
        if (event.code != 4) {
            return;
        }
        if (!TextUtils.isEmpty(event.body.nickName)) {
            nameView.setText(event.body.nickName);
        }
        if (!TextUtils.isEmpty(event.body.avatar)) {
            ImageLoader.loadAvatar(headView, event.body.avatar);
        }
    }
}
