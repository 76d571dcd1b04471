/*
 * Stand-in for dkplayer's VideoView (not served): a view that plays one url full screen with the
 * engine its PlayerFactory makes (always android.media.MediaPlayer here) on a SurfaceView, and
 * tells its controller each play state: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing,
 * 4 paused, 5 completed, 6 buffering, 7 buffered; and player state 1101 portrait, 1102 landscape.
 * The config's ProgressManager keeps where each url was left.
 */
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.util.PlayerUtils;

public class VideoView extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {
    private MediaPlayer mPlayer;
    private PlayerFactory mPlayerFactory;
    private BaseVideoController mVideoController;
    private final SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private String mUrl;
    private int mPlayState = 0;
    private int mPlayerState = 1101;
    private int mBufferedPercentage;
    private float mSpeed = 1.0f;
    private boolean mResetPosition;

    public VideoView(Context context) {
        super(context);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setPlayerFactory(PlayerFactory factory) {
        mPlayerFactory = factory;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) {
            removeView(mVideoController);
        }
        mVideoController = controller;
        controller.setMediaPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.setPlayerState(mPlayerState);
        controller.setPlayState(mPlayState);
    }

    /** Starts the url from scratch when idle, else resumes it. */
    public void start() {
        if (mPlayer == null) {
            startPlay();
        } else if (mPlayState == 4 || mPlayState == 5) {
            mPlayer.start();
            setPlayState(3);
        }
    }

    private void startPlay() {
        PlayerFactory factory = mPlayerFactory != null ? mPlayerFactory : VideoViewManager.getConfig().mPlayerFactory;
        mPlayer = factory.createPlayer(getContext());
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        if (mSurfaceHolder != null) {
            mPlayer.setDisplay(mSurfaceHolder);
        }
        mBufferedPercentage = 0;
        try {
            mPlayer.setDataSource(mUrl);
            mPlayer.prepareAsync();
            setPlayState(1);
        } catch (Exception e) {
            e.printStackTrace();
            setPlayState(-1);
        }
    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            setPlayState(4);
        }
    }

    public void resume() {
        if (mPlayer != null && mPlayState == 4) {
            mPlayer.start();
            setPlayState(3);
        }
    }

    public void release() {
        if (mPlayer != null) {
            saveProgress();
            mPlayer.release();
            mPlayer = null;
            setPlayState(0);
        }
    }

    /** Plays the url again; from its start when resetPosition is set, else from where it was left. */
    public void replay(boolean resetPosition) {
        if (resetPosition) {
            ProgressManager progressManager = VideoViewManager.getConfig().mProgressManager;
            if (progressManager != null && mUrl != null) {
                progressManager.saveProgress(mUrl, 0);
            }
            mResetPosition = true;
        }
        release();
        mResetPosition = false;
        startPlay();
    }

    private void saveProgress() {
        ProgressManager progressManager = VideoViewManager.getConfig().mProgressManager;
        if (progressManager != null && mUrl != null && !mResetPosition && (mPlayState == 3 || mPlayState == 4)) {
            progressManager.saveProgress(mUrl, mPlayer.getCurrentPosition());
        }
    }

    /**
     * dkplayer's own startFullScreen moves the player container into the activity's decor view.
     * This stub leaves the view where it is and only changes orientation, system UI flags and the
     * player state.
     */
    public void startFullScreen() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        setPlayerState(1102);
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayState == 3 && mPlayer.isPlaying();
    }

    public long getDuration() {
        return mPlayer != null && isInPlaybackState() ? mPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mPlayer != null && isInPlaybackState() ? mPlayer.getCurrentPosition() : 0;
    }

    public int getBufferedPercentage() {
        return mBufferedPercentage;
    }

    public void seekTo(long position) {
        if (mPlayer != null && isInPlaybackState()) {
            mPlayer.seekTo((int) position);
        }
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mPlayer != null && mPlayState == 3) {
            applySpeed();
        }
    }

    private void applySpeed() {
        try {
            PlaybackParams params = mPlayer.getPlaybackParams();
            mPlayer.setPlaybackParams(params.setSpeed(mSpeed));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCurrentPlayState() {
        return mPlayState;
    }

    private boolean isInPlaybackState() {
        return mPlayState == 2 || mPlayState == 3 || mPlayState == 4 || mPlayState == 5
                || mPlayState == 6 || mPlayState == 7;
    }

    private void setPlayState(int playState) {
        mPlayState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
    }

    private void setPlayerState(int playerState) {
        mPlayerState = playerState;
        if (mVideoController != null) {
            mVideoController.setPlayerState(playerState);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setPlayState(2);
        ProgressManager progressManager = VideoViewManager.getConfig().mProgressManager;
        if (progressManager != null && mUrl != null) {
            long saved = progressManager.getSavedProgress(mUrl);
            if (saved > 0) {
                mp.seekTo((int) saved);
            }
        }
        mp.start();
        setPlayState(3);
        if (mSpeed != 1.0f) {
            applySpeed();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ProgressManager progressManager = VideoViewManager.getConfig().mProgressManager;
        if (progressManager != null && mUrl != null) {
            progressManager.saveProgress(mUrl, 0);
        }
        setPlayState(5);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setPlayState(-1);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlayState(6);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlayState(7);
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBufferedPercentage = percent;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }
}
