/*
 * Stand-in for dkplayer's BaseVideoController (not served): the layer over a VideoView that holds
 * the control components and passes them the player's states, a progress tick each second while
 * playing, show/hide (hidden again after 4 s) and the components' events to each other.
 */
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVideoController extends FrameLayout {
    protected ControlWrapper mControlWrapper;
    private final List<IControlComponent> mComponents = new ArrayList<>();
    private boolean mShowing;
    private boolean mProgressStarted;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int duration = (int) mPlayer.getDuration();
            int position = (int) mPlayer.getCurrentPosition();
            for (IControlComponent component : mComponents) {
                component.setProgress(duration, position);
            }
            if (mPlayer.isPlaying()) {
                // Each tick here comes a fixed 1000 ms after the last; dkplayer instead waits
                // until the next whole second of position, scaled by the playback speed.
                postDelayed(this, 1000);
            } else {
                mProgressStarted = false;
            }
        }
    };

    private VideoView mPlayer;

    /**
     * The constructor only passes the context on; dkplayer's controller also inflates the layout
     * its subclass names through getLayoutId(), which this stub lacks.
     */
    public BaseVideoController(Context context) {
        super(context);
    }

    public void setMediaPlayer(VideoView player) {
        mPlayer = player;
        mControlWrapper = new ControlWrapper(player, this);
        for (IControlComponent component : mComponents) {
            component.attach(mControlWrapper);
        }
    }

    /** Each component goes under the ones added before it. */
    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            mComponents.add(component);
            if (mControlWrapper != null) {
                component.attach(mControlWrapper);
            }
            addView(component.getView(), 0);
        }
    }

    public void removeAllControlComponent() {
        mComponents.clear();
        // Clears every child view, while dkplayer removes only the views of the registered
        // components.
        removeAllViews();
    }

    public void setPlayState(int playState) {
        for (IControlComponent component : mComponents) {
            component.onPlayStateChanged(playState);
        }
        if (playState == 0 || playState == 5 || playState == -1) {
            stopProgress();
        }
    }

    public void setPlayerState(int playerState) {
        for (IControlComponent component : mComponents) {
            component.onPlayerStateChanged(playerState);
        }
    }

    public void notifyControllerEvent(int code, Object extra) {
        for (IControlComponent component : new ArrayList<>(mComponents)) {
            component.onControllerEvent(code, extra);
        }
    }

    public void show() {
        if (!mShowing) {
            mShowing = true;
            for (IControlComponent component : mComponents) {
                component.onVisibilityChanged(true, null);
            }
        }
        startFadeOut();
    }

    public void hide() {
        stopFadeOut();
        if (mShowing) {
            mShowing = false;
            for (IControlComponent component : mComponents) {
                component.onVisibilityChanged(false, null);
            }
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void startFadeOut() {
        removeCallbacks(mFadeOut);
        postDelayed(mFadeOut, 4000);
    }

    public void stopFadeOut() {
        removeCallbacks(mFadeOut);
    }

    public void startProgress() {
        if (!mProgressStarted && mPlayer != null) {
            mProgressStarted = true;
            post(mShowProgress);
        }
    }

    public void stopProgress() {
        mProgressStarted = false;
        removeCallbacks(mShowProgress);
    }
}
