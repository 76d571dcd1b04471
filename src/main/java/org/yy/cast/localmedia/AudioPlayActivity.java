/*
 * Screen that binds to AudioPlayerService and mirrors the PlayerBinder's current media and
 * playback state in its views. On create it shows a loading callback, then starts and binds the
 * service. When the service connects, it takes a playlist from the "KEY_PLAY_LIST" extra or from
 * the intent's data or clip URI and hands it to the player, unless the same media is already
 * playing. It then registers as an Observer so that update() redraws the screen on each later
 * change. While playback is running, a handler runnable refreshes the seek bar and time labels on
 * whole-second boundaries, and an endless animator spins the disc image from its last angle. The
 * cast button switches the player between play mode 1 and cast mode 2.
 */
package org.yy.cast.localmedia;

import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.umeng.umcrash.R;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import org.yy.cast.device.DeviceListActivity;
import org.yy.cast.localmedia.audio.AudioPlayerService;
import org.yy.cast.localmedia.model.TCastLocalMedia;
import org.yy.cast.localmedia.model.TCastLocalMusic;
import org.yy.cast.localmedia.model.TCastPlaylist;
import org.yy.cast.view.CastButton;

import unnamed.BlurUtil;
import unnamed.CastableConnection;
import unnamed.Connection;
import unnamed.ConnectionManager;
import unnamed.EventTracker;
import unnamed.LoadingCallback;
import unnamed.LogUtil;
import unnamed.MediaThumbnails;
import unnamed.PlayerBinder;
import unnamed.RemoteControlHelper;
import unnamed.ToastUtil;
import unnamed.UriUtils;

public class AudioPlayActivity extends AppCompatActivity implements View.OnClickListener, Observer {
	public ImageView playPauseButton;
	public ImageView previousButton, nextButton;
	public ImageView discView, albumArtView;
	public TextView currentTimeView;
	public TextView durationView;
	public CastButton castButton;
	public TextView titleView;
	public TextView artistView;
	public SeekBar progressBar;
	public PlayerBinder player;
	public RemoteControlHelper remoteControlHelper;
	public LoadService loadService;
	public ObjectAnimator rotationAnimator;
	/**
	 * Last angle reported by the animator, so a paused spin resumes from the same place instead of
	 * snapping back.
	 */
	public float rotationAngle = 0;
	public Handler handler;
	/**
	 * Set when the user releases the seek bar, so the next tick does not overwrite the dropped
	 * position with the player's older position; that tick clears it again.
	 */
	public boolean seeking = false;
	/**
	 * Reschedules itself for the next whole second of playback. At position 2350 it waits 1000 -
	 * 350 = 650 ms. With no player the position is 0, so it waits 1000 ms.
	 */
	public final Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			int time = updateProgress();
			handler.postDelayed(progressRunnable, 1000 - (time % 1000));
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_activity_audio_player);
		handler = new Handler();
		// The loading callback stays up until onServiceConnected calls showSuccess.
		loadService = LoadSir.getDefault().register(this);
		loadService.showCallback(LoadingCallback.class);
		initViews();
		// Binding comes after initViews because onServiceConnected writes to the views.
		bindPlayerService();
	}
	public final void initViews() {
		castButton = findViewById(R.id.action_cast);
		castButton.setOnClickListener(v -> toggleCast());
		titleView = findViewById(R.id.tv_title);
		artistView =  findViewById(R.id.tv_track);
		currentTimeView = findViewById(R.id.tv_current_time);
		durationView = findViewById(R.id.tv_duration);
		albumArtView = findViewById(R.id.iv_album);
		discView = findViewById(R.id.iv_disc);
		progressBar = findViewById(R.id.sb_progress);
		playPauseButton = findViewById(R.id.iv_play);
		previousButton = findViewById(R.id.btn_previous);
		nextButton = findViewById(R.id.btn_next);
		findViewById(R.id.close).setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		findViewById(R.id.action_device).setOnClickListener(this);
		initRotationAnimator();
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Every progress change drops the pending ticks, including the setProgress inside
				// updateProgress. A tick that is running re-posts itself afterwards, while drag
				// events keep removing ticks until the touch is released.
				handler.removeCallbacks(progressRunnable);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The bar's max is the player duration, so the progress value is passed straight
				// to seekTo. Ticks restart right away, and seeking keeps the first one from moving
				// the thumb back.
				seeking = true;
				if(null != player) {
					player.seekTo(seekBar.getProgress());
					handler.post(progressRunnable);
				}
				else
				{
					// Without a bound player the thumb snaps back to the start.
					seekBar.setProgress(0);
				}
			}
		});
	}
	/**
	 * Builds the animator only once: one linear 360-degree turn every 20 s, repeating forever.
	 * startRotation sets the from/to values before each start. cancel() stops it without jumping
	 * to the end value.
	 */
	public final void initRotationAnimator() {
		rotationAngle = 0;
		if(null == rotationAnimator) {
			rotationAnimator = new ObjectAnimator();
			rotationAnimator.setTarget(discView);
			rotationAnimator.setPropertyName("rotation");
			rotationAnimator.setDuration(20000);
			rotationAnimator.setInterpolator(new LinearInterpolator());
			rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
			rotationAnimator.addUpdateListener(animation -> rotationAngle = (float)animation.getAnimatedValue());
		}
		if(rotationAnimator.isStarted()) {
			rotationAnimator.cancel();
		}
	}
	// play mode 2 sends playback to the connected device, 1 plays locally
	public final void startCast() {
		player.setPlayMode(2);
		castButton.setCast(true);
	}
	/**
	 * Casting again needs a current device that is a CastableConnection. Otherwise the device list
	 * opens with request code 1 and the event is reported, and onActivityResult starts the cast if
	 * a castable device was chosen.
	 */
	public final void toggleCast() {
		if(castButton.isCast()) {
			castButton.setCast(false);
			player.setPlayMode(1);
			return;
		}
		Connection localHostConnection = ConnectionManager.getInstance().getCurrentDevice();
		if(null != localHostConnection && localHostConnection instanceof CastableConnection) {
			startCast();
		} else {
			DeviceListActivity.startActivityForResult(this, 1);
			EventTracker
				.getInstance().reportCastLocal("audio", "not_connect");
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// Only the result code is compared, not the request code. On 1 the current device is read
		// again and casting starts only if it is castable; otherwise a toast is shown.
		if (resultCode == 1) {
			Connection connection = ConnectionManager.getInstance().getCurrentDevice();
			if(null == connection) return;
			if(connection instanceof CastableConnection) {
				startCast();
			} else {
				ToastUtil.show(R.string.current_connection_cant_be_cast);
				return;
			}
		}
	}
	public final void bindPlayerService() {
		Intent intent = new Intent(this, AudioPlayerService.class);
		// Starting the service before binding keeps it alive after unbindService, so onDestroy
		// decides whether to stop it.
		startService(intent);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	@Override
	public void onDestroy() {
		// keep the service alive only while it is playing
		if(player == null || player.getState() != 3) {
			stopService(new Intent(this, AudioPlayerService.class));
		}
		unbindService(serviceConnection);
		super.onDestroy();
	}
	/**
	 * Builds a one-item playlist from the intent's data URI, or from the first clip item when the
	 * data is null (ClipData needs API 16). Returns null when there is no URI, the path cannot be
	 * resolved, or the file does not exist.
	 */
	public final TCastPlaylist getIntentPlaylist() {
		Uri uri = getIntent().getData();
		if (Build.VERSION.SDK_INT >= 16 && uri == null && getIntent().getClipData() != null) {
			ClipData clipData = getIntent().getClipData();
			ClipData.Item item = clipData.getItemAt(0);
			if (item != null) {
				uri = item.getUri();
			}
		}
		if(uri != null) {
			String path = UriUtils.getPath(this, uri);
			LogUtil.e("path = " + path);
			if(!TextUtils.isEmpty(path)) {
				File file = new File(path);
				if(file.exists()) {
					TCastLocalMedia media = new TCastLocalMedia();
					media.setPath(path);
					media.setType(3);
					media.setTitle(file.getName());
					TCastPlaylist playlist = new TCastPlaylist();
					playlist.addMedia(media);
					return playlist;
				}
			}
		}
		return null;
	}
	public ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			// The binder is cast to PlayerBinder, which assumes the service returns that binder
			// type.
			player = (PlayerBinder) iBinder;
			// An explicit playlist extra takes priority over a URI in the intent.
			TCastPlaylist playlist = (TCastPlaylist) getIntent().getParcelableExtra("KEY_PLAY_LIST");
			if(playlist == null) {
				playlist = getIntentPlaylist();
			}
			int state = player.getState();
			// 3: already playing, keep the current session unless another media was requested
			if(state == 3) {
				castButton.setCast(2 == player.getPlayMode() ? true : false);
				TCastLocalMedia playingMedia = player.getCurrentMedia();
				if(playlist != null && !playingMedia.equals(playlist.getCurrent())) {
					player.setPlaylist(playlist);
				}
			} else {
				// When nothing is playing, the player is forced back to local mode and given the
				// intent's playlist, which may be null.
				player.setPlayMode(1);
				castButton.setCast(false);
				player.setPlaylist(playlist);
			}
			// user is false here, so the disc keeps its current angle on first render.
			renderMedia(player.getCurrentMedia(), false);
			renderPlaybackState(player.getPlaybackState(), false);
			// Observing starts after the first render, so later changes arrive through update().
			player.addObserver(AudioPlayActivity.this);
			loadService.showSuccess();
		}
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Clearing the binder turns the click handlers and updateProgress into no-ops.
			player = null;
		}
	};
	
	public void releaseRemoteControl() {
		if(null != remoteControlHelper) {
			remoteControlHelper.release();
		}
	}
	/**
	 * The helper is created once and reused. It is acquired in onResume and released in onPause.
	 */
	public void acquireRemoteControl() {
		if(remoteControlHelper == null) {
			remoteControlHelper = new RemoteControlHelper(this);
		}
		remoteControlHelper.acquire();
	}
	public void cancelRotation() {
		if(null != rotationAnimator && rotationAnimator.isStarted()) {
			rotationAnimator.cancel();
		}
	}
	public final void startRotation() {
		if(null != rotationAnimator && !rotationAnimator.isStarted()) {
			// Each start runs from the saved angle to one turn beyond it. For example, stopped at
			// 125 degrees, the next run goes 125 to 485 over 20 s.
			rotationAnimator.setFloatValues(rotationAngle, rotationAngle + 360);
			rotationAnimator.start();
		}
	}
	public void resetRotation() {
		if(null != rotationAnimator) {
			if(rotationAnimator.isStarted() || rotationAnimator.isRunning()) {
				// end() jumps to the end value. Resetting the angle afterwards makes the next
				// start begin at 0 for the new track.
				rotationAnimator.end();
			}
			rotationAngle = 0;
		}
	}
	public final void applyBlurredBackground(final Bitmap bitmap) {
		// Deferred to the next pre-draw so the views are laid out before the blur is applied. The
		// listener removes itself, so each call blurs once, and returning true lets the frame
		// draw.
		discView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				discView.getViewTreeObserver().removeOnPreDrawListener(this);
				discView.buildDrawingCache();
				BlurUtil.apply(bitmap, albumArtView);
				return true;
			}
		});
	}
	/**
	 * user is true only for observer updates, that is, a track change, and then the disc rotation
	 * restarts from 0. Only TCastLocalMusic updates title, artist and art; other media only reset
	 * the time labels.
	 */
	public final void renderMedia(TCastLocalMedia localMedia, boolean user) {
		if (localMedia == null) return;
		if (user) resetRotation();
		if(localMedia instanceof TCastLocalMusic) {
			titleView.setText(localMedia.getTitle());
			artistView.setText(((TCastLocalMusic) localMedia).getArtist());
			Bitmap bitmap = MediaThumbnails.loadAlbumArt(((TCastLocalMusic) localMedia).getAlbumId(), false, this);
			if(bitmap == null) {
				// Falls back to the bundled disc drawable when the album has no art.
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_disc_play_large);
			}
			if(bitmap != null) {
				discView.setImageBitmap(bitmap);
				applyBlurredBackground(bitmap);
			}
			handler.post(progressRunnable);
		}
		currentTimeView.setText("00:00");
		// This label is provisional; the next tick overwrites it with the player's duration.
		durationView.setText(TCastLocalMedia.formatDuration((int) localMedia.getSize()));
	}
	/**
	 * Resets the bar's max to the player duration on every tick, then returns the position that
	 * progressRunnable uses to schedule the next tick.
	 */
	public int updateProgress() {
		int player_position = 0;
		if(null != player) {
			int player_duration = player.getDuration();
			int player_pos = player.getCurrentPosition();
			int player_cache = player.getBufferedPosition();
			progressBar.setMax(player_duration);
			if(!seeking) {
				progressBar.setProgress(player_pos);
			} else {
				seeking = false;
			}
			progressBar.setSecondaryProgress(player_cache);
			currentTimeView.setText(TCastLocalMedia.formatDuration(player_pos));
			durationView.setText(TCastLocalMedia.formatDuration(player_duration));
			return player_pos;
		}
		return player_position;
	}
	/**
	 * Buffering only changes the icon. Playing starts the ticks and the disc spin, and every other
	 * state stops both.
	 */
	public final void renderPlaybackState(PlaybackStateCompat state, boolean user) {
		final int stateCode = state.getState();
		if (stateCode == PlaybackStateCompat.STATE_BUFFERING) {
			playPauseButton.setImageResource(R.drawable.ic_audio_play);
		} else if (stateCode == PlaybackStateCompat.STATE_PLAYING) {
			handler.post(progressRunnable);
			startRotation();
			playPauseButton.setImageResource(R.drawable.ic_audio_play);
		} else {
			handler.removeCallbacks(progressRunnable);
			cancelRotation();
			playPauseButton.setImageResource(R.drawable.ic_audio_pause);
		}
		
		long actions = state.getActions();
		
		// Previous and next are enabled only when the state's action bitmask advertises them.
		if((actions & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
			previousButton.setEnabled(true);
		} else {
			previousButton.setEnabled(false);
		}
		if((actions & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if(player != null && player.volumeUp()) return true;
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if(player != null && player.volumeDown()) return true;
				}
				break;
			default:
				break;
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close:
				finish();
				break;
			case R.id.iv_play:
				if(null != player) {
					int state = player.getState();
					// Only states 3 and 2 toggle playback; other states ignore the tap. The icon
					// changes at once instead of waiting for the observer update.
					if(state == 3) {
						playPauseButton.setImageResource(R.drawable.ic_audio_pause);
						player.pause();
					} else if(state == 2) {
						playPauseButton.setImageResource(R.drawable.ic_audio_play);
						player.play();
					}
				}
				break;
			case R.id.btn_previous:
				if(null != player) {
					player.skipToPrevious();
				}
				break;
			case R.id.btn_next:
				if(null != player) {
					player.skipToNext();
				}
				break;
			case R.id.action_device:
				DeviceListActivity.startActivity(this);
				break;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		releaseRemoteControl();
		cancelRotation();
		// Ticks and observing stop while the screen is hidden, so onResume re-renders everything
		// that changed meanwhile.
		if(null != player) {
			handler.removeCallbacks(progressRunnable);
			player.removeObserver(this);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		acquireRemoteControl();
		if(null != player) {
            renderMedia(player.getCurrentMedia(),false);
            renderPlaybackState(player.getPlaybackState(), false);
            player.addObserver(this);
		}
	}
	@Override
	public void update(Observable observable, Object o) {
		if(o instanceof PlaybackStateCompat) {
			renderPlaybackState((PlaybackStateCompat) o, true);
		} else if(o instanceof TCastLocalMedia) {
			renderMedia((TCastLocalMedia) o, true);
		}
	}
}
