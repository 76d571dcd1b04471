/*
 * Provides a remote-control key pad (home, arrows, OK, volume, back, menu, power) for the
 * connected device. Each button passes an Android key code to sendKeyCode. That method checks
 * three cases: no current device opens the device list, a session that is not a DeviceSession
 * shows a not-supported tip, and a DeviceSession whose feature 4 is a RemoteControl sends the key
 * and reports it. A shared callback shows a tip when the device reports not-supported or failed.
 */
package org.yy.cast.rc;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.yy.cast.R;
import org.yy.cast.base.BaseFragment;
import org.yy.cast.device.DeviceListActivity;

import unnamed.Feature;
import unnamed.RemoteControl;
import unnamed.ControlCallback;
import unnamed.ConnectionManager;
import unnamed.Connection;
import unnamed.EventTracker;
import unnamed.ToastUtil;
import unnamed.DeviceSession;

/**
 * 遥控器--遥控页面
 * Remote control--control page
 */
public class RCKeyFragment extends BaseFragment {
    /**
     * Assigned at the end of onCreateView. Clicks can only happen after the view is returned, so
     * sendKeyCode always sees it set.
     */
    private ConnectionManager deviceManager;
    /**
     * Shared by every key sent from this page. A success is silent, so the user only sees a
     * message when the device rejects the key or the send fails.
     */
    private ControlCallback controlCallback = new ControlCallback() {
        @Override
        public void onNotSupported() {
            ToastUtil.show(R.string.feature_not_support_tip);
        }

        @Override
        public void onFailed() {
            ToastUtil.show(R.string.rc_tip_control_failed);
        }

        @Override
        public void onSuccess() {
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rc_key, container, false);
        view.findViewById(R.id.imgHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_HOME);
            }
        });
        view.findViewById(R.id.imgUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_DPAD_UP);
            }
        });
        view.findViewById(R.id.imgDown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_DPAD_DOWN);
            }
        });
        view.findViewById(R.id.imgLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_DPAD_LEFT);
            }
        });
        view.findViewById(R.id.imgRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_DPAD_RIGHT);
            }
        });
        view.findViewById(R.id.imgOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_DPAD_CENTER);
            }
        });
        view.findViewById(R.id.imgVolDown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_VOLUME_DOWN);
            }
        });
        view.findViewById(R.id.imgVolUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_VOLUME_UP);
            }
        });
        view.findViewById(R.id.imgReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_BACK);
            }
        });
        view.findViewById(R.id.imgMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_MENU);
            }
        });
        view.findViewById(R.id.imgPower).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_POWER);
            }
        });
        deviceManager = ConnectionManager.getInstance();
        return view;
    }

    private void sendKeyFromView(int code) {
        sendKeyCode(code);
    }

    /**
     * The current device is read on each tap rather than cached, so switching devices takes effect
     * at once. A DeviceSession without a RemoteControl shows a different tip from a
     * non-DeviceSession session. The report is the decimal key code, for example KEYCODE_HOME
     * gives "3".
     */
    private void sendKeyCode(int code) {
        Connection session = deviceManager.getCurrentDevice();
        if (session == null) {
            DeviceListActivity.startActivity(getContext());
        } else if (!(session instanceof DeviceSession)) {
            ToastUtil.show(R.string.feature_not_support_tip);
        } else {
            Feature feature = session.getFeature(4);
            if (feature != null && feature instanceof RemoteControl) {
                RemoteControl control = (RemoteControl) feature;
                control.sendKey(code, controlCallback);
                EventTracker.getInstance().reportRemoteControl("" + code);
            } else {
                ToastUtil.show(R.string.feature_not_support_tip_not_support_wan);
            }
        }
    }
}
