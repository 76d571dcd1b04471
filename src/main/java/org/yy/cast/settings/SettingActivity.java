/*
 * Settings screen that binds four toggles to stored flags, opens the sub-settings and about
 * screens, and shows an update status line with its own action. Two flags live in the "settings"
 * SharedPreferences file, and the static readers let other code query them with the same keys and
 * defaults. The other two go through PrefsUtil. The activity stays registered on the default
 * EventBus from onCreate until onDestroy. That lets updateEventHandle keep statusText and the
 * updateReady flag in step with update events, and the flag in turn decides what the status button does.
 */
package org.yy.cast.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.yy.cast.R;
import org.yy.cast.about.AboutActivity;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.plugin.PluginManageActivity;
import org.yy.cast.search.SearchSettingActivity;
import org.yy.cast.view.SwitchView;
import org.yy.cast.web.search.SearchJsSettingActivity;

import unnamed.Flag;
import unnamed.PrefsUtil;
import unnamed.UpdateEvent;
import unnamed.UpdateManager;
import unnamed.UrlUtils;

public class SettingActivity extends BaseActivity {

    public SwitchView uploadFavSwitch;
    public SwitchView autoPlaySwitch;
    public SwitchView webNativeLoadSwitch;
    public SwitchView autoParseSwitch;
    public boolean updateReady;
    public TextView statusText;

    /**
     * Defaults to true, so uploading favourites counts as enabled until the user turns it off.
     */
    public static boolean isUploadFavEnabled(Context context) {
        SharedPreferences settings
                = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        return settings.getBoolean("switch_upload_fav", true);
    }

    /**
     * Defaults to false, unlike the upload flag, so native loading stays off until it is switched
     * on.
     */
    public static boolean isWebNativeLoadEnabled(Context context) {
        SharedPreferences settings
                = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        return settings.getBoolean("switch_web_native_load", false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ((ImageView) findViewById(R.id.top_bar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Each switch gets its click listener first and is then set from storage. Each click saves
        // the state isOpened reports at that moment.
        uploadFavSwitch = findViewById(R.id.switch_upload_fav);
        uploadFavSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUploadFav(uploadFavSwitch.isOpened());
            }
        });
        uploadFavSwitch.setOpened(isUploadFavEnabled(this));
        webNativeLoadSwitch = findViewById(R.id.switch_web_native_load);
        webNativeLoadSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWebNativeLoad(webNativeLoadSwitch.isOpened());
            }
        });
        webNativeLoadSwitch.setOpened(isWebNativeLoadEnabled(this));
        autoPlaySwitch = findViewById(R.id.switch_auto_play);
        autoPlaySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsUtil.putBoolean("auto_play", autoPlaySwitch.isOpened());
            }
        });
        // Unset keys fall back to these defaults: auto play off, auto parse on.
        autoPlaySwitch.setOpened(PrefsUtil.getBoolean("auto_play", false));
        autoParseSwitch = findViewById(R.id.switch_auto_parse);
        autoParseSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsUtil.putBoolean("auto_parse", autoParseSwitch.isOpened());
            }
        });
        autoParseSwitch.setOpened(PrefsUtil.getBoolean("auto_parse", true));

        findViewById(R.id.url_parse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, PluginManageActivity.class));
            }
        });
        findViewById(R.id.search_suggest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, SearchJsSettingActivity.class));
            }
        });
        findViewById(R.id.search_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, SearchSettingActivity.class));
            }
        });
        findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
            }
        });
        // Registration is paired with the unregister in onDestroy, so update events stop reaching
        // a destroyed screen.
        EventBus.getDefault().register(this);
        // The initial status comes from UpdateManager's current state, because update events that
        // arrived before registration were missed. The three branches give the same texts and
        // colours as event states 1, 2 and 0.
        updateReady = false;
        statusText = (TextView) findViewById(R.id.status);
        if (UpdateManager.getInstance().isReadyToInstall()) {
            updateReady = true;
            statusText.setText(R.string.new_version_found);
            statusText.setTextColor(getResources().getColor(R.color.setting_status_ready));
        } else if (UpdateManager.getInstance().isBusy()) {
            statusText.setText(R.string.new_version_checking);
            statusText.setTextColor(
                getResources().getColor(R.color.setting_status_normal));
        } else {
            statusText.setText(R.string.now_latest);
            statusText.setTextColor(
                    getResources().getColor(R.color.setting_status_normal));
        }
        // When updateReady is true, the click opens the file at the download path, and does nothing if
        // that path is empty. Otherwise it starts an update check.
        findViewById(R.id.to_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateReady) {
                    String path = UpdateManager.getInstance().getDownloadPath();
                    if (!TextUtils.isEmpty(path)) {
                        UrlUtils.openFile(SettingActivity.this, new File(path));
                    }
                } else {
                    UpdateManager.getInstance().checkUpdate(true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * commit writes synchronously, so isUploadFavEnabled returns the new value as soon as this
     * returns.
     */
    public final void saveUploadFav(boolean enable) {
        SharedPreferences settings
                = getSharedPreferences("settings", Context.MODE_PRIVATE);
        settings.edit().putBoolean("switch_upload_fav", enable).commit();
    }

    public final void saveWebNativeLoad(boolean enable) {
        SharedPreferences settings
                = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The value is committed before the Flag event is posted, so a subscriber that reads the
        // preference sees the new setting.
        settings.edit().putBoolean("switch_web_native_load", enable).commit();
        EventBus.getDefault().post(new Flag(enable));
    }

    /**
     * Runs on the main thread because it changes views. Only states 0 and 1 change updateReady, while
     * states 2 to 4 change only the text. After state 3 or 4, for example, the button keeps
     * whatever action the last 0 or 1 set. Unknown states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateEventHandle(UpdateEvent event) {
        switch (event.getState()) {
            case 0:
                updateReady = false;
                statusText.setText(R.string.now_latest);
                statusText.setTextColor(
                        getResources().getColor(R.color.setting_status_normal));
                break;
            case 1:
                updateReady = true;
                statusText.setText(R.string.new_version_found);
                statusText.setTextColor(getResources().getColor(R.color.setting_status_ready));
                break;
            case 2:
                statusText.setText(R.string.new_version_checking);
                statusText.setTextColor(
                        getResources().getColor(R.color.setting_status_normal));
                break;
            case 3:
                statusText.setText(R.string.downloading_progress);
                statusText.setTextColor(
                        getResources().getColor(R.color.setting_status_normal));
                break;
            case 4:
                statusText.setText(R.string.check_error);
                statusText.setTextColor(
                        getResources().getColor(R.color.setting_status_normal));
                break;
            default:
                break;
        }
    }
}
