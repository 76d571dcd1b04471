/*
 * Screen where the user types a link and sends it to the currently connected device. A text
 * watcher keeps the cast button enabled only while the trimmed input passes UrlUtils.isUrl.
 * Pressing cast either plays the link straight away or, with no device connected, opens the device
 * list for a result. onActivityResult then retries the cast with whatever device is current.
 * castVideo is the single place that reads the input, finds the player feature and reports the
 * outcome through a toast and EventTracker.
 */
package org.yy.cast.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.device.DeviceListActivity;

import unnamed.Connection;
import unnamed.ConnectionManager;
import unnamed.EventTracker;
import unnamed.Feature;
import unnamed.LogUtil;
import unnamed.MediaPlayer;
import unnamed.PlayCallback;
import unnamed.ToastUtil;
import unnamed.UrlUtils;

public class LinkCastActivity extends BaseActivity {

    public EditText urlInput;
    public Button castButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because every findViewById below depends on it.
        setContentView(R.layout.activity_link_cast);

        findViewById(R.id.top_bar_back).setOnClickListener(this::onBackClicked);
        findViewById(R.id.device_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceListActivity.startActivity(LinkCastActivity.this);
            }
        });

        urlInput = findViewById(R.id.input_url);
        // This watcher uses castButton, which is only assigned further down, so the button must be
        // found before any text change reaches afterTextChanged.
        urlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String url = s.toString();
                // Empty input always disables the button. Otherwise leading and trailing spaces
                // are trimmed before validation, so "  text  " is checked as "text".
                if (TextUtils.isEmpty(url)) {
                    castButton.setEnabled(false);
                } else {
                    url = url.trim();
                    castButton.setEnabled(UrlUtils.isUrl(url));
                }
            }
        });

        castButton = findViewById(R.id.start_cast);
        castButton.setOnClickListener(this::onCastClicked);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Chooses between casting now and asking for a device first. Request code 1 here must match
     * the case handled in onActivityResult.
     */
    private void onCastClicked(View v) {
        Connection connection = ConnectionManager.getInstance().getCurrentDevice();
        if (connection == null) { // 没有连接提示连接
            DeviceListActivity.startActivityForResult(this, 1);
        } else {
            castVideo(connection);
        }
    }

    /**
     * The URL is re-read and trimmed here rather than taken from the watcher, so it matches what
     * was validated. Feature 1 is cast to MediaPlayer, and if the connection offers no such
     * feature the method returns without any toast or report. The same string is passed as both of
     * play's first two arguments.
     */
    public final void castVideo(Connection connection) {
        String url = urlInput.getText().toString().trim();
        LogUtil.d("videoCast url=" + url);
        Feature feature = connection.getFeature(1);
        if (feature != null && feature instanceof MediaPlayer) {
            ((MediaPlayer) feature).play(url, url, new PlayCallback<Boolean>() {
                @Override
                public void onError(String code, String msg) {
                    ToastUtil.show(R.string.cast_fail);
                    EventTracker.getInstance().reportCastOnline("web", code, msg);
                }

                @Override
                public void onSuccess(Boolean data) {
                    // Only a true result gives feedback. A false result shows nothing and reports
                    // nothing.
                    if (data) {
                        ToastUtil.show(R.string.cast_success);
                        EventTracker.getInstance().reportCastOnline("linkcast",
                                "play_success", null);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 1 with result code 1 leads to a cast. The current device is looked up
        // again because the device list may close without a connection, and in that case nothing
        // happens.
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    Connection connection = ConnectionManager.getInstance().getCurrentDevice();
                    if (connection == null) {
                        return;
                    }
                    castVideo(connection);
                }
                break;
            default:
                break;
        }
    }
}
