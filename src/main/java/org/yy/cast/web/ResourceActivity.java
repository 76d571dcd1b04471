/*
 * Lists video URLs passed in by the caller and lets the user either open one in WebActivity or
 * cast it to a device. Casting stores the URL in selectedUrl. If no device is current,
 * DeviceListActivity opens for a result with request code 1, and result code 1 then plays on
 * whichever device is now current. Playback goes through feature 1 of the connection, used only
 * when it is a MediaPlayer. The outcome is shown as a toast and reported to EventTracker.
 */
package org.yy.cast.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.device.DeviceListActivity;

import unnamed.ConnectionManager;
import unnamed.Connection;
import unnamed.EventTracker;
import unnamed.Feature;
import unnamed.MediaPlayer;
import unnamed.PlayCallback;
import unnamed.ToastUtil;

public class ResourceActivity extends BaseActivity {

    private ResourceAdapter adapter;
    private List<String> videoList;
    private String title;
    private String webUrl;
    /**
     * Kept in a field because it has to last through the trip to DeviceListActivity before
     * playMedia reads it.
     */
    private String selectedUrl;

    public static void startActivity(Context context, ArrayList<String> videoList, String title, String webUrl) {
        Intent intent = new Intent(context, ResourceActivity.class);
        intent.putStringArrayListExtra("video_list", videoList);
        intent.putExtra("title", title);
        intent.putExtra("web_url", webUrl);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        ImageView back = findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceActivity.this.onBackPressed();
            }
        });
        findViewById(R.id.device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceListActivity.startActivity(ResourceActivity.this);
            }
        });

        // If the extra is missing, videoList is null. The placeholder below is then shown, and
        // ResourceAdapter reports zero items.
        videoList = getIntent().getStringArrayListExtra("video_list");
        title = getIntent().getStringExtra("title");
        webUrl = getIntent().getStringExtra("web_url");
        View noData = findViewById(R.id.no_data);
        if (videoList != null && !videoList.isEmpty()) {
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
        }
        adapter = new ResourceAdapter(videoList, new ResourceAdapter.ResourceClickListener() {
            @Override
            public void onWebClick(String url) {
                WebActivity.startActivity(ResourceActivity.this, url);
                // Reports the click as "web" together with this page's title, then finishes, so
                // going back from the web page does not return to this list.
                EventTracker.getInstance().reportResourceClick(url, "web", ResourceActivity.this.title);
                ResourceActivity.this.finish();
            }

            @Override
            public void onCastClick(String url) {
                ResourceActivity.this.selectedUrl = url;
                Connection cm = ConnectionManager.getInstance().getCurrentDevice();
                // With no device, the picker opens under request code 1, the code that
                // onActivityResult checks for.
                if (cm == null) {
                    DeviceListActivity.startActivityForResult(ResourceActivity.this, 1);
                } else {
                    ResourceActivity.this.playMedia(cm);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Playback starts only when both the request code and the result code are 1. Any other
        // pair, including a cancelled picker, does nothing. The device is read again from
        // ConnectionManager rather than from the returned Intent, and if it is null the method
        // returns quietly.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 1:
                        Connection connection = ConnectionManager.getInstance().getCurrentDevice();
                        if (connection == null) {
                            return;
                        }
                        playMedia(connection);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void playMedia(Connection connection) {
        Feature feature = connection.getFeature(1);
        // If feature 1 is missing or is not a MediaPlayer, nothing plays and nothing is reported.
        if (feature != null && feature instanceof MediaPlayer) {
            MediaPlayer mediaPlayer = (MediaPlayer) feature;
            mediaPlayer.play(selectedUrl, title, webUrl, new PlayCallback<Boolean>() {
                @Override
                public void onError(String error, String errorType) {
                    ToastUtil.show(R.string.play_error);
                    EventTracker.getInstance().reportCastOnline("web", error, errorType);
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    // With true, a success toast and a cast-online event are sent, and the click
                    // is recorded as "cast". With false, there is no toast and the click is
                    // recorded as "native_play".
                    if (aBoolean) {
                        ToastUtil.show(R.string.play_success);
                        EventTracker.getInstance().reportCastOnline("web", "play_success", null);
                    }
                    EventTracker.getInstance().reportResourceClick(selectedUrl, aBoolean ? "cast": "native_play", title);
                }
            });
        }
    }

}
