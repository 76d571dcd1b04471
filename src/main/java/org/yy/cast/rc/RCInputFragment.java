/*
 * Provides a number pad and a free-text box that send input to the connected device's feature 4
 * when it is a RemoteControl. Each digit button passes its Android key code to sendKeyCode, and
 * the OK button sends the whole text box through sendText. Both paths follow the same steps: with
 * no current device they open the device list; with a RemoteControl they send and report the
 * action to EventTracker; otherwise they show a not-supported tip. The shared controlCallback
 * shows a toast for not-supported and failed results and does nothing on success.
 */
package org.yy.cast.rc;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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

/**
 * 遥控器--输入页面
 * Remote control--input page
 */
public class RCInputFragment extends BaseFragment {
    /**
     * Holds the text sent by the OK button; it is assigned in onCreateView, before any click can
     * reach it.
     */
    private EditText textInput;
    /**
     * One callback shared by every send from this page. Results may arrive after the fragment has
     * been detached or on a worker thread, so the toasts go through ToastUtil.
     */
    private ControlCallback controlCallback = new ControlCallback() {
        @Override
        public void onNotSupported() {
            ToastUtil.show("当前电视暂不支持该功能");
        }

        @Override
        public void onFailed() {
            ToastUtil.show("fail");
        }

        @Override
        public void onSuccess() {
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rc_input, container, false);
        textInput = view.findViewById(R.id.etInput);
        view.findViewById(R.id.imgInputBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_BACK);
            }
        });
        view.findViewById(R.id.imgDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_DEL);
            }
        });
        //数字0-9
        view.findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_1);
            }
        });
        view.findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_2);
            }
        });
        view.findViewById(R.id.tv3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_3);
            }
        });
        view.findViewById(R.id.tv4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_4);
            }
        });
        view.findViewById(R.id.tv5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_5);
            }
        });
        view.findViewById(R.id.tv6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_6);
            }
        });
        view.findViewById(R.id.tv7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_7);
            }
        });
        view.findViewById(R.id.tv8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_8);
            }
        });
        view.findViewById(R.id.tv9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_9);
            }
        });
        view.findViewById(R.id.tv0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKeyFromView(KeyEvent.KEYCODE_0);
            }
        });
        view.findViewById(R.id.tvOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the box at click time, so the current content is sent, and an empty box
                // sends "". The text is not cleared after sending.
                RCInputFragment.this.sendTextFromView(textInput.getText().toString());
            }
        });
        return view;
    }

    private void sendKeyFromView(int code) {
        sendKeyCode(code);
    }

    /**
     * Looks up the current device on every call, so a device chosen in the list opened here is
     * used on the next tap. The report string is the decimal key code, for example KEYCODE_5 gives
     * "5".
     */
    private void sendKeyCode(int code) {
        Connection session = ConnectionManager.getInstance().getCurrentDevice();
        if (session == null) {
            DeviceListActivity.startActivity(getContext());
        } else {
            Feature feature = session.getFeature(4);
            if (feature != null && feature instanceof RemoteControl) {
                RemoteControl control = (RemoteControl) feature;
                control.sendKey(code, controlCallback);
                EventTracker.getInstance().reportRemoteControl("" + code);
            } else {
                ToastUtil.show(R.string.feature_not_support_tip);
            }
        }
    }

    private void sendTextFromView(String text) {
        sendText(text);
    }

    /**
     * Follows the same checks as sendKeyCode but sends the whole string in one call. The report
     * includes the full text with the prefix "input text ".
     */
    private void sendText(String text) {
        Connection session = ConnectionManager.getInstance().getCurrentDevice();
        if (session == null) {
            DeviceListActivity.startActivity(getContext());
        } else {
            Feature feature = session.getFeature(4);
            if (feature != null && feature instanceof RemoteControl) {
                RemoteControl control = (RemoteControl) feature;
                control.sendText(text, controlCallback);
                EventTracker.getInstance().reportRemoteControl("input text " + text);
            } else {
                ToastUtil.show(R.string.feature_not_support_tip);
            }
        }
    }
}
