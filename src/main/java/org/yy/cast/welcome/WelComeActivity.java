/*
 * Runs at launch. It first makes sure the user has accepted the privacy terms, stored as
 * privacy_version "1.0". It then either hands a VIEW or SEND intent to ClipTextProcessor and
 * finishes, or shows a splash ad before opening MainActivity. Accepting the dialog also starts
 * EventTracker and loads AdConfigHolder, after which the same intent-or-splash choice runs.
 * gotoMain is reached from several places (missing config, ad failure or close, no ad, returning
 * after onStop), and its isFinishing check keeps MainActivity from being started twice.
 */
package org.yy.cast.welcome;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.yy.cast.R;
import org.yy.cast.main.MainActivity;
import org.yy.cast.web.BrowserActivity;

import unnamed.AdConfigHolder;
import unnamed.AdManager;
import unnamed.BaseDialog;
import unnamed.ClipTextProcessor;
import unnamed.EventTracker;
import unnamed.ItemBinder;
import unnamed.LogUtil;
import unnamed.PrefsUtil;
import unnamed.SplashAdListener;

/**
 * 欢迎页面.
 */
public class WelComeActivity extends Activity {
    /**
     * Set in onStop; onResume uses it to go straight to MainActivity when the user comes back.
     */
    public boolean stopped;
    public ViewGroup adContainer;
    public Handler handler;

    public BaseDialog privacyDialog;

    public final void showPrivacyDialog() {
        String version = PrefsUtil.getString("privacy_version");
        // Already accepted, so no dialog is shown and the code goes directly to intent handling or
        // the splash.
        if ("1.0".equals(version)) {
            if(handleIntent()) {
                finish();
            } else {
                startSplash();
            }
        } else {
            privacyDialog = new BaseDialog.Builder(this)
                    .setCancelable2(false)
                    .setContentView2(R.layout.dialog_privacy)
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setWidthDp(320)
                    .setOnClickListener2(R.id.disagree, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            privacyDialog.dismiss();
                            // Declining finishes without storing anything, so the dialog appears
                            // again on the next launch.
                            finish();
                        }
                    })
                    .setOnClickListener2(R.id.agree, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stored before tracking and ad config start, so later launches and
                            // onResume see the acceptance.
                            PrefsUtil.putString("privacy_version", "1.0");
                            privacyDialog.dismiss();
                            EventTracker.init(getApplicationContext());
                            AdConfigHolder.load(getApplicationContext());
                            if(handleIntent()) {
                                finish();
                            } else {
                                startSplash();
                            }
                        }
                    })
                    .setOnClickListener2(R.id.privacy, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BrowserActivity.startActivity(WelComeActivity.this, "https://www.cast-app.example/html/v2/privacy.html");
                        }
                    })
                    .setOnClickListener2(R.id.user_protocol, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BrowserActivity.startActivity(WelComeActivity.this, "https://www.cast-app.example/html/user_protocol.html");
                        }
                    })
                    .build();

            privacyDialog.show();
        }
    }

    /**
     * Returns true only when ClipTextProcessor reports that it handled a VIEW uri or SEND text;
     * any other action returns false and the splash runs.
     */
    public final boolean handleIntent() {
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            return ClipTextProcessor.handleViewIntent(uri, this);
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            return ClipTextProcessor.handleSendText(intent.getStringExtra(Intent.EXTRA_TEXT), this);
        }
        return false;
    }

    public final void startSplash() {
        // With no ad config yet, launchRunnable runs after 2000 ms so the config can be checked
        // again; otherwise it runs at once.
        if (AdConfigHolder.config == null) {
            handler = new Handler();
            handler.postDelayed(launchRunnable, 2000);
        } else {
            launchRunnable.run();
        }
    }

    public final void gotoMain() {
        // Guards against a second call after the activity has already begun finishing.
        if(isFinishing()) return;
        Intent intent = new Intent(WelComeActivity.this, MainActivity.class);
        startActivity(intent);
        adContainer.removeAllViews();
        finish();
    }

    public Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            // A delayed run can land after destruction, in which case it does nothing.
            if (WelComeActivity.this.isDestroyed()) {
                return;
            }

            // If there is still no config after the wait, the ad is skipped.
            if (AdConfigHolder.config == null) {
                gotoMain();
                return;
            }

            ItemBinder ad = AdManager.getInstance().showSplashAd(WelComeActivity.this,
                    AdConfigHolder.config.splashAdId,
                    3600,
                    new SplashAdListener() {
                        @Override
                        public void onAdFailed(String failMessage) {
                            gotoMain();
                        }

                        @Override
                        public void onAdClosed() {
                            gotoMain();
                        }
                    });

            // A null binder means no ad could be shown, so the code falls through to MainActivity.
            if (ad == null) {
                gotoMain();
            } else {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int adWidth = dm.widthPixels;
                // The ad fills the screen below the title height; for example, a 1080x2340 screen
                // with a 144 px title gives an ad area of 1080x2196.
                int adHeight = dm.heightPixels - getResources().getDimensionPixelSize(R.dimen.common_title_height);
                ad.onBind(adContainer, adWidth, adHeight);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        adContainer = findViewById(R.id.splash_container);
        showPrivacyDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops a pending delayed launch so it cannot run after destruction.
            handler.removeCallbacks(launchRunnable);
        }
    }

    @Override
    public void onResume() {
        LogUtil.d("onResume");
        String version = PrefsUtil.getString("privacy_version");
        // Before acceptance the dialog is still up, so resuming must not jump to MainActivity.
        if(!"1.0".equals(version)) {
            super.onResume();
            return;
        }

        // Returning to this screen after it was stopped goes straight to MainActivity instead of
        // continuing the splash.
        if (stopped) {
            gotoMain();
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        LogUtil.d("onStop");
        super.onStop();
        stopped = true;
    }
}
