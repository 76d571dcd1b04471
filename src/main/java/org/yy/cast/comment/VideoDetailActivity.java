/*
 * Shows one comment on a video resource, taken from the starting Intent, together with the
 * resource's score and the other comments on it. onCreate fills the header, poster and rating from
 * the Comment extra and asks CommentDetailRepository for the detail. detailCallback then fills in
 * the year and location line, the like state, the score, and the list of other comments, then
 * reveals the content, or shows a retry view on error. Like taps change only local state and
 * rateChange, and onDestroy sends at most one rate request, chosen by the counter's sign.
 */
package org.yy.cast.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import org.yy.cast.GUApp;
import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.comment.api.bean.Comment;
import org.yy.cast.comment.api.bean.Detail;
import org.yy.cast.main.me.LoginActivity;

import unnamed.CommentDetailRepository;
import unnamed.CommentRateRepository;
import unnamed.EmptyCallback;
import unnamed.ImageLoader;
import unnamed.RequestCallback;
import unnamed.RetryCallback;

/**
 * comment for video resource detail
 */
public class VideoDetailActivity extends BaseActivity {

    public ImageView posterView;
    public ImageView avatarView;
    public ImageView likeView;
    public TextView titleView;
    public TextView infoView;
    public TextView urlView;
    public TextView rateCountView;
    public TextView authorView;
    public TextView commentView;
    public TextView scoreView;
    public TextView scoreCountView;
    public TextView emptyView;
    public RatingBar resourceRatingBar;
    public RatingBar scoreBar;
    public RecyclerView recyclerView;

    public LoadService loadService;
    public Comment comment;
    // Net like change, sent once in onDestroy
    public int rateChange = 0;
    public CommentDetailRepository presenter;

    /**
     * On success, fills the rest of the page from the server detail. On error, shows the retry
     * view, whose reload listener repeats the request.
     */
    public RequestCallback<Detail> detailCallback = new RequestCallback<Detail>() {
        @Override
        public void onSuccess(Detail value) {
            StringBuilder infoString = new StringBuilder();
            // Year "Y" and location "L" give "Y·L". If only one of them is present, it is shown
            // alone with no separator; if neither is present, the line is empty.
            if (!TextUtils.isEmpty(value.year) && !TextUtils.isEmpty(value.location)) {
                infoString.append(value.year);
                infoString.append("·");
                infoString.append(value.location);
            } else {
                if (!TextUtils.isEmpty(value.year)) {
                    infoString.append(value.year);
                }
                if (!TextUtils.isEmpty(value.location)) {
                    infoString.append(value.location);
                }
            }

            likeView.setSelected(value.rate);
            // Also writes the server count back into comment.rateCount, so later like taps start
            // from it.
            rateCountView.setText("" + (comment.rateCount = value.rateCount));
            infoView.setText(infoString.toString());
            scoreCountView.setText(String.format(getString(R.string.score_count_format), value.scoreCount));
            scoreView.setText("" + value.score);
            // The score is halved for the star bar, so a score of 8 shows 4 stars.
            scoreBar.setRating(value.score / 2f);

            // A null or empty list shows the empty tip and hides the RecyclerView; otherwise the
            // reverse.
            if (value.otherComments != null && !value.otherComments.isEmpty()) {
                CommentAdapter adapter = new CommentAdapter(value.otherComments);
                recyclerView.setAdapter(adapter);
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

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

        setContentView(R.layout.activity_video_resource_detail);

        findViewById(R.id.back).setOnClickListener(v -> onBackClick(v));
        // The activity must be started with a Comment under "key_comment", as startActivity below
        // does; without it the next dereferences throw NullPointerException.
        comment = (Comment) getIntent().getSerializableExtra("key_comment");
        titleView = findViewById(R.id.title);
        infoView = findViewById(R.id.info);
        scoreCountView = findViewById(R.id.score_count);
        urlView = findViewById(R.id.video_url);
        scoreView = findViewById(R.id.score);
        rateCountView = findViewById(R.id.rate_count);
        authorView = findViewById(R.id.author_name);
        commentView = findViewById(R.id.comment_view);
        emptyView = findViewById(R.id.empty_tip);
        posterView = findViewById(R.id.poster);
        avatarView = findViewById(R.id.author_avatar);
        likeView = findViewById(R.id.like);
        findViewById(R.id.like_layout).setOnClickListener(v -> onLikeClick(v));
        resourceRatingBar = findViewById(R.id.resource_score);
        scoreBar = findViewById(R.id.score_bar);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        titleView.setText(comment.resourceName);
        urlView.setText(comment.resourceUrl);
        // Shows the URL inside the video_url_format string.
        urlView.setText(String.format(getString(R.string.video_url_format), comment.resourceUrl));
        authorView.setText(comment.authorName);
        rateCountView.setText("" + comment.rateCount);
        // Uses the same halving as the detail score, so 7 gives 3.5 stars.
        resourceRatingBar.setRating(comment.resourceScore / 2f);
        commentView.setText(comment.comment);
        ImageLoader.load(posterView, comment.resourcePoster);
        ImageLoader.loadAvatar(avatarView, comment.authorAvatar);

        View loadTarget = findViewById(R.id.load_target);
        // Shows EmptyCallback as a loading state and repeats the request. Although presenter is
        // assigned below, it is set by the time any reload tap can happen.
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
     * and moves rateChange and the count by one. For example, starting unliked, a single tap makes
     * rateChange 1, so onDestroy sends true.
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
     * Stores the Comment under "key_comment", the key that onCreate reads.
     */
    public static void startActivity(Context ctx, Comment comment) {
        Intent intent = new Intent(ctx, VideoDetailActivity.class);
        intent.putExtra("key_comment", comment);
        ctx.startActivity(intent);
    }

    /**
     * After presenter.onUnsubscribe, sends one rate request through a new CommentRateRepository:
     * true for a positive net, false for a negative net, and nothing for zero.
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
