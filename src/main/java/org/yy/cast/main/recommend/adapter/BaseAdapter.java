/*
 * A RecyclerView adapter for the recommend screen that builds a different view holder for each
 * view type. The holders are inner classes, so their click handlers can reach the adapter's
 * callback fields and call notifyDataSetChanged. Each holder keeps the model from its last bind,
 * and its click handlers read that field, so a click always acts on the item currently shown. The
 * four AdapterCallback fields are set by outside code and may stay null; each use checks for null
 * first.
 */
package org.yy.cast.main.recommend.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.yy.cast.R;
import org.yy.cast.base.adapter.CommonAdapter;
import org.yy.cast.base.adapter.CommonViewHolder;
import org.yy.cast.fav.FavAdapter;
import org.yy.cast.main.recommend.api.ModelAd;
import org.yy.cast.main.recommend.api.bean.CommonData;
import org.yy.cast.main.recommend.api.bean.RecommendFav;
import org.yy.cast.main.recommend.api.bean.TitleData;
import org.yy.cast.main.recommend.api.bean.Topic;
import org.yy.cast.main.recommend.api.bean.TopicsResult;
import org.yy.cast.web.WebActivity;

import unnamed.AdapterCallback;
import unnamed.AdExpress;
import unnamed.Analytics;
import unnamed.FavManager;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageRequest;
import unnamed.ItemMenuDialog;

public class BaseAdapter extends CommonAdapter {

    public AdapterCallback addCallback;
    public AdapterCallback siteCallback;
    public AdapterCallback menuCallback;
    public AdapterCallback rateCallback;

    protected BaseAdapter() {
        super(null);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 10 and any unknown type both get an IconViewHolder, so an unexpected type still
        // shows a row.
        switch (viewType) {
            case 7:
                return TitleViewHolder.create(parent);
            case 10:
                return IconViewHolder.create(parent);
            case 15:
                AddViewHolder addHolder = AddViewHolder.create(parent);
                // The wrapper reads addCallback at click time, not when the holder is made, so a
                // callback assigned later still takes effect.
                addHolder.setCallback(new AdapterCallback() {
                    @Override
                    public void onCallback(Object object) {
                        if (addCallback != null) {
                            addCallback.onCallback(object);
                        }
                    }
                });
                return addHolder;
            case 8:
                return new FavAdapter.TextHolder(
                        inflater.inflate(2131492996, parent, false)
                );
            case 16:
                return new MoreTitleHolder(
                        inflater.inflate(2131493012, parent, false)
                );
            case 17:
                return new TopicsHolder(
                        inflater.inflate(2131492988, parent, false)
                );
            case 18:
                View content = inflater.inflate(2131493003, parent, false);
                return new RecommendWebSiteHolder(content);
            case 14:
                View wc = inflater.inflate(2131492990, parent, false);
                return new CustomWebViewHolder(wc);
            case 20:
                return new AdHolder(
                        inflater.inflate(2131492986, parent, false)
                );
            default:
                return IconViewHolder.create(parent);
        }
    }


    /**
     * Cycles through forum topic rows in a ViewFlipper, using its in and out animations. A tap
     * anywhere on the row opens the forum page and logs the visit.
     */
    public class TopicsHolder extends CommonViewHolder<TopicsResult> {

        public ViewFlipper flipper;

        public TopicsHolder(View itemView) {
            super(itemView);
            flipper = itemView.findViewById(R.id.flipper);
            flipper.setInAnimation(flipper.getContext(), 2130771998);
            flipper.setOutAnimation(flipper.getContext(), 2130771999);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.startActivity(v.getContext(), "https://bbs.forum.example");
                    Analytics.getInstance().logAction(
                            "示例社区", "https://bbs.forum.example", "bbs_entry");
                }
            });
        }

        @Override
        public void bind(TopicsResult model) {
            // model.data must not be null. With 3 topics, auto-start is on and the rows cycle;
            // with 1 or 0 topics, it stays off and the single row, or nothing, stays put.
            int count = model.data.size();
            LayoutInflater inflater = LayoutInflater.from(flipper.getContext());
            flipper.setAutoStart(count > 1);
            // Views from an earlier bind are removed first, so binding the same holder again
            // replaces the topics already shown.
            flipper.removeAllViews();
            for (Topic topic : model.data) {
                // Inflated with no parent and then attached by addView, so the row's layout params
                // come from the flipper.
                View content = inflater.inflate(2131492989, null, false);
                TextView title = content.findViewById(2131296984);
                TextView tag = content.findViewById(R.id.tag);
                title.setText(topic.title);
                // Tag precedence: top outranks good, and all other topics get the default tag.
                if (topic.top) {
                    tag.setText(2131624047);
                } else if (topic.good) {
                    tag.setText(2131624045);
                } else {
                    tag.setText(2131624046);
                }
                flipper.addView(content);
            }
        }
    }

    /**
     * A section title with an optional more button. Tapping more only calls the outer adapter's
     * notifyDataSetChanged, which binds the visible rows again.
     */
    public class MoreTitleHolder extends CommonViewHolder<TitleData> {

        public TextView titleView, moreButton;

        public MoreTitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(2131296442);
            moreButton = itemView.findViewById(R.id.more);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void bind(TitleData model) {
            titleView.setText(model.title);
            // TextUtils.isEmpty treats both null and "" as empty, and in either case the button is
            // hidden.
            if (!TextUtils.isEmpty(model.more)) {
                moreButton.setText(model.more);
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A recommended site row with icon, title, url and like count. Tapping the row opens the site,
     * logs the click, and passes the item to siteCallback. Tapping like raises the count once.
     */
    public class RecommendWebSiteHolder extends CommonViewHolder<RecommendFav> {

        public TextView titleView, urlView, rateCountView;
        public ImageView iconView, rateButton;

        public RecommendFav item;
        public ImageOptions placeholderOptions;

        public RecommendWebSiteHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            urlView = itemView.findViewById(R.id.desc);
            iconView = itemView.findViewById(R.id.icon);
            rateButton = itemView.findViewById(R.id.like);
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rated flag lives on the model, so a site can be liked only once, even
                    // after the holder is recycled and bound again.
                    if (!item.rated) {
                        rateButton.setSelected(true);
                        rate();
                    }
                }
            });
            rateCountView = itemView.findViewById(R.id.like_count);
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WebActivity.startActivity(view.getContext(), item.url);
                            Analytics.getInstance().logClick(item.title, item.url, "recommand");
                            if (siteCallback != null) {
                                siteCallback.onCallback(item);
                            }
                        }
                    }
            );
            // The placeholder options are created once per holder and reused on every bind.
            placeholderOptions = new ImageOptions().placeholder(2131230985);
        }

        /**
         * The like count is raised only when it is a plain digit string. For example, "41" becomes
         * "42" and is shown. A value like "1.2k" stays as it is, although the item is still marked
         * rated and passed to rateCallback. Integer.parseInt throws NumberFormatException for a
         * digit string larger than Integer.MAX_VALUE.
         */
        public final void rate() {
            item.rated = true;
            if (!TextUtils.isEmpty(item.rateCount) && TextUtils.isDigitsOnly(item.rateCount)) {
                item.rateCount = "" + (Integer.parseInt(item.rateCount) + 1);
                rateCountView.setText(item.rateCount);
            }
            if (rateCallback != null) {
                rateCallback.onCallback(item);
            }
        }

        @Override
        public void bind(RecommendFav model) {
            item = model;
            titleView.setText(model.title);
            urlView.setText(model.url);
            ImageRequest request = ImageLoader.with(iconView.getContext());
            request.apply(placeholderOptions);
            request.load(model.icon_url).into(iconView);
            // Both the count and the selected state are set from the model on every bind, so a
            // recycled holder does not keep the previous site's like state.
            rateCountView.setText(model.rateCount);
            rateButton.setSelected(model.rated);
        }
    }

    /**
     * A user-added web entry. A tap opens its URL, and a long press opens a two-item menu.
     * Choosing item 0 passes the entry to menuCallback, and item 1 adds it to favorites through
     * FavManager.
     */
    public class CustomWebViewHolder extends CommonViewHolder<CommonData> {

        public TextView titleView, secondTitleView;

        public ItemMenuDialog menuDialog;
        public CommonData data;

        public ItemMenuDialog.Listener<CommonData> menuListener = new ItemMenuDialog.Listener<CommonData>() {
            @Override
            public void onItemSelected(int index, CommonData data) {
                // The handler acts on the holder's data field, not on the data argument it
                // receives.
                switch (index) {
                    case 0:
                        if (menuCallback != null) {
                            menuCallback.onCallback(CustomWebViewHolder.this.data);
                        }
                        break;
                    case 1:
                        FavManager.getInstance().addFav(CustomWebViewHolder.this.data);
                        break;
                }
            }
        };

        public CustomWebViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WebActivity.startActivity(view.getContext(), data.webUrl);
                        }
                    }
            );
            itemView.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The dialog is built on the first long press and then reused for
                            // every later long press on this holder.
                            if (menuDialog == null) {
                                menuDialog = new ItemMenuDialog(
                                        v.getContext(),
                                        new String[] {
                                                v.getContext().getString(2131624126),
                                                v.getContext().getString(2131624100)
                                        }
                                );
                            }
                            menuDialog.show(menuListener, data);
                            // Returning true consumes the long press, so the click listener does
                            // not also fire.
                            return true;
                        }
                    }
            );
            titleView = itemView.findViewById(2131296998);
            secondTitleView = itemView.findViewById(R.id.second_title);
        }

        @Override
        public void bind(final CommonData d) {
            data = d;
            titleView.setText(d.title);
            secondTitleView.setText(d.title);
        }
    }

    /**
     * Puts an ad view into the container when the model carries one. When adExpress is null, the
     * container is not touched.
     */
    public class AdHolder extends CommonViewHolder<ModelAd> {

        public FrameLayout adContainer;

        public AdHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.container);
        }

        @Override
        public void bind(ModelAd model) {
            AdExpress adExpress = model.adExpress;
            if (adExpress != null) {
                adExpress.show(adContainer);
            }
        }
    }
}
