/*
 * Shows a playlist of local pictures in a ViewPager and keeps it in step with a LocalMediaSession.
 * onCreate builds the playlist from one of three intent sources, then initViews creates the views
 * and adapter before initController makes the session, because initController uses castButton and
 * playlist. Gestures on a page travel out through photoListener to the session. Commands from the
 * session come back through playbackListener and are applied to the visible page via the adapter.
 * Selecting a page asks the session to play that index, and playMedia moves the pager in return.
 */
package org.yy.cast.localmedia;

import android.content.ClipData;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.device.DeviceListActivity;
import org.yy.cast.localmedia.model.MediaDirectory;
import org.yy.cast.localmedia.model.TCastLocalMedia;
import org.yy.cast.localmedia.model.TCastPlaylist;
import org.yy.cast.view.CastButton;
import org.yy.cast.view.SwitchView;

import unnamed.LogUtil;
import unnamed.ExitConfirmListener;
import unnamed.PrefsUtil;
import unnamed.UriUtils;
import unnamed.DurationPickerDialog;

public class PicturePlayActivity extends BaseActivity {
    public TextView titleText, timeText;
    public CastButton castButton;
    public ViewPager viewPager;
    public LocalMediaSession controller;
    public TCastPlaylist playlist;
    /**
     * Holds the previous scroll state, so onPageScrollStateChanged can tell a drag that ended in
     * idle.
     */
    public int scrollState;
    /**
     * Updated on every onPageScrolled call and read when a drag is released.
     */
    public int currentPage;
    public SwitchView switchView;
    public PicturePagerAdapter pagerAdapter;
    /**
     * Receives commands from the session and applies them to the pager and to the visible picture.
     */
    public LocalMediaSession.Controller playbackListener = new LocalMediaSession.Controller() {
        @Override
        public void playMedia(final TCastLocalMedia media) {
            if (playlist != null) {
                int index = playlist.indexOf(media);
                // The pager is moved only when the index falls below the page count.
                if (viewPager != null && pagerAdapter.getCount() > index) {
                    viewPager.setCurrentItem(index);
                    // The title change is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            titleText.setText(media.getTitle());
                        }
                    });
                }
            }
        }

        @Override
        public void setEnabled(boolean enable) {
        }

        @Override
        public void setState(int state) {
            if (1 == state) {
                finish();
            }
        }

        @Override
        public void setRotation(int rotate) {
            rotatePictureTo(rotate, true);
        }

        @Override
        public void setTransform(float scale, float fx, float fy) {
            zoomPictureTo(scale, fx, fy, true);
        }

        @Override
        public void setProgress(int x, int y) {
            scrollPictureTo(x, y, true);
        }
    };
    public PicturePagerAdapter.PhotoEventListener photoListener = new PicturePagerAdapter.PhotoEventListener() {

        @Override
        public void onScale(int position, float scale, float fx, float fy) {
            // 缩放
            if (controller != null) {
                controller.setTransform(scale, fx, fy, true);
            }
        }

        @Override
        public void onScaleEnd(int position, float rotateDegrees, float fx, float fy, boolean rotate) {
            // 手指抬起松开
            if (controller != null && !rotate) {
                int originDegree = controller.getRotationDegrees();
                // For example, an origin of 90 and rotateDegrees of 37.6 give (int) 127.6 = 127,
                // which toQuarterTurns converts before it is sent with animation.
                int requiredDegree = LocalMediaSession.toQuarterTurns((int) (originDegree + rotateDegrees));
                controller.setRotation(requiredDegree, true);
            }
        }

        @Override
        public void onMove(int position, float dx, float dy) {
            // 移动偏移
            if (controller != null) {
                // Float offsets are truncated toward zero, so 3.9 sends 3 and -3.9 sends -3.
                controller.setProgress((int) dx, (int) dy, true);
            }
        }
    };
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            // 在首页或末页拖动到边缘后松手
            if (scrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE) {
                if (currentPage == 0) {
                    if (controller != null) {
                        controller.onHide();
                    }
                } else if (currentPage == pagerAdapter.getCount() - 1) {
                    if (controller != null) {
                        controller.onShow();
                    }
                }
            }
            // The state is stored after the check on every call, so the next transition compares
            // against this one.
            scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // ViewPager reports the leftmost visible page here, so while dragging from page 3
            // toward page 2 this already reads 2.
            currentPage = position;
        }

        @Override
        public void onPageSelected(int position) {
            // 切换图片
            if (controller != null && position != controller.getPlaylistIndex()) {
                controller.playIndex(position);
            }
        }
    };
    private TextView.OnClickListener timeClickListener = new TextView.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog opens with the session's current timeout. On confirm it updates the
            // session, the label and the "pic_auto_time" preference that onCreate reads back.
            DurationPickerDialog timeSetDialog = new DurationPickerDialog(
                PicturePlayActivity.this, R.string.exit_picture_timeout, new ExitConfirmListener<Integer>() {

                @Override
                public void onConfirm(Integer seconds) {
                    controller.setTimeout(seconds);
                    timeText.setText(String.format(getString(R.string.exit_picture_exit_during), seconds));
                    // 保存设置
                    PrefsUtil.putInt("pic_auto_time", seconds);
                }
            }, controller.getTimeout());
            timeSetDialog.show();
        }
    };

    public final void toggleCast() {
        // The button state and the session's casting flag are always flipped together.
        if (castButton.isCast()) {
            castButton.setCast(false);
            controller.setCasting(false);
        } else {
            castButton.setCast(true);
            controller.setCasting(true);
        }
    }

    public final void scrollPictureTo(int dx, int dy, boolean animate) {
        // The empty Runnables are completion callbacks with nothing to do after the transform.
        pagerAdapter.panBy(dx, dy, animate, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public final void rotatePictureTo(int degree, boolean animate) {
        pagerAdapter.rotateTo(degree, animate, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public final void zoomPictureTo(float scale, float fx, float fy, boolean animate) {
        pagerAdapter.zoomTo(scale, fx, fy, animate, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Needs castButton from initViews and a non-null playlist; casting starts off on both the
     * session and the button.
     */
    public final void initController() {
        controller = new LocalMediaSession(this);
        controller.setController(playbackListener);
        controller.setCasting(false);
        castButton.setCast(false);
        controller.setPlaylist(playlist);
    }

    public final void initViews() {
        titleText = (TextView) findViewById(R.id.text_title);
        castButton = (CastButton) findViewById(R.id.button_cast);
        castButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toggleCast();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.view_pager_margin));
        pagerAdapter = new PicturePagerAdapter(this, playlist.getPlaylist());
        pagerAdapter.setListener(photoListener);
        viewPager.setAdapter(pagerAdapter);
        // The initial page is set before the page-change listener is added, so it does not trigger
        // onPageSelected and playIndex.
        viewPager.setCurrentItem(playlist.getCurrentIndex());
        viewPager.addOnPageChangeListener(pageChangeListener);

        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.image_device_list).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DeviceListActivity.startActivity(PicturePlayActivity.this);
            }
        });

        switchView = (SwitchView) findViewById(R.id.button_switch_loop);
        switchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Passes the switch's current opened state to the session.
                controller.setEnabled(switchView.isOpened(), true);
            }
        });
        timeText = (TextView) findViewById(R.id.text_timeout_during);
        timeText.setOnClickListener(timeClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);

        // The playlist comes from a parcelled playlist if present; otherwise from a directory
        // index plus item index; otherwise from a single file named by the intent data or its
        // first ClipData item.
        playlist = getIntent().getParcelableExtra("KEY_PLAY_LIST");
        if (playlist == null) {
            int position = getIntent().getIntExtra("KEY_PLAY_POSITION", -1);
            int child = getIntent().getIntExtra("KEY_PLAY_CURRENT_POSITION", -1);
            // Both extras default to -1, so this branch needs both of them supplied and
            // non-negative.
            if (position >= 0 && child >= 0) {
                MediaDirectory directory = (MediaDirectory) TCastLocalMedia.loadDirectories(this, 1).get(position);
                playlist = new TCastPlaylist();
                // The picked item index becomes the playlist's current position, which initViews
                // later shows first.
                playlist.setPlaylist(directory.getMedias(), child);
            } else {
                Uri data = getIntent().getData();
                // ClipData on the intent is only read on API 16 and above, and only when getData()
                // returned nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (data == null && getIntent().getClipData() != null) {
                        ClipData clip = getIntent().getClipData();
                        ClipData.Item item = clip.getItemAt(0);
                        if (item != null) {
                            data = item.getUri();
                        }
                    }
                }
                // Each failed step finishes and returns before initViews, so no views or session
                // are created for an unusable intent.
                if (data == null) {
                    finish();
                    return;
                }
                String path = UriUtils.getPath(this, data);
                LogUtil.e("path = " + path);
                if (TextUtils.isEmpty(path)) {
                    finish();
                    return;
                }
                File file = new File(path);
                if (!file.exists()) {
                    finish();
                    return;
                }
                TCastLocalMedia media = new TCastLocalMedia();
                media.setPath(path);
                media.setType(1);
                media.setTitle(file.getName());

                // A file opened from outside becomes a one-item playlist titled with its file
                // name.
                playlist = new TCastPlaylist();
                playlist.addMedia(media);
            }
        }

        initViews();
        initController();

        // A saved timeout from the dialog wins; 6 is used when none has been stored.
        int autoTime = PrefsUtil.getInt("pic_auto_time", 6);
        controller.setTimeout(autoTime);
        timeText.setText(String.format(getString(R.string.exit_picture_exit_during), autoTime));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            // The idle timer is cancelled before the session is dropped; the null checks in the
            // listeners then skip any late events.
            controller.cancelIdleTimer();
        }
        controller = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
