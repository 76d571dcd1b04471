/*
 * Controls screen mirroring by binding to MirrorService, showing its state and walking the user
 * through the steps needed before a mirror can start. A tap on the mirror button while idle runs
 * checkBatteryAndStart, then prepareCapture, then requestScreenCapture. Each step may leave for a
 * system page and resume in onActivityResult under request code 112, 111 or 110. Code 110 carries
 * the screen-capture grant, which becomes a MediaProjection passed to the bound service with the
 * entered bitrate and frame rate. State changes reach the page through a listener registered on
 * the binder, and the two numbers are stored in preferences once a start has been requested.
 */
package org.yy.cast.mirror;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.device.DeviceListActivity;

import unnamed.Connection;
import unnamed.ConnectionManager;
import unnamed.DeviceSession;
import unnamed.DlnaConnection;
import unnamed.Feature;
import unnamed.LogUtil;
import unnamed.MirrorHost;
import unnamed.PrefsUtil;
import unnamed.ToastUtil;

public class MirrorActivity extends BaseActivity {

    public MediaProjectionManager projectionManager;
    public ImageView statusIcon;
    public TextView statusText;

    public EditText bitrateInput;
    public EditText framerateInput;

    public MirrorHost mirrorState;

    /**
     * Called by the service through the binder whenever the mirror state changes; it only redraws
     * the status views.
     */
    public MirrorService.StateListener mirrorCallback = new MirrorService.StateListener() {
        @Override
        public void onStateChanged(int newState) {
            showStatus(newState);
        }
    };

    /**
     * Null until the service connects and again after it disconnects; the mirror button ignores
     * taps while it is null.
     */
    public MirrorService.MirrorBinder mirrorBinder;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iService) {
            // Registers the listener and then draws the current state at once, so the page is
            // right even if no change ever follows.
            mirrorBinder = (MirrorService.MirrorBinder) iService;

            mirrorBinder.setListener(mirrorCallback);
            showStatus(mirrorBinder.getState());
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // On disconnect the listener is detached and mirroring stopped before the reference is
            // dropped, so later taps are ignored until the service connects again.
            if (mirrorBinder != null) {
                mirrorBinder.setListener(null);
                mirrorBinder.stopMirror();
                mirrorBinder = null;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror);

        findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceListActivity.startActivity(MirrorActivity.this);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        statusIcon = findViewById(R.id.statusIcon);
        statusText = findViewById(R.id.statusText);

        bitrateInput = findViewById(R.id.bitRateInput);
        // The inputs start from the stored values, or from the defaults on first use.
        bitrateInput.setText(readBitrate());
        framerateInput = findViewById(R.id.frameRateInput);
        framerateInput.setText(readFramerate());

        findViewById(R.id.mirrorButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mirrorBinder == null) {
                    return;
                }

                int status = mirrorBinder.getState();
                // Only two states act: 0, shown as idle, starts the permission chain, and 2, shown
                // as running, stops mirroring; state 1 and any other value do nothing.
                switch (status) {
                    case 0:
                        checkBatteryAndStart();
                        break;
                    case 2:
                        // 镜像中，结束镜像
                        mirrorBinder.stopMirror();
                        break;
                }
            }
        });

        // BIND_AUTO_CREATE creates the service if it is not running; the binding is released by
        // unbindService in onDestroy.
        bindService(new Intent(this, MirrorService.class), serviceConnection, BIND_AUTO_CREATE);
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);

        Connection device = ConnectionManager.getInstance().getCurrentDevice();
        if (device != null) {
            Feature feature = device.getFeature(6);
            if (feature != null && feature instanceof MirrorHost) {
                mirrorState = (MirrorHost) feature;
            }
        }
    }

    /**
     * Accepts only a non-empty string of digits, so signs, spaces and decimals are rejected; for
     * example "50" passes while "5.5" and "" fail.
     */
    public final boolean isValidNumber(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    /**
     * Returns the stored bitrate text, or "50" when nothing has been saved yet.
     */
    public final String readBitrate() {
        return PrefsUtil.getString("mirror_bitrate", "50");
    }

    /**
     * Returns the stored frame rate text, or "5" when nothing has been saved yet.
     */
    public final String readFramerate() {
        return PrefsUtil.getString("mirror_framerate", "5");
    }

    /**
     * 判断是否在电池白名单中
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public final boolean isBatteryOptimizationIgnored() {
        // Stays false when the PowerManager is unavailable, which sends checkBatteryAndStart to
        // the exemption request.
        boolean hasIgnored = false;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            hasIgnored = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return hasIgnored;
    }

    /**
     * 自启动管理
     */
    public void openAutoStartSettings(Context context) {
        // Picks a settings page by an exact, case-sensitive match of the manufacturer name against
        // a fixed list; an empty name or one not on the list returns without opening anything.
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return;
        }
        Intent intent = new Intent();
        try {
            // NEW_TASK lets the intent be started from any Context passed in, not only from an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LogUtil.d("******************当前手机型号为：" + manufacturer);
            ComponentName comp = null;

            if (manufacturer.equals("Xiaomi")) {
                comp = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            } else if (manufacturer.equals("Letv")) {
                // For this manufacturer only an action is set and comp stays null, so
                // setComponent(null) leaves the intent to be resolved by that action.
                intent.setAction("com.letv.android.permissionautoboot");
            } else if (manufacturer.equals("samsung")) {
                comp = new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity");
            } else if (manufacturer.equals("HUAWEI")) {
                comp = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
            } else if (manufacturer.equals("vivo")) {
                comp = ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity");
            } else if (manufacturer.equals("Meizu")) {
                comp = ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity");
            } else if (manufacturer.equals("OPPO")) {
                comp = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
            } else if (manufacturer.equals("ulong")) {
                comp = new ComponentName("com.yulong.android.coolsafe", ".ui.activity.autorun.AutoRunListActivity");
            } else {
                return;
            }

            intent.setComponent(comp);
            // Any failure to start the page, such as no matching activity, is swallowed, so the
            // caller cannot tell whether it opened.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 要求安卓系统，加入电池白名单
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestIgnoreBatteryOptimization() {
        try {
            // Opens the system prompt for this package; the answer arrives in onActivityResult
            // with request code 112.
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 112);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存码率
     */
    public final void saveBitrate(String newValue) {
        // Called only after startMirror, so only text that passed isValidNumber is stored.
        PrefsUtil.putString("mirror_bitrate", newValue);
    }

    /**
     * 保存帧率
     */
    public final void saveFramerate(String newValue) {
        PrefsUtil.putString("mirror_framerate", newValue);
    }

    /**
     * 触发屏幕捕获，
     * 先选择设备，回调后展示权限弹框，权限通过，回调后开始镜像
     */
    public final void requestScreenCapture() {
        // With no current device, or a DlnaConnection, the user picks a device first; that choice
        // returns under request code 111, which starts the capture request itself.
        Connection connection = ConnectionManager.getInstance().getCurrentDevice();
        if (connection == null || connection instanceof DlnaConnection) {
            // 先选择设备
            DeviceListActivity.startActivityForResult(this, 111);
            return;
        }

        // 需要在投屏后，回调 onActivityResult 再捕获
        Intent intent = projectionManager.createScreenCaptureIntent();
        try {
            // The user's decision arrives in onActivityResult under code 110; the catch covers
            // devices with no activity for the capture intent.
            startActivityForResult(intent, 110);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(R.string.mirror_open_default_screenrecorder_error);
        }
    }

    public final void prepareCapture() {
        // The flag is set right after the auto-start page opens, so that guide appears only on the
        // first tap; that tap ends there, and a later tap goes on to screen capture.
        boolean allow = PrefsUtil.getBoolean("background_run", false);
        if (!allow) {
            // 引导授权后台权限
            ToastUtil.show(R.string.tips_allow_auto_start);
            openAutoStartSettings(this);
            PrefsUtil.putBoolean("background_run", true);
        } else {
            requestScreenCapture();
        }
    }

    public final void checkBatteryAndStart() {
        // Battery optimization exemptions exist only from API 23, so on older systems the step is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isBatteryOptimizationIgnored()) {
                prepareCapture();
            } else {
                // This tap ends here; prepareCapture continues from onActivityResult code 112,
                // whatever the user chose.
                requestIgnoreBatteryOptimization();
            }
        } else {
            // 安卓 6.0 以下不需要手动授权，直接检测捕获权限
            prepareCapture();
        }
    }

    public final void showStatus(int newState) {
        // Any state other than 0, 1 and 2 leaves the icon and text as they were.
        switch (newState) {
            case 0:
                // 没在投屏，可投屏
                statusIcon.setImageResource(R.mipmap.idle);
                statusText.setText(R.string.mirror_status_idle);
                break;
            case 1:
                statusIcon.setImageResource(R.mipmap.warning);
                statusText.setText(R.string.mirror_status_start);
                break;
            case 2:
                // 镜像中
                statusIcon.setImageResource(R.mipmap.running);
                statusText.setText(R.string.mirror_status_running);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 111:
                // The device list reports a chosen device with result code 1; any other result
                // ends the flow silently.
                if (resultCode != 1) {
                    return;
                }
                // 触发捕获，因为选择设备时，结果回调在后面
                Connection connection = ConnectionManager.getInstance().getCurrentDevice();
                // Only a DeviceSession can mirror; a null device or another Connection type shows
                // a not-supported message.
                if (connection == null || !(connection instanceof DeviceSession)) {
                    // 没选择设备、或者设备不可投屏
                    ToastUtil.show(R.string.tips_cast_not_support);
                } else {
                    Intent intent = projectionManager.createScreenCaptureIntent();
                    startActivityForResult(intent, 110);
                }
                break;
            case 110:
                // On cancel or denial the status is redrawn from the service, so the page shows
                // the service's current state.
                if (resultCode != RESULT_OK) {
                    showStatus(mirrorBinder.getState());
                    return;
                }

                Connection connection1 = ConnectionManager.getInstance().getCurrentDevice();
                if (connection1 == null || !(connection1 instanceof DeviceSession)) {
                    // 没选择设备、或者设备不可投屏
                    ToastUtil.show(R.string.tips_cast_not_support);
                    showStatus(mirrorBinder.getState());
                    return;
                }

                // 启用服务
                String bitrateText = bitrateInput.getText().toString();
                String framerateText = framerateInput.getText().toString();
                // Both inputs must be plain digit strings, such as bitrate "50" and frame rate
                // "5"; if either fails, one error message is shown and nothing is saved.
                if (!isValidNumber(bitrateText) || !isValidNumber(framerateText)) {
                    ToastUtil.show(R.string.mirror_error_invalid_frame_rate);
                    showStatus(mirrorBinder.getState());
                    return;
                }
                int bitrate;
                int framerate;
                try {
                    bitrate = Integer.parseInt(bitrateText);
                    framerate = Integer.parseInt(framerateText);
                } catch (NumberFormatException e) {
                    ToastUtil.show(R.string.mirror_error_invalid_frame_rate);
                    showStatus(mirrorBinder.getState());
                    return;
                }

                MediaProjection mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                mirrorBinder.startMirror(mediaProjection, bitrate, framerate);
                // 保存参数设置
                saveBitrate(bitrateText);
                saveFramerate(framerateText);

                break;
            case 112:
                // A refusal only shows a hint; prepareCapture runs either way, so the flow
                // continues without the exemption.
                if (resultCode != RESULT_OK) {
                    ToastUtil.show(R.string.tips_ignore_battery_optimizations);
                }
                prepareCapture();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with bindService in onCreate.
        unbindService(serviceConnection);
    }

}
