/*
 * Remote-control panel for media cast to a connected device: title, a seek bar with position and
 * duration, play/pause, skip, episode, speed, playlist and track buttons. On view creation it
 * takes the current connection's PlayerControl and MediaPlayer features. It then listens for
 * player state and position, for connection changes through ConnectionManager, and for
 * WebParseEvents through EventBus; onDestroyView undoes all three. Player callbacks reach the
 * views through handler on the main looper, and the synchronized seeking flag stops position
 * updates from moving the bar while the user drags it.
 */
package org.yy.cast.rc;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.yy.cast.R;
import org.yy.cast.base.BaseFragment;
import org.yy.cast.device.DeviceListActivity;
import org.yy.cast.player.bean.Selection;

import unnamed.ConnectionManager;
import unnamed.Connection;
import unnamed.EventTracker;
import unnamed.ExitConfirmListener;
import unnamed.Feature;
import unnamed.LoadingDialog;
import unnamed.LogUtil;
import unnamed.ManagerListener;
import unnamed.ManagerListenerAdapter;
import unnamed.MediaPlayer;
import unnamed.PlayCallback;
import unnamed.PlayerControl;
import unnamed.PlayerManager;
import unnamed.RemoteMediaPlayer;
import unnamed.SelectionDialog;
import unnamed.ToastUtil;
import unnamed.UrlUtils;
import unnamed.WebParseEvent;

public class MediaControlFragment extends BaseFragment {

    public AppCompatSeekBar seekBar;
    public AppCompatTextView positionText;
    public AppCompatTextView durationText;
    public ImageButton playPauseButton;
    public TextView titleText;

    /**
     * Playback feature of the current connection; it starts a URL after a playlist or track change
     * and is null once disconnected.
     */
    public MediaPlayer device;
    /**
     * Control feature of the current connection; null while nothing suitable is connected, and
     * most buttons test it first. Without it they open DeviceListActivity when nothing is
     * connected, or show an unsupported-action toast.
     */
    public PlayerControl mediaController;
    /**
     * Loading dialog shown while PlayerManager works on the next item; a non-null value is also
     * what lets a type 1 WebParseEvent start playback.
     */
    public LoadingDialog deviceDialog;
    public SelectionDialog selectionDialog;
    
    /**
     * Whole seconds from the last position update; 0 means unknown, which blocks drag-seeking and
     * the forward clamp.
     */
    public int durationSeconds;
    public int positionSeconds;
    public String durationLabel;

    /**
     * Mirrors the last known player state and decides whether the play/pause button pauses or
     * plays.
     */
    public boolean playing = false;
    /**
     * True while the user drags the seek bar; read and written only through the synchronized
     * accessors.
     */
    public boolean seeking = false;

    public View playlistButton;
    public View trackButton;
    public ConnectionManager castManager;

    public View speed05View;
    public View speed075View;
    public View speed1View;
    public View speed125View;
    public View speed15View;
    public View speed2View;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_media_control, container,
                                     false);
        // Resets both counters so a recreated view does not show the previous track's position.
        durationSeconds = positionSeconds = 0;
        onInitView(view);
        playlistButton.setOnClickListener((v) -> onPlaylistClick(v));
        trackButton.setOnClickListener((v) -> onTrackClick(v));
        onInitSpeedView(view);
        seekBar = view.findViewById(R.id.seek_bar);
        // On API 22 and below the seek bar's height is switched to wrap content.
        if (Build.VERSION.SDK_INT <= 22) {
            seekBar.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        positionText = view.findViewById(R.id.tv_position);
        durationText = view.findViewById(R.id.tv_duration);
        view.findViewById(R.id.btn_forward).setOnClickListener((v) -> onForwardClick(v));
        view.findViewById(R.id.btn_rewind).setOnClickListener((v) -> onRewindClick(v));
        view.findViewById(R.id.btn_next).setOnClickListener((v) -> onNextClick(v));
        playPauseButton = view.findViewById(R.id.btn_play_pause);
        playPauseButton.setOnClickListener((v) -> onPlayPauseClick(v));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label, previewing the target time. Example: progress
                // 40 of a 300 second track gives 40*300/100 = 120 seconds.
                if (fromUser && durationSeconds > 0) {
                    positionText.setText(UrlUtils.formatTime(
                            seekBar.getProgress() * durationSeconds / 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Drops any queued position message so a stale update cannot move the bar after
                // the drag starts.
                handler.removeMessages(0);
                setSeekingFlag(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setSeekingFlag(false);
                // With an unknown duration a percentage cannot become a time, so the drag is
                // ignored.
                if (durationSeconds <= 0) {
                    return;
                }
                if (mediaController != null) {
                    // Converts the released percentage to seconds with the same formula as the
                    // preview and sends it as a formatted time string, with no callback.
                    mediaController
                            .seek(UrlUtils.formatTime(seekBar.getProgress() * durationSeconds / 100), null);
                } else if (castManager.getCurrentDevice() == null) {
                    DeviceListActivity.startActivity(getContext());
                } else {
                    ToastUtil.show(R.string.unsupported_action);
                }
            }
        });
        view.findViewById(R.id.btn_previous_episode)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for the entry one before the current index; no bound is checked here,
                    // so the controller receives index - 1 as is.
                    if (mediaController != null) {
                        int index = mediaController.getIndex();
                        mediaController.playIndex(index - 1, null);
                        EventTracker.getInstance().reportRemoteControl("mediacontrol 25");
                    } else if (castManager.getCurrentDevice() == null) {
                        DeviceListActivity.startActivity(getContext());
                    } else {
                        ToastUtil.show(R.string.unsupported_action);
                    }
                }
            });
        view.findViewById(R.id.btn_next_episode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the previous-episode button, with index + 1.
                if (mediaController != null) {
                    int index = mediaController.getIndex();
                    mediaController.playIndex(index + 1, null);
                    EventTracker.getInstance().reportRemoteControl("mediacontrol 24");
                } else if (castManager.getCurrentDevice() == null) {
                    DeviceListActivity.startActivity(getContext());
                } else {
                    ToastUtil.show(R.string.unsupported_action);
                }
            }
        });
        // The listener is added before the current device is read, so a connection made afterwards
        // still reaches sessionListener.
        castManager = ConnectionManager.getInstance();
        castManager.addListener(sessionListener);
        Connection connection = castManager.getCurrentDevice();
        Feature playerFeature = null;
        Feature deviceFeature = null;
        if (connection != null) {
            // 2: media control feature, 1: playback feature
            playerFeature = connection.getFeature(2);
            deviceFeature = connection.getFeature(1);
        }
        // Only a PlayerControl feature is adopted; the button icon is set from its current state,
        // and anything other than "PLAYING" counts as not playing.
        if (playerFeature != null && playerFeature instanceof PlayerControl) {
            mediaController = (PlayerControl) playerFeature;
            mediaController.addStateListener(playerListener);
            if ("PLAYING".equals(mediaController.getState())) {
                this.playing = true;
                playPauseButton.setImageResource(R.drawable.ic_pause_48dp);
            } else {
                this.playing = false;
                playPauseButton.setImageResource(R.drawable.ic_play_arrow_48dp);
            }
        }
        // The playback feature is kept separately; it can be present without a controller, and the
        // reverse.
        if (deviceFeature != null && deviceFeature instanceof MediaPlayer) {
            this.device = (MediaPlayer) deviceFeature;
        }
        // Paired with unregister in onDestroyView; EventBus rejects a second register of the same
        // subscriber, so the two must stay balanced.
        EventBus.getDefault().register(this);
        // Fills the title and enables the playlist and track buttons from PlayerManager.
        updateUi();
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the state listener and clearing the controller stops callbacks from touching
        // views that no longer exist.
        if (mediaController != null) {
            mediaController.removeStateListener(playerListener);
            mediaController = null;
        }
        if (deviceDialog != null) {
            deviceDialog.dismiss();
            deviceDialog = null;
        }
        castManager.removeListener(sessionListener);
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWebParseEvent(WebParseEvent event) {
        // Runs on the main thread. Type 1 carries a resolved URL to play; type 2 only refreshes
        // the labels; other types are ignored.
        switch (event.type) {
        case 1:
            // Without a loading dialog no playlist or track change was started from this panel, so
            // the URL is not played.
            if (deviceDialog == null) {
                return;
            }
            deviceDialog.dismiss();
            deviceDialog = null;
            if (device != null) {
                PlayerManager instance = PlayerManager.getInstance();
                // Plays the event's URL with PlayerManager's title and selected URL; the outcome
                // is reported to resultCallback.
                device.play(event.url, instance.getTitle(), instance.getSelectedUrl(), resultCallback);
            }
            // Refreshed even when no device is set, so title and buttons follow the new item.
            updateUi();
            break;
        case 2:
            updateUi();
            break;
        }
    }
    private void onInitView(View view) {
        playlistButton = view.findViewById(R.id.btn_playlist);
        trackButton = view.findViewById(R.id.btn_track);
        titleText = view.findViewById(R.id.tv_title);
    }
    private void onInitSpeedView(View view) {
        speed05View = view.findViewById(R.id.tv_speed05);
        speed075View = view.findViewById(R.id.tv_speed075);
        speed1View = view.findViewById(R.id.tv_speed1);
        speed125View = view.findViewById(R.id.tv_speed125);
        speed15View = view.findViewById(R.id.tv_speed15);
        speed2View = view.findViewById(R.id.tv_speed2);
        
        // Normal speed is selected at start; the selection moves only after the controller accepts
        // a new speed.
        speed1View.setSelected(true);
        speed05View.setOnClickListener((v) -> onSpeed05Click(v));
        speed075View.setOnClickListener((v) -> onSpeed075Click(v));
        speed1View.setOnClickListener((v) -> onSpeed1Click(v));
        speed125View.setOnClickListener((v) -> onSpeed125Click(v));
        speed15View.setOnClickListener((v) -> onSpeed15Click(v));
        speed2View.setOnClickListener((v) -> onSpeed2Click(v));
    }
    private void onPlaylistClick(View v) {
        // With no playback feature the user is sent to pick a device instead.
        if (device == null) {
            DeviceListActivity.startActivity(getContext());
            return;
        }
        // A RemoteMediaPlayer cannot take this action, so only a toast is shown.
        if (device instanceof RemoteMediaPlayer) {
            ToastUtil.show(R.string.unsupported_action);
            return;
        }
        // One dialog is reused across clicks; it stays up until a type 1 WebParseEvent dismisses
        // it.
        if (deviceDialog == null) {
            deviceDialog = new LoadingDialog(getContext());
        }
        deviceDialog.show();
        PlayerManager.getInstance().playNext();
    }
    private void onTrackClick(View v) {
        // An open dialog is closed first so a second one never stacks on top.
        if (selectionDialog != null && selectionDialog.isShowing()) {
            selectionDialog.dismiss();
        }
        // Unlike the playlist button, a null device is not rejected here; that check happens in
        // selectListener when an item is picked.
        if (device instanceof RemoteMediaPlayer) {
            ToastUtil.show(R.string.unsupported_action);
            return;
        }
        PlayerManager manager = PlayerManager.getInstance();
        selectionDialog = new SelectionDialog(getContext(), manager.getSources(),
                                              manager.getSelection(), selectListener);
        selectionDialog.show();
    }
    private void onSpeed05Click(View v) {
        applySpeed("0.5", v);
    }
    private void onSpeed075Click(View v) {
        applySpeed("0.75", v);
    }
    private void onSpeed1Click(View v) {
        applySpeed("1", v);
    }
    private void onSpeed125Click(View v) {
        applySpeed("1.25", v);
    }
    private void onSpeed15Click(View v) {
        applySpeed("1.5", v);
    }
    private void onSpeed2Click(View v) {
        applySpeed("2", v);
    }
    public final void applySpeed(String speed, View v) {
        // With no controller the click does nothing and the highlighted speed stays unchanged.
        if (mediaController != null) {
            mediaController.setSpeed(speed, new PlayCallback() {
                @Override
                public void onSuccess(Object ignore) {
                    // The highlight moves only on success and is done through handler, so the
                    // views are changed on the main thread whatever thread the callback runs on.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            speed05View.setSelected(false);
                            speed075View.setSelected(false);
                            speed1View.setSelected(false);
                            speed125View.setSelected(false);
                            speed15View.setSelected(false);
                            speed2View.setSelected(false);
                            v.setSelected(true);
                        }
                    });
                }
                // On failure the previous highlight stays and a toast explains that the speed
                // could not be set.
                @Override
                public void onError(String code, String msg) {
                    ToastUtil.show(R.string.can_not_set_speed);
                }
            });
        }
    }
    private void onNextClick(View v) {
        if (mediaController != null) {
            // Skips through the controller; the result is not observed.
            mediaController.next(null);
        } else if (castManager.getCurrentDevice() == null) {
            DeviceListActivity.startActivity(getContext());
        } else {
            ToastUtil.show(R.string.unsupported_action);
        }
    }
    private void onPlayPauseClick(View v) {
        togglePlayPause();
    }
    private void onForwardClick(View v) {
        if (mediaController != null) {
            // Jumps 15 seconds ahead but never past 5 seconds before the end. Example: position
            // 290 of 300 gives 305, which is above 295, so 295 is sent. With duration 0 no clamp
            // applies.
            int position = positionSeconds + 15;
            if (durationSeconds > 0 && (position > durationSeconds - 5)) {
                position = Math.max(0, durationSeconds - 5);
            }
            mediaController.seek(UrlUtils.formatTime(position), null);
        } else if (castManager.getCurrentDevice() == null) {
            DeviceListActivity.startActivity(getContext());
        } else {
            ToastUtil.show(R.string.unsupported_action);
        }
    }
    private void onRewindClick(View v) {
        if (mediaController != null) {
            // Jumps 15 seconds back, floored at 0; position 10 gives -5, so 0 is sent.
            int position = positionSeconds - 15;
            if (position < 0) {
                position = 0;
            }
            mediaController.seek(UrlUtils.formatTime(position), null);
        } else if (castManager.getCurrentDevice() == null) {
            DeviceListActivity.startActivity(getContext());
        } else {
            ToastUtil.show(R.string.unsupported_action);
        }
    }
    /**
     * Synchronized because the flag is set by touch callbacks and read by position callbacks and
     * handler messages, which may run on different threads.
     */
    public final synchronized void setSeekingFlag(boolean seeking) {
        this.seeking = seeking;
    }
    public final synchronized boolean isSeeking() {
        return seeking;
    }
    public final void togglePlayPause() {
        if (mediaController != null) {
            // Chooses the command from the cached playing flag, not a fresh state query; the icon
            // changes only when the state listener reports back.
            if (playing) {
                mediaController.pause(null);
            } else {
                mediaController.play(null);
            }
        } else if (castManager.getCurrentDevice() == null) {
            DeviceListActivity.startActivity(getContext());
        } else {
            ToastUtil.show(R.string.unsupported_action);
        }
    }
    public final void updateUi() {
        String title = PlayerManager.getInstance().getTitle();
        // An empty or null title shows the placeholder string inside the playing_url format.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.empty);
        }
        titleText.setText(String.format(getString(R.string.playing_url), title));
        // The playlist button works only when PlayerManager has a next selection; the track button
        // needs hasSelections.
        playlistButton.setEnabled(PlayerManager.getInstance().hasNextSelection());
        boolean hasMulti = PlayerManager.getInstance().hasSelections();
        trackButton.setEnabled(hasMulti);
    }
    
    /**
     * Called with the item picked in the track dialog; it shows the loading dialog and asks
     * PlayerManager to play it, and playback on the device follows from a type 1 WebParseEvent.
     */
    public ExitConfirmListener selectListener = new ExitConfirmListener<Selection>() {
        @Override
        public void onConfirm(Selection selection) {
            // Without a playback feature nothing is played and the device list opens instead.
            if (device == null) {
                DeviceListActivity.startActivity(getContext());
                return;
            }
            if (deviceDialog == null) {
                deviceDialog = new LoadingDialog(getContext());
            }
            deviceDialog.show();
            PlayerManager.getInstance().playSelection(selection);
        }
    };
    
    public PlayerControl.StateListener playerListener = new PlayerControl.StateListener() {
        @Override
        public void onStateChanged(String trackId, String state) {
            // Callbacks arriving after the fragment is detached are dropped before any view work
            // is posted.
            if (isDetached()) {
                return;
            }
            // Only these three states change the button; any other state string leaves it as it
            // was.
            switch (state) {
            case "PLAYING":
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        playing = true;
                        playPauseButton.setImageResource(R.drawable.ic_pause_48dp);
                    }
                });
                break;
            case "PAUSED_PLAYBACK":
            // Paused and stopped both show the play icon, so the next tap sends play.
            case "STOPPED":
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        playing = false;
                        playPauseButton.setImageResource(R.drawable.ic_play_arrow_48dp);
                    }
                });
                break;
            }
        }
        @Override
        public void onPositionChanged(String currentTime, String totalTime) {
            // Empty strings keep the previous values, so a partial update does not reset duration
            // or position to zero.
            if (!TextUtils.isEmpty(totalTime)) {
                durationLabel = totalTime;
                durationSeconds = (int) UrlUtils.parseTime(totalTime);
            }
            if (!TextUtils.isEmpty(currentTime)) {
                positionSeconds = (int) UrlUtils.parseTime(currentTime);
            }
            // While dragging, the parsed numbers still update but nothing is sent to the views, so
            // the bar does not fight the user's finger.
            if (isSeeking()) {
                return;
            }
            // Percentage of the track played, computed in long so the product cannot overflow int.
            // Example: 90 of 360 seconds gives 9000 / 360 = 25; an unknown duration gives 0.
            int progress = durationSeconds > 0 ? (int) (positionSeconds * 100L / durationSeconds) : 0;
            // Message what 0 is the position update that onStartTrackingTouch removes; the raw
            // time strings travel with it, not the parsed seconds.
            Message message = handler.obtainMessage(0);
            Bundle data = new Bundle();
            data.putString("time", currentTime);
            data.putString("duration", totalTime);
            data.putInt("pos", progress);
            message.setData(data);
            handler.sendMessage(message);
        }
    };
    /**
     * Bound to the main looper so every view change from player callbacks runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Checked again because a drag may start between sending the message and handling
                // it.
                if (isSeeking()) {
                    return;
                }
                Bundle data = msg.getData();
                seekBar.setProgress(data.getInt("pos"));
                positionText.setText(data.getString("time"));
                durationText.setText(data.getString("duration"));
            }
        }
    };
    /**
     * Reports the result of playing a URL on the device; an error logs the code and shows a long
     * toast.
     */
    public PlayCallback resultCallback = new PlayCallback<Boolean>() {
        @Override
        public void onError(String code, String msg) {
            LogUtil.e("onfailt " + code);
            ToastUtil.show(R.string.url_play_failed);
        }
        @Override
        public void onSuccess(Boolean ignore) {
            // A success toast appears only when the callback reports true.
            if (ignore) {
                ToastUtil.show(R.string.play_url_success);
            }
        }
    };
    /**
     * Keeps the features in step with connections made or lost while the panel is open.
     */
    public ManagerListener sessionListener = new ManagerListenerAdapter() {
        @Override
        public void onConnected(Connection connection) {
            // Repeats the setup from onCreateView for the new connection; the icon update is
            // posted to handler because this callback may come off the main thread.
            Feature feature = connection.getFeature(2);
            if (feature != null && feature instanceof PlayerControl) {
                mediaController = (PlayerControl) feature;
                mediaController.addStateListener(playerListener);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaController == null) {
                            return;
                        }
                        if ("PLAYING".equals(mediaController.getState())) {
                            playing = true;
                            playPauseButton.setImageResource(R.drawable.ic_pause_48dp);
                        } else {
                            playing = false;
                            playPauseButton.setImageResource(R.drawable.ic_play_arrow_48dp);
                        }
                    }
                });
            }
            // The playback feature is replaced only when the new connection offers one; otherwise
            // the previous value stays.
            feature = connection.getFeature(1);
            if (feature != null && feature instanceof MediaPlayer) {
                device = (MediaPlayer) feature;
            }
        }
        @Override
        public void onDisconnected(Connection connection) {
            // Clearing both features makes the buttons fall back to the device list or the
            // unsupported toast until a new connection arrives.
            if (mediaController != null) {
                mediaController.removeStateListener(playerListener);
                mediaController = null;
            }
            device = null;
        }
    };
}
