/*
 * Lists the download tasks from DownloadTaskManager and casts a chosen task to the current device.
 * Picking a row stores it in selected. If no device is connected, the device list opens for a
 * result and casting resumes in onActivityResult; otherwise startCastMedia runs at once.
 * startCastMedia builds the url through resolveUrl and plays it through the connection's
 * MediaPlayer feature. The activity stays registered on EventBus until onDestroy so that
 * ProgressEvent posts refresh the matching row.
 */
package org.yy.cast.base.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.device.DeviceListActivity;

import unnamed.Constants;
import unnamed.ConnectionManager;
import unnamed.Connection;
import unnamed.DeviceSession;
import unnamed.DownloadTask;
import unnamed.DownloadTaskManager;
import unnamed.EmptyCallback;
import unnamed.ErrorCallback;
import unnamed.EventTracker;
import unnamed.Feature;
import unnamed.LoadingDialog;
import unnamed.LogUtil;
import unnamed.MediaPlayer;
import unnamed.PlayCallback;
import unnamed.ProgressEvent;
import unnamed.StorageDirs;
import unnamed.ToastUtil;
import unnamed.UrlUtils;
import unnamed.ExitConfirmListener;

public class DownloadActivity extends BaseActivity {

    /**
     * Wraps the RecyclerView and switches between the empty-record error page and the list.
     */
    public LoadService loadService;
    public RecyclerView recyclerView;
    /**
     * The adapter gets this same list, so its deletions remove entries here too.
     */
    public List<DownloadTask> downloads;
    /**
     * Kept in a field because casting may only start after the device list returns.
     */
    public DownloadTask selected;
    public DownloadAdapter adapter;
    public LoadingDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        findViewById(R.id.top_bar_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.into_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceListActivity.startActivity(DownloadActivity.this);
            }
        });
        recyclerView = findViewById(R.id.download_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ErrorCallback errorCallback = new ErrorCallback.ErrorCallbackBuilder()
                .setIcon(R.drawable.ic_record)
                .setTitle(getString(R.string.recode_empty_title))
                .setMessage(getString(R.string.recode_empty_tips))
                .build();
        loadService = new LoadSir.Builder()
                .addCallback(errorCallback)
                .addCallback(new EmptyCallback())
                .setDefaultCallback(EmptyCallback.class)
                .build()
                .register(recyclerView);
        downloads = new ArrayList<>();
        // Copying into a new list keeps the adapter's removals out of the manager's own
        // collection.
        downloads.addAll(DownloadTaskManager.getInstance().getAllTasks());
        adapter = new DownloadAdapter(downloads, new ExitConfirmListener<DownloadTask>() {
            @Override
            public void onConfirm(DownloadTask download) {
                selected = download;
                Connection connection = ConnectionManager.getInstance().getCurrentDevice();
                if (connection == null) { // 跳转到设备列表
                    // onActivityResult waits for request code 1 and continues casting from there.
                    DeviceListActivity.startActivityForResult(DownloadActivity.this, 1);
                    return;
                }
                startCastMedia(connection);
            }
        });
        recyclerView.setAdapter(adapter);
        // An empty list shows the error callback built above as an empty-record page.
        if (downloads.isEmpty()) {
            loadService.showCallback(ErrorCallback.class);
        } else {
            loadService.showSuccess();
        }
        // Paired with the unregister in onDestroy; until then handleChange receives ProgressEvent
        // posts.
        EventBus.getDefault().register(this);
        TextView dirView = findViewById(R.id.header_dir);
        // The header text is a format pattern whose placeholder takes the download directory
        // relative to external storage.
        String dir = String.format(dirView.getText().toString(), getRelativeDownloadDir());
        dirView.setText(dir);
    }

    /**
     * Strips the external storage root from the app download path, e.g.
     * /storage/emulated/0/Download/x becomes /Download/x. replace removes every occurrence of the
     * root, not only a leading one.
     */
    public final String getRelativeDownloadDir() {
        File appDownloadDir = StorageDirs.getAppDownloadDir();
        String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        return appDownloadDir.getAbsolutePath().replace(rootDir, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case 1:
                // Only result code 1 continues; any other result leaves selected set but casts
                // nothing.
                if (resultCode != 1) {
                    return;
                }
                // The returned Intent is not read; the connection is fetched again, and a null one
                // stops quietly.
                Connection connection = ConnectionManager.getInstance().getCurrentDevice();
                if (connection == null) {
                    return;
                }
                startCastMedia(connection);
                break;
        }
    }

    public final void startCastMedia(Connection connection) {
        if (selected == null) {
            return;
        }
        // Only a DeviceSession connection gets the encoded, prefixed url; other connections
        // receive the task url unchanged.
        String url = resolveUrl(connection instanceof DeviceSession);
        LogUtil.e("videoCast url=" + url);
        // Feature id 1 must be a MediaPlayer; anything else, including null, ends the attempt
        // without feedback.
        Feature feature = connection.getFeature(1);
        if (feature == null || !(feature instanceof MediaPlayer)) {
            return;
        }
        MediaPlayer mediaPlayer = (MediaPlayer) feature;
        mediaPlayer.play(url, selected.getTitle(), new PlayCallback<Boolean>() {
            @Override
            public void onError(String where, String message) {
                // A failure shows a toast and reports the failing stage and its message under the
                // web source.
                ToastUtil.show(R.string.video_cast_failed);
                EventTracker.getInstance().reportCastOnline("web", where, message);
            }

            @Override
            public void onSuccess(Boolean isCastPlayed) {
                // A false result gets no toast but is still reported below as native_play.
                if (isCastPlayed) {
                    ToastUtil.show(R.string.video_cast_success);
                    EventTracker.getInstance().reportCastOnline("web", "play_success", null);
                }
                EventTracker.getInstance().reportDownloadCast(url, isCastPlayed ? "cast" : "native_play", selected.getTitle());
            }
        });
    }

    /**
     * Returns the selected task's url; when encode is true, the url is first encoded by UrlUtils
     * and then Constants.PREFIX is added in front. The caller must make sure selected is non-null.
     */
    public final String resolveUrl(boolean encode) {
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        dialog.show();
        String url = selected.getUrl();
        dialog.dismiss();
        if (encode) {
            url = Constants.PREFIX + UrlUtils.encode(url);
        }
        return url;
    }

    private void onBackClick(View view) {
        onBackPressed();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleChange(ProgressEvent event) {
        DownloadTask item = event.getItem();
        // Events for tasks outside this snapshot, such as tasks added after onCreate, get index -1
        // and are ignored.
        int index = downloads.indexOf(item);
        if (index > -1) {
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
