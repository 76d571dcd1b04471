/*
 * Shows a list of Comment records in a RecyclerView and picks a layout for each item from its
 * resourceType. getItemViewType turns the type string into a number, and onCreateViewHolder
 * inflates one of three holders for that number. onBindViewHolder then hands the comment at that
 * position to the holder's bind. The holders are inner classes, so each bind reads the adapter's
 * owner and showReviewStatus flags as they stand at that moment. Each holder keeps the comment it
 * was bound to, so its detail button can open a screen for that comment and report the click to
 * EventTracker.
 */
package org.yy.cast.comment;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import org.yy.cast.comment.api.bean.Comment;
import org.yy.cast.web.WebActivity;

import unnamed.EventTracker;
import unnamed.ImageLoader;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    /**
     * Held by reference, not copied, so a caller that appends to this list and then notifies the
     * adapter gets the new rows. It may be null, which counts as zero items.
     */
    public List<Comment> comments;
    /**
     * When true, video and plugin rows hide the rate count and draw the selected icon as selected.
     */
    public boolean owner = false;
    /**
     * When true, video and plugin rows show a label for a non-empty review state. It is off by
     * default.
     */
    public boolean showReviewStatus = false;

    public CommentAdapter(List<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        // Passes the comment to whichever holder type getItemViewType chose for this position, and
        // that holder's bind keeps it for later clicks.
        holder.bind(comments.get(position));
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Only types 0 and 4 get their own layout. Types 1, 2 and 3, and any other value, fall to
        // default and get the plugin layout; for example "search_js" gives 2 and lands in default.
        switch (viewType) {
            case 0:
                // Passing the parent with attachToRoot false applies the parent's layout params
                // while leaving it to RecyclerView to add the view.
                return new VideoViewHolder(layoutInflater.inflate(R.layout.range_comment_video_item
                        , parent, false));
            case 4:
                return new WebViewHolder(layoutInflater.inflate(R.layout.range_comment_web_item
                        , parent, false));
            default:
                return new PluginViewHolder(layoutInflater.inflate(R.layout.range_comment_plugin_item
                        , parent, false));
        }
    }

    /**
     * Holders read the flag only inside bind, so rows already on screen keep their old look until
     * they are bound again, for example after notifyDataSetChanged. The same holds for
     * setShowReviewStatus.
     */
    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public void setShowReviewStatus(boolean showReviewStatus) {
        this.showReviewStatus = showReviewStatus;
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, and the other methods index into the list only for positions
        // below this count.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // resourceType must be non-null, because a switch on a null String throws
        // NullPointerException.
        String resourceType = comments.get(position).resourceType;
        // 0: video comment, 1: plugin, 2: search js, 3: search engine, 4: web link
        switch (resourceType) {
            case "plugin":
            case "plugin_auto":
                return 1;
            case "search_js":
                return 2;
            case "searchEngine":
                return 3;
            case "url":
                return 4;
            // Unknown strings share this branch with "comment", so they are drawn with the video
            // layout, type 0.
            case "comment":
            default:
                return 0;
        }
    }

    /**
     * Common base that lets the adapter call bind without knowing which of the three layouts a row
     * uses.
     */
    public abstract class CommentViewHolder extends RecyclerView.ViewHolder {
        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bind(Comment comment);
    }

    /**
     * Row for a video comment, showing a poster, the author, the score as text and as stars, a
     * rate count and an optional review label.
     */
    public class VideoViewHolder extends CommentViewHolder {
        public Comment comment;
        public ImageView poster;
        public ImageView avatar;
        public TextView title;
        public TextView commentText;
        public TextView score;
        public TextView author;
        public TextView rateCount;
        public ImageView selectedIcon;
        public RatingBar ratingBar;
        public TextView stateLabel;

        public VideoViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.range_detail_button)
                    .setOnClickListener(this::onDetailClick);

            poster = itemView.findViewById(R.id.poster_image);
            avatar = itemView.findViewById(R.id.author_image);
            title = itemView.findViewById(R.id.title_text);
            commentText = itemView.findViewById(R.id.comment_text);
            score = itemView.findViewById(R.id.score_text);
            author = itemView.findViewById(R.id.author_text);
            rateCount = itemView.findViewById(R.id.rate_count_text);
            selectedIcon = itemView.findViewById(R.id.selected_icon);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            stateLabel = itemView.findViewById(R.id.label_text);
        }

        /**
         * Uses the comment stored by the latest bind, so a recycled holder opens the detail page
         * for the comment it shows now.
         */
        private void onDetailClick(View view) {
            VideoDetailActivity.startActivity(view.getContext(), comment);

            // The click is reported after the activity is started, using this comment's resource
            // name, author name and type.
            EventTracker eventTracker = EventTracker.getInstance();
            eventTracker.reportCommentClick(comment.resourceName, comment.authorName,
                    comment.resourceType);
        }

        @Override
        public void bind(Comment comment) {
            this.comment = comment;
            // The title is the name alone when the year is null or empty. Otherwise the year is
            // added in brackets, so name "Alpha" with year "X" gives "Alpha(X)".
            if (TextUtils.isEmpty(comment.resourceYear)) {
                title.setText(comment.resourceName);
            } else {
                title.setText(comment.resourceName + "(" + comment.resourceYear + ")");
            }
            commentText.setText(comment.comment);
            // Adding an empty string turns the number into text, so the setText(int) overload
            // cannot take it for a string resource id. The rate count below uses the same trick.
            score.setText(comment.resourceScore + "");
            author.setText(comment.authorName);
            // Both branches set both views, because holders are reused and would otherwise keep
            // the previous row's state.
            if (owner) {
                rateCount.setVisibility(View.GONE);
                selectedIcon.setSelected(true);
            } else {
                rateCount.setVisibility(View.VISIBLE);
                selectedIcon.setSelected(false);
                rateCount.setText(comment.rateCount + "");
            }
            // The score is halved for the bar, so a score of 7 shows 3.5 on it.
            ratingBar.setRating(comment.resourceScore / 2F);

            // The label is shown only when review status is on and the state is non-empty. Each of
            // the three known states selects its own string.
            if (showReviewStatus && !TextUtils.isEmpty(comment.state)) {
                switch (comment.state) {
                    case "reviewed":
                        stateLabel.setText(R.string.disclaim1);
                        break;
                    case "reviewing":
                        stateLabel.setText(R.string.disclaim2);
                        break;
                    case "refuse":
                        stateLabel.setText(R.string.disclaim3);
                        break;
                }
                stateLabel.setVisibility(View.VISIBLE);
            } else {
                stateLabel.setVisibility(View.GONE);
            }

            ImageLoader.load(poster, comment.resourcePoster);
            ImageLoader.loadAvatar(avatar, comment.authorAvatar);
        }
    }

    /**
     * Row for a web link, showing a title, the comment text and a poster that is hidden when the
     * comment has no poster URL.
     */
    public class WebViewHolder extends CommentViewHolder {
        public ImageView poster;
        public TextView title;
        public TextView commentText;
        public Comment comment;

        public WebViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.range_detail_button)
                    .setOnClickListener(this::onDetailClick);

            poster = itemView.findViewById(R.id.poster_image);
            title = itemView.findViewById(R.id.title_text);
            commentText = itemView.findViewById(R.id.comment_text);
        }

        /**
         * Opens the stored comment's resourceUrl in WebActivity instead of a detail page, then
         * reports the click the same way as the other rows.
         */
        private void onDetailClick(View view) {
            WebActivity.startActivity(view.getContext(), comment.resourceUrl);

            EventTracker eventTracker = EventTracker.getInstance();
            eventTracker.reportCommentClick(comment.resourceName, comment.authorName,
                    comment.resourceType);
        }

        @Override
        public void bind(Comment comment) {
            this.comment = comment;
            title.setText(comment.resourceName);
            commentText.setText(comment.comment);
            // Both branches set visibility, so a recycled row that hid its poster shows it again
            // when the next comment has one.
            if (TextUtils.isEmpty(comment.resourcePoster)) {
                poster.setVisibility(View.GONE);
            } else {
                ImageLoader.load(poster, comment.resourcePoster);
                poster.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Row used for view types 1, 2 and 3, showing the resource name, author, a type label, a rate
     * count and an optional review label, but no poster or score.
     */
    public class PluginViewHolder extends CommentViewHolder {
        public Comment comment;
        public ImageView avatar;
        public TextView name;
        public TextView commentText;
        public TextView author;
        public TextView typeLabel;
        public TextView rateCount;
        public ImageView selectedIcon;
        public TextView stateLabel;

        public PluginViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.range_detail_button)
                    .setOnClickListener(this::onDetailClick);

            avatar = itemView.findViewById(R.id.author_image);
            name = itemView.findViewById(R.id.title_text);
            commentText = itemView.findViewById(R.id.comment_text);
            author = itemView.findViewById(R.id.author_text);
            typeLabel = itemView.findViewById(R.id.type_text);
            rateCount = itemView.findViewById(R.id.rate_count_text);
            selectedIcon = itemView.findViewById(R.id.selected_icon);
            stateLabel = itemView.findViewById(R.id.label_text);
        }

        private void onDetailClick(View view) {
            PluginDetailActivity.startActivity(view.getContext(), comment);

            EventTracker eventTracker = EventTracker.getInstance();
            eventTracker.reportCommentClick(comment.resourceName, comment.authorName,
                    comment.resourceType);
        }

        @Override
        public void bind(Comment comment) {
            this.comment = comment;
            name.setText(comment.resourceName);
            commentText.setText(comment.comment);
            author.setText(comment.authorName);
            if (owner) {
                rateCount.setVisibility(View.GONE);
                selectedIcon.setSelected(true);
            } else {
                rateCount.setVisibility(View.VISIBLE);
                selectedIcon.setSelected(false);
                rateCount.setText(comment.rateCount + "");
            }

            // Every resourceType that getItemViewType sends to this holder has a case here. For
            // example, "plugin_auto" shares the plugin label with "plugin".
            switch (comment.resourceType) {
                case "plugin":
                case "plugin_auto":
                    typeLabel.setText(R.string.range_detail_type_plugin);
                    break;
                case "search_js":
                    typeLabel.setText(R.string.range_detail_type_js);
                    break;
                case "searchEngine":
                    typeLabel.setText(R.string.range_detail_type_search);
                    break;
            }

            if (showReviewStatus && !TextUtils.isEmpty(comment.state)) {
                switch (comment.state) {
                    case "reviewed":
                        stateLabel.setText(R.string.disclaim1);
                        break;
                    case "reviewing":
                        stateLabel.setText(R.string.disclaim2);
                        break;
                    case "refuse":
                        stateLabel.setText(R.string.disclaim3);
                        break;
                }
                stateLabel.setVisibility(View.VISIBLE);
            } else {
                stateLabel.setVisibility(View.GONE);
            }

            // Only the author avatar is loaded, because this layout has no poster.
            ImageLoader.loadAvatar(avatar, comment.authorAvatar);
        }
    }
}
