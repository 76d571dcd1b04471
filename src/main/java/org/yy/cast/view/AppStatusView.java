/*
 * Shows an app's install state as a button plus a progress bar taken from the app_status_view
 * layout. Callers push a state through setAppStatus, update the bar with setProgress, and may
 * override the label with setText. The inflated child views are looked up once in the constructor
 * and reused by every later call.
 */
package org.yy.cast.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.yy.cast.R;

import unnamed.AppState;

/**
 * 应用安装状态按钮
 */
public class AppStatusView extends FrameLayout {
    private AppCompatButton mButton;
    private ProgressBar mProgressBar;

    public AppStatusView(Context context) {
        this(context, null);
    }

    public AppStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.app_status_view, this);
        mButton = (AppCompatButton) findViewById(R.id.app_status_bt);
        mProgressBar = (ProgressBar) findViewById(R.id.app_status_pb);
    }

    /**
     * Maps each state to a button label and a progress bar visibility. The installed and
     * uninstalled states hide the bar, and the installing and downloading states show it. Progress
     * is not reset here, so the downloading state keeps whatever value setProgress last set.
     */
    public void setAppStatus(AppState state) {
        switch (state) {
            case APP_STATE_INSTALLED:
                mButton.setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mButton.setText(R.string.app_status_open);
                break;
            case APP_STATE_UNINSTALLED:
                mButton.setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mButton.setText(R.string.app_status_install);
                break;
            case APP_STATE_INSTALLING:
                mButton.setText(R.string.app_status_installing);
                mButton.setVisibility(VISIBLE);
                // Fills the bar to its own maximum so installing shows as complete, e.g. a
                // progress of 100 when the max is 100.
                setProgress(mProgressBar.getMax());
                mProgressBar.setVisibility(VISIBLE);
                break;
            case APP_STATE_DOWNLOADING:
                mButton.setText(R.string.app_status_downloading);
                mButton.setVisibility(VISIBLE);
                mProgressBar.setVisibility(VISIBLE);
                break;
            // Any other state leaves the button and the bar unchanged.
            default:
        }
    }

    /**
     * Also attaches the listener to the inner button, because a clickable button consumes taps on
     * its own area and the container listener would not fire there.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        mButton.setOnClickListener(l);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public void setText(@StringRes int resId) {
        mButton.setText(resId);
    }
}
