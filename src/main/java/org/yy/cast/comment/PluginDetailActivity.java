/*
 * Shows one comment on a plugin or search source, taken from the starting Intent, and lets the
 * user like it and install the resource. onCreate fills the header from the Comment extra,
 * inflates a download layout chosen by resourceType, and asks CommentDetailRepository for the
 * detail. detailCallback then sets the like state and count and reveals the content through
 * LoadService, or shows a retry view. Like taps change only local state and the rateChange
 * counter, and onDestroy sends at most one rate request, chosen by the counter's sign.
 * onDownloadClick URL-decodes resourceUrl and passes it to the installer that matches
 * resourceType.
 */
package org.yy.cast.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.net.URLDecoder;

import org.yy.cast.GUApp;
import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.comment.api.bean.Comment;
import org.yy.cast.comment.api.bean.Detail;
import org.yy.cast.main.me.LoginActivity;
import org.yy.cast.search.api.bean.SearchEngine;

import unnamed.CommentDetailRepository;
import unnamed.CommentRateRepository;
import unnamed.EmptyCallback;
import unnamed.ImageLoader;
import unnamed.PluginRepository2;
import unnamed.RequestCallback;
import unnamed.RetryCallback;
import unnamed.SearchJSRepository;

/**
 * Detail page of a comment on a plugin or search source, with an install button.
 */
public class PluginDetailActivity extends BaseActivity {

    public TextView typeView;
    public TextView titleView;
    public TextView authorView;
    public TextView rateCountView;
    public TextView commentView;
    public ImageView avatarView;
    public ImageView likeView;
    public Button downloadButton;

    public LoadService loadService;
    // Net like change, sent once in onDestroy
    public int rateChange = 0;
    public CommentDetailRepository presenter;
    public Comment comment;
    
    /**
     * The server detail replaces the like state and count first shown from the Intent extra. On
     * error the retry view appears, and tapping it runs the reload listener registered in
     * onCreate, which repeats the request.
     */
    public RequestCallback<Detail> detailCallback = new RequestCallback<Detail>() {
        @Override
        public void onSuccess(Detail value) {
            likeView.setSelected(value.rate);
            // The assignment also stores the server count in comment.rateCount, so later like taps
            // count up or down from the server value rather than the stale extra.
            rateCountView.setText("" + (comment.rateCount = value.rateCount));
            loadService.showSuccess();
        }

        @Override
        public void onError(String msg) {
            loadService.showCallback(RetryCallback.class);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_plugin_detail);

        findViewById(R.id.back).setOnClickListener(v -> onBackClick(v));
        // Every later step reads this object, so the activity must be started with a Comment under
        // "key_comment", as startActivity below does; without it the first dereference throws
        // NullPointerException.
        comment = (Comment) getIntent().getSerializableExtra("key_comment");
        titleView = findViewById(R.id.title);
        typeView = findViewById(R.id.source_type);
        rateCountView = findViewById(R.id.rate_count);
        authorView = findViewById(R.id.author_name);
        commentView = findViewById(R.id.comment_view);
        avatarView = findViewById(R.id.author_avatar);
        likeView = findViewById(R.id.like);
        downloadButton = findViewById(R.id.download);
        findViewById(R.id.like_layout).setOnClickListener(v -> onLikeClick(v));

        titleView.setText(comment.resourceName);
        authorView.setText(comment.authorName);
        rateCountView.setText("" + comment.rateCount);
        commentView.setText(comment.comment);
        ImageLoader.loadAvatar(avatarView, comment.authorAvatar);

        ViewGroup downloadHolder = findViewById(R.id.download_container);
        // Only these four types get a type label and a download layout; any other value leaves
        // both as the layout defines them.
        switch (comment.resourceType) {
            case "plugin":
                typeView.setText(R.string.type_plugin);
                // Passing downloadHolder as the root attaches the inflated view to the container
                // right away.
                LayoutInflater.from(this).inflate(R.layout.item_download_plugin, downloadHolder);
                break;
            case "searchEngine":
                typeView.setText(R.string.type_search_engine);
                LayoutInflater.from(this).inflate(R.layout.item_download_search, downloadHolder);
                break;
            case "plugin_auto":
                typeView.setText(R.string.type_plugin);
                LayoutInflater.from(this).inflate(R.layout.item_download_plugin_auto, downloadHolder);
                break;
            case "search_js":
                typeView.setText(R.string.type_search_js);
                LayoutInflater.from(this).inflate(R.layout.item_download_searchjs, downloadHolder);
                break;
        }

        downloadButton.setOnClickListener(v -> onDownloadClick(v));

        View loadTarget = findViewById(R.id.load_target);
        // The reload listener first shows EmptyCallback as a loading state and then repeats the
        // request. It uses presenter, which is only assigned further down; this works because a
        // reload can only follow a tap made after onCreate has finished.
        loadService = LoadSir.getDefault().register(loadTarget, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(EmptyCallback.class);
                presenter.loadDetail(comment.resourceId, comment.commentId, comment.resourceType, detailCallback);
            }
        });
        presenter = new CommentDetailRepository();
        presenter.loadDetail(comment.resourceId, comment.commentId, comment.resourceType, detailCallback);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Without a token the user is sent to login and nothing changes. Each tap flips the selection
     * and moves both rateChange and the shown count by one. For example, starting from a liked
     * state, unlike then like gives rateChange -1 and then 0, so onDestroy sends nothing.
     */
    private void onLikeClick(View v) {
        if (TextUtils.isEmpty(GUApp.userToken)) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }

        if (likeView.isSelected()) {
            likeView.setSelected(false);
            rateChange--;
            rateCountView.setText("" + (--comment.rateCount));
        } else {
            likeView.setSelected(true);
            rateChange++;
            rateCountView.setText("" + (++comment.rateCount));
        }
    }

    /**
     * URLDecoder also turns '+' into a space, so "a%20b+c" becomes "a b c". If decoding throws,
     * for instance on a malformed % escape, the raw URL is used.
     */
    private void onDownloadClick(View v) {
        String url;
        try {
            url = URLDecoder.decode(comment.resourceUrl, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            url = comment.resourceUrl;
        }

        switch (comment.resourceType) {
            case "plugin":
                // The two plugin types reach the same call and differ only in the third argument.
                PluginRepository2.getInstance().addRemotePlugin(comment.resourceName, url, 0);
                break;
            case "plugin_auto":
                PluginRepository2.getInstance().addRemotePlugin(comment.resourceName, url, 1);
                break;
            case "searchEngine":
                GUApp app = (GUApp) getApplication();
                // The third SearchEngine value is the current time in milliseconds, as text.
                app.getLoader().addCustomEngine(new SearchEngine(comment.resourceName, url, "" + System.currentTimeMillis()));
                break;
            case "search_js":
                SearchJSRepository searchJSRepository = SearchJSRepository.getInstance();
                searchJSRepository.installPlugin(comment.resourceName, url);
                break;
        }
    }

    /**
     * Stores the Comment under the same "key_comment" key that onCreate reads.
     */
    public static void startActivity(Context ctx, Comment comment) {
        Intent intent = new Intent(ctx, PluginDetailActivity.class);
        intent.putExtra("key_comment", comment);
        ctx.startActivity(intent);
    }

    /**
     * Calls presenter.onUnsubscribe, then turns the net like change into a single request. A
     * positive net sends true and a negative net sends false, each through a new
     * CommentRateRepository using GUApp.userId. A net of zero sends nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onUnsubscribe();
        if (rateChange > 0) {
            new CommentRateRepository().rateComment(true, GUApp.userId, comment.commentId, comment.resourceType);
        } else if (rateChange < 0) {
            new CommentRateRepository().rateComment(false, GUApp.userId, comment.commentId, comment.resourceType);
        }
    }
}
