/*
 * Full-screen video player started through three helpers: a single url, a url with the web page it
 * came from, or a list of source urls. onCreate picks what to play, using the explicit url if
 * present and otherwise the first source, with the title falling back to that url. It then builds
 * a PlayerController from a fixed set of components, attaches it to a VideoView created in code,
 * and starts playback. Pause, resume and destroy are passed on to the VideoView so playback
 * follows the activity lifecycle.
 */
package org.yy.cast.player;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.List;

import org.yy.cast.base.BaseActivity;
import org.yy.cast.player.component.CompleteView;
import org.yy.cast.player.component.ControlView;
import org.yy.cast.player.component.DecodeView;
import org.yy.cast.player.component.ErrorView;
import org.yy.cast.player.component.GestureView;
import org.yy.cast.player.component.NetworkView;
import org.yy.cast.player.component.PlayerController;
import org.yy.cast.player.component.SourcesView;
import org.yy.cast.player.component.SpeedView;
import org.yy.cast.player.component.selection.SelectionsView;

import unnamed.LogUtil;

public class PlayerActivity extends BaseActivity {
    public VideoView videoView;

    public PlayerController controller;

    public String[] sources;
    public String webUrl;
    public String url;
    public String title;

    public static void startActivity(Context from, String url, String title) {
        Intent intent = new Intent(from, PlayerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // NEW_TASK lets these helpers start the player from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    public static void startActivity(Context from, String url, String title, String web_url) {
        Intent intent = new Intent(from, PlayerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("web_url", web_url);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    public static void startActivity(Context from, List<String> sources, String title) {
        Intent intent = new Intent(from, PlayerActivity.class);
        // The list is copied into a String[] because it is read back with getStringArrayExtra.
        intent.putExtra("sources", sources.toArray(new String[sources.size()]));
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    /**
     * From Android P, lets the window draw into a short-edge display cutout so full-screen video
     * can use that area. It is called before setContentView.
     */
    public final void applyCutoutMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyCutoutMode();
        autoShowLoading = false;
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.startFullScreen();

        webUrl = getIntent().getStringExtra("web_url");
        url = getIntent().getStringExtra("url");
        LogUtil.e("play url " + url);
        sources = getIntent().getStringArrayExtra("sources");
        // Example: with no "url" extra and sources {"a","b"}, url becomes "a". With neither extra,
        // url stays null and is passed to setUrl as is.
        if (TextUtils.isEmpty(url) && sources != null && sources.length > 0) {
            url = sources[0];
            LogUtil.e("source 0 url " + url);
        }

        title = getIntent().getStringExtra("title");
        // An empty or missing title falls back to the url being played.
        title = TextUtils.isEmpty(title) ? url : title;

        videoView.setUrl(url);
        controller = new PlayerController(this, webUrl);
        controller.addControlComponent(new CompleteView(this));
        // SourcesView is added only when there is a list, while ErrorView and ControlView receive
        // sources even when it is null.
        if (sources != null) {
            controller.addControlComponent(new SourcesView(this, sources));
        }
        controller.addControlComponent(new SelectionsView(this));
        controller.addControlComponent(new ErrorView(this, sources));
        controller.addControlComponent(new NetworkView(this));
        controller.addControlComponent(new SpeedView(this));
        controller.addControlComponent(new DecodeView(this));
        controller.addControlComponent(new ControlView(this, title, sources));
        controller.addControlComponent(new GestureView(this));
        videoView.setVideoController(controller);
        videoView.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The video view is released before the controller is destroyed.
        videoView.release();
        controller.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.resume();
    }
}
