/*
 * A player overlay that stays hidden until the player reports play state 5 (playback completed),
 * then shows itself on top and offers two actions: replay through the attached control wrapper, or
 * finish the host activity. The controller calls attach first to hand over the wrapper, then
 * pushes state changes through onPlayStateChanged, which both shows and hides the view. The
 * progress, lock, visibility, player-state and controller-event callbacks are left empty, so only
 * play state affects this view.
 */
package org.yy.cast.player.component;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;

import org.yy.cast.R;

import unnamed.CommonUtils;

public class CompleteView extends FrameLayout implements IControlComponent {
    /**
     * Set only by attach; both click handlers rely on it, so attach must run before a user can tap
     * replay.
     */
    private ControlWrapper mControlWrapper;

    public CompleteView(@NonNull Context context) {
        super(context);
        // Starts hidden so nothing shows before the first play-state callback arrives.
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.player_complete_view, this, true);
        findViewById(R.id.replayTV).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates the restart to the wrapper; this view then hides itself again when the
                // next non-completed play state arrives.
                mControlWrapper.replay(true);
            }
        });
        findViewById(R.id.quitTV).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context may not be an Activity itself, so the helper resolves one and the
                // result may be null.
                Activity activity = CommonUtils.getActivity(getContext());
                // Skips the finish call when no activity is found or when it is already finishing,
                // so repeated taps do nothing extra.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
        // A clickable root consumes touches, so taps on the overlay do not reach the views beneath
        // it while it is shown.
        setClickable(true);
    }

    public CompleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Same setup as the single-argument constructor, used when the view is inflated from XML
        // with attributes.
        super(context, attrs);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.player_complete_view, this, true);

        findViewById(R.id.replayTV).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlWrapper.replay(true);
            }
        });
        findViewById(R.id.quitTV).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = CommonUtils.getActivity(getContext());
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
        setClickable(true);
    }

    public CompleteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Same setup again, for XML inflation with a default style attribute.
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.player_complete_view, this, true);

        findViewById(R.id.replayTV).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlWrapper.replay(true);
            }
        });
        findViewById(R.id.quitTV).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = CommonUtils.getActivity(getContext());
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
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
    public void onPlayStateChanged(int playState) {
        // Every state except 5 hides the view, so the overlay disappears as soon as playback
        // leaves the completed state, for example after replay.
        switch (playState) {
            case 5: // playback completed
                setVisibility(VISIBLE);
                // Raises this view above sibling components in the same parent so the replay and
                // quit buttons are not covered.
                bringToFront();
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void onControllerEvent(int code, Object extra) {
    }
}
