/*
 * A screen that lists stored plugins and offers adding, editing and deleting them. onCreate
 * connects a PluginAdapter over viewDataList, registers with EventBus, wraps the list in a LoadSir
 * service and loads the plugins once. Adding and editing open PluginDialog, and deleting asks for
 * confirmation before PluginRepository2.delete. The list is refilled only by loadPlugins, which
 * runs at creation and again on every PluginsChangedEvent.
 */
package org.yy.cast.plugin;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.plugin.api.bean.Plugin;

import unnamed.EmptyCallback;
import unnamed.ErrorCallback;
import unnamed.ExitConfirmListener;
import unnamed.ListDialog;
import unnamed.PluginDialog;
import unnamed.PluginRepository2;
import unnamed.PluginsChangedEvent;

public class PluginManageActivity extends BaseActivity {

    /**
     * Assigned in onCreate; loadPlugins reads it, so it must not run before onCreate.
     */
    public PluginRepository2 pluginManager;

    /**
     * Cleared and refilled in place by loadPlugins, followed by an adapter refresh.
     */
    public List<ViewData> viewDataList;

    public PluginAdapter adapter;

    public LoadService loadService;

    /**
     * A row tap opens a two-item menu: index 0 edits the plugin, any other index asks to delete
     * it.
     */
    public ExitConfirmListener itemClickListener = new ExitConfirmListener<Plugin>() {

        @Override
        public void onConfirm(Plugin plugin) {
            String[] items = new String[2];
            items[0] = getString(R.string.edit);
            items[1] = getString(R.string.delete);
            // The tapped Plugin is passed to the dialog as its payload and returned in onSelected.
            new ListDialog<Plugin>(PluginManageActivity.this, items)
                    .show(new ListDialog.SelectionListener<Plugin>() {

                        @Override
                        public void onSelected(int index, Plugin plugin) {
                            switch (index) {
                                case 0: {
                                    new PluginDialog(PluginManageActivity.this, plugin)
                                            .show();
                                    break;
                                }
                                default: {
                                    requestDelete(PluginManageActivity.this, plugin);
                                    break;
                                }
                            }
                        }
                    }, plugin);
        }

    };

    private void onAddClick(View ignoredView) {
        showAddDialog();
    }

    public final void showAddDialog() {
        String[] items = new String[2];
        items[0] = getString(R.string.plugin_trigger_plugin);
        items[1] = getString(R.string.plugin_trigger_click);
        // The payload {1, 0} runs parallel to the labels: the first label opens PluginDialog with
        // trigger 1, the second with 0, matching the trigger values PluginAdapter shows.
        new ListDialog<Integer[]>(this, items)
                .show(new ListDialog.SelectionListener<Integer[]>() {

                    @Override
                    public void onSelected(int index, Integer[] types) {
                        new PluginDialog(PluginManageActivity.this, types[index])
                                .show();
                    }
                }, new Integer[]{1, 0});
    }

    public final void showDeleteDialog(Plugin plugin) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(R.string.plugin_delete_tip)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Removes the plugin by id; the rows change only when loadPlugins runs
                        // again.
                        PluginRepository2.getInstance().delete(plugin.id);
                    }
                })
                .create().show();
    }

    public static void requestDelete(PluginManageActivity activity, Plugin plugin) {
        activity.showDeleteDialog(plugin);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_plugin_manage);

        findViewById(R.id.btn_add).setOnClickListener(this::onAddClick);
        findViewById(R.id.btn_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the plugin_doc string to the clipboard and confirms with a toast.
                String site = getString(R.string.plugin_doc);
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(site, site);
                cmb.setPrimaryClip(clip);
                Toast.makeText(PluginManageActivity.this, R.string.toast_copy_site, Toast.LENGTH_SHORT).show();
            }
        });
        RecyclerView pluginRV = findViewById(R.id.rv_plugin);
        ImageView backNav = findViewById(R.id.back_nav);
        backNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        viewDataList = new ArrayList<>();
        adapter = new PluginAdapter(viewDataList, itemClickListener);
        pluginRV.setLayoutManager(new LinearLayoutManager(this));
        pluginRV.setAdapter(adapter);

        pluginManager = PluginRepository2.getInstance();
        // Paired with unregister in onDestroy, so the bus stops delivering events to this activity
        // once it is destroyed.
        EventBus.getDefault().register(this);

        ErrorCallback errorCallback = new ErrorCallback.ErrorCallbackBuilder()
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.plugin_error_tip))
                .build();
        // Registered on the RecyclerView with EmptyCallback as the default state until loadPlugins
        // decides what to show.
        loadService = new LoadSir.Builder()
                .addCallback(errorCallback)
                .addCallback(new EmptyCallback())
                .setDefaultCallback(EmptyCallback.class)
                .build()
                .register(pluginRV);

        // Must run after loadService is built, since loadPlugins calls showCallback on it.
        loadPlugins();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public final void loadPlugins() {
        ArrayList<Plugin> pluginList = pluginManager.getPlugins();
        viewDataList.clear();
        // A null or empty result shows the error state with plugin_error_tip; the adapter is still
        // refreshed so old rows disappear.
        if (null == pluginList || pluginList.size() <= 0) {
            loadService.showCallback(ErrorCallback.class);
            adapter.notifyDataSetChanged();
        } else {
            viewDataList.addAll(pluginList);
            adapter.notifyDataSetChanged();
            // The real list is revealed only after the rows are refilled.
            loadService.showSuccess();
        }
    }

    /**
     * MAIN delivery keeps the list and LoadSir updates on the main thread wherever the event was
     * posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePluginEvent(final PluginsChangedEvent pluginsEvent) {
        // Shows the empty state first, then loadPlugins switches to the error state or the
        // refilled list.
        loadService.showCallback(EmptyCallback.class);
        loadPlugins();
    }
}
