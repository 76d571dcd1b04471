/*
 * Relays each connectivity broadcast to the controller's other components as event code 1 through
 * notifyControllerEvent. The receiver is registered when the view is attached to a window and
 * unregistered when it is detached. Both calls use the application context, so they pair up.
 * mIsRegister keeps each step to once, so a repeated attach cannot register twice and a repeated
 * detach cannot unregister a receiver that is no longer registered. A broadcast that comes before
 * attach(ControlWrapper) is dropped by the null check.
 */
package org.yy.cast.player.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;

/**
 * Invisible component that tells the others of each network change (controller event 1), so
 * ControlView's network label follows it.
 */
public class NetworkView extends View implements IControlComponent {
    private ControlWrapper mControlWrapper;
    private boolean mIsRegister;

    private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mControlWrapper != null) {
                // Code 1 carries no extra; the components that listen for it re-read the network
                // state themselves.
                mControlWrapper.notifyControllerEvent(1, null);
            }
        }
    };

    public NetworkView(@NonNull Context context) {
        super(context);
        // GONE keeps the view out of layout and drawing; it exists only for its attach and detach
        // callbacks.
        setVisibility(GONE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mIsRegister) {
            getContext().getApplicationContext()
                    .registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mIsRegister = true;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIsRegister) {
            getContext().getApplicationContext().unregisterReceiver(mNetworkReceiver);
            mIsRegister = false;
        }
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    @Override
    public void onControllerEvent(int code, Object extra) {
    }
}
