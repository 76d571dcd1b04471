/*
 * Lists the saved search scripts from SearchJSRepository in a two-column grid and lets the user
 * add, edit or delete them. Tapping a cell opens an edit/delete menu. Edits go through
 * SearchJSEditDialog and deletes go through the repository, and the grid is rebuilt by refreshList
 * whenever a SearchJSChangeEvent arrives on the main thread. onCreate must create items, adapter,
 * loadService and database before its first refreshList call; it also registers with EventBus,
 * which onDestroy undoes. A switch stores whether local scripts are on.
 */
package org.yy.cast.web.search;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import org.yy.cast.view.SwitchView;
import org.yy.cast.web.search.api.bean.SearchJS;

import unnamed.EmptyCallback;
import unnamed.ErrorCallback;
import unnamed.ExitConfirmListener;
import unnamed.ListDialog;
import unnamed.PrefsUtil;
import unnamed.SearchJsChangedEvent;
import unnamed.SearchJSEditDialog;
import unnamed.SearchJSRepository;

/**
 * Search js 设置.
 */
public class SearchJsSettingActivity extends BaseActivity {
    public List<ViewData> items;
    public SearchJSAdapter adapter;
    public LoadService loadService;
    public SearchJSRepository database;
    public SwitchView switchView;

    /**
     * Shared with the adapter and called with the tapped cell's item.
     */
    public ExitConfirmListener listener = new ExitConfirmListener<SearchJS>() {
        @Override
        public void onConfirm(final SearchJS item) {
            String edit = getString(R.string.edit);
            String delete = getString(R.string.delete);

            new ListDialog<SearchJS>(SearchJsSettingActivity.this, new String[]{edit, delete}).show(new ListDialog.SelectionListener<SearchJS>() {
                @Override
                public void onSelected(int position, SearchJS selectedItem) {
                    // Index 0 is the edit entry of the array above; any other index goes to the
                    // delete confirmation.
                    if (position == 0) {
                        new SearchJSEditDialog(SearchJsSettingActivity.this, selectedItem).show();
                    } else {
                        showDeleteDialog(item);
                    }
                }
            }, item);
        }
    };

    private void showAddDialog(View view) {
        new SearchJSEditDialog(this).show();
    }

    public final void showDeleteDialog(final SearchJS item) {
        new AlertDialog.Builder(SearchJsSettingActivity.this)
                .setTitle(R.string.title_confirm)
                .setMessage(R.string.message_confirm_delete_search_js)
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
                        // Deletes by id only. The grid is not touched here and changes only when
                        // refreshList runs.
                        SearchJSRepository.getInstance().delete(item.id);
                    }
                })
                .create()
                .show();
    }

    public final void refreshList() {
        // Cleared first so a repeated refresh never duplicates entries.
        items.clear();
        List<SearchJS> list = database.getSearchJsList();
        // A null or empty result leaves items empty and switches the wrapped list to the
        // ErrorCallback layout, titled with the network failure text.
        if (list != null && list.size() > 0) {
            loadService.showSuccess();
            items.addAll(list);
        } else {
            loadService.showCallback(ErrorCallback.class);
        }
        // Runs in both branches, so the adapter also drops the rows removed by clear().
        adapter.notifyDataSetChanged();
    }

    public final boolean isOpenLocal() {
        // Defaults to true when the key has never been stored.
        return PrefsUtil.getBoolean("search_js_open_local", true);
    }

    public final void setOpenLocal(boolean isOpenLocal) {
        PrefsUtil.putBoolean("search_js_open_local", isOpenLocal);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSearchJSChange(SearchJsChangedEvent event) {
        refreshList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_js_setting);
        RecyclerView list = findViewById(R.id.contentList);
        ImageView backButton = findViewById(R.id.common_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchJsTip = getString(R.string.search_js_tip);
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The tip text serves both as the clip label and as the copied content.
                ClipData mClipData = ClipData.newPlainText(searchJsTip, searchJsTip);
                cm.setPrimaryClip(mClipData);
                Toast.makeText(SearchJsSettingActivity.this, R.string.search_js_copy_tip, Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.addButton).setOnClickListener(v -> showAddDialog(v));
        findViewById(R.id.layout_to_system_js_open);

        switchView = findViewById(R.id.switchButton);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the switch state as read at click time.
                setOpenLocal(switchView.isOpened());
            }
        });
        // Restores the stored state so the switch matches the preference on every launch.
        switchView.setOpened(isOpenLocal());

        items = new ArrayList<>();
        adapter = new SearchJSAdapter(items, listener);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(adapter);
        database = SearchJSRepository.getInstance();

        ErrorCallback errorCallback = new ErrorCallback.ErrorCallbackBuilder()
                .setTitle(getString(R.string.network_fail))
                .setMessage(getString(R.string.message_refresh_try))
                .build();

        // register wraps the RecyclerView, and EmptyCallback is shown until refreshList picks
        // success or error.
        loadService = new LoadSir.Builder()
                .addCallback(errorCallback)
                .addCallback(new EmptyCallback())
                .setDefaultCallback(EmptyCallback.class)
                .build()
                .register(list);

        // Registered before the first refresh so that change events raised afterwards reach
        // handleSearchJSChange.
        EventBus.getDefault().register(this);
        refreshList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from refreshing a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
