/*
 * A shared controller that owns the current LocalPlayer and a playlist, and acts as that player's
 * listener. Callers set a playlist and a player type. setPlayerType swaps the player and remembers
 * the old position, so the new player seeks there once it goes from CONNECTING to PLAYING. A
 * completion while playing advances the playlist, and each new item is loaded through loadMedia.
 * State and metadata changes are posted to the main looper and handed to Observable observers.
 * State is sent as a PlaybackStateCompat built from the player's current state. A partial wake
 * lock is held from setPlaylist or play until pause or release.
 */
package org.yy.cast.localmedia;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.Observable;

import org.yy.cast.localmedia.model.TCastLocalMedia;
import org.yy.cast.localmedia.model.TCastPlaylist;

import unnamed.Connection;
import unnamed.ConnectionManager;
import unnamed.Feature;
import unnamed.MediaPlayer;
import unnamed.PlayerControl;

/**
 * Singleton that drives the current player and playlist and notifies its observers
 * of metadata and playback state changes on the main thread.
 */
public class LocalMediaController extends Observable implements LocalPlayer.PlayerListener {
    /**
     * Set by getInstance and cleared by release, so the next getInstance builds a fresh
     * controller.
     */
    public static LocalMediaController instance;

    private int mPlayerType;
    /**
     * Starts at 3. Any nonzero mode offers both skip actions whatever the playlist holds, and the
     * mode also picks the flags passed to the playlist's next and previous.
     */
    private int mPlatformMode = 3;

    private LocalPlayer mPlayer;
    private TCastPlaylist mPlaylist;
    /**
     * Last state seen from the player, reset to 0 by release. isActive and onCompletion depend on
     * it.
     */
    private int mPlaybackState = 0;

    private PowerManager.WakeLock mWakeLock;
    private WifiManager.WifiLock mWifiLock;
    /**
     * Position of the old player, captured when the type changes. onPlaybackStateChanged uses it
     * once, and it is reset whenever new media is loaded.
     */
    private int mSavedPosition = 0;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Context mContext;
    public LocalMediaController(Context context) {
        mContext = context;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Created but not acquired here; play and setPlaylist acquire it, and pause and release
        // free it.
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TCastAudioPlayer");
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "TCastAudioPlayer");
    }

    /**
     * The context of the first caller is kept; later contexts are ignored while an instance
     * exists.
     */
    public static LocalMediaController getInstance(Context context) {
        if (instance == null) {
            instance = new LocalMediaController(context);
        }
        return instance;
    }

    public boolean hasPrevious() {
        if (mPlayer != null) {
            return mPlayer.hasPrevious();
        }
        return false;
    }

    /**
     * Without a player this returns false; otherwise the answer, and any side effect, come from
     * the player's own hasNext.
     */
    public boolean hasNext() {
        if (mPlayer != null) {
            return mPlayer.hasNext();
        }
        return false;
    }

    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
        if (mPlayer != null) {
            // The position is read before stopping so the replacement can resume there; for the
            // device-backed player, stop(true) also stops the device.
            mSavedPosition = mPlayer.getCurrentPosition();
            mPlayer.stop(true);
        }
        // Type 1 builds a LocalMediaPlayer and type 2 a device-backed player. Any other type stops
        // the old player but keeps it as mPlayer.
        if (1 == playerType) {
            mPlayer = new LocalMediaPlayer(mContext);
            mPlayer.setListener(this);
            if (mPlaylist != null) {
                mPlayer.load(mPlaylist.getCurrent());
            }
        } else if (2 == playerType) {
            // createPlayer returns null without a suitable connected device, which leaves mPlayer
            // null and turns the player calls into no-ops.
            LocalPlayer player =  createPlayer();
            mPlayer = player;
            if (player != null) {
                player.setListener(this);
                if (mPlaylist != null) {
                    player.load(mPlaylist.getCurrent());
                }
            }
        }
    }

    public int getBufferPercentage() {
        // Reports 0 unless there is a current media that is playing or paused.
        if (isActive()) {
            return mPlayer.getBufferPercentage();
        }
        return 0;
    }

    public TCastLocalMedia getCurrentMedia() {
        return mPlaylist == null ? null : mPlaylist.getCurrent();
    }

    public int getPosition() {
        if (isActive()) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (isActive()) {
            return mPlayer.getDuration();
        }
        return 0;
    }

    public int getPlaybackState() {
        return mPlaybackState;
    }

    public int getPlayerType() {
        return mPlayerType;
    }

    public PlaybackStateCompat getPlaybackStateCompat() {
        if (mPlayer != null) {
            // Refreshes the stored state from the player, which can differ from the last callback,
            // before building the result.
            mPlaybackState = mPlayer.getState();
        }
        long actions;
        // Playing offers stop, pause, rewind, fast forward and seek; any other state offers only
        // stop and play. Skip actions are then added on top.
        if (mPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
            actions = PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE
                    | PlaybackStateCompat.ACTION_REWIND | PlaybackStateCompat.ACTION_FAST_FORWARD
                    | PlaybackStateCompat.ACTION_SEEK_TO;
        } else {
            actions = PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY;
        }
        if (canSkipNext()) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        }
        if (canSkipPrevious()) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        }
        Bundle extras = new Bundle();
        // The platform mode travels in the extras so observers can read it.
        extras.putInt("EXTRAS_KEY_PLAT_MODE", mPlatformMode);
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(actions);
        int position = mPlayer != null ? mPlayer.getCurrentPosition() : 0;
        stateBuilder.setState(mPlaybackState, position, 1.0f);
        stateBuilder.setExtras(extras);
        if (mPlaylist != null) {
            // The playlist's current index serves as the active queue item id.
            stateBuilder.setActiveQueueItemId(mPlaylist.getCurrentIndex());
        }
        return stateBuilder.build();
    }

    public TCastPlaylist getPlaylist() {
        return mPlaylist;
    }

    private LocalPlayer createPlayer() {
        // The device must expose feature 2 as a PlayerControl and feature 1 as a MediaPlayer;
        // otherwise no player is made. When it does, this builds a ControlledAudioPlayer.
        ConnectionManager manage = ConnectionManager.getInstance();
        Connection connection = manage.getCurrentDevice();
        if (connection == null) return null;
        Feature controlFeature = connection.getFeature(2);
        Feature loaderFeature = connection.getFeature(1);
        if (controlFeature != null && controlFeature instanceof PlayerControl
                && loaderFeature != null && loaderFeature instanceof MediaPlayer) {
            return new ControlledAudioPlayer((PlayerControl) controlFeature, (MediaPlayer) loaderFeature);
        } else {
            return null;
        }
    }

    private boolean canSkipNext() {
        // True when the mode is nonzero, or when there is a playlist with a next item; with mode 0
        // and no playlist it is false.
        return (mPlatformMode != 0)
                || !(mPlaylist == null || !mPlaylist.hasNext());
    }

    private boolean canSkipPrevious() {
        return (mPlatformMode != 0)
                || !(mPlaylist == null || !mPlaylist.hasPrevious());
    }

    @Override
    public void onCompletion() {
        // Only a completion while playing advances; in any other state it is ignored.
        if (mPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
            skipNext();
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        LocalPlayer mediaPlayer = mPlayer;
        // Resumes after a player type change: the first switch from CONNECTING to PLAYING seeks to
        // the saved position once and clears it, so later plays start normally.
        if (mediaPlayer != null && mPlaybackState == PlaybackStateCompat.STATE_CONNECTING
                && state == PlaybackStateCompat.STATE_PLAYING) {
            //seek to the position saved when the player type changed
            if (mSavedPosition > 0) {
                mediaPlayer.seekTo(mSavedPosition);
                mSavedPosition = 0;
            }
        }

        // Observers are told only on a real change. The posted task builds the state from the
        // player when it runs, so it does not depend on mPlaybackState being updated first.
        if (mPlaybackState != state) {
            notifyState();
            mPlaybackState = state;
        }
    }

    @Override
    public void onMediaMetadataChanged(TCastLocalMedia media) {
        notifyMetadata(media);
    }

    private boolean isActive() {
        // Needs both a current media and a playing or paused state; loading, stopped and error all
        // count as inactive.
        return getCurrentMedia() != null && (mPlaybackState == PlaybackStateCompat.STATE_PLAYING
                        || mPlaybackState == PlaybackStateCompat.STATE_PAUSED);
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
        // Releasing the wake lock on pause lets the device sleep while nothing plays; play takes
        // it again.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    public void play() {
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        if (mPlayer != null) {
            mPlayer.play();
        }
    }

    /**
     * Clears the saved position so a new item starts from the beginning. Without a player, only
     * the saved position is cleared.
     */
    private synchronized void loadMedia(TCastLocalMedia media) {
        mSavedPosition = 0;
        if (mPlayer != null) {
            // The media is passed on as is; the device-backed audio player ignores a null media.
            mPlayer.load(media);
        }
    }

    public void setPlaylist(TCastPlaylist playlist) {
        mSavedPosition = 0;
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        if (playlist != null) {
            // The controller keeps its own playlist object, created on first use, and loads the
            // items and index from the given playlist into it. A null playlist only resets the
            // saved position and takes the wake lock.
            if (mPlaylist == null) {
                mPlaylist = new TCastPlaylist();
            }
            mPlaylist.setPlaylist(playlist.getPlaylist(), playlist.getCurrentIndex());
            loadMedia(mPlaylist.getCurrent());
        }
    }

    public void skipNext() {
        if (mPlaylist != null) {
            int mode = mPlatformMode;
            // With the initial mode 3 the flags are (true, false); mode 2 gives (false, true) and
            // mode 0 gives (false, false).
            TCastLocalMedia media = mPlaylist.next(
                    (mode == 1 || mode == 3),
                    (mode == 2)
            );
            loadMedia(media);
        }
    }

    public void skipPrevious() {
        if (mPlaylist != null) {
            int mode = mPlatformMode;
            TCastLocalMedia media = mPlaylist.previous(
                    (mode == 1 || mode == 3),
                    (mode == 2)
            );
            loadMedia(media);
        }
    }

    public void release() {
        mPlaybackState = 0;
        if (mPlayer != null) {
            // stop(false) does not stop the device for the device-backed player. Observers are
            // dropped, so later posted notifications reach no one.
            mPlayer.stop(false);
        }
        deleteObservers();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mWakeLock = null;
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
        }
        mWifiLock = null;
        instance = null;
    }

    public void seekTo(int newPos) {
        if (mPlayer != null) {
            mPlayer.seekTo(newPos);
        }
    }

    private void notifyMetadata(final TCastLocalMedia video) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Observable's notifyObservers does nothing unless setChanged is called first, so
                // both steps run together on the main thread.
                synchronized (this) {
                    setChanged();
                    notifyObservers(video);
                }
            }
        });
    }

    private void notifyState() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The state is built when the task runs on the main thread, not when the change
                // was reported.
                final PlaybackStateCompat state = getPlaybackStateCompat();
                synchronized (this) {
                    setChanged();
                    notifyObservers(state);
                }
            }
        });
    }
}
