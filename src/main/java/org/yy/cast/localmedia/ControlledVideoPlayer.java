/*
 * Drives video playback on a connected device. load hands the media URL and title to the loader
 * and, on success, registers a state listener on the remote control. That listener stores reported
 * position and duration for the getters and maps device state strings to PlaybackStateCompat
 * values for the PlayerListener. Load results reach the listener through the main looper, while
 * play, pause and device reports call it directly. Unlike the audio player, nothing is scheduled
 * near the end of a track, and onCompletion is not called from this class.
 */
package org.yy.cast.localmedia;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import org.yy.cast.localmedia.model.TCastLocalMedia;

import unnamed.EventTracker;
import unnamed.MediaPlayer;
import unnamed.PlayCallback;
import unnamed.PlayerControl;
import unnamed.UrlUtils;

/**
 * LocalPlayer implementation that plays video on the connected device through its
 * remote control and media loader.
 */
public class ControlledVideoPlayer implements LocalPlayer {
    /**
     * Starts as STATE_NONE and, unlike the audio player, is not set to CONNECTING while loading.
     */
    private int mState = PlaybackStateCompat.STATE_NONE;
    private PlayerListener mListener;

    private PlayerControl mRemote;
    private MediaPlayer mLoader;
    private int mPosition;
    private int mDuration;

    private PlayerControl.StateListener mPlaybackCallback = new PlayerControl.StateListener() {
        @Override
        public void onPositionChanged(String local, String dur) {
            // Both values are cast to int before the multiply by 1000. They are only stored, and
            // nothing here reacts to how much time remains.
            mPosition = (int)UrlUtils.parseTime(local) * 1000;
            mDuration = (int)UrlUtils.parseTime(dur) * 1000;
        }

        @Override
        public void onStateChanged(String id, String state) {
            // Unrecognised state strings return early, so the listener hears only PLAYING, PAUSED
            // and STOPPED.
            switch (state) {
                case "PLAYING":
                    mState = PlaybackStateCompat.STATE_PLAYING;
                    break;
                case "PAUSED_PLAYBACK":
                    mState = PlaybackStateCompat.STATE_PAUSED;
                    break;
                case "STOPPED":
                    mState = PlaybackStateCompat.STATE_STOPPED;
                    // After STOPPED the device listener is unregistered; play registers it again.
                    mRemote.removeStateListener(mPlaybackCallback);
                    break;
                default:
                    return;
            }
            if (mListener != null) {
                mListener.onPlaybackStateChanged(mState);
            }
        }
    };

    public ControlledVideoPlayer(PlayerControl remote, MediaPlayer loader) {
        mRemote = remote;
        mLoader = loader;
    }

    @Override
    public boolean hasNext() {
        // Raises the device volume by one step and always reports true.
        mRemote.setVolume(mRemote.getVolume() + 1, null);
        return true;
    }

    @Override
    public boolean hasPrevious() {
        // Lowers the device volume by one step and always reports true.
        mRemote.setVolume(mRemote.getVolume() - 1, null);
        return true;
    }

    @Override
    public void seekTo(int position) {
        // Integer division truncates to whole seconds before formatting, so 65500 is sent as 65;
        // both results are ignored.
        mRemote.seek(UrlUtils.formatTime(position / 1000), new PlayCallback() {
            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onError(String code, String msg) {
            }
        });
    }

    @Override
    public void load(TCastLocalMedia media) {
        if (media != null) {
            mLoader.play(media.getUrl(), media.getTitle(), new PlayCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // Registered only after a successful load, so the position getters stay at 0
                    // until then.
                    mRemote.addStateListener(mPlaybackCallback);
                    EventTracker.getInstance().reportCastLocal("video","play_success");
                    mState = PlaybackStateCompat.STATE_PLAYING;
                    if (mListener != null) {
                        // mState is read when the posted task runs, not when it is posted. The
                        // listener is checked again because it may be cleared in between.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onPlaybackStateChanged(mState);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    // A failure is tracked and reported to the listener from the main looper.
                    EventTracker.getInstance().reportCastLocal("video",code);
                    mState = PlaybackStateCompat.STATE_ERROR;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                // The error constant is passed rather than mState, so the listener
                                // hears ERROR even if mState changes before the task runs.
                                mListener.onPlaybackStateChanged(PlaybackStateCompat.STATE_ERROR);
                            }
                        }
                    });
                }
            });
        } else {
            // A null media is reported as an error at once, on the calling thread, with no loader
            // call.
            mState = PlaybackStateCompat.STATE_ERROR;
            if (mListener != null) {
                mListener.onPlaybackStateChanged(PlaybackStateCompat.STATE_ERROR);
            }
        }
    }

    @Override
    public void setListener(PlayerListener listener) {
        mListener = listener;
    }

    @Override
    public int getBufferPercentage() {
        // The device gives no buffer level, so this is always 0.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return mPosition;
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    @Override
    public int getState() {
        return mState;
    }

    /**
     * With remote true, only PLAYING and PAUSED send a command to the device; the listener always
     * hears mState.
     */
    private void syncState(boolean remote) {
        if (remote) {
            if (mState == PlaybackStateCompat.STATE_PLAYING) {
                mRemote.play(null);
            } else if (mState == PlaybackStateCompat.STATE_PAUSED) {
                mRemote.pause(null);
            }
        }
        if(mListener != null) {
            mListener.onPlaybackStateChanged(mState);
        }
    }

    @Override
    public void pause() {
        // The listener hears PAUSED at once, before the device confirms; a later device report may
        // override it.
        mState = PlaybackStateCompat.STATE_PAUSED;
        syncState(true);
    }

    @Override
    public void play() {
        mState = PlaybackStateCompat.STATE_PLAYING;
        syncState(true);
        // Registers the state listener again, since a STOPPED report or a successful stop removes
        // it.
        mRemote.addStateListener(mPlaybackCallback);
    }

    @Override
    public void stop(boolean stopAll) {
        // STOPPED is recorded locally without telling the listener.
        mState = PlaybackStateCompat.STATE_STOPPED;
        //stop remote playback if necessary
        if (stopAll) {
            // The device is stopped only when stopAll is set. The callback is removed only if the
            // stop succeeds.
            mRemote.stop(new PlayCallback() {
                @Override
                public void onSuccess(Object obj) {
                    mRemote.removeStateListener(mPlaybackCallback);
                }

                @Override
                public void onError(String code, String msg) {
                }
            });
        }
    }
}
