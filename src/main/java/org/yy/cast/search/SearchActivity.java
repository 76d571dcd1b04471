/*
 * Runs the search screen: text typed into the input is sent to a suggestion service, and the
 * finished query either opens as a web page or runs through the selected search engine. Local
 * history and server recommendations appear as tappable grids. A clipboard hint bar shows copied
 * text. An optional ad is also shown. Every path that leaves the screen goes through finish() with
 * the same transition animation. The current engine comes from the application's EngineRepository
 * and is replaced through an EventBus event posted by SearchSettingActivity. The debounce handler
 * and the suggestion repository are released in onDestroy.
 */
package org.yy.cast.search;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.yy.cast.GUApp;
import org.yy.cast.R;
import org.yy.cast.ad.api.bean.AdConfig;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.base.api.common.CommonRepository;
import org.yy.cast.main.recommend.api.bean.CommonData;
import org.yy.cast.search.adapter.SearchHistoryAdapter;
import org.yy.cast.search.adapter.SearchRecommondAdapter;
import org.yy.cast.search.adapter.SuggestAdapter;
import org.yy.cast.search.all.AllSearchActivity;
import org.yy.cast.search.api.bean.SearchEngine;
import org.yy.cast.search.api.bean.Suggestion;
import org.yy.cast.web.WebActivity;

import unnamed.AdConfigHolder;
import unnamed.AdHolder;
import unnamed.AdManager;
import unnamed.AdSize;
import unnamed.ClipboardUtils;
import unnamed.CommonUtils;
import unnamed.EngineRepository;
import unnamed.ErrorCallback;
import unnamed.ExitConfirmListener;
import unnamed.GuideBuilder;
import unnamed.GuideBuilder2;
import unnamed.ImageOptions;
import unnamed.LogUtil;
import unnamed.RequestCallback;
import unnamed.UrlUtils;
import unnamed.EventTracker;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity {

    public RecyclerView recommendRecycler;
    public RecyclerView historyRecycler;
    public EditText searchInput;

    public SearchRecommondAdapter recommendAdapter;
    public SearchHistoryAdapter historyAdapter;
    public SearchEngine currentEngine;

    /**
     * Holds the persisted keyword list; it is loaded in onCreate, appended to by performSearch,
     * cleared by the clear button and written out in onPause.
     */
    public SearchHistory historyStore;
    public EngineRepository appRepository;
    public TextView engineNameView;
    public View historyContainer;
    public Button clearHistoryButton;
    public TextView searchButton;

    public ViewGroup adContainer;
    public AdHolder adHolder;

    public View keywordCard;
    public View clipboardBar;
    public TextView clipboardText;
    /**
     * Last text read from the clipboard; set by applyClipboardHint and opened by openCachedKeyword
     * when the hint bar is tapped.
     */
    public String keyword;
    /**
     * Backing list shared with suggestAdapter; the callback changes this same instance in place,
     * so it must never be reassigned after the adapter is built.
     */
    public List<String> suggestions;
    public SuggestAdapter suggestAdapter;
    public CommonRepository suggestRepository;
    /**
     * Delays the clipboard check after resume; refreshTask is removed from it in onDestroy so the
     * task cannot run on a destroyed activity.
     */
    public Handler debounceHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        adContainer = (ViewGroup) findViewById(R.id.layoutAd);

        new ErrorCallback.ErrorCallbackBuilder()
            .setTitle(getString(R.string.search_no_history))
            .build();

        historyRecycler = (RecyclerView) findViewById(R.id.recyclerSearch);
        // History is shown as a two-column grid, so its spacing comes from the two-column
        // decoration.
        GridLayoutManager historyLayout = new GridLayoutManager(this, 2);
        historyRecycler.setLayoutManager(historyLayout);
        historyRecycler.addItemDecoration(createTwoColumnDecoration());
        historyAdapter = new SearchHistoryAdapter();
        historyAdapter.setListener(new ExitConfirmListener<String>() {
            @Override
            public void onConfirm(String keyword) {
                // Setting the text fires afterTextChanged, so choosing a history item also loads
                // suggestions for it rather than searching at once.
                searchInput.setText(keyword);
            }
        });

        recommendRecycler = (RecyclerView) findViewById(R.id.recyclerRecommend);
        GridLayoutManager recommendLayout = new GridLayoutManager(this, 3);
        recommendRecycler.setLayoutManager(recommendLayout);
        recommendRecycler.addItemDecoration(createThreeColumnDecoration());
        recommendAdapter = new SearchRecommondAdapter(new ExitConfirmListener<CommonData>() {
            @Override
            public void onConfirm(CommonData data) {
                // A recommendation with playType 1 and a non-empty webUrl opens that page
                // directly; any other item is searched by its title through the current engine.
                if (data.playType == 1
                    && !TextUtils.isEmpty(data.webUrl)) {
                    WebActivity.startActivity(SearchActivity.this, data.webUrl);
                    finish();
                    overridePendingTransition(R.anim.search_enter, R.anim.search_exit);
                } else {
                    performSearch(data.title);
                }
            }
        });
        recommendRecycler.setAdapter(recommendAdapter);

        findViewById(R.id.txtSearchSetting);
        setupExtras();

        clearHistoryButton = (Button) findViewById(R.id.btnClear);
        // The listener reads historyContainer, which is assigned a few lines below; this works
        // because it only runs on a click, after onCreate has finished.
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyStore.clearHistory();
                historyAdapter.notifyDataSetChanged();
                historyContainer.setVisibility(View.GONE);
            }
        });
        historyContainer = findViewById(R.id.layoutHistory);
        historyRecycler.setAdapter(historyAdapter);
        historyStore = new SearchHistory(this);
        // The container stays hidden unless the loaded list has at least one entry; the adapter
        // gets the list even when it is null or empty.
        historyStore.loadHistory(new SearchHistory.HistoryCallback() {
            @Override
            public void onHistoryLoaded(List<String> data) {
                if (data != null && data.size() > 0) {
                    historyContainer.setVisibility(View.VISIBLE);
                }
                historyAdapter.setItems(data);
                historyAdapter.notifyDataSetChanged();
            }
        });

        // Registration lets handleSearchEngine receive engines posted from the settings screen; it
        // is matched by unregister in onDestroy.
        EventBus.getDefault().register(this);
        appRepository = ((GUApp) getApplication()).getLoader();
        currentEngine = appRepository.getSelectedEngine();
        engineNameView = (TextView) findViewById(R.id.txtSearch);
        // currentEngine must be non-null here, because its title is read at once and its URL is
        // read later in performSearch.
        engineNameView.setText(currentEngine.getTitle());
        engineNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SearchActivity.this, SearchSettingActivity.class));
            }
        });

        searchButton = (TextView)findViewById(R.id.txtCancel);
        // One button acts as both cancel and search: afterTextChanged relabels it, and this
        // handler branches on whether the input is empty.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = searchInput.getText().toString();
                // Empty input means cancel: hide the keyboard, close the screen, then empty the
                // suggestion list.
                if (TextUtils.isEmpty(text)) {
                    hideKeyboard();
                    finish();
                    overridePendingTransition(R.anim.search_enter, R.anim.search_exit);
                    //这里应该清空搜索联想
                    suggestions.clear();
                    suggestAdapter.notifyDataSetChanged();
                } else if (UrlUtils.isUrl(text.trim())) {
                    openWebPage(text.trim());
                } else if (UrlUtils.isDomain(text.trim())) {
                    openWebPage("http://" + text.trim());
                } else {
                    performSearch(text.trim());
                }
            }
        });
        searchInput = (EditText) findViewById(R.id.edtSearch);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Suggestions are fetched only for non-empty text, trimmed, on every change; an
                // empty field just switches the button back to cancel.
                if (TextUtils.isEmpty(editable.toString())) {
                    searchButton.setText(R.string.common_cancel);
                } else {
                    searchButton.setText(R.string.search_go);
                    fetchSuggestions(editable.toString().trim());
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled; returning false for other actions,
                // and for empty text, leaves them to the default editor handling.
                if (i != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                } else {
                    String text = searchInput.getText().toString();

                    if (!TextUtils.isEmpty(text)) {
                        // Trimmed text is used here for the URL checks and the search, so leading
                        // or trailing spaces never reach the engine URL.
                        String input = text.trim();

                        if (UrlUtils.isUrl(input)) {
                            openWebPage(input);
                        } else if (UrlUtils.isDomain(input)) {
                            openWebPage("http://" + input);
                        } else {
                            performSearch(input);
                        }

                        return true;
                    } else {
                        return false;
                    }
                }
            }
        });
        searchInput.requestFocus();

        keywordCard = findViewById(R.id.layoutKeyword);
        // The clipboard bar's card opens the stored clipboard text as a page.
        keywordCard.setOnClickListener(v -> openCachedKeyword(v));
        clipboardBar = findViewById(R.id.layoutClipboard);
        clipboardText = (TextView) findViewById(R.id.txtClipboard);
        RecyclerView suggestRecycler = (RecyclerView) findViewById(R.id.recyclerSuggest);
        suggestRecycler.setLayoutManager(new LinearLayoutManager(this));
        suggestions = new ArrayList<>();
        // The cast is valid because the list was created as an ArrayList on the line above.
        suggestRecycler.setAdapter(suggestAdapter = new SuggestAdapter((ArrayList<String>) suggestions, suggestionListener));

        AdConfig adConfig = AdConfigHolder.config;

        // The express ad is requested only when a config exists and has a non-empty search ad id;
        // otherwise adHolder stays null and onDestroy skips it.
        if (adConfig != null && !TextUtils.isEmpty(adConfig.searchExpressAdId)) {
            adHolder = AdManager.getInstance().loadExpressAd(this, AdConfigHolder.config.searchExpressAdId, new AdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adHolder.show(adContainer);
        }
        debounceHandler = new Handler();
        showGuide();
        suggestRepository = new CommonRepository();
    }

    /**
     * Opens the clipboard text as a web page, closes the search screen and reports the text as an
     * entered URL.
     */
    private void openCachedKeyword(View v) {
        WebActivity.startActivity(this, keyword);
        finish();
        overridePendingTransition(R.anim.search_enter, R.anim.search_exit);
        EventTracker.getInstance().reportInputUrl(keyword);
    }

    /**
     * Reads the current clipboard text into keyword; the hint bar is shown with that text when it
     * is non-empty and hidden otherwise, so each resume reflects the latest clipboard.
     */
    public final void applyClipboardHint() {
        keyword = ClipboardUtils.readClipboardText(this);
        if (TextUtils.isEmpty(keyword)) {
            clipboardBar.setVisibility(View.GONE);
        } else {
            clipboardText.setText(keyword);
            clipboardBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Spaces a two-column grid so outer edges get a full gap and the inner seam gets half a gap on
     * each side, keeping both columns the same width.
     */
    public final RecyclerView.ItemDecoration createTwoColumnDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                int col = pos % 2;
                float gap = getResources().getDimension(R.dimen.padding_small);

                if (col == 0) {
                    outRect.left = (int) gap;
                    // The cast applies before the division, so a 9.0 px gap gives a left edge of 9
                    // and an inner side of 9 / 2 = 4.
                    outRect.right = (int) gap / 2;
                } else if (col == 1) {
                    outRect.left = (int) gap / 2;
                    outRect.right = (int) gap;
                }
            }
        };
    }

    /**
     * Same scheme as the two-column version: the first column has a full left gap, the last has a
     * full right gap, and every inner side gets half a gap.
     */
    public final RecyclerView.ItemDecoration createThreeColumnDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                int col = pos % 3;
                float gap = getResources().getDimension(R.dimen.padding_small);

                if (col == 0) {
                    outRect.left = (int) gap;
                    outRect.right = (int) gap / 2;
                } else if (col == 1) {
                    outRect.left = (int) gap / 2;
                    outRect.right = (int) gap / 2;
                } else if (col == 2) {
                    outRect.left = (int) gap / 2;
                    outRect.right = (int) gap;
                }
            }
        };
    }

    public final void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the input's window token, so it closes the keyboard opened for searchInput.
        manager.hideSoftInputFromWindow(searchInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Opens a typed URL in WebActivity, closes the search screen with the shared animation and
     * reports the URL.
     */
    public final void openWebPage(String url) {
        WebActivity.startActivity(this, url);
        finish();
        overridePendingTransition(R.anim.search_enter, R.anim.search_exit);
        EventTracker.getInstance().reportInputUrl(url);
    }

    /**
     * Records the keyword in history and reports the search with the engine's title and URL
     * template. It then opens the results and closes this screen.
     */
    public final void performSearch(String keyword) {
        historyStore.addHistory(keyword);
        historyAdapter.notifyDataSetChanged();
        historyContainer.setVisibility(View.VISIBLE);
        EventTracker.getInstance().reportSearch(keyword, currentEngine.getTitle(), currentEngine.getUrl());
        // Two fixed engine templates are sent to AllSearchActivity with the raw keyword; all other
        // engines load the template in WebActivity.
        if (currentEngine.getUrl().equals("https://www.search-portal.example/search?wd=%s")
                || currentEngine.getUrl().equals("file:////android_asset/search/index.html?wd=%s")) {
            AllSearchActivity.startActivity(SearchActivity.this, keyword);
        } else {
            // The template's %s is replaced by the encoded keyword; for example "a b" becomes
            // "a%20b", so spaces and reserved characters cannot break the URL.
            WebActivity.startActivity(this, String.format(currentEngine.getUrl(), Uri.encode(keyword)));
        }

        hideKeyboard();
        finish();
        overridePendingTransition(R.anim.search_enter, R.anim.search_exit);
    }

    public final void setupExtras() {
        // The hot-search grid is filled from the server.
        ((GUApp) getApplication()).getLoader().loadHotSearch(new RequestCallback<List<CommonData>>() {
            @Override
            public void onSuccess(List<CommonData> data) {
                recommendAdapter.items = data;
                recommendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    public final void showGuide() {
        GuideBuilder builder2 = GuideBuilder2.get(this).setLabel("searchGuild");
        builder2.addGuidePage(GuideBuilder.create().addTargetWithShape(engineNameView, ImageOptions.ImageShape.RECTANGLE, 4).setTip(R.layout.search_guide));
        builder2.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same exit animation as the other ways of leaving the screen.
        overridePendingTransition(R.anim.search_enter, R.anim.search_exit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases everything onCreate and onResume started: the EventBus subscription, the ad,
        // the pending clipboard task and the suggestion request.
        EventBus.getDefault().unregister(this);

        if (adHolder != null) {
            adHolder.destroy();
            adHolder = null;
        }

        debounceHandler.removeCallbacks(refreshTask);
        suggestRepository.onUnsubscribe();
    }

    @Subscribe
    public void handleSearchEngine(SearchEngine engine) {
        currentEngine = engine;
        engineNameView.setText(engine.getTitle());
    }

    @Override
    public void onPause() {
        super.onPause();
        // History is written on every pause, so keywords added by performSearch are stored even
        // though the screen finishes right after.
        historyStore.saveHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The clipboard is read 800 ms after each resume, not at once; each resume posts a new
        // task.
        debounceHandler.postDelayed(refreshTask, 800L);
    }

    public RequestCallback<String> suggestionCallback = new RequestCallback<String>() {
        @Override
        public void onSuccess(String data) {
            try {
                // The first character and the last two are stripped before the JSON is parsed; a
                // reply such as "(abc);" of length 6 gives substring(1, 4) = "abc".
                String jsonString = data.substring(1, data.length() - 2);
                Suggestion suggestion = CommonUtils.fromJson2(jsonString, Suggestion.class);

                // The list is replaced only when the reply parses and contains an s list; a failed
                // parse or a missing list leaves the old suggestions shown.
                if (suggestion != null && suggestion.s != null) {
                    suggestions.clear();
                    suggestions.addAll(suggestion.s);
                    suggestAdapter.notifyDataSetChanged();
                }

                LogUtil.e(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String error) {

        }
    };

    /**
     * Selecting a suggestion copies it into the input, which fetches new suggestions; onRemove
     * searches the keyword straight away through performSearch.
     */
    public SuggestAdapter.SuggestListener suggestionListener = new SuggestAdapter.SuggestListener() {
        @Override
        public void onSelect(String keyword) {
            searchInput.setText(keyword);
        }

        @Override
        public void onRemove(String keyword) {
            performSearch(keyword);
        }
    };

    public final void fetchSuggestions(String keyword) {
        // Calls onUnsubscribe before each new request, the same call onDestroy uses, so the call
        // for the latest text replaces the earlier one.
        suggestRepository.onUnsubscribe();
        suggestRepository.request("http://suggestion.baidu.com/su?cb=&wd=" + Uri.encode(keyword), suggestionCallback);
    }

    /**
     * Posted from onResume through debounceHandler to refresh the clipboard hint.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            applyClipboardHint();
        }
    };
}
