/*
 * Wraps a LocalPlayer in a small control bar. The player reports back through the PlayerListener
 * methods, and onPlaybackStateChanged keeps the shared state field, the play button's look, the
 * once-a-second progress loop and the callback in step. The button and the seek bar only send
 * commands to whichever player is current, and they do nothing while it is null. changePlayer must
 * run before anything can play: playMedia only stores the media while no player exists, and
 * changePlayer then loads it. release ends the loop and drops the player.
 */
package org.yy.cast.localmedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.yy.cast.R;
import org.yy.cast.localmedia.model.TCastLocalMedia;

import unnamed.Connection;
import unnamed.ConnectionManager;
import unnamed.Feature;
import unnamed.MediaPlayer;
import unnamed.PlayerControl;

/**
 * Plays a local video on the phone (player type 1, VideoLocalPlayer over the VideoView) or on the
 * connected TV (type 2, ControlledVideoPlayer), with play/pause, a seek bar and times. Switching
 * carries the position over. The callback gets each PlaybackStateCompat state; the end of the
 * video is reported as STATE_STOPPED.
 */
public class TCastVideoPlayer extends FrameLayout implements LocalPlayer.PlayerListener {
    /**
     * Receives every state that onPlaybackStateChanged sets, after the view has updated itself.
     */
    public interface VideoPlayCallback {
        void onStateChanged(int state);
    }

    public VideoView videoView;
    public TextView castingText;
    public ImageView playButton;
    public SeekBar seekBar;
    public TextView currentTimeText, durationText;
    /**
     * Null until the first changePlayer, after release, or when the TV offers no usable player;
     * every user action checks it first.
     */
    public LocalPlayer player;
    public TCastLocalMedia media;
    public VideoPlayCallback callback;
    /**
     * The type last passed to changePlayer, and 0 before the first call.
     */
    public int playerType;
    public int state = PlaybackStateCompat.STATE_NONE;
    /**
     * Position to seek to once the new player plays, after a switch.
     */
    public int savedPosition;
    /**
     * True while the thumb is held, so updateProgress moves neither the thumb nor the time label
     * under the finger.
     */
    public boolean seeking;
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Redraws the progress and then reposts itself after 1000 ms, so it runs once a second until
     * it is removed. onPlaybackStateChanged removes it on each state change and reposts it only
     * for STATE_PLAYING.
     */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, 1000);
        }
    };

    public TCastVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.local_video_player, this);
        videoView = findViewById(R.id.video_view);
        castingText = findViewById(R.id.tv_casting);
        playButton = findViewById(R.id.iv_play);
        seekBar = findViewById(R.id.sb_progress);
        currentTimeText = findViewById(R.id.tv_current_time);
        durationText = findViewById(R.id.tv_duration);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                // state mirrors the last reported state, so any state other than playing,
                // including NONE and STOPPED, makes a tap call play.
                if (state == PlaybackStateCompat.STATE_PLAYING) {
                    player.pause();
                } else {
                    player.play();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags relabel the time here; updateProgress sets the label itself on
                // its own updates.
                if (fromUser) {
                    currentTimeText.setText(TCastLocalMedia.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The seek is sent only when the thumb is released, so one drag issues a single
                // seekTo with the final progress value.
                seeking = false;
                if (player != null) {
                    player.seekTo(bar.getProgress());
                }
            }
        });
    }

    public void setVideoPlayCallback(VideoPlayCallback callback) {
        this.callback = callback;
    }

    public void playMedia(TCastLocalMedia media) {
        this.media = media;
        // A new video starts at 0 rather than where the last one was left.
        savedPosition = 0;
        if (player != null) {
            player.load(media);
        }
    }

    /**
     * 1 plays on the phone, 2 on the connected TV (nothing plays when it offers no player).
     */
    public void changePlayer(int type) {
        if (player != null) {
            // Captured before stop so the new player can resume there; clearing the listener keeps
            // the old player's late callbacks from changing this view's state.
            savedPosition = player.getCurrentPosition();
            // Only leaving the TV stops what plays there.
            player.stop(playerType == 2 && type != 2);
            player.setListener(null);
        }
        // VideoLocalPlayer.stop leaves the VideoView playing, so it is stopped here.
        videoView.stopPlayback();
        playerType = type;
        if (type == 2) {
            videoView.setVisibility(GONE);
            castingText.setVisibility(VISIBLE);
            player = createCastPlayer();
        } else {
            castingText.setVisibility(GONE);
            videoView.setVisibility(VISIBLE);
            player = new VideoLocalPlayer(videoView);
        }
        // Reset so the play button sends play to the new player; the real state then arrives
        // through the listener.
        state = PlaybackStateCompat.STATE_NONE;
        if (player != null) {
            player.setListener(this);
            if (media != null) {
                player.load(media);
            }
        }
    }

    private LocalPlayer createCastPlayer() {
        Connection connection = ConnectionManager.getInstance().getCurrentDevice();
        // With no connected device, or a device whose feature 2 is not a PlayerControl or whose
        // feature 1 is not a MediaPlayer, the result is null, and the view shows the casting text
        // with no player behind it.
        if (connection == null) return null;
        Feature controlFeature = connection.getFeature(2);
        Feature loaderFeature = connection.getFeature(1);
        if (controlFeature instanceof PlayerControl && loaderFeature instanceof MediaPlayer) {
            return new ControlledVideoPlayer((PlayerControl) controlFeature, (MediaPlayer) loaderFeature);
        }
        return null;
    }

    public boolean volumnUp() {
        return player != null && player.hasNext();
    }

    public boolean volumnDown() {
        return player != null && player.hasPrevious();
    }

    public void release() {
        // The progress loop is stopped first, so no tick reads a player that is about to be
        // dropped.
        handler.removeCallbacks(progressRunnable);
        videoView.stopPlayback();
        if (player != null) {
            player.setListener(null);
            // Passes false, the flag that changePlayer uses when the TV is not being left.
            player.stop(false);
            player = null;
        }
    }

    public final void updateProgress() {
        if (player == null) {
            return;
        }
        int duration = player.getDuration();
        int position = player.getCurrentPosition();
        // The max is reset from the duration on every tick, so it follows whatever the current
        // player reports.
        seekBar.setMax(duration);
        if (!seeking) {
            seekBar.setProgress(position);
            currentTimeText.setText(TCastLocalMedia.formatDuration(position));
        }
        durationText.setText(TCastLocalMedia.formatDuration(duration));
    }

    @Override
    public void onCompletion() {
        // The end of the video goes through the normal state path, so the loop stops, the button
        // shows play and the callback sees STATE_STOPPED.
        onPlaybackStateChanged(PlaybackStateCompat.STATE_STOPPED);
    }

    @Override
    public void onMediaMetadataChanged(TCastLocalMedia media) {
    }

    @Override
    public void onPlaybackStateChanged(int newState) {
        state = newState;
        // Selected means "not playing", so the button's selected look stands for the play action.
        playButton.setSelected(newState != PlaybackStateCompat.STATE_PLAYING);
        handler.removeCallbacks(progressRunnable);
        if (newState == PlaybackStateCompat.STATE_PLAYING) {
            // Example: leaving the phone at 90000 saves 90000. When the TV player first reports
            // PLAYING, it seeks there and the field drops to 0, so later pauses and plays don't
            // jump back.
            if (savedPosition > 0 && player != null) {
                player.seekTo(savedPosition);
                savedPosition = 0;
            }
            handler.post(progressRunnable);
        }
        if (callback != null) {
            callback.onStateChanged(newState);
        }
    }
}
