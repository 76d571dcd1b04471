/*
 * Shows a list of local apps and sends a tapped app to the current TV device for installation. On
 * creation, an AppLoader is built and an empty list is created; the adapter keeps that same list
 * for the fragment's whole life. AppLoadManager runs the loader, and appLoadCallback copies the
 * results into the list. The TV side reports install progress and results through installListener,
 * which finds the matching rows by package name. deviceListener attaches installListener to each
 * newly connected device's RemoteApp and detaches it on disconnect, and onDestroyView detaches it
 * for good.
 */
package org.yy.cast.app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.util.ArrayList;
import java.util.List;

import org.yy.cast.GUApp;
import org.yy.cast.R;
import org.yy.cast.app.adapter.LocalAppAdapter;
import org.yy.cast.base.BaseFragment;
import org.yy.cast.device.DeviceListActivity;

import unnamed.AppInstallListener;
import unnamed.AppInfo;
import unnamed.AppLoadCallback;
import unnamed.AppLoadManager;
import unnamed.AppLoader;
import unnamed.AppSource;
import unnamed.AppState;
import unnamed.EventTracker;
import unnamed.DeviceComponent;
import unnamed.Device;
import unnamed.DeviceListener;
import unnamed.DeviceListenerAdapter;
import unnamed.DeviceManager;
import unnamed.EmptyCallback;
import unnamed.LoadingCallback;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.RemoteApp;
import unnamed.ToastUtil;
import unnamed.TvDevice;

public class LocalAppFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public RefreshLayout refreshLayout;
    public AppLoader appLoader;
    public List<AppInfo> apps;
    public LocalAppAdapter adapter;
    public LoadService loadService;
    public DeviceManager deviceManager;
    public RemoteApp remoteApp;

    /**
     * Keeps remoteApp pointing at the connected device's RemoteApp, so install callbacks reach
     * this fragment only while a device is attached.
     */
    public DeviceListener deviceListener = new DeviceListenerAdapter() {

        @Override
        public void onDeviceConnected(Device device) {
            // The component is fetched with key 5 and used only if it really is a RemoteApp; any
            // other component type, or none, leaves remoteApp unchanged.
            DeviceComponent remote = device.getComponent(5);
            if (remote != null && remote instanceof RemoteApp) {
                remoteApp = (RemoteApp) remote;
                remoteApp.setAppListener(installListener);
            }
        }

        @Override
        public void onDeviceDisconnected(Device device) {
            if (remoteApp != null) {
                remoteApp.setAppListener(null);
                remoteApp = null;
            }
        }
    };

    /**
     * Runs when the loader finishes, for both the first load and a pull-to-refresh.
     */
    public AppLoadCallback<AppInfo> appLoadCallback = new AppLoadCallback<AppInfo>() {

        @Override
        public void onAppsLoaded(List<AppInfo> apps) {
            // A null or empty result shows the empty page but leaves the old rows in the list.
            if (apps != null && !apps.isEmpty()) {
                loadService.showSuccess();
                // The list is refilled in place instead of being replaced, because the adapter was
                // built around this exact list object.
                LocalAppFragment.this.apps.clear();
                LocalAppFragment.this.apps.addAll(apps);
                adapter.notifyDataSetChanged();
            } else {
                loadService.showCallback(EmptyCallback.class);
            }
            // Called on both branches, so the refresh spinner stops whether or not apps were
            // found.
            refreshLayout.finishRefresh();
        }
    };

    /**
     * Every method except the last two looks up rows by package name and does not stop at the
     * first hit, so all rows sharing that name get updated.
     */
    public AppInstallListener installListener = new AppInstallListener() {

        @Override
        public void onProgress(String appId, AppState step, int progress) {
            // Returns early once the fragment is detached, so no progress is written to rows that
            // are no longer on screen.
            if (isDetached()) {
                return;
            }
            for (int i = 0; i < apps.size(); ++i) {
                if (apps.get(i).getPackageName().equals(appId)) {
                    apps.get(i).setState(step);
                    apps.get(i).setProgress(progress);
                    adapter.notifyItemChanged(i);
                }
            }
        }

        @Override
        public void onInstallFail(String appId) {
            for (int i = 0; i < apps.size(); ++i) {
                if (apps.get(i).getPackageName().equals(appId)) {
                    // A failed install puts the row back to uninstalled, so the user can tap it
                    // again.
                    apps.get(i).setState(AppState.APP_STATE_UNINSTALLED);
                    adapter.notifyItemChanged(i);
                }
            }
            // Toast uses the application context, so it can still be shown when this fragment has
            // no context of its own.
            Toast.makeText(GUApp.appContext, "安装失败", Toast.LENGTH_SHORT).show();
            EventTracker.getInstance().reportAppInstall("", "onApkInstallFail");
        }

        @Override
        public void onInstallSuccess(String appId) {
            for (int i = 0; i < apps.size(); ++i) {
                if (apps.get(i).getPackageName().equals(appId)) {
                    apps.get(i).setState(AppState.APP_STATE_INSTALLED);
                    adapter.notifyItemChanged(i);
                }
            }
            Toast.makeText(GUApp.appContext, "安装成功", Toast.LENGTH_SHORT).show();
            EventTracker.getInstance().reportAppInstall("", "onApkInstallSuccess");
        }

        // No reply from the TV is handled like a failure: the row goes back to uninstalled, and a
        // resource-string toast is shown.
        @Override
        public void onTvNoResponse(String apkName) {
            for (int i = 0; i < apps.size(); ++i) {
                if (apps.get(i).getPackageName().equals(apkName)) {
                    apps.get(i).setState(AppState.APP_STATE_UNINSTALLED);
                    adapter.notifyItemChanged(i);
                }
            }
            ToastUtil.show(2131623989);
            EventTracker.getInstance().reportAppInstall("", "onTVNoResponse");
        }

        @Override
        public void onLowLevel(String apkName) {
            for (int i = 0; i < apps.size(); ++i) {
                if (apps.get(i).getPackageName().equals(apkName)) {
                    apps.get(i).setState(AppState.APP_STATE_UNINSTALLED);
                    adapter.notifyItemChanged(i);
                }
            }
            ToastUtil.show(2131624312);
            EventTracker.getInstance().reportAppInstall("", "low_level");
        }

        // Not tied to a package, so no row is changed; only a toast is shown and an event is
        // reported.
        @Override
        public void onUnsupported() {
            Toast.makeText(GUApp.appContext, "当前电视暂不支持该功能", Toast.LENGTH_SHORT).show();
            EventTracker.getInstance().reportAppInstall("", "unsupport");
        }

        @Override
        public void onBusy() {
            Toast.makeText(GUApp.appContext, "正在安装中，请稍候...", Toast.LENGTH_SHORT).show();
            EventTracker.getInstance().reportAppInstall("", "busy");
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // apps must exist before onCreateView, because the adapter is built around this list
        // there.
        appLoader = new AppLoader(getContext(), appLoadCallback);
        apps = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(2131492968, container, false);

        content.findViewById(R.id.title_back).setOnClickListener(
                view -> getActivity().onBackPressed()
        );
        content.findViewById(R.id.title_menu).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeviceListActivity.start(getContext());
                    }
                }
        );

        recyclerView = content.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // On a tap, the app goes to the current device only if it is a TvDevice with a RemoteApp
        // component. With no device, the device picker opens; any other case shows an error toast.
        adapter = new LocalAppAdapter(apps, new LocalAppAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(AppInfo item) {
                Device device = DeviceManager.getInstance().getCurrentDevice();
                if (device == null) {
                    DeviceListActivity.start(getContext());
                } else {
                    if (device instanceof TvDevice) {
                        DeviceComponent remote = device.getComponent(5);
                        if (remote != null && remote instanceof RemoteApp) {
                            RemoteApp remote2 = (RemoteApp) remote;
                            // The listener is set just before launch, so this install's callbacks
                            // come here even if onDeviceConnected never ran for this device.
                            remote2.setAppListener(installListener);
                            // AppSource.LOCAL marks the apk as coming from a local path
                            // (item.getApkPath()) and not from a store.
                            remote2.launch(
                                    item.getPackageName(),
                                    item.getVersion(),
                                    item.getId(),
                                    item.getApkPath(),
                                    AppSource.LOCAL
                            );
                            EventTracker.getInstance().reportAppInstall(item.getId(), "start");
                        } else {
                            ToastUtil.show(2131624110);
                        }
                    } else {
                        ToastUtil.show(2131624109);
                    }
                }
            }
        }, getContext());
        recyclerView.setAdapter(adapter);

        refreshLayout = content.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(
                new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        loadApps();
                    }
                }
        );
        // LoadSir wraps the refresh layout. Its reload action shows the loading page and then
        // starts the same load that pull-to-refresh uses.
        loadService = LoadSir.getDefault().register(refreshLayout,
                new Callback.OnReloadListener() {

                    @Override
                    public void onReload(View view) {
                        loadService.showCallback(LoadingCallback.class);
                        loadApps();
                    }
                });

        // Called only after loadService and refreshLayout are assigned, because appLoadCallback
        // uses both when results arrive.
        loadApps();

        // Turns off load-more, so pull-to-refresh is the only way to load the list again.
        refreshLayout.finishLoadMoreWithNoMoreData();

        // The listener covers later connections. The device already current at this point is
        // checked right below, in the same way as onDeviceConnected.
        deviceManager = DeviceManager.getInstance();
        deviceManager.addListener(deviceListener);
        Device device = deviceManager.getCurrentDevice();
        DeviceComponent remote = null;
        if (device != null) {
            remote = device.getComponent(5);
        }
        if (remote != null && remote instanceof RemoteApp) {
            remoteApp = (RemoteApp) remote;
            remoteApp.setAppListener(installListener);
        }

        return content;
    }

    /**
     * The listeners are removed here, so a device event or install callback cannot touch views
     * that are gone. apps and the loader stay, for when the view is built again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        deviceManager.removeListener(deviceListener);
        if (remoteApp != null) {
            remoteApp.setAppListener(null);
            remoteApp = null;
        }
    }

    /**
     * Results do not come back from this call; they arrive later through appLoadCallback.
     */
    public final void loadApps() {
        AppLoadManager.getInstance().load(appLoader);
    }

}
