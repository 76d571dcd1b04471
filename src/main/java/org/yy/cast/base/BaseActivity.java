/*
 * Base activity that tints the status bar with the primary color on creation and releases its
 * StatusBarHelper entry on destruction. It also shows a lazily created loading dialog on every
 * resume when autoShowLoading is set, and hides it again on pause.
 */
package org.yy.cast.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import org.yy.cast.R;

import unnamed.LoadingDialog;
import unnamed.StatusBarHelper;

public class BaseActivity extends AppCompatActivity {

    public LoadingDialog loadingDialog;
    /**
     * Subclasses set this before onResume runs to have the dialog appear automatically.
     */
    public boolean autoShowLoading = false;
    public StatusBarHelper statusBar;

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        // One dialog per activity is created on first use and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBar = StatusBarHelper.getInstance(this);
        statusBar.setStatusBarColor(getResources().getColor(R.color.colorPrimary), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        statusBar = null;
        // Pairs with the getInstance call made in onCreate.
        StatusBarHelper.remove(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (autoShowLoading) {
            showLoading();
        }
    }
}
