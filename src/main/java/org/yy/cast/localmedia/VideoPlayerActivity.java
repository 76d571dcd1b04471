/*
 * Shows one local video and switches it between local playback and casting to a connected device.
 * onCreate resolves the media from an explicit extra or a shared URI and closes at once if none is
 * found; otherwise it wires the views and starts local playback. The cast button toggles the
 * player between local mode (1) and cast mode (2), and opens the device list when no castable
 * connection exists; a result of 1 from there retries the switch. Volume keys are routed to the
 * player, which is released when the screen is destroyed.
 */
package org.yy.cast.localmedia;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.device.DeviceListActivity;
import org.yy.cast.localmedia.model.TCastLocalMedia;
import org.yy.cast.view.CastButton;

import unnamed.ConnectionManager;
import unnamed.Connection;
import unnamed.EventTracker;
import unnamed.ToastUtil;
import unnamed.UriUtils;
import unnamed.CastableConnection;
import unnamed.LogUtil;

/**
 * 视频Player Activity
 */
public class VideoPlayerActivity extends BaseActivity {

    public CastButton mCastButton;

    public TCastVideoPlayer mPlayer;
    public TCastLocalMedia  mMedia;
    /**
     * Last state reported by the player callback; state 1 also closes the screen.
     */
    public int              mPlaybackState;

    @Nullable
    public TCastLocalMedia getMediaFromIntent() {
        TCastLocalMedia media = null;

        Intent intent = getIntent();
        // An explicit media extra wins over any data URI or clip data.
        media = intent.getParcelableExtra("EXTRA_KEY_MEDIA");
        if (media != null) {
            return media;
        }

        // 如果由分享跳转过来

        Uri data = intent.getData();
        // Shares that carry the file only in ClipData have no data URI; ClipData needs API 16, and
        // only its first item is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
            data == null) {
            if (intent.getClipData() != null) {
                ClipData.Item item = intent.getClipData()
                                           .getItemAt(0);
                if (item != null) {
                    data = item.getUri();
                }
            }
        }

        if (data != null) {
            // Resolves the URI to a filesystem path; media is built only when that path names an
            // existing file, so any other outcome returns null and makes onCreate finish.
            String path = UriUtils.getPath(this, data);

            LogUtil.e("path = " + path);

            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    media = new TCastLocalMedia();
                    media.setPath(path);
                    // 2: 视频类型
                    media.setType(2);
                    // The file name, extension included, is the title shown in tv_media_title.
                    media.setTitle(file.getName());
                }
            }
        }

        return media;
    }

    public final void playLocalMedia() {
        // Loads the media and sets the button to non-casting before the player is put in local
        // mode.
        mPlayer.playMedia(mMedia);
        mCastButton.setCast(false);
        // 1: 本地播放
        mPlayer.changePlayer(1);
    }

    public final void initViews() {
        mCastButton = findViewById(R.id.castButton);
        mCastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCastButtonClick(VideoPlayerActivity.this);
            }
        });

        mPlayer = findViewById(R.id.videoPlayer);
        mPlayer.setVideoPlayCallback(new TCastVideoPlayer.VideoPlayCallback() {
            @Override
            public void onStateChanged(int state) {
                // 1: 播放结束
                if (1 == state) {
                    finish();
                }
                // Recorded after the finish check, so state 1 is stored too even though the screen
                // is closing.
                mPlaybackState = state;
            }
        });

        TextView tvTitle = findViewById(R.id.tv_media_title);
        // mMedia must be set before initViews; onCreate ensures this by returning early when it is
        // null.
        tvTitle.setText(mMedia.getTitle());

        findViewById(R.id.v_back_press)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        findViewById(R.id.bt_connect_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceListActivity.startActivity(VideoPlayerActivity.this);
            }
        });
    }

    public final void toggleCast() {
        // The button's own cast flag decides which mode the player is switched to.
        if (mCastButton.isCast()) {
            mCastButton.setCast(false);
            mPlayer.changePlayer(1);
        } else {
            Connection conn = ConnectionManager.getInstance()
                    .getCurrentDevice();

            // A current connection that cannot cast is treated like no connection: the device list
            // opens with request code 1 and the failure is reported.
            if (conn == null || !(conn instanceof CastableConnection)) {
                DeviceListActivity.startActivityForResult(this,
                                                          1);
                EventTracker.getInstance().reportCastLocal("video", "not_connect");
                return;
            }

            switchToCast();
        }
    }

    public final void switchToCast() {
        // 2: 投屏播放
        mPlayer.changePlayer(2);
        mCastButton.setCast(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        mMedia = getMediaFromIntent();
        if (mMedia == null) {
            finish();
            return;
        }

        initViews();
        playLocalMedia();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode,
                             event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Down events are consumed only when the player reports it handled the volume
                // change, and otherwise fall through to the system; every other event for these
                // keys is consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mPlayer.volumnUp()) {
                        return true;
                    }
                } else {
                    //do nothing
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mPlayer.volumnDown()) {
                        return true;
                    }
                } else {
                    //do nothing
                    return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 @Nullable Intent data) {
        // Only the result code is checked, not the request code; the current connection is read
        // again and must be castable, so no connection returns silently and a non-castable one
        // shows a toast.
        if (resultCode == 1) {
            Connection conn = ConnectionManager.getInstance()
                    .getCurrentDevice();
            if (conn == null) {
                return;
            }
            if (!(conn instanceof CastableConnection)) {
                ToastUtil.show(R.string.no_available_cast_device);
                return;
            }
            switchToCast();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mPlayer is null when onCreate finished early for lack of media.
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    public static void onCastButtonClick(VideoPlayerActivity act) {
        act.toggleCast();
    }
}
