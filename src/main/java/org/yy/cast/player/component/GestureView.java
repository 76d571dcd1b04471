/*
 * Turns touches on the player into control actions by feeding each touch event to one
 * GestureDetector, whose listener acts on the ControlWrapper handed in through attach. attach must
 * run before the first tap reaches the listener, because the listener uses mControlWrapper
 * directly. The other component callbacks are left empty, since the layer only reacts to gestures.
 */
package org.yy.cast.player.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;

/**
 * Full-size layer under the other components: a tap shows or hides the controls, a double tap
 * plays or pauses.
 */
public class GestureView extends FrameLayout implements IControlComponent {
    private ControlWrapper mControlWrapper;
    private final GestureDetector mGestureDetector;

    public GestureView(@NonNull Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down lets the detector receive the rest of the gesture;
                // returning false here would mean the view gets no later events, so no tap or
                // double tap could be recognised.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This callback fires only after the double-tap timeout passes with no second tap,
                // so a double tap never toggles the controls as well.
                if (mControlWrapper.isShowing()) {
                    mControlWrapper.hide();
                } else {
                    mControlWrapper.show();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mControlWrapper.togglePlay();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's answer decides whether the view consumes the event; since onDown answers
        // true, every gesture that starts here is consumed.
        return mGestureDetector.onTouchEvent(event);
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
