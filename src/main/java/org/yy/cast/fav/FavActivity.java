/*
 * Shows the saved favorites in a list and keeps it in step with FavManager. onCreate builds the
 * adapter over the shared items list, subscribes favListener, wraps the list in a LoadSir loading
 * view and runs the first loadFavorites. Every add or remove that FavManager reports reloads the
 * whole list. Reloads read the manager's cached list on a worker thread but touch items, the
 * adapter and the loading view only on the UI thread.
 */
package org.yy.cast.fav;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.util.ArrayList;
import java.util.List;

import org.yy.cast.R;
import org.yy.cast.ad.api.bean.AdConfig;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.fav.bean.Fav;

import unnamed.AdConfigHolder;
import unnamed.AdHolder;
import unnamed.AdManager;
import unnamed.AdSize;
import unnamed.EmptyCallback;
import unnamed.ErrorCallback;

/** 显示收藏页面 */
public class FavActivity extends BaseActivity {

    public LoadService loadService;

    public FavAdapter adapter;
    public List<ViewData> items;

    public FavManager favManager;

    public AdHolder expressAd;
    public ViewGroup adContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);
        adContainer = findViewById(R.id.layout_ad_container);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        items = new ArrayList<>();
        adapter = new FavAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        favManager = FavManager.getInstance();
        // The listener must be added here and removed in onDestroy, or the singleton manager would
        // keep calling back into a finished activity.
        favManager.addListener(favListener);

        // 加载界面
        ErrorCallback errorCallback = new ErrorCallback.ErrorCallbackBuilder()
                .setTitle(getString(R.string.empty_collect))
                .setMessage(getString(R.string.try_to_collect))
                .build();
        // EmptyCallback is the default state, so the list shows it until the first load finishes;
        // an empty favorites list shows ErrorCallback instead.
        loadService = new LoadSir.Builder().addCallback(errorCallback).addCallback(new EmptyCallback())
                .setDefaultCallback(EmptyCallback.class)
                .build().register(recyclerView);
        loadFavorites();

        AdConfig adConfig = AdConfigHolder.config;
        // The ad is skipped when no config has been fetched or the favorite ad id is empty, which
        // leaves expressAd null for onDestroy.
        if (adConfig != null && !TextUtils.isEmpty(adConfig.favoriteExpressAdId)) {
            AdManager adManager = AdManager.getInstance();
            expressAd = adManager.loadExpressAd(this, AdConfigHolder.config.favoriteExpressAdId, new AdSize(-1, -2));
            expressAd.show(adContainer);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        favManager.removeListener(favListener);

        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    public final void loadFavorites() {
        // Cleared here on the UI thread, and again just before the rows are added, so two reloads
        // running at once never list the rows twice.
        items.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // getFavs returns the manager's in-memory list rather than querying the database;
                // addAll below copies its entries into items.
                ArrayList<Fav> favs = favManager.getFavs();
                if (favs != null && favs.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadService.showSuccess();
                            items.clear();
                            items.addAll(favs);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty list shows the error state; notifyDataSetChanged
                            // still runs so that the rows cleared above disappear.
                            loadService.showCallback(ErrorCallback.class);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();
    }

    public FavManager.FavListener favListener = new FavManager.FavListener() {
        @Override
        public void onFavAdded(Fav history) {
            loadService.showCallback(EmptyCallback.class);
            loadFavorites();
        }

        @Override
        public void onFavRemoved(String url) {
            // An empty url is ignored; otherwise the list briefly shows the empty state and then
            // reloads.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            loadService.showCallback(EmptyCallback.class);
            loadFavorites();
        }
    };

}
