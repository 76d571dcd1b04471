/*
 * Stand-in for dkplayer's ControlWrapper (not served): what a control component may ask of the
 * player (VideoView) and of the controller holding it.
 */
package com.dueeeke.videoplayer.controller;

import com.dueeeke.videoplayer.player.PlayerFactory;
import com.dueeeke.videoplayer.player.VideoView;

public class ControlWrapper {
    private final VideoView mPlayer;
    private final BaseVideoController mController;

    public ControlWrapper(VideoView player, BaseVideoController controller) {
        mPlayer = player;
        mController = controller;
    }

    public void start() {
        mPlayer.start();
    }

    public void release() {
        mPlayer.release();
    }

    public void setUrl(String url) {
        mPlayer.setUrl(url);
    }

    public String getUrl() {
        return mPlayer.getUrl();
    }

    public void setPlayerFactory(PlayerFactory factory) {
        mPlayer.setPlayerFactory(factory);
    }

    public float getSpeed() {
        return mPlayer.getSpeed();
    }

    public void setSpeed(float speed) {
        mPlayer.setSpeed(speed);
    }

    public void replay(boolean resetPosition) {
        mPlayer.replay(resetPosition);
    }

    public void togglePlay() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public int getBufferedPercentage() {
        return mPlayer.getBufferedPercentage();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public void seekTo(long position) {
        mPlayer.seekTo(position);
    }

    public void show() {
        mController.show();
    }

    public void hide() {
        mController.hide();
    }

    public boolean isShowing() {
        return mController.isShowing();
    }

    public void startProgress() {
        mController.startProgress();
    }

    public void stopProgress() {
        mController.stopProgress();
    }

    public void startFadeOut() {
        mController.startFadeOut();
    }

    public void stopFadeOut() {
        mController.stopFadeOut();
    }

    public void notifyControllerEvent(int code, Object extra) {
        mController.notifyControllerEvent(code, extra);
    }
}
