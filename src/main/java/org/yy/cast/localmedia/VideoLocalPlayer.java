/*
 * Plays a local file in a VideoView and reports to a PlayerListener. load sets the video path, the
 * prepared callback starts playback through play, and the completion callback marks the state
 * paused and calls onCompletion. play and pause set the state first, then updatePlayback brings
 * the view in line and reports the state.
 */
package org.yy.cast.localmedia;

import android.media.MediaPlayer;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.VideoView;

import org.yy.cast.localmedia.model.TCastLocalMedia;

public class VideoLocalPlayer implements LocalPlayer {
    private PlayerListener mListener;
    private VideoView mVideoView;
    private int mState = PlaybackStateCompat.STATE_NONE;

    public VideoLocalPlayer(final VideoView videoView) {
        mVideoView = videoView;
        MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                play();
            }
        };
        mVideoView.setOnPreparedListener(onPreparedListener);
        MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // A finished video is recorded as paused rather than stopped.
                mState = PlaybackStateCompat.STATE_PAUSED;
                if (mListener != null) {
                    mListener.onCompletion();
                }
            }
        };
        mVideoView.setOnCompletionListener(onCompletionListener);
    }

    @Override
    public boolean hasNext() {
        // There is no queue here, so both skip queries return false.
        return false;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public void seekTo(int position) {
        if (mVideoView != null) {
            mVideoView.seekTo(position);
        }
    }

    @Override
    public void load(TCastLocalMedia video) {
        mState = PlaybackStateCompat.STATE_CONNECTING;
        // The path is set only while the view is visible; a hidden view loads nothing, yet the
        // listener still hears the metadata and CONNECTING.
        if (mVideoView != null && mVideoView.getVisibility() == View.VISIBLE) {
            mVideoView.setVideoPath(video.getPath());
        }
        if (mListener != null) {
            mListener.onMediaMetadataChanged(video);
            mListener.onPlaybackStateChanged(mState);
        }
    }

    @Override
    public void setListener(PlayerListener listener) {
        mListener = listener;
    }

    @Override
    public int getBufferPercentage() {
        // Buffer, position and duration are read live from the view rather than stored.
        return mVideoView.getBufferPercentage();
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public int getState() {
        return mState;
    }

    private void updatePlayback() {
        if (mVideoView != null) {
            // start and pause are called only when the view is not already in that state. The
            // listener hears mState even when nothing changed, and without a view nothing is
            // reported.
            if ((mState == PlaybackStateCompat.STATE_PLAYING) && !mVideoView.isPlaying()) {
                mVideoView.start();
            } else if ((mState == PlaybackStateCompat.STATE_PAUSED) && mVideoView.isPlaying()) {
                mVideoView.pause();
            }
            if (mListener != null) {
                mListener.onPlaybackStateChanged(mState);
            }
        }
    }

    @Override
    public void pause() {
        mState = PlaybackStateCompat.STATE_PAUSED;
        updatePlayback();
    }

    @Override
    public void play() {
        mState = PlaybackStateCompat.STATE_PLAYING;
        updatePlayback();
    }

    @Override
    public void stop(boolean stopAll) {
        // Stops the view and reports the stopped state. With stopAll false nothing happens.
        if (stopAll) {
            mState = PlaybackStateCompat.STATE_STOPPED;
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
            if (mListener != null) {
                mListener.onPlaybackStateChanged(mState);
            }
        }
    }
}
