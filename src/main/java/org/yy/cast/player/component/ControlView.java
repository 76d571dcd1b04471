/*
 * The main player control overlay: a title bar, battery and network labels, a play toggle, a seek
 * bar with time labels, and buttons that either act directly (back, download) or send numeric
 * controller events through the wrapper and hide the overlay. The wrapper drives it by calling
 * attach, then onVisibilityChanged, onPlayStateChanged, setProgress and onPlayerStateChanged,
 * while the seek-bar listener feeds user seeks back to the wrapper. A battery receiver is
 * registered on attach-to-window and unregistered on detach, with a flag guarding both. The
 * orientation flag set in onPlayerStateChanged decides which widgets reappear each time the
 * overlay is shown.
 */
package org.yy.cast.player.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.util.PlayerUtils;

import org.yy.cast.R;
import org.yy.cast.base.download.bean.Download;

import unnamed.CommonUtils;
import unnamed.DownloadTaskManager;
import unnamed.LogUtil;

/**
 * 播放控制器
 */
public class ControlView extends FrameLayout implements IControlComponent, SeekBar.OnSeekBarChangeListener {
    /**
     * Must be set by attach before the view reaches a window, because onAttachedToWindow reads the
     * URL from it.
     */
    public ControlWrapper mControlWrapper;

    private boolean mIsRegister; //是否注册broadcastReceiver
    private boolean mIsDragging; //是否正在拖动seekbar
    private String mTitle; //标题
    private BatteryReceiver mBatteryReceiver;
    /**
     * Kept only to decide whether the sources button is shown; its contents are never read here.
     */
    private String[] sources;
    /**
     * True for portrait; starts true, so title, decode and speed controls stay hidden until a
     * landscape state (1102) arrives.
     */
    private boolean orientationP = true;
    private View downloadBtn, decodeBtn, nextBtn;
    private View selectionsBtn, sourcesBtn;

    public TextView mTopTitle, mBatteryTV, mNetworkTV;
    public ImageView mStateIcon;
    public TextView mCurrTime, mTotalTime;
    public SeekBar mSeekBar;
    public TextView speedTV;

    /**
     * A null title is stored as an empty string so setText in onAttachedToWindow never gets null.
     */
    public ControlView(@NonNull Context context, String title, String[] sources) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.player_control_view, this, true);

        //返回按钮
        findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = CommonUtils.getActivity(getContext());
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });

        downloadBtn = findViewById(R.id.downloadBtn);
        decodeBtn = findViewById(R.id.decodeBtn);
        // Sends controller event 3, which DecodeView handles by opening its decoder choice panel;
        // the control overlay then hides.
        decodeBtn.setOnClickListener(view -> {
            mControlWrapper.notifyControllerEvent(3, null);
            mControlWrapper.hide();
        });
        nextBtn = findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(view -> {
            // Each of these buttons posts a bare event code (20, 2, 4, 0) to the other components
            // and hides the controls; the receiving side decides what happens.
            mControlWrapper.notifyControllerEvent(20, null);
            mControlWrapper.hide();
        });

        selectionsBtn = findViewById(R.id.selectionBtn);
        selectionsBtn.setOnClickListener(view -> {
            mControlWrapper.notifyControllerEvent(2, null);
            mControlWrapper.hide();
        });
        sourcesBtn = findViewById(R.id.sourcesBtn);
        sourcesBtn.setOnClickListener(view -> {
            mControlWrapper.notifyControllerEvent(4, null);
            mControlWrapper.hide();
        });

        downloadBtn.setOnClickListener(view -> {
            LogUtil.d("download " + mControlWrapper.getUrl());
            // Queues a download of the current URL under the current title; the button is visible
            // only when onAttachedToWindow judged the URL non-local.
            DownloadTaskManager.getInstance().addTask(new Download(mControlWrapper.getUrl(), mTitle));
        });

        mTopTitle = findViewById(R.id.topTitle);
        mBatteryTV = findViewById(R.id.batteryTV);
        mNetworkTV = findViewById(R.id.netWorkingTV);
        mStateIcon = findViewById(R.id.playBtn);
        mStateIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlWrapper.togglePlay();
            }
        });

        mCurrTime = findViewById(R.id.curr_time);
        mTotalTime = findViewById(R.id.total_time);
        mSeekBar = findViewById(R.id.seekBar);
        // On API 22 and below the seek bar height is forced to wrap content; the params object is
        // edited in place before the first layout pass, so no explicit setLayoutParams call is
        // needed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            ViewGroup.LayoutParams layoutParams = mSeekBar.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mSeekBar.setOnSeekBarChangeListener(this);

        speedTV = findViewById(R.id.speedTV);

        speedTV.setOnClickListener(button -> {
            mControlWrapper.notifyControllerEvent(0, null);
            mControlWrapper.hide();
        });

        //电池广播接受器
        mBatteryReceiver = new BatteryReceiver(mBatteryTV);

        mTitle = title == null ? "" : title;
        this.sources = sources;
    }

    public void enableNext(boolean able) {
        // Also turned off by showSelection(false), so hiding selections disables the next button
        // too.
        nextBtn.setEnabled(able);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-applied on each attach, so a title changed with setTitle while detached still shows.
        mTopTitle.setText(mTitle);

        // The flag stops a second registration if the view is attached again without a detach in
        // between.
        if (!mIsRegister) {
            // Registering on the application context ties the receiver to the app rather than the
            // activity; battery-changed is a sticky broadcast, so the label is filled right after
            // registering.
            getContext().getApplicationContext()
                    .registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            mIsRegister = true;
        }

        updateNetworkStatus();

        String url = mControlWrapper.getUrl();
        // 本地文件路径不显示下载按钮
        if (!TextUtils.isEmpty(url) && !url.startsWith("/")) {
            downloadBtn.setVisibility(VISIBLE);
        } else {
            downloadBtn.setVisibility(GONE);
        }

        if (this.sources != null && this.sources.length > 0) {
            sourcesBtn.setVisibility(VISIBLE);
        } else {
            sourcesBtn.setVisibility(GONE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering a receiver that is not registered throws, so the flag makes this safe to
        // reach more than once.
        if (mIsRegister) {
            getContext().getApplicationContext().unregisterReceiver(mBatteryReceiver);
            mIsRegister = false;
        }
    }

    /**
     * 更新网络状态
     */
    private void updateNetworkStatus() {
        int networkType = PlayerUtils.getNetworkType(getContext());
        // Maps the helper's type codes to labels: 3 to WIFI, 7 to 5G, 6 to 4G, 5 to 3G, 4 to 2G, 0
        // and 1 to no network, and any other code to unknown.
        switch (networkType) {
            case 3:
                mNetworkTV.setText("WIFI");
                break;
            case 7:
                mNetworkTV.setText("5G");
                break;
            case 6:
                mNetworkTV.setText("4G");
                break;
            case 5:
                mNetworkTV.setText("3G");
                break;
            case 4:
                mNetworkTV.setText("2G");
                break;
            case 0:
            case 1:
                mNetworkTV.setText("无网络");
                break;
            default:
                mNetworkTV.setText("未知");
                break;
        }
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Showing re-applies the orientation rule, so in portrait the title, decode and speed
        // controls stay hidden even when the overlay reappears.
        if (isVisible) {
            setVisibility(VISIBLE);
            mTopTitle.setVisibility(orientationP ? GONE : VISIBLE);
            decodeBtn.setVisibility(orientationP ? GONE : VISIBLE);
            speedTV.setVisibility(orientationP ? GONE : VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            // States -1, 1, 2 and 8 hide this view directly rather than through the wrapper.
            case -1:
            case 1:
            case 2:
            case 8:
                setVisibility(GONE);
                break;
            case 0:
            // States 0 and 5 hide the controls through the wrapper and clear both progress bars,
            // so a later start begins from an empty seek bar.
            case 5:
                mControlWrapper.hide();
                mSeekBar.setProgress(0);
                mSeekBar.setSecondaryProgress(0);
                break;
            case 3:
                // The play icon's selected flag is cleared in state 3 and set in state 4; state 3
                // also restarts the periodic progress updates.
                mStateIcon.setSelected(false);
                mControlWrapper.startProgress();
                break;
            case 4:
                mStateIcon.setSelected(true);
                break;
            case 6:
            case 7:
                // For states 6 and 7 the icon follows the live player: selected exactly when the
                // wrapper reports it is not playing.
                mStateIcon.setSelected(!mControlWrapper.isPlaying());
                break;
            default:
                break;
        }
    }

    @Override
    public void setProgress(int duration, int position) {
        // Skipped while the user drags, so periodic updates do not pull the thumb away from the
        // finger.
        if (mIsDragging) {
            return;
        }

        if (mSeekBar != null) {
            // A zero or negative duration disables seeking instead of dividing by it.
            if (duration > 0) {
                mSeekBar.setEnabled(true);
                // Position is scaled to the bar range in floating point; for example position
                // 50000 of duration 200000 with max 1000 gives 250.
                int pos = (int) (position * 1.0 / duration * mSeekBar.getMax());
                mSeekBar.setProgress(pos);
            } else {
                mSeekBar.setEnabled(false);
            }
            int percent = mControlWrapper.getBufferedPercentage();
            // Buffered percentage is scaled to the bar max. When it is 95 or more, the
            // bar is filled to max, since buffering may never report 100.
            if (percent >= 95) {
                //解决缓冲进度不能100%问题
                mSeekBar.setSecondaryProgress(mSeekBar.getMax());
            } else {
                // For example 40 percent with max 1000 gives 400; the long cast keeps the product
                // from overflowing int before the division.
                mSeekBar.setSecondaryProgress((int) (percent * (long) mSeekBar.getMax() / 100));
            }
        }

        // Both time labels are updated even when the duration is zero.
        if (mTotalTime != null)
            mTotalTime.setText(PlayerUtils.stringForTime(duration));
        if (mCurrTime != null)
            mCurrTime.setText(PlayerUtils.stringForTime(position));
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    /**
     * 手机电池状态广播接收器
     */
    public static class BatteryReceiver extends BroadcastReceiver {

        public TextView batteryText;

        public BatteryReceiver(TextView batteryView) {
            batteryText = batteryView;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without extras are ignored and the label keeps its previous text.
            Bundle bundle = intent.getExtras();
            if (bundle == null) return;

            int level = bundle.getInt("level"); //电池当前电量
            int scale = bundle.getInt("scale"); //电池最大电量

            // Integer math truncates: level 3 of scale 5 gives 60, and level 45 of scale 100 gives
            // 45.
            int percentage = level * 100 / scale; //计算手机当前电量百分比
            batteryText.setText(percentage + "%");
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label; programmatic setProgress calls from setProgress above
        // are ignored here.
        if (!fromUser) {
            return;
        }

        // Previews the target time while dragging without seeking; for example duration 200000,
        // progress 250 and max 1000 give 50000.
        long newPosition = (mControlWrapper.getDuration() * progress) / mSeekBar.getMax();
        if (mCurrTime != null)
            mCurrTime.setText(PlayerUtils.stringForTime((int) newPosition));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping the progress timer and the fade-out keeps the bar under the user's control and
        // the overlay on screen during the drag.
        mIsDragging = true;
        mControlWrapper.stopProgress();
        mControlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = mControlWrapper.getDuration();
        // Same scaling as the drag preview, multiplied in long before dividing so large durations
        // do not lose precision to integer truncation first.
        long newPosition = (duration * seekBar.getProgress()) / mSeekBar.getMax();
        // The seek is issued before the drag flag clears and progress restarts, so the next
        // progress tick reflects the new position.
        mControlWrapper.seekTo((int) newPosition);
        mIsDragging = false;
        mControlWrapper.startProgress();
        mControlWrapper.startFadeOut();
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        LogUtil.d("onPlayerStateChanged " + playerState);
        switch (playerState) {
            // Stores the orientation for later onVisibilityChanged calls and updates the three
            // orientation-dependent controls right away; other player states change nothing.
            case 1101: // portrait
                orientationP = true;
                speedTV.setVisibility(GONE);
                mTopTitle.setVisibility(GONE);
                decodeBtn.setVisibility(GONE);
                break;
            case 1102: // landscape
                orientationP = false;
                speedTV.setVisibility(VISIBLE);
                mTopTitle.setVisibility(VISIBLE);
                decodeBtn.setVisibility(VISIBLE);
                break;
        }
    }

    public void setTitle(String title) {
        // Null or empty titles are ignored, leaving the current one in place.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        mTitle = title;
        if (mTopTitle != null) {
            mTopTitle.setText(title);
        }
    }

    public void showSelection(boolean show) {
        if (show) {
            selectionsBtn.setVisibility(VISIBLE);
        } else {
            // Hiding selections also disables the next button; showing them does not enable it
            // again, which only enableNext(true) does.
            enableNext(false);
            selectionsBtn.setVisibility(GONE);
        }
    }

    @Override
    public void onControllerEvent(int code, Object extra) {
        // Only event 1 is handled, re-reading the network type so the label can change without
        // reattaching the view.
        if (code == 1) {
            updateNetworkStatus();
        }
    }
}
