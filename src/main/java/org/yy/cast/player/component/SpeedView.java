/*
 * Overlay control for a video player that offers six fixed playback speeds, from 0.5x to 2x, and
 * applies the one the user taps. When controller event 0 arrives, the panel reads the player's
 * current speed, highlights the matching option, and becomes visible. A tap on an option
 * highlights it, sends the speed to the attached ControlWrapper, and hides the panel. A tap
 * outside the options, or play state 5, hides the panel without changing the speed. The wrapper
 * must be attached before the panel is shown or clicked, because both paths call it.
 */
package org.yy.cast.player.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;

import org.yy.cast.R;

public class SpeedView extends FrameLayout implements IControlComponent, View.OnClickListener {
    private ControlWrapper mControlWrapper;
    /**
     * One view per offered speed. The selected flag marks the active option, and each switch
     * branch below clears the five others so that at most one is marked.
     */
    private View speedView2;
    private View speedView1_5;
    private View speedView1_2_5;
    private View speedView1;
    private View speedView0_75;
    private View speedView0_5;

    /**
     * All three constructors repeat the same setup: hidden at start, inflate the speed layout,
     * bind the six options, and wire up the click handlers.
     */
    public SpeedView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_speed, this, true);
        speedView2 = findViewById(R.id.speed_2);
        speedView1_5 = findViewById(R.id.speed_1_5);
        speedView1_2_5 = findViewById(R.id.speed_1_2_5);
        speedView1 = findViewById(R.id.speed_1);
        speedView0_75 = findViewById(R.id.speed_0_75);
        speedView0_5 = findViewById(R.id.speed_0_5);

        // All six options share this object as their listener, and onClick tells them apart by
        // view id.
        speedView2.setOnClickListener(this);
        speedView1_5.setOnClickListener(this);
        speedView1_2_5.setOnClickListener(this);
        speedView1.setOnClickListener(this);
        speedView0_75.setOnClickListener(this);
        speedView0_5.setOnClickListener(this);

        setClickable(true);
        // Taps on the options go to their own listener, onClick, so only taps elsewhere on the
        // overlay reach this one. It closes the panel and leaves the speed unchanged.
        setOnClickListener(v -> {
            setVisibility(GONE);
        });
    }

    public SpeedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_speed, this, true);
        speedView2 = findViewById(R.id.speed_2);
        speedView1_5 = findViewById(R.id.speed_1_5);
        speedView1_2_5 = findViewById(R.id.speed_1_2_5);
        speedView1 = findViewById(R.id.speed_1);
        speedView0_75 = findViewById(R.id.speed_0_75);
        speedView0_5 = findViewById(R.id.speed_0_5);

        speedView2.setOnClickListener(this);
        speedView1_5.setOnClickListener(this);
        speedView1_2_5.setOnClickListener(this);
        speedView1.setOnClickListener(this);
        speedView0_75.setOnClickListener(this);
        speedView0_5.setOnClickListener(this);

        setClickable(true);
        setOnClickListener(v -> {
            setVisibility(GONE);
        });
    }

    public SpeedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_speed, this, true);
        speedView2 = findViewById(R.id.speed_2);
        speedView1_5 = findViewById(R.id.speed_1_5);
        speedView1_2_5 = findViewById(R.id.speed_1_2_5);
        speedView1 = findViewById(R.id.speed_1);
        speedView0_75 = findViewById(R.id.speed_0_75);
        speedView0_5 = findViewById(R.id.speed_0_5);

        speedView2.setOnClickListener(this);
        speedView1_5.setOnClickListener(this);
        speedView1_2_5.setOnClickListener(this);
        speedView1.setOnClickListener(this);
        speedView0_75.setOnClickListener(this);
        speedView0_5.setOnClickListener(this);

        setClickable(true);
        setOnClickListener(v -> {
            setVisibility(GONE);
        });
    }

    /**
     * Syncs the highlight with the player's real speed before the panel is shown. The speed is
     * scaled to hundredths and matched exactly against the six offered values, so a speed set
     * elsewhere is reflected here. Calls mControlWrapper, so attach must come first.
     */
    private void initSpeedView() {
        // The cast truncates toward zero. For example, 1.25f gives 125.0, then 125, which matches
        // the 1.25x case. A speed outside the six values, such as 1.1 giving 110, matches no case
        // and leaves the previous highlight unchanged.
        switch ((int) (mControlWrapper.getSpeed() * 100)) {
            case 50:
                speedView2.setSelected(false);
                speedView1_5.setSelected(false);
                speedView1_2_5.setSelected(false);
                speedView1.setSelected(false);
                speedView0_75.setSelected(false);
                speedView0_5.setSelected(true);
                break;
            case 75:
                speedView2.setSelected(false);
                speedView1_5.setSelected(false);
                speedView1_2_5.setSelected(false);
                speedView1.setSelected(false);
                speedView0_75.setSelected(true);
                speedView0_5.setSelected(false);
                break;
            case 100:
                speedView2.setSelected(false);
                speedView1_5.setSelected(false);
                speedView1_2_5.setSelected(false);
                speedView1.setSelected(true);
                speedView0_75.setSelected(false);
                speedView0_5.setSelected(false);
                break;
            case 125:
                speedView2.setSelected(false);
                speedView1_5.setSelected(false);
                speedView1_2_5.setSelected(true);
                speedView1.setSelected(false);
                speedView0_75.setSelected(false);
                speedView0_5.setSelected(false);
                break;
            case 150:
                speedView2.setSelected(false);
                speedView1_5.setSelected(true);
                speedView1_2_5.setSelected(false);
                speedView1.setSelected(false);
                speedView0_75.setSelected(false);
                speedView0_5.setSelected(false);
                break;
            case 200:
                speedView2.setSelected(true);
                speedView1_5.setSelected(false);
                speedView1_2_5.setSelected(false);
                speedView1.setSelected(false);
                speedView0_75.setSelected(false);
                speedView0_5.setSelected(false);
                break;
        }
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        // Stores the wrapper that initSpeedView reads from and setSpeed writes to.
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        // Returns this view itself as the component's visible content.
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // The panel is closed whenever the player reports play state 5.
        if (playState == 5) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    @Override
    public void onControllerEvent(int code, Object data) {
        // Controller event 0 refreshes the highlight first and then shows the panel, so it never
        // shows stale marks from an earlier speed.
        if (code == 0) {
            initSpeedView();
            setVisibility(VISIBLE);
        }
    }

    private void setSpeed(float speed) {
        // Sends the speed straight to the player with no range check. The values used come only
        // from the fixed onClick cases.
        mControlWrapper.setSpeed(speed);
    }

    /**
     * Each branch updates the highlight before applying its speed, so the marks match what was
     * requested even if the panel is reopened later. For example, tapping speed_0_75 marks only
     * that option and calls setSpeed(0.75f).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.speed_2:
                speedView2.setSelected(true);
                speedView1_5.setSelected(false);
                speedView1_2_5.setSelected(false);
                speedView1.setSelected(false);
                speedView0_75.setSelected(false);
                speedView0_5.setSelected(false);
                setSpeed(2.0f);
                break;
            case R.id.speed_1_5:
                speedView2.setSelected(false);
                speedView1_5.setSelected(true);
                speedView1_2_5.setSelected(false);
                speedView1.setSelected(false);
                speedView0_75.setSelected(false);
                speedView0_5.setSelected(false);
                setSpeed(1.5f);
                break;
            case R.id.speed_1_2_5:
                speedView2.setSelected(false);
                speedView1_5.setSelected(false);
                speedView1_2_5.setSelected(true);
                speedView1.setSelected(false);
                speedView0_75.setSelected(false);
                speedView0_5.setSelected(false);
                setSpeed(1.25f);
                break;
            case R.id.speed_1:
                speedView2.setSelected(false);
                speedView1_5.setSelected(false);
                speedView1_2_5.setSelected(false);
                speedView1.setSelected(true);
                speedView0_75.setSelected(false);
                speedView0_5.setSelected(false);
                setSpeed(1.0f);
                break;
            case R.id.speed_0_75:
                speedView2.setSelected(false);
                speedView1_5.setSelected(false);
                speedView1_2_5.setSelected(false);
                speedView1.setSelected(false);
                speedView0_75.setSelected(true);
                speedView0_5.setSelected(false);
                setSpeed(0.75f);
                break;
            case R.id.speed_0_5:
                speedView2.setSelected(false);
                speedView1_5.setSelected(false);
                speedView1_2_5.setSelected(false);
                speedView1.setSelected(false);
                speedView0_75.setSelected(false);
                speedView0_5.setSelected(true);
                setSpeed(0.5f);
                break;
        }
        // Runs after every click, including an id that matches no case, so any tap on an option
        // closes the panel.
        setVisibility(GONE);
    }
}
