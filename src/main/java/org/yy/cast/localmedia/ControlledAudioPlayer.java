/*
 * Drives audio playback on a connected device. load hands the media URL and title to the loader
 * and, on success, registers a state listener on the remote control. That listener maps device
 * state strings to PlaybackStateCompat values for the PlayerListener. Position reports are stored
 * for the getters, and when fewer than four seconds remain they schedule one onCompletion call on
 * the main looper. A recognised state change, a successful seek, pause, a new load or a successful
 * full stop cancels that pending call. The listener must be set before load to hear the metadata.
 */
package org.yy.cast.localmedia;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import org.yy.cast.localmedia.model.TCastLocalMedia;

import unnamed.EventTracker;
import unnamed.LogUtil;
import unnamed.MediaPlayer;
import unnamed.PlayCallback;
import unnamed.PlayerControl;
import unnamed.UrlUtils;

/**
 * LocalPlayer implementation that plays audio on the connected device through its
 * remote control and media loader, and reports completion shortly before the end
 * of the track.
 */
public class ControlledAudioPlayer implements LocalPlayer {
    /**
     * Local copy of the playback state, updated both by commands issued here and by device
     * reports; it stays STATE_NONE until load.
     */
    private int mState = PlaybackStateCompat.STATE_NONE;
    private PlayerListener mListener;

    private PlayerControl mRemote;
    private MediaPlayer mLoader;

    private int mPosition;
    private int mDuration;
    /**
     * True while a completion task is queued, so later position reports near the end do not queue
     * another one.
     */
    private boolean mPostedUpdate = false;

    /**
     * Main-looper handler, so the completion task runs on the main thread whatever thread the
     * position report arrives on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Fires once near the end of a track: it tells the listener the track completed, then clears
     * the queued flag so a later track can schedule again.
     */
    private Runnable mStopHandlerTask = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onCompletion();
            }
            removePendingUpdates();
        }
    };

    private PlayerControl.StateListener mPlaybackCallback = new PlayerControl.StateListener() {
        @Override
        public void onStateChanged(String id, String state) {
            LogUtil.d("onPlayStateChanged "+ state);
            // Only the three listed strings are handled; any other device state returns early,
            // leaving mState, the listener and any pending completion untouched.
            switch (state) {
                case "PLAYING":
                    mState = PlaybackStateCompat.STATE_PLAYING;
                    break;
                case "PAUSED_PLAYBACK":
                    mState = PlaybackStateCompat.STATE_PAUSED;
                    break;
                case "STOPPED":
                    mState = PlaybackStateCompat.STATE_STOPPED;
                    // Once stopped, the device listener is unregistered; play registers it again.
                    mRemote.removeStateListener(mPlaybackCallback);
                    break;
                default:
                    return;
            }
            if (mListener != null) {
                mListener.onPlaybackStateChanged(mState);
            }
            // A state change means the earlier end-of-track estimate no longer holds, so the
            // pending completion is dropped; the next position report near the end schedules a
            // fresh one.
            removePendingUpdates();
        }

        @Override
        public void onPositionChanged(String local, String duration) {
            // The parsed time is cast to int before the multiply by 1000, so any fraction is
            // dropped first.
            mPosition = (int)UrlUtils.parseTime(local) * 1000;
            mDuration = (int)UrlUtils.parseTime(duration) * 1000;
            int remaining = (mDuration - mPosition);

            //near the end of the track, schedule the completion callback once
            if (mDuration > 0 && remaining < 4000 && !mPostedUpdate) {
                postUpdate(remaining);
            }
        }
    };

    public ControlledAudioPlayer(PlayerControl remote, MediaPlayer loader) {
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
        new StringBuilder().append("seekTo position =").append(position);
        // Integer division truncates to whole seconds before formatting, so 65500 becomes 65. On
        // success the pending completion is dropped because the remaining time has changed; errors
        // are ignored.
        mRemote.seek(UrlUtils.formatTime(position / 1000), new PlayCallback() {
            @Override
            public void onSuccess(Object obj) {
                removePendingUpdates();
            }

            @Override
            public void onError(String code, String msg) {
            }
        });
    }

    @Override
    public void load(TCastLocalMedia media) {
        if (media != null) {
            // The listener hears the metadata and CONNECTING before the loader is called; a null
            // media does nothing at all.
            mState = PlaybackStateCompat.STATE_CONNECTING;
            if(mListener != null ) {
                mListener.onMediaMetadataChanged(media);
                mListener.onPlaybackStateChanged(mState);
            }
            mLoader.play(media.getUrl(), media.getTitle(), new PlayCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // The state listener is registered only once loading succeeds, so no device
                    // reports are mapped before then, and a failed load leaves it unregistered.
                    mRemote.addStateListener(mPlaybackCallback);
                    EventTracker.getInstance().reportCastLocal("audio","play_success");
                    mState = PlaybackStateCompat.STATE_PLAYING;
                    if (mListener != null) {
                        mListener.onPlaybackStateChanged(mState);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    // A failure is tracked, and listeners are told the state is now error.
                    EventTracker.getInstance().reportCastLocal("audio",code);
                    mState = PlaybackStateCompat.STATE_ERROR;
                    if (mListener != null) {
                        mListener.onPlaybackStateChanged(mState);
                    }
                }
            });
            // Clears any completion queued for the previous track right after the load request,
            // without waiting for its result.
            removePendingUpdates();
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
        // Last position reported by the device, not a live query; 0 until the first report.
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

    @Override
    public void pause() {
        // The local state is set and reported through syncState without waiting for the device to
        // confirm. A paused track must not fire completion, so the pending task is dropped.
        mState = PlaybackStateCompat.STATE_PAUSED;
        syncState(true);
        removePendingUpdates();
    }

    @Override
    public void play() {
        mState = PlaybackStateCompat.STATE_PLAYING;
        syncState(true);
        // Registers the state listener again, since a STOPPED report or a successful stop removes
        // it.
        mRemote.addStateListener(mPlaybackCallback);
    }

    /**
     * The delay is the remaining time plus one second, so completion lands just after the
     * estimated end.
     */
    private synchronized void postUpdate(int remaining) {
        mPostedUpdate = true;
        mHandler.postDelayed(mStopHandlerTask, remaining + 1000);
    }

    private synchronized void removePendingUpdates() {
        mHandler.removeCallbacks(mStopHandlerTask);
        mPostedUpdate = false;
    }

    /**
     * With remote true, only PLAYING and PAUSED send a command to the device; every call still
     * reports mState to the listener.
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
    public void stop(boolean stopAll) {
        // The local state becomes STOPPED in every case, but the listener is not told.
        mState = PlaybackStateCompat.STATE_STOPPED;
        //stop remote playback if necessary
        if (stopAll) {
            // The device is stopped only when stopAll is set. The callback
            // and any queued completion are dropped only if the stop succeeds.
            mRemote.stop(new PlayCallback() {
                @Override
                public void onSuccess(Object obj) {
                    mRemote.removeStateListener(mPlaybackCallback);
                    removePendingUpdates();
                }

                @Override
                public void onError(String code, String msg) {

                }
            });
        }
    }
}
