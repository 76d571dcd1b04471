/*
 * Lists the white-listed hosts from GUApp.cacheManager and lets the user delete one host or clear
 * them all, updating both the cache and the shown list.
 */
package org.yy.cast.web.rule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import org.yy.cast.GUApp;
import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;

import unnamed.ExitConfirmListener;

public class WhiteActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public List<String> whiteList;
    public WhiteAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is given this same list object, so the edits made to whiteList below are
        // what it displays.
        whiteList = GUApp.cacheManager.getHosts();
        adapter = new WhiteAdapter(whiteList, new ExitConfirmListener<String>() {
            @Override
            public void onConfirm(String host) {
                GUApp.cacheManager.removeEntry(host);

                // The index is looked up after the cache removal; a host missing from the list
                // only updates the cache.
                int index = whiteList.indexOf(host);
                if (index >= 0) {
                    whiteList.remove(index);
                    adapter.notifyItemRemoved(index);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.clear_button).setOnClickListener(view -> onClearClicked(view));
    }

    private void onClearClicked(View view) {
        // Clears the cache and the local list together, then redraws every row, since no single
        // index applies.
        GUApp.cacheManager.clearAll();
        whiteList.clear();
        adapter.notifyDataSetChanged();
    }
}
