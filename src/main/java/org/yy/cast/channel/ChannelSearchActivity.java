/*
 * Lets the user search channels by keyword, show the results as a paged, pull-to-refresh list and
 * cast a tapped channel to the current device. Submitting text stores it in keyword and calls
 * search. Search resets page to 0 and uses refreshCallback, which replaces the list. Scrolling for
 * more increments page and uses loadMoreCallback, which appends to the same channels list.
 * Loading, error and retry layouts are swapped by loadService, which wraps refreshLayout. A tap
 * stores selectChannel and calls castCurrent, which opens the device picker when no device is
 * connected; onActivityResult then retries the cast.
 */
package org.yy.cast.channel;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.channel.api.bean.Channel;
import org.yy.cast.device.DeviceListActivity;

import unnamed.AdConfigHolder;
import unnamed.AdHolder;
import unnamed.AdManager;
import unnamed.AdSize;
import unnamed.ChannelSearchRepository;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.ConnectionManager;
import unnamed.Connection;
import unnamed.EmptyCallback;
import unnamed.ErrorCallback;
import unnamed.EventTracker;
import unnamed.ExitConfirmListener;
import unnamed.Feature;
import unnamed.LogUtil;
import unnamed.MediaPlayer;
import unnamed.PlayCallback;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.RequestCallback;
import unnamed.RetryCallback;
import unnamed.ToastUtil;

public class ChannelSearchActivity extends BaseActivity {

    /**
     * Acts as both the cancel and the search button; afterTextChanged switches its label, and its
     * click handler checks the text again to decide which it is.
     */
    private TextView searchTextView;
    private EditText editText;
    private ViewGroup adContainer;
    private AdHolder adHolder;

    private RecyclerView recyclerView;
    private ChannelAdapter adapter;

    private SmartRefreshLayout refreshLayout;

    private ChannelSearchRepository repository;
    /**
     * Filled in place by refreshCallback and loadMoreCallback, each followed by a notify call on
     * adapter.
     */
    private List<Channel> channels = new ArrayList<>();
    private LoadService loadService;

    /**
     * Zero-based page index: reset to 0 by a new search, a refresh or a reload, and incremented
     * before each load-more request.
     */
    private int page;
    /**
     * Last submitted query; refresh, reload and load-more all reuse it, so editing the field
     * without submitting does not change what they fetch.
     */
    private String keyword;

    // 当前选中的频道
    private Channel selectChannel;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same animation pair as the cancel path of the search button, so both ways out
        // look alike.
        overridePendingTransition(R.anim.anim_enter_null, R.anim.anim_exit_out);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_channel_search);

        adContainer = findViewById(R.id.ad_container);

        // The error layout carries the empty-channels title; refreshCallback shows it when a
        // search returns no channels, while request failures show RetryCallback instead.
        ErrorCallback errorCallback = new ErrorCallback.ErrorCallbackBuilder()
                .setTitle(getString(R.string.empty_text_channels))
                .build();

        recyclerView = findViewById(R.id.list_channels);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChannelAdapter(channels, new ExitConfirmListener<Channel>() {
            @Override
            public void onConfirm(Channel item) {
                selectChannel = item;
                // 点击频道时处理逻辑
                castCurrent();
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                repository.search(keyword, page, refreshCallback);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request: after page 0 has loaded, the first scroll asks
                // for page 1, the next for page 2.
                page++;
                repository.search(keyword, page, loadMoreCallback);
            }
        });

        loadService = new LoadSir.Builder()
                .addCallback(errorCallback)
                .addCallback(new EmptyCallback())
                .addCallback(new RetryCallback())
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // EmptyCallback is shown while a request is in flight, here and in search;
                        // the reload then repeats the page-0 search with the last keyword.
                        loadService.showCallback(EmptyCallback.class);
                        page = 0;
                        repository.search(keyword, page, refreshCallback);
                    }
                });

        searchTextView = findViewById(R.id.search);
        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // An empty field makes the button a cancel: the keyboard is hidden and the
                // activity closes with the back animation, and no request is sent.
                if (TextUtils.isEmpty(text)) {
                    // 隐藏键盘
                    hideKeyboard();
                    ChannelSearchActivity.this.finish();
                    ChannelSearchActivity.this.overridePendingTransition(R.anim.anim_enter_null, R.anim.anim_exit_out);
                    return;
                }
                keyword = text;
                search();
            }
        });

        editText = findViewById(R.id.input);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    searchTextView.setText(R.string.cancel);
                } else {
                    searchTextView.setText(R.string.search);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action with non-empty text submits; returning false in every
                // other case leaves the action to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = editText.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        keyword = text;
                        search();
                        return true;
                    }
                }
                return false;
            }
        });
        editText.requestFocus();

        repository = new ChannelSearchRepository();

        // The ad is loaded only when a config exists and has a non-empty channel-search ad id;
        // otherwise the container is hidden so it takes no space.
        if (AdConfigHolder.config != null && !TextUtils.isEmpty(AdConfigHolder.config.channelSearchExpressAdId)) {
            AdManager adManager = AdManager.getInstance();
            adHolder = adManager.loadExpressAd(
                    this,
                    AdConfigHolder.config.channelSearchExpressAdId,
                    new AdSize(-1, -2));
            adHolder.show(adContainer);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling adHolder after destroy keeps a later pass through here from destroying it twice.
        repository.onUnsubscribe();

        if (adHolder != null) {
            adHolder.destroy();
            adHolder = null;
        }
    }

    private void hideKeyboard() {
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                editText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Order matters: show the loading layout, call onUnsubscribe as onDestroy does, report the
     * keyword, then fetch page 0 into refreshCallback so that the results replace the list.
     */
    private void search() {
        loadService.showCallback(EmptyCallback.class);

        repository.onUnsubscribe();
        EventTracker.getInstance().reportSearchChannel(keyword);
        page = 0;
        repository.search(keyword, page, refreshCallback);
        hideKeyboard();
    }

    private void castCurrent() {
        Connection connection = ConnectionManager.getInstance().getCurrentDevice();
        if (connection == null) {
            LogUtil.i("caster null");
            // 选择cast设备
            DeviceListActivity.startActivityForResult(this, 1);
            return;
        }
        // A device without feature 1, or whose feature 1 is not a MediaPlayer, ends the attempt
        // with only a log line.
        Feature feature = connection.getFeature(1);
        if (feature == null || !(feature instanceof MediaPlayer)) {
            LogUtil.i("function null");
            return;
        }
        MediaPlayer function = (MediaPlayer) feature;
        // Relies on selectChannel having been set by the adapter tap before castCurrent is
        // reached, both directly and through onActivityResult.
        function.play(selectChannel.sources, selectChannel.name, playCallback);
    }

    /**
     * b shows the cast error toast whatever code and message it receives; a shows the cast notice
     * only when given true.
     */
    private PlayCallback<Boolean> playCallback = new PlayCallback<Boolean>() {
        @Override
        public void onError(String code, String message) {
            ToastUtil.show(R.string.error_media_cast_code_url);
        }

        @Override
        public void onSuccess(Boolean aSuccess) {
            if(aSuccess){
                ToastUtil.show(R.string.notice_media_cast);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // Request code 1 is the one castCurrent passes to DeviceListActivity. Only result
                // code 1 retries, and the device is checked again first, so a device that is still
                // missing logs instead of reopening the picker.
                if (resultCode == 1) {
                    Connection connection = ConnectionManager.getInstance().getCurrentDevice();
                    if (connection == null) {
                        LogUtil.i("onactivityresult cast null");
                        return;
                    }
                    castCurrent();
                }
                break;
        }
    }

    /**
     * Replaces the whole list. A null or empty result shows the error layout and leaves the old
     * items in channels.
     */
    private RequestCallback<List<Channel>> refreshCallback = new RequestCallback<List<Channel>>() {
        @Override
        public void onSuccess(List<Channel> result) {
            // Runs first so the pull indicator stops in every branch, including the empty one.
            refreshLayout.finishRefresh();

            if (result == null || result.isEmpty()) {
                loadService.showCallback(ErrorCallback.class);
                return;
            }

            channels.clear();
            channels.addAll(result);
            adapter.notifyDataSetChanged();

            LogUtil.d("here----" + channels.size());

            loadService.showSuccess();
        }

        @Override
        public void onError(String message) {
            // RetryCallback's reload handler repeats the page-0 search with the same keyword.
            loadService.showCallback(RetryCallback.class);
        }
    };

    private RequestCallback<List<Channel>> loadMoreCallback = new RequestCallback<List<Channel>>() {
        @Override
        public void onSuccess(List<Channel> result) {
            if (result == null || result.isEmpty()) {
                // An empty page marks the end of the results, so the layout stops offering further
                // load-more.
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }

            channels.addAll(result);
            // The range starts at the old size: with 20 items and 10 new ones, size becomes 30, so
            // positions 20 to 29 are announced.
            adapter.notifyItemRangeInserted(channels.size() - result.size(), result.size());

            refreshLayout.finishLoadMore();
        }

        @Override
        public void onError(String message) {
            // The list stays as it is; only a toast shows the message, and the load-more indicator
            // is stopped.
            ToastUtil.show(message);
            if (page > 0) {
                page--;
            }
            refreshLayout.finishLoadMore();
        }
    };
}
