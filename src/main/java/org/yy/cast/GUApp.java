/*
 * Sets up app-wide services when the process starts and reacts to connectivity changes for as long
 * as the process lives. onCreate first stores the static context, signature and saved user data,
 * then runs each init step in a fixed order. Later steps read preferences, so they must follow
 * PrefsUtil.initialize. NetworkReceiver receives connectivity broadcasts: a Wi-Fi connect starts
 * ControlService and replaces the TaskManager, and a full loss stops both. After either case it
 * notifies every NetworkListener, and onTerminate undoes this wiring.
 */
package org.yy.cast;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.AndroidMediaPlayerFactory;
import com.dueeeke.videoplayer.player.PlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import org.yy.cast.control.ControlService;
import org.yy.cast.fav.FavManager;
import org.yy.cast.view.Footer;
import org.yy.cast.view.Header;

import unnamed.StartupInitializer;
import unnamed.UrlUtils;
import unnamed.VideoProgressManager;
import unnamed.AdConfigHolder;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import unnamed.EmptyCallback;
import unnamed.LoadingCallback;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import unnamed.ConnectionManager;
import unnamed.EngineRepository;
import unnamed.LaunchTasks;
import unnamed.ErrorCallback;
import unnamed.WeChatRegistry;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import unnamed.EventTracker;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import unnamed.NetworkClient;
import unnamed.ServiceInitializer;
import unnamed.ToastUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.UrlUtils;
import unnamed.TaskManager;
import unnamed.UrlFilter;
import unnamed.PlatformSdk;
import unnamed.PrefsUtil;
import unnamed.UpdateChecker;
import unnamed.SignatureUtils;
import unnamed.ComponentInitializer;
import unnamed.CrashReporter;
import unnamed.ControlMessageHandler;
import unnamed.LogUtil;

public class GUApp extends Application {
  /**
   * Created on the first getLoader call and reused after that.
   */
  public EngineRepository loader;
  public TaskManager taskManager;
  /**
   * These statics are null until onCreate assigns them, so code that runs before the Application
   * is created sees null.
   */
  public static Context appContext;
  public static String userToken, userId, signature;
  public static UrlFilter cacheManager;
  /**
   * Registered in onCreate and unregistered in onTerminate.
   */
  public NetworkReceiver networkReceiver = new NetworkReceiver();
  /**
   * Kept in registration order; addListener keeps each listener in the list at most once.
   */
  public ArrayList<NetworkListener> listeners = new ArrayList<>();

  static {
    // Runs once when the class loads, before onCreate, so every SmartRefreshLayout without its own
    // header or footer uses Header and Footer.
    SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
      @Override
      public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
        return new Header(context);
      }
    });
    SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
      @Override
      public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
        return new Footer(context);
      }
    });
  }

  @Override
  public void onCreate() {
    super.onCreate();
    appContext = this;
    // 尽早初始化toast
    ToastUtil.init(this);

    // If SignatureUtils throws, the exception is only printed and signature stays null.
    initSignature();
    StartupInitializer.init();
    PrefsUtil.initialize(this);
    // Read after PrefsUtil.initialize; reading before it would go to uninitialised preferences.
    userToken = PrefsUtil.getString("user_token");
    userId = PrefsUtil.getString("user_id");
    FavManager.initInstance(getApplicationContext());
    // 初始化本地缓存实例
    initCacheManager();
    initCrashReporting();
    // Reads privacy_version, so it must run after PrefsUtil.initialize.
    initSdkByPrivacy();
    registerNetworkReceiver();
    initTaskManager();
    initMessaging();
    initLoadSir();
    initNetwork();
    initPlatformSdk();
    // Reads the saved codec, so it also depends on PrefsUtil being initialized.
    initVideoPlayer();
    initUpdate();
    initAfterPrivacy();
    LaunchTasks.run();
    initPush();
    ServiceInitializer.init(this);
    ComponentInitializer.init(this);
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    unregisterNetworkReceiver();
    stopControlService();
    // The service is stopped before the ConnectionManager it uses is destroyed.
    ConnectionManager.getInstance().destroy();
    releaseTaskManager();
  }

  /**
   * Nulling the field makes repeated calls do nothing.
   */
  public final void releaseTaskManager() {
    if (this.taskManager != null) {
      taskManager.stop();
      taskManager = null;
    }
  }

  public EngineRepository getLoader() {
    if (loader == null) {
      createLoader();
    }
    return loader;
  }

  /**
   * Replaces the global player config: logging off, orientation handling on, and playback progress
   * kept by VideoProgressManager.
   */
  public final void applyVideoConfig(PlayerFactory playerFactory) {
    VideoViewConfig config = VideoViewConfig.newBuilder().setLogEnabled(false).setPlayerFactory(playerFactory)
        .setEnableOrientation(true).setProgressManager(new VideoProgressManager()).build();
    VideoViewManager.setConfig(config);
  }

  /**
   * A listener must not add or remove listeners inside its callback, since the for-each loop would
   * then throw ConcurrentModificationException.
   */
  public final void notifyNetworkAvailable() {
    for (NetworkListener listener : listeners) {
      listener.onNetworkAvailable();
    }
  }

  public final void notifyNetworkLost() {
    for (NetworkListener listener : listeners) {
      listener.onNetworkLost();
    }
  }

  public final void initPush() {
    WeChatRegistry.register(this);
  }

  /**
   * Registers the loading, error and empty states; commit makes this the global LoadSir, so pages
   * start in the loading state.
   */
  public final void initLoadSir() {
    LoadSir.beginBuilder()
        .addCallback(new LoadingCallback())
        .addCallback(new ErrorCallback())
        .addCallback(new EmptyCallback())
        .setDefaultCallback(LoadingCallback.class)
        .commit();
  }

  public final void initSignature() {
    try {
      signature = SignatureUtils.hasSha1Signature(getApplicationContext(),
          getPackageName(), "SHA1");
      LogUtil.d("initSignature " + signature);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void registerNetworkReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(networkReceiver, intentFilter);
  }

  public final void unregisterNetworkReceiver() {
    if (networkReceiver != null) {
      // unregisterReceiver throws IllegalArgumentException for a receiver that was never
      // registered, so this relies on registerNetworkReceiver having run.
      unregisterReceiver(networkReceiver);
    }
  }

  public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      new StringBuilder().append("onReceive intent.getAction = ").append(intent.getAction());
      String action = intent.getAction();
      if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        // The NetworkInfo of the network whose state changed.
        NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        new StringBuilder().append("onReceive networkInfo = ").append(networkInfo.getExtraInfo());
        // Only a connected Wi-Fi network counts as available. A change of another network, such
        // as mobile data, stops the service and task manager only when Wi-Fi is not connected.
        if (ConnectivityManager.TYPE_WIFI == networkInfo.getType() &&
            networkInfo.isConnected()) {
          // WiFi网络重连
          startControlService();
          // initTaskManager stops any running taskManager before it starts a new one.
          initTaskManager();
          // 通知各监听者网络状态
          notifyNetworkAvailable();
        } else if (!UrlUtils.isNetworkReady(context)) {
          stopControlService();
          releaseTaskManager();
          // 通知各监听者网络状态
          notifyNetworkLost();
        }
      }
    }
  }

  public void initCrashReporting() {
    CrashReporter.init(this);
  }

  public final void createLoader() {
    loader = new EngineRepository(this);
  }

  public final void initSdkByPrivacy() {
    // Only the value "1.0" enables full EventTracker startup; any other value, or none, gets
    // preInit only.
    if ("1.0".equals(PrefsUtil.getString("privacy_version"))) {
      EventTracker.init(getApplicationContext());
    } else {
      EventTracker.preInit(getApplicationContext());
    }
  }

  public final void initVideoPlayer() {
    // The saved codec picks the engine: 1 gives Ijk, 2 gives Android MediaPlayer, and 0 or any
    // other value gives Exo.
    int codec = PrefsUtil.getInt("codec", 0);
    switch (codec) {
      case 1:
        applyVideoConfig(IjkPlayerFactory.create());
        break;
      case 2:
        applyVideoConfig(AndroidMediaPlayerFactory.create());
        break;
      default:
        applyVideoConfig(ExoMediaPlayerFactory.create());
        break;
    }
  }

  public final void initTaskManager() {
    // Releasing first keeps at most one TaskManager running, so each Wi-Fi reconnect replaces it.
    releaseTaskManager();
    taskManager = new TaskManager(this);
    taskManager.start();
  }

  public final void initMessaging() {
    // initialize must come before getInstance, and the handler is added before the service starts
    // so no message is missed.
    ConnectionManager.initialize();
    ConnectionManager.getInstance().addListener(new ControlMessageHandler());
    startControlService();
  }

  public final void startControlService() {
    // Does nothing when UrlUtils reports no network. Exceptions from startService, such as
    // IllegalStateException while the app is in the background on newer Android, are only printed.
    if (UrlUtils.isNetworkReady(this)) {
      try {
        Intent intent = new Intent(this, ControlService.class);
        startService(intent);
      } catch (Exception e) {
        System.out.print(e);
      }
    }
  }

  public final void stopControlService() {
    try {
      Intent intent = new Intent(this, ControlService.class);
      stopService(intent);
    } catch (Exception e) {
      System.out.print(e);
    }
  }

  public final void initCacheManager() {
    cacheManager = new UrlFilter(this);
  }

  public final void initPlatformSdk() {
    PlatformSdk.init(this);
  }

  public final void initNetwork() {
    NetworkClient.init(this);
  }

  public final void initUpdate() {
    UpdateChecker.init(this);
  }

  public final void initAfterPrivacy() {
    // Uses the same privacy_version check as initSdkByPrivacy, so the ad config loads only after
    // consent.
    if ("1.0".equals(PrefsUtil.getString("privacy_version"))) {
      AdConfigHolder.load(this);
    }
  }

  public void addListener(NetworkListener listener) {
    // Removing first prevents duplicates and moves a listener that is added again to the end of
    // the list.
    removeListener(listener);
    listeners.add(listener);
  }

  public void removeListener(NetworkListener listener) {
    listeners.remove(listener);
  }

  /**
   * Called from NetworkReceiver.onReceive, on the main thread, because the receiver is registered
   * without a Handler.
   */
  public interface NetworkListener {
    void onNetworkLost();

    void onNetworkAvailable();
  }
}
