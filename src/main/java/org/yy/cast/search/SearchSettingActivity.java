/*
 * Manages search engines: the list holds the built-in engines first, then a TitleData header and
 * the custom engines, and builtInCount marks where the built-in part ends. A tap selects an
 * engine: it is stored in EngineRepository and posted on EventBus for the search screen. A long
 * press on a custom engine opens an edit/delete menu. The add button and the edit entry share one
 * dialog. Every add, edit and delete updates the repository, the in-memory list and the adapter
 * together.
 */
package org.yy.cast.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.yy.cast.GUApp;
import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.main.recommend.api.bean.TitleData;
import org.yy.cast.search.api.bean.SearchEngine;

import unnamed.EngineRepository;
import unnamed.EventTracker;
import unnamed.ListDialog;

/**
 * 设置下搜索引擎列表
 */
public class SearchSettingActivity extends BaseActivity {

    public RecyclerView engineList;
    public SearchEngineAdapter engineAdapter;
    public List<ViewData> engineItems;
    public int builtInCount;
    public EngineRepository engineRepository;
    public ListDialog actionDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_setting);

        findViewById(R.id.btnAdd).setOnClickListener(v -> addEngine(v));
        engineList = (RecyclerView) findViewById(R.id.recyclerEngine);
        engineList.setLayoutManager(new LinearLayoutManager(this));
        engineRepository = ((GUApp) getApplication()).getLoader();
        loadEngines();
    }

    /**
     * 保存引擎
     */
    private void saveEngine(SearchEngine engine) {
        engineRepository.setSelectedEngine(engine);
        engineAdapter.notifyDataSetChanged();
        EventBus.getDefault().post(engine);
    }

    private void selectEngine(SearchEngine engine) {
        showActionDialog(engine);
    }

    private void addEngine(View view) {
        showEngineDialog(null);
    }

    /**
     * 移除引擎
     */
    public final void removeEngine(SearchEngine engine) {
        // The repository index is the list position minus the built-in engines and the header;
        // with 3 built-ins the header sits at 3 and the first custom engine at 4, giving 4 - 3 - 1
        // = 0.
        int position = engineItems.indexOf(engine);
        if (position >= 0) {
            engineItems.remove(position);
            engineRepository.removeCustomEngine(engine, position - builtInCount - 1);
            // When only builtInCount + 1 items remain, the last one is the header with no custom
            // engine under it, so it is removed too.
            if (engineItems.size() <= builtInCount + 1) {
                engineItems.remove(engineItems.size() - 1);
            }
            engineAdapter.notifyDataSetChanged();
        }
        EventTracker.getInstance().reportSearchEngine(engine.getTitle(), "delete", engine.getUrl());
    }

    public final void loadEngines() {
        engineItems = new ArrayList<>();
        List<SearchEngine> builtInEngines = engineRepository.getDefaultEngines();
        engineItems.addAll(builtInEngines);
        // builtInCount is taken before any header or custom engine is added, so it counts only the
        // built-in engines.
        builtInCount = builtInEngines.size();
        List<SearchEngine> customEngines = engineRepository.getCustomEngines();
        // The header is added only when at least one custom engine exists, which is the layout
        // that removeEngine and onAdd expect.
        if (customEngines != null && !customEngines.isEmpty()) {
            engineItems.add(new TitleData(null));
            engineItems.addAll(customEngines);
        }

        engineAdapter = new SearchEngineAdapter(engineItems, engine -> saveEngine(engine), engine -> selectEngine(engine));
        engineList.setAdapter(engineAdapter);
    }

    /**
     * A null engine opens the dialog in add mode (as from the add button); a non-null one opens it
     * for editing that engine.
     */
    public final void showEngineDialog(SearchEngine engine) {
        SearchEngineDialog dialog = new SearchEngineDialog(this, engine, new SearchEngineDialog.EngineListener() {
            @Override
            public void onAdd(SearchEngine engine) {
                engineRepository.addCustomEngine(engine);

                // A size no larger than builtInCount means no header exists yet, so the first
                // custom engine brings its header with it.
                if (engineItems.size() <= builtInCount) {
                    engineItems.add(new TitleData(null));
                }
                engineItems.add(engine);
                engineAdapter.notifyDataSetChanged();
                //事件追踪
                EventTracker.getInstance().reportSearchEngine(engine.getTitle(), "self_build", engine.getUrl());
            }

            @Override
            public void onEdit(SearchEngine engine) {
                // Editing changes no list positions, so a refresh is enough.
                engineRepository.updateCustomEngine(engine);
                engineAdapter.notifyDataSetChanged();
                EventTracker.getInstance().reportSearchEngine(engine.getTitle(), "edit", engine.getUrl());
            }
        });
        dialog.show();
    }

    public final void showActionDialog(SearchEngine engine) {
        // The menu is built once and reused; the engine is passed on each show, and onSelected
        // maps index 0 to edit and 1 to delete, in the order of the action labels.
        if (actionDialog == null) {
            String[] actions = new String[]{getString(R.string.common_edit), getString(R.string.common_delete)};
            actionDialog = new ListDialog(this, actions);
        }

        actionDialog.show(engineActionListener, engine);
    }

    public ListDialog.SelectionListener<SearchEngine> engineActionListener = new ListDialog.SelectionListener<SearchEngine>() {
        @Override
        public void onSelected(int which, SearchEngine data) {
            switch (which) {
                case 0:
                    SearchSettingActivity.this.showEngineDialog(data);
                    break;

                case 1:
                    SearchSettingActivity.this.removeEngine(data);
                    break;

                default:
                    break;
            }
        }
    };
}
