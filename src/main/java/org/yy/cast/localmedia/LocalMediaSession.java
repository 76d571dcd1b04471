/*
 * Keeps a picture slideshow in step across a Controller view and, optionally, the connected
 * device. Calls that change progress, transform, rotation, timeout or auto-advance tell the
 * Controller unless the call came from it, then restart the idle timer. With auto-advance enabled,
 * mTimeout seconds without such a call move to the next picture. Each picture shown goes to the
 * Controller and, while mRotate is set by setCasting, also to the device through a new
 * RemoteSession. When no device is connected, the device list screen opens instead.
 */
package org.yy.cast.localmedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import org.yy.cast.device.DeviceListActivity;
import org.yy.cast.localmedia.model.TCastLocalMedia;
import org.yy.cast.localmedia.model.TCastPlaylist;

import unnamed.Connection;
import unnamed.ConnectionManager;
import unnamed.EventTracker;
import unnamed.Feature;
import unnamed.MediaPlayer;
import unnamed.PlayerControl;
import unnamed.RemoteSession;

/**
 * Keeps the state of the picture slideshow: playlist position, rotation, the auto
 * advance timer and casting the current picture to the connected device.
 */
public class LocalMediaSession {
    /**
     * Implemented by the view that shows pictures; the session pushes each change to it.
     */
    public interface Controller {
        void playMedia(TCastLocalMedia media);
        void setProgress(int millis, int total);
        void setTransform(float angle, float zoom, float slide);
        void setRotation(int rotation);
        void setState(int state);
        void setEnabled(boolean enabled);
    }

    private Context mContext;

    private TCastPlaylist mPlaylist;
    private int mState;

    private Handler mHandler;
    private boolean mEnabled = false;
    /**
     * Set by setCasting; while true, each picture shown is also sent to the device.
     */
    private boolean mRotate = false;
    /**
     * Quarter-turn count from 0 to 3; it resets to 0 whenever another picture is shown through
     * autoAdvance or playIndex.
     */
    private int mRotation = 0;
    /**
     * Auto-advance delay in seconds; the default of 6 gives a 6000 ms timer.
     */
    private int mTimeout = 6;
    private Controller mController;

    private Runnable mStopHandlerTask = new Runnable() {
        @Override
        public void run() {
            autoAdvance();
        }
    };

    /**
     * Example: 1 gives 270 and 3 gives 90, while 0 gives 360 rather than 0.
     */
    private static int toDegrees(int rotation) {
        return (4 - rotation) * 90;
    }

    // converts an angle in degrees to the number of counter-clockwise quarter turns
    public static int toQuarterTurns(int rotation) {
        // Example: 90 stays 90, becomes 270, then 3; -90 becomes 90, then 1; 0 and 360 both give
        // 0. It undoes toDegrees for every count from 0 to 3.
        int to = (rotation % 360);
        to = to > 0 ? (360 - to) : -to;
        return to / 90;
    }

    public LocalMediaSession(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void autoAdvance() {
        // The new picture starts unrotated, and next(false, false) picks the following item.
        mRotation = 0;
        if (mPlaylist != null) {
            TCastLocalMedia media = mPlaylist.next(false, false);
            playMedia(media, false);
        }
    }

    public void cancelIdleTimer() {
        mHandler.removeCallbacks(mStopHandlerTask);
    }

    public int getRotationDegrees() {
        return toDegrees(mRotation);
    }

    public int getPlaylistIndex() {
        return mPlaylist == null ? -1 : mPlaylist.getCurrentIndex();
    }

    public int getTimeout() {
        return mTimeout;
    }

    /**
     * Returns null when no device is connected, or when the device lacks feature 2 as a
     * PlayerControl or feature 1 as a MediaPlayer.
     */
    private RemoteSession createCastSession() {
        ConnectionManager manage = ConnectionManager.getInstance();
        Connection connection = manage.getCurrentDevice();
        if (connection == null) return null;
        Feature controlFeature = connection.getFeature(2);
        Feature loaderFeature = connection.getFeature(1);
        if (controlFeature != null && controlFeature instanceof PlayerControl
                && loaderFeature != null && loaderFeature instanceof MediaPlayer) {
            return new RemoteSession((PlayerControl) controlFeature, (MediaPlayer) loaderFeature);
        } else {
            return null;
        }
    }

    public void setProgress(int milis, int dur, boolean fromController) {
        // fromController is true when the Controller itself made the change, so the value is not
        // echoed back to it.
        if (mController != null && !fromController) {
            mController.setProgress(milis, dur);
        }
        restartIdleTimer();
    }

    public void playIndex(int pos) {
        mRotation = 0;
        if (mPlaylist != null) {
            TCastLocalMedia media = mPlaylist.selectMedia(pos);
            playMedia(media, false);
        }
    }

    private synchronized void playMedia(TCastLocalMedia video, boolean cast) {
        // A null picture does nothing: no state change, no cast and no timer restart.
        if (video != null) {
            mState = PlaybackStateCompat.STATE_CONNECTING;
            if(mController != null ) {
                mController.playMedia(video);
                mController.setState(mState);
            }
            if (mRotate) {
                RemoteSession session = createCastSession();
                if (session != null) {
                    session.play(video);
                } else {
                    // With no device, the device list screen is opened and the miss is tracked.
                    DeviceListActivity.startActivity(mContext);
                    EventTracker.getInstance().reportCastLocal("picture", "not_connect");
                }
            }
            // The timer is restarted only while the playlist reports a next item, so auto-advance
            // stops at the end.
            if (mEnabled && mPlaylist.hasNext()) {
                restartIdleTimer();
            }
        }
    }

    public void setPlaylist(TCastPlaylist playlist) {
        // The playlist argument must not be null. The session keeps its own playlist object,
        // created on first use, and then shows the current item.
        if (mPlaylist == null) {
            mPlaylist = new TCastPlaylist();
        }
        mPlaylist.setPlaylist(playlist.getPlaylist(), playlist.getCurrentIndex());
        playMedia(mPlaylist.getCurrent(), true);
    }

    public void setCasting(boolean enabled) {
        mRotate = enabled;
        if (enabled && mPlaylist != null) {
            TCastLocalMedia media = mPlaylist.getCurrent();
            playMedia(media, true);
        } else if (!enabled) {
            // Turning casting off stops the device through a new RemoteSession; with no device,
            // nothing is stopped.
            RemoteSession session = createCastSession();
            if (session != null)
                session.stop();
        }
    }

    public void setEnabled(boolean autoAdvance, boolean fromController) {
        mEnabled = autoAdvance;
        if (mController != null && !fromController) {
            mController.setEnabled(autoAdvance);
        }
        restartIdleTimer();
    }

    public void setController(Controller controller) {
        mController = controller;
    }

    public void setTimeout(int seconds) {
        mTimeout = seconds;
        restartIdleTimer();
    }

    public void setTransform(float angle, float zoom, float slide, boolean fromController) {
        if (mController != null && !fromController) {
            mController.setTransform(angle, zoom, slide);
        }
        restartIdleTimer();
    }

    private void restartIdleTimer() {
        // Any queued advance is cancelled first, so at most one is pending; with auto-advance off,
        // the timer stays cancelled.
        mHandler.removeCallbacks(mStopHandlerTask);
        if (mEnabled) {
            mHandler.postDelayed(mStopHandlerTask, mTimeout * 1000);
        }
    }

    public void setRotation(int rotation, boolean fromController) {
        // Values outside 0 to 3 are ignored, but the current rotation is still sent to the
        // Controller and the timer restarted.
        if (rotation >=0 && rotation <= 3) {
            mRotation = rotation;
        }
        if (mController != null && !fromController) {
            mController.setRotation(toDegrees(mRotation));
        }
        restartIdleTimer();
    }
}
