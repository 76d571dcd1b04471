/*
 * Plays one local media file through a single reusable MediaPlayer, and keeps its own play-state
 * and audio-focus state machines in step with the platform player and a PlayerListener. load
 * creates or resets the player, reports metadata and buffering, then prepares asynchronously. The
 * prepared callback calls play, which requests focus and starts output. A focus loss pauses
 * playback and marks it resumable, and a later focus gain resumes it only in that case. Each start
 * queues a delayed play report on a main-thread Handler that pausing cancels, and stop releases
 * the player and gives back focus.
 */
package org.yy.cast.localmedia;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import org.yy.cast.localmedia.model.TCastLocalMedia;

import unnamed.EventTracker;

/**
 * 本地媒体Player
 */
public class LocalMediaPlayer implements LocalPlayer {

    private static final int PROGRESS_UPDATE_WHAT          = 1;
    /**
     * Delay before a started track's title is reported: 60 * 1000 = 60000 ms, one minute of
     * playback.
     */
    private static final int PROGRESS_UPDATE_DELAY         = 60 * 1000;

    // 播放状态
    private static final int STATE_NONE      = 0;
    private static final int STATE_STOPPED   = 1;
    private static final int STATE_PAUSED    = 2;
    private static final int STATE_PLAYING   = 3;
    /**
     * These values are sent unchanged to the listener and returned from getState.
     */
    private static final int STATE_BUFFERING = 6;
    private static final int STATE_ERROR     = 7;

    // 音频焦点状态
    private static final int FOCUS_NONE     = 0;
    /**
     * Marks a transient loss during which lower-volume playback is permitted; playback is still
     * paused when it happens.
     */
    private static final int FOCUS_CAN_DUCK = 1;
    private static final int FOCUS_GAINED   = 2;

    public Context applicationContext;

    public MediaPlayer mediaPlayer; // 本地播放器对象

    public AudioManager audioManager; // 音频焦点管理器

    public AudioManager.OnAudioFocusChangeListener focusListener;

    public PlayerListener listener; // 播放通知

    /**
     * Starts at 0, which equals AudioManager.AUDIO_SESSION_ID_GENERATE, so the first load adopts
     * the new player's session id and each later load hands that id to the fresh or reset player.
     */
    public int audioSessionId;

    public int focusState = FOCUS_NONE; // 音频焦点状态状态机
    public int playState  = STATE_NONE; // 播放状态机

    /**
     * Set only by pauseWithResume and cleared by play; resumeIfAllowed(true) reads it.
     */
    public boolean  resumeAllowed; // 焦点恢复时是否继续播放
    public TCastLocalMedia currentMedia; // 当前准备播放的媒体

    public LocalMediaPlayer(Context applicationContext) {
        // Keeps the application context so the player does not hold on to a caller's Activity; the
        // same context is used for the wake lock.
        this.applicationContext = applicationContext.getApplicationContext();
        audioManager = (AudioManager) this.applicationContext.getSystemService(Context.AUDIO_SERVICE);
        createFocusListener();
    }

    @Override
    public void load(TCastLocalMedia media) {
        // Stored before any check, so even a rejected media replaces the previous one.
        currentMedia = media;

        try {
            // Runs first so that a reused player is reset and drops its previous source before the
            // new media is checked.
            initMediaPlayer();
            if (mediaPlayer == null || media == null || TextUtils.isEmpty(media.getPath())) {
                playState = STATE_ERROR;
                if (listener != null) {
                    listener.onPlaybackStateChanged(STATE_ERROR);
                }
                return;
            }

            if (listener != null) {
                listener.onMediaMetadataChanged(media);
            }

            if (audioSessionId != AudioManager.AUDIO_SESSION_ID_GENERATE) {
                mediaPlayer.setAudioSessionId(audioSessionId);
            } else {
                audioSessionId = mediaPlayer.getAudioSessionId();
            }

            // Buffering lasts until onPrepared calls play; in this state getCurrentPosition,
            // getDuration and seekTo act as if nothing is loaded.
            playState = STATE_BUFFERING;
            if (listener != null) {
                listener.onPlaybackStateChanged(STATE_BUFFERING);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(media.getPath());
            // Returns at once; playback begins from the OnPreparedListener registered in
            // setPlayerListeners.
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure from setDataSource or the player calls ends in STATE_ERROR, and the
            // player is left in place for the next load to reset.
            playState = STATE_ERROR;
            if (listener != null) {
                listener.onPlaybackStateChanged(STATE_ERROR);
            }
        }
    }

    @Override
    public void seekTo(int position) {
        if (position < 0) {
            position = 0;
        }

        // Seeks are dropped while buffering, stopped or in error. Example: with a 60000 ms
        // duration, seekTo(-5) goes to 0 and seekTo(90000) goes to 60000.
        if (mediaPlayer != null && isPlayingOrPaused()) {
            int duration = getDuration();
            if (position > duration) {
                position = duration;
            }

            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public void play() {
        requestFocus();
        // Playing again uses up a resume owed to a focus loss, so a later manual pause stays.
        resumeAllowed = false;
        // The state is set even when no player exists; applyPlayState then does nothing and sends
        // no callback.
        playState = STATE_PLAYING;
        applyPlayState();
    }

    @Override
    public void pause() {
        playState = STATE_PAUSED;
        applyPlayState();
    }

    @Override
    public void stop(boolean notifyListeners) {
        playState = STATE_STOPPED;
        if (notifyListeners && listener != null) {
            listener.onPlaybackStateChanged(STATE_STOPPED);
        }

        if (mediaPlayer != null) { // 释放MediaPlayer资源
            try {
                // stop can throw when the player was never prepared; the exception is dropped so
                // that release still runs.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                //ignore illegal state on stop
            }

            mediaPlayer.release();
            // Cleared so the next load builds a new player instead of resetting a released one.
            mediaPlayer = null;
        }

        abandonFocus(); // 释放焦点
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCurrentPosition() {
        int now = 0;
        if (mediaPlayer != null && isPlayingOrPaused()) {
            now = mediaPlayer.getCurrentPosition();
        }
        return now;
    }

    @Override
    public int getDuration() {
        int max = 0;
        if (mediaPlayer != null && isPlayingOrPaused()) {
            max = mediaPlayer.getDuration();
        }
        return max;
    }

    @Override
    public int getBufferPercentage() {
        return isPlayingOrPaused() ? getDuration() : 0;
    }

    @Override
    public int getState() {
        return playState;
    }

    public final boolean isPlayingOrPaused() {
        return playState == STATE_PLAYING ||
               playState == STATE_PAUSED;
    }

    public final void applyPlayState() {
        if (mediaPlayer != null) {
            // Compares the wanted state with the player's real one, so repeated play or pause
            // calls neither restart nor re-pause it, while the listener is still told the state
            // each time.
            if (playState == STATE_PLAYING && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                if (currentMedia != null) {
                    // Each real start queues a delayed play report for the current title.
                    sendMusicTitle(currentMedia.getTitle());
                }
            } else if (playState == STATE_PAUSED && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                // Pausing before the delay elapses cancels the pending report.
                removeProgressMessages();
            }

            if (listener != null) { // 通知回调
                listener.onPlaybackStateChanged(playState);
            }
        }
    }

    public final void createFocusListener() {
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // A full gain resumes a paused track only if a focus loss paused it (see
                // resumeIfAllowed).
                if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    focusState = FOCUS_GAINED; // 获取焦点时指定为得到完整焦点
                    if (playState == STATE_PAUSED) {
                        // 获取焦点时恢复播放
                        resumeIfAllowed(true);
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS ||
                           focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                           focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    focusState = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ?
                                 FOCUS_CAN_DUCK :
                                 FOCUS_NONE;

                    // Any of the three kinds of loss pauses active playback and marks it
                    // resumable; a duck-permitted loss is recorded as FOCUS_CAN_DUCK but still
                    // pauses.
                    if (playState == STATE_PLAYING) {
                        // 失去焦点时暂停播放
                        pauseWithResume(true);
                    }
                }
            }
        };
    }

    /**
     * 确保创建一个{@link MediaPlayer}实例
     */
    public final void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Listeners and wake mode are set only when a new instance is created.
            setPlayerListeners();
            // A partial wake lock keeps the CPU running during playback with the screen off.
            mediaPlayer.setWakeMode(applicationContext,
                                    PowerManager.PARTIAL_WAKE_LOCK);
        } else {
            // 如果用同一个已存在的实例，需要将其重置才能再次使用
            mediaPlayer.reset();
        }
    }

    /**
     * 注册播放相关事件回调
     */
    public final void setPlayerListeners() {
        if (mediaPlayer == null) {
            return;
        }

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp,
                                   int what,
                                   int extra) {
                // Only records the error state; returning false lets MediaPlayer go on to call the
                // completion listener, so the PlayerListener hears of it through onCompletion
                // rather than onPlaybackStateChanged.
                playState = STATE_ERROR;
                return false;
            }
        });

        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {}
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer,
                                          int percent) {}
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (null != listener) {
                    listener.onCompletion();
                }
            }
        });

        // Starting playback from the prepared callback is what ends STATE_BUFFERING for every
        // load.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                //收到准备回调后播放
                LocalMediaPlayer.this.play();
            }
        });

        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer mediaPlayer,
                                  int i,
                                  int i1) {
                return false;
            }
        });
    }

    public final void sendMusicTitle(String musicTitle) {

        Bundle bundle = new Bundle();
        bundle.putString("key_music_title",
                         musicTitle);
        // The message reuses PROGRESS_UPDATE_WHAT so that removeProgressMessages can cancel it;
        // the title travels in the Bundle under key_music_title.
        Message message = handler.obtainMessage(PROGRESS_UPDATE_WHAT);
        message.setData(bundle);
        handler.sendMessageDelayed(message,
                                   PROGRESS_UPDATE_DELAY);
    }

    public final void removeProgressMessages() {
        handler.removeMessages(PROGRESS_UPDATE_WHAT);
    }

    /**
     * Runs on the main looper, so reports arrive on the UI thread whichever thread queued them.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            if (bundle != null) {
                EventTracker.getInstance().reportMusicPlay(bundle.getString("key_music_title"),
                                                     "local");
            }
        }
    };

    /**
     * 请求获得音频焦点
     */
    public final void requestFocus() {
        // If we already have audio focus, no need to request it again.
        if (focusState == FOCUS_GAINED) {
            return;
        }

        // If the request is refused, focusState stays as it was and play still goes on to start
        // the player.
        boolean granted = audioManager.requestAudioFocus(focusListener,
                                                         AudioManager.STREAM_MUSIC,
                                                         AudioManager.AUDIOFOCUS_GAIN) ==
                          AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        if (granted) {
            focusState = FOCUS_GAINED;
        }
    }

    public final void abandonFocus() {
        // Focus is given back only from FOCUS_GAINED; after a loss the state is FOCUS_NONE or
        // FOCUS_CAN_DUCK, and nothing is abandoned.
        if (focusState != FOCUS_GAINED) {
            return;
        }

        int result = audioManager.abandonAudioFocus(focusListener);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // If abandoning is not granted, focusState stays FOCUS_GAINED.
            focusState = FOCUS_NONE;
        }
    }

    /**
     * 暂停播放，并记录焦点恢复时是否继续播放
     *
     * @param stopAllowed 焦点恢复时是否继续播放
     */
    public final void pauseWithResume(boolean stopAllowed) {
        // Set before pause so that a focus gain arriving later sees the flag.
        resumeAllowed = stopAllowed;
        pause();
    }

    /**
     * 恢复播放
     *
     * @param resumeAllowed 为true时仅在因失去焦点而暂停后才恢复
     */
    public final void resumeIfAllowed(boolean resumeAllowed) {
        // With true it plays only after a focus-loss pause; with false it always plays. Example:
        // once play has cleared the flag, a plain pause leaves it false, so a focus gain passing
        // true returns here.
        if (resumeAllowed && !this.resumeAllowed) {
            return;
        }

        play();
    }
}
