/*
 * Stand-in for dkplayer's IControlComponent (not served): one overlay of a video controller.
 * onControllerEvent is the app's addition: events one component sends to the others.
 */
package com.dueeeke.videoplayer.controller;

import android.view.View;
import android.view.animation.Animation;

public interface IControlComponent {
    void attach(ControlWrapper controlWrapper);

    View getView();

    void onVisibilityChanged(boolean isVisible, Animation anim);

    void onPlayStateChanged(int playState);

    void onPlayerStateChanged(int playerState);

    void setProgress(int duration, int position);

    void onLockStateChanged(boolean isLocked);

    void onControllerEvent(int code, Object extra);
}
