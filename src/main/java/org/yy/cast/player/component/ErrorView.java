/*
 * A player control component that the controller drives: attach hands it the ControlWrapper, and
 * onPlayStateChanged shows it only for the error state and hides it for any other. Each of its two
 * buttons hides it first and then acts through the wrapper, either by replaying or by raising a
 * controller event.
 */
package org.yy.cast.player.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;

import org.yy.cast.R;

/**
 * Shown while the video can't be played (play state -1): retry plays it again from where it
 * stopped; with several sources another one can be chosen (controller event 4 opens SourcesView).
 */
public class ErrorView extends FrameLayout implements IControlComponent {
    /**
     * Set by attach; both click handlers go through it.
     */
    private ControlWrapper mControlWrapper;

    public ErrorView(@NonNull Context context, String[] sources) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.player_error_view, this, true);
        findViewById(R.id.retryTV).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                mControlWrapper.replay(false);
            }
        });
        View sourcesTV = findViewById(R.id.errorSourcesTV);
        // A null array or a single source hides the choice; two or more sources show it.
        sourcesTV.setVisibility(sources != null && sources.length > 1 ? VISIBLE : GONE);
        sourcesTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                mControlWrapper.notifyControllerEvent(4, null);
            }
        });
        // As a clickable view it takes the touches that land on it, so taps don't reach the views
        // beneath while it is shown.
        setClickable(true);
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
        if (playState == -1) {
            setVisibility(VISIBLE);
            // Brought to the front so it sits above the other components added to the controller.
            bringToFront();
        } else {
            // Any other state hides it, so once a replay moves the player out of the error state,
            // the view goes away.
            setVisibility(GONE);
        }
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
