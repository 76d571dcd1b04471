/*
 * Lists local APK files and sends a chosen one to the connected device for installation, showing
 * progress on each row. onCreate builds the list, wraps the refresh layout in a LoadSir service
 * and starts the loader. It also attaches installListener to the current session's StatsReporter,
 * and managerListener re-attaches it whenever the connection changes. An APK handed in by an
 * intent has its file path resolved, or is copied into the share file in the background if that
 * fails. It is then pinned to the top of the list and offered in a dialog. Install callbacks find
 * rows by matching the APK path against the reported url.
 */
package org.yy.cast.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.yy.cast.GUApp;
import org.yy.cast.R;
import org.yy.cast.app.adapter.LocalAppAdapter;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.device.DeviceListActivity;

import unnamed.Feature;
import unnamed.BackgroundTasks;
import unnamed.ManagerListener;
import unnamed.ListCallback;
import unnamed.LocalAppDialog;
import unnamed.EmptyCallback;
import unnamed.ConnectionManager;
import unnamed.LocalApp;
import unnamed.Connection;
import unnamed.LoadingCallback;
import unnamed.CommonUtils;
import unnamed.LocalAppLoader;
import unnamed.EventTracker;
import unnamed.ToastUtil;
import unnamed.AppState;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.ConnectionView;
import unnamed.StatsReporter;
import unnamed.InstallConfig;
import unnamed.ExitConfirmListener;
import unnamed.DeviceSession;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import unnamed.ManagerListenerAdapter;
import unnamed.LoadingDialog;
import unnamed.LogUtil;
import unnamed.UriUtils;

public class LocalAppActivity extends BaseActivity {
  /**
   * Wraps refreshLayout and switches it between the error, empty and success layouts.
   */
  public LoadService loadService;
  public RecyclerView recyclerView;
  public RefreshLayout refreshLayout;
  public LocalAppLoader appLoader;
  /**
   * The same list instance backs the adapter, so it is only changed in place (clear, add, remove)
   * and never reassigned after onCreate.
   */
  public List<LocalApp> apps;

  /**
   * APK most recently opened through an intent; every reload keeps it at index 0.
   */
  public LocalApp currentApp;
  public LocalAppAdapter adapter;
  /**
   * Reporter of the current session that receives installListener; it is cleared on disconnect and
   * in onDestroy so no callback stays bound to a session that has gone.
   */
  public StatsReporter statsReporter;
  public ConnectionManager connectionManager;


  public LocalAppDialog appDialog;
  public Dialog loadingDialog;
  /**
   * Keeps installListener bound to whichever connection is current as devices connect and
   * disconnect.
   */
  public ManagerListener managerListener = new ManagerListenerAdapter() {
    @Override
    public void onDisconnected(Connection connection) {
      if (statsReporter != null) {
        statsReporter.setCallback(null);
        statsReporter = null;
      }
    }

    @Override
    public void onConnected(Connection session) {
      // Only feature 5, and only when it is a StatsReporter, is used for install events.
      Feature mStatsReporter = session.getFeature(5);
      if (mStatsReporter != null && mStatsReporter instanceof StatsReporter) {
        statsReporter = (StatsReporter) mStatsReporter;
        statsReporter.setCallback(installListener);

      }
    }
  };

  public ListCallback<LocalApp> loadCallback = new ListCallback<LocalApp>() {
    @Override
    public void onResult(List<LocalApp> list) {
      // A null or empty result shows the empty layout, unless an APK from an intent is shown; the
      // old rows go either way.
      if (list == null) {
        list = new ArrayList<>();
      }
      if (list.isEmpty() && currentApp == null) {
        apps.clear();
        adapter.notifyDataSetChanged();
        loadService.showCallback(EmptyCallback.class);
      } else {
        loadService.showSuccess();
        apps.clear();
        // Removes the intent APK from the loaded result so it appears once, first. For example, a
        // result [A, B, C] with currentApp at B's path becomes [currentApp, A, C]. The break right
        // after the remove stops the for-each before it steps over the changed list.
        if (currentApp != null) {
          for (LocalApp app : list) {
            if (app.getPath().equals(currentApp.getPath())) {
              list.remove(app);
              break;
            }
          }
          apps.add(currentApp);
        }
        apps.addAll(list);
        adapter.notifyDataSetChanged();
      }
      // Runs in both branches so the pull-to-refresh spinner always stops.
      refreshLayout.finishRefresh();
    }
  };

  /**
   * Each callback updates every row whose path equals the reported url, not just the first match,
   * and redraws only those rows.
   */
  public ConnectionView installListener = new ConnectionView() {
    @Override
    public void onLowLevel(String url) {
      // Resets the matching row to uninstalled so its install action can be offered again.
      for (int i = 0; i < apps.size(); i++) {
        if (apps.get(i).getPath().equals(url)) {
          apps.get(i).setState(AppState.APP_STATE_UNINSTALLED);
          adapter.notifyItemChanged(i);
        }
      }
      ToastUtil.show(R.string.mast_no_castapp);
      EventTracker.getInstance().reportAppInstall("", "low_level");
    }

    @Override
    public void onBusy() {
      Toast.makeText(GUApp.appContext, "正在安装中，请稍候...", Toast.LENGTH_SHORT).show();
      EventTracker.getInstance().reportAppInstall("", "busy");
    }

    @Override
    public void onTVNoResponse(String url) {
      for (int i = 0; i < apps.size(); i++) {
        if (apps.get(i).getPath().equals(url)) {
          apps.get(i).setState(AppState.APP_STATE_UNINSTALLED);
          adapter.notifyItemChanged(i);
        }
      }
      ToastUtil.show(R.string.msg_no_response);
      EventTracker.getInstance().reportAppInstall("", "onTVNoResponse");
    }

    @Override
    public void onApkInstallFail(String url) {
      for (int i = 0; i < apps.size(); i++) {
        if (apps.get(i).getPath().equals(url)) {
          apps.get(i).setState(AppState.APP_STATE_UNINSTALLED);
          adapter.notifyItemChanged(i);
        }
      }
      Toast.makeText(GUApp.appContext, "安装失败", Toast.LENGTH_SHORT).show();
      EventTracker.getInstance().reportAppInstall("", "onApkInstallFail");
    }

    @Override
    public void onApkInstallSuccess(String url) {
      for (int i = 0; i < apps.size(); i++) {
        if (apps.get(i).getPath().equals(url)) {
          apps.get(i).setState(AppState.APP_STATE_INSTALLED);
          adapter.notifyItemChanged(i);
        }
      }
      Toast.makeText(GUApp.appContext, "安装成功", Toast.LENGTH_SHORT).show();
      EventTracker.getInstance().reportAppInstall("", "onApkInstallSuccess");
    }

    @Override
    public void onStateChanged(String url, AppState state, int progress) {
      // Progress can arrive after the activity is destroyed, so late calls return before touching
      // the list or adapter.
      if (isDestroyed()) {
        return;
      }
      for (int i = 0; i < apps.size(); i++) {
        if (apps.get(i).getPath().equals(url)) {
          apps.get(i).setState(state);
          apps.get(i).setProgress(progress);
          adapter.notifyItemChanged(i);
        }
      }
    }
  };

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_local_app);
    // The loader is created here but first used at loadApps below, after apps, adapter and
    // loadService exist, because loadCallback uses all three.
    appLoader = new LocalAppLoader(this, loadCallback);
    apps = new ArrayList<>();
    findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
    findViewById(R.id.rl_device).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        DeviceListActivity.startActivity(LocalAppActivity.this);
      }
    });

    recyclerView = findViewById(R.id.rv_app);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new LocalAppAdapter(apps, new LocalAppAdapter.Listener() {
      @Override
      public void onShowPath(LocalApp app) {
        // Strips the external storage root for display, e.g. "/storage/emulated/0/Download/a.apk"
        // shows as "/Download/a.apk".
        String path = app.getPath().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
        ToastUtil.show(String.format(getString(R.string.tip_app_path_fmt), path));
      }


      @Override
      public void onInstall(LocalApp app) {
        installApp(app);
      }


    }, this);
    recyclerView.setAdapter(adapter);
    refreshLayout = findViewById(R.id.srl);
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        loadApps();
      }
    });
    // On reload the loading layout is shown while the loader runs again; loadCallback later replaces
    // it with success or empty.
    loadService = LoadSir.getDefault().register(refreshLayout, new Callback.OnReloadListener() {
      @Override
      public void onReload(View v) {
        loadService.showCallback(LoadingCallback.class);
        loadApps();
      }
    });
    loadApps();
    // The list has no paging, so load-more is turned off from the start.
    refreshLayout.finishLoadMoreWithNoMoreData();

    connectionManager = ConnectionManager.getInstance();
    connectionManager.addListener(managerListener);
    // A connection made before this listener was added never produces onConnected here, so the
    // reporter is bound directly.
    Connection connection = connectionManager.getCurrentDevice();
    if (connection != null) {
      Feature mStatsReporter = connection.getFeature(5);
      if (mStatsReporter != null && mStatsReporter instanceof StatsReporter) {
        statsReporter = (StatsReporter) mStatsReporter;
        statsReporter.setCallback(installListener);
      }
    }
    // Runs last because showApp needs apps, adapter and loadService already set up.
    handleIntent();

  }

  public final void dismissLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  public final void loadApps() {
    appLoader.load();
  }

  /**
   * Opens the APK passed in by the intent; when no file path can be resolved
   * for its uri, the content is copied into the share directory first.
   */
  public void handleIntent() {
    Intent intent = getIntent();
    LogUtil.e("intent=" + CommonUtils.describe(intent));
    LogUtil.e("intent.getClipData=" + CommonUtils.describe(intent.getClipData()));
    Uri uri = intent.getData();
    // Falls back to the first ClipData item when the intent has no data uri; getClipData is only
    // read on API 16 and up.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && uri == null
        && intent.getClipData() != null
        && intent.getClipData().getItemAt(0) != null) {
      uri = intent.getClipData().getItemAt(0).getUri();
    }
    if (uri != null) {
      String path;
      try {
        // A uri with no file path behind it (null) or any exception from path resolution triggers
        // the copy path. That path shows the app after the copy finishes, so this method returns
        // without calling showApp.
        path = Objects.requireNonNull(UriUtils.getPath(this, uri));
      } catch (Exception e) {
        showLoading();
        copyInBackground(uri);
        return;
      }
      LogUtil.e("path = " + path);
      LocalApp app = appLoader.loadApp(path);
      showApp(app);

    }

  }

  /**
   * Returns a single fixed file path rather than a directory, so each copied APK overwrites the
   * previous one.
   */
  public final String getShareDir() {
    File file = CommonUtils.getExternalDir(this, null);
    return file.getAbsolutePath() + "/share_to_cast";
  }

  /**
   * With no connection the device picker opens. A connection that is not a DeviceSession, or one
   * without a StatsReporter, only gets a toast. The listener is set again before each install so
   * events reach this activity even if the reporter changed.
   */
  public final void installApp(LocalApp app) {
    Connection connection = ConnectionManager.getInstance().getCurrentDevice();
    if (connection == null) {
      DeviceListActivity.startActivity(this);
    } else {
      if (connection instanceof DeviceSession) {
        Feature mStatsReporter = connection.getFeature(5);
        if (mStatsReporter != null && mStatsReporter instanceof StatsReporter) {
          StatsReporter mCastClient = (StatsReporter) mStatsReporter;
          mCastClient.setCallback(installListener);
          mCastClient.installApp(app.getPath(), app.getPackageName(), app.getAppName(), app.getVersionName(), InstallConfig.current);
          EventTracker.getInstance().reportAppInstall(app.getAppName(), "start");
        } else {
          ToastUtil.show(R.string.msg_noclient);
        }
      } else {
        ToastUtil.show(R.string.msg_not_dlna_device);
      }
    }
  }

  /**
   * The copy runs off the main thread. Dismissing the dialog, loading the APK and showing it go
   * back onto the UI thread, in that order. loadApp runs even when the copy failed, and showApp
   * ignores a null result.
   */
  public final void copyInBackground(Uri uri) {
    BackgroundTasks.execute(new Runnable() {
      @Override
      public void run() {
        String path = getShareDir();
        copyUriToFile(uri, path);
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // The user may have left while the copy ran; a destroyed activity shows no dialog.
            if (isDestroyed()) {
              return;
            }
            dismissLoading();
            LocalApp app = appLoader.loadApp(path);
            showApp(app);
          }
        });
      }
    });

  }

  /** Copies the content behind the uri into the file at path. */
  public final void copyUriToFile(Uri uri, String path) {
    FileOutputStream fos = null;
    InputStream fis = null;
    try {
      File file = new File(path);
      fos = new FileOutputStream(file);
      fis = getContentResolver().openInputStream(uri);
      // Copies in 1024-byte chunks and flushes each one; read returns -1 at end of stream, which
      // leaves through the return and then the finally block closes both streams.
      byte[] buffer = new byte[1024];
      while (true) {
        int length = fis.read(buffer);
        if (length > 0) {
          fos.write(buffer, 0, length);
          fos.flush();
        } else {
          return;
        }

      }

    } catch (IOException e) {
      // Failures are only logged; the caller cannot tell a partial or empty copy from a complete
      // one.
      e.printStackTrace();
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * The dialog is created once on first use and reused on later calls.
   */
  public final void showLoading() {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(this);
    }
    loadingDialog.show();
  }

  /**
   * Ignores null. Otherwise it makes the app current, replaces any row with the same path by
   * moving the app to index 0, and opens a fresh confirm dialog for it.
   */
  public final void showApp(LocalApp app) {
    if (app == null) {
      return;
    }
    currentApp = app;
    for (LocalApp temp : apps) {
      if (temp.getPath().equals(app.getPath())) {
        apps.remove(temp);
        break;
      }
    }
    apps.add(0, app);
    adapter.notifyDataSetChanged();
    loadService.showSuccess();

    // Closes a dialog from an earlier intent so two are never stacked.
    if (this.appDialog != null && this.appDialog.isShowing()) {
      this.appDialog.dismiss();
    }
    this.appDialog = new LocalAppDialog(this, currentApp, confirmListener);
    this.appDialog.show();
  }

  /**
   * Confirming installs the APK and then closes the dialog that called it.
   */
  public ExitConfirmListener<LocalApp> confirmListener = new ExitConfirmListener<LocalApp>() {
    @Override
    public void onConfirm(LocalApp app) {
      installApp(app);
      appDialog.dismiss();
    }
  };

  private void onBackClick(View view) {
    onBackPressed();
  }

  /**
   * Unregisters from the manager and detaches installListener so the connection no longer calls
   * back into this activity.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    appLoader.destroy();
    connectionManager.removeListener(managerListener);
    if (statsReporter != null) {
      statsReporter.setCallback(null);
      statsReporter = null;
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Runs intent handling again, on the new intent, when the activity receives it while it is
    // still alive.
    setIntent(intent);
    handleIntent();
  }
}
