/*
 * Adapts the home list's ViewData rows into five kinds of holders: system entries, an edit/finish
 * toggle row, an action row, title rows, and text cards for every other type. The adapter-wide
 * editMode flag is read by the inner card and edit holders when they bind and when they are
 * clicked. Toggling the flag rebinds every row, so card icons and the toggle label change
 * together. Card clicks either open the entry's page and report it, or, in edit mode, edit or
 * delete the entry. The action row forwards its four buttons to the Listener given at
 * construction.
 */
package org.yy.cast.main.recommend.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.yy.cast.R;
import org.yy.cast.base.adapter.CommonAdapter;
import org.yy.cast.base.adapter.CommonViewHolder;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.main.recommend.api.bean.CommonData;
import org.yy.cast.main.recommend.api.bean.TitleData;
import org.yy.cast.main.recommend.manage.SelectActivity;
import org.yy.cast.web.WebActivity;

import unnamed.AvatarConfig;
import unnamed.CustomWebStore;
import unnamed.EditDataDialog;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.OnTitleMoreClickListener;

/**
 * 首页数据
 *
 */
public class HomeAdapter extends CommonAdapter {

    /**
     * Shared by every inner holder; starts false and is only flipped through toggleEditMode, which
     * also redraws the list.
     */
    public boolean editMode;
    /**
     * May be null; each action button checks it before calling, so taps are then ignored.
     */
    public Listener mListener;

    public HomeAdapter(List<ViewData> list, Listener listener) {
        super(list);
        editMode = false;
        this.mListener = listener;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Declared final so the compiler checks that each switch branch assigns exactly one
        // holder.
        final CommonViewHolder viewHolder;
        // View type 15 matches SystemData, 27 the edit toggle row, 24 the action row and 7 the
        // title row; any other type, including CommonData, falls back to the text card layout.
        switch (viewType) {
            case 15: {
                viewHolder = SystemViewHolder.create(parent);
                break;
            }
            case 27: {
                viewHolder = new EditViewHolder(inflater.inflate(R.layout.item_home_edit, parent, false));
                break;
            }
            case 24: {
                viewHolder = new ActionViewHolder(inflater.inflate(R.layout.item_home_action, parent, false));
                break;
            }
            case 7: {
                // The "more" link of the title row opens the site manager.
                TitleViewHolder titleHolder = TitleViewHolder.create(parent);
                // Set only on title holders created here, with parent captured to reach a Context
                // for starting the activity.
                titleHolder.listener = new OnTitleMoreClickListener() {
                    @Override
                    public void onMoreClick(TitleData data) {
                        parent.getContext().startActivity(new Intent(parent.getContext(), SelectActivity.class));
                    }
                };
                viewHolder = titleHolder;
                break;
            }
            default: {
                View view = inflater.inflate(R.layout.item_card_text, parent, false);
                viewHolder = new CardViewHolder(view);
                break;
            }
        }
        return viewHolder;
    }

    /**
     * Flips the mode and calls notifyDataSetChanged so every visible row rebinds: cards swap their
     * add/delete icon and the toggle row switches its label. Without the notify, only rows bound
     * later would reflect the new mode.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so bind and the click handler read the adapter's current editMode.
     */
    public class CardViewHolder extends CommonViewHolder<CommonData> {

        public TextView titleView;
        public TextView subtitleView;
        public ImageView pictureView;
        public ImageView iconView;

        /**
         * Set by bind and read by the click listener, which is registered once in the constructor
         * and so must look up the row's current entry here.
         */
        public CommonData data;

        public CardViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            subtitleView = view.findViewById(R.id.subtitle);
            pictureView = view.findViewById(R.id.picture);
            iconView = view.findViewById(R.id.icon);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        // Entries without a picture are edited in a dialog, the others are removed
                        if (TextUtils.isEmpty(data.pictureUrl)) {
                            new EditDataDialog(v.getContext(), data).show();
                        } else {
                            CustomWebStore.getInstance().delete(data);
                        }
                    } else {
                        WebActivity.startActivity(v.getContext(), data.webUrl);
                        // The report tag follows the same test as edit mode: entries without a
                        // picture are reported as custom, those with one as recommand.
                        if (TextUtils.isEmpty(data.pictureUrl)) {
                            EventTracker.getInstance().reportWebEntry(data.title, data.webUrl, "custom");
                        } else {
                            EventTracker.getInstance().reportWebEntry(data.title, data.webUrl, "recommand");
                        }
                    }
                }
            });
        }

        @Override
        public void bind(CommonData data) {
            this.data = data;
            titleView.setText(data.title);

            // In edit mode the icon shows add for picture-less entries and delete for the rest,
            // matching what a click on the card will do.
            if (editMode) {
                if (TextUtils.isEmpty(data.pictureUrl)) {
                    iconView.setImageResource(R.drawable.ic_add);
                } else {
                    iconView.setImageResource(R.drawable.ic_delete);
                }
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }

            // Without a picture, the title is repeated in the subtitle as coloured placeholder
            // text; otherwise the image is loaded and the placeholder hidden. Both branches set
            // visibility, because a recycled view keeps its previous state.
            if (TextUtils.isEmpty(data.pictureUrl)) {
                pictureView.setVisibility(View.GONE);
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(data.title);
                // colorIndex wraps modulo 9: for example, 11 gives index 2 and 9 gives index 0.
                subtitleView.setTextColor(AvatarConfig.colors[data.colorIndex % 9]);
            } else {
                ImageLoader.load(pictureView, data.pictureUrl);
                pictureView.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.GONE);
            }
        }
    }

    public class EditViewHolder extends CommonViewHolder<ViewData> {

        public TextView label;

        public EditViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.text_view);
            label.setOnClickListener(v -> {
                onEditClick(v);
            });
        }

        @Override
        public void bind(ViewData data) {
            // Reads finish while in edit mode and edit otherwise, and is refreshed on the rebind
            // that toggleEditMode triggers.
            label.setText(editMode ? R.string.text_finish : R.string.text_edit);
        }

        private void onEditClick(View v) {
            toggleEditMode();
        }
    }

    /**
     * Holds no per-item state, so bind is empty; its four buttons only forward to mListener.
     */
    public class ActionViewHolder extends CommonViewHolder<ViewData> {

        public ActionViewHolder(View view) {
            super(view);
            view.findViewById(R.id.top).setOnClickListener(v -> onTopClick(v));
            view.findViewById(R.id.bottom).setOnClickListener(v -> onBottomClick(v));
            view.findViewById(R.id.refresh).setOnClickListener(v -> onRefreshClick(v));
            view.findViewById(R.id.close).setOnClickListener(v -> onCloseClick(v));
        }

        @Override
        public void bind(ViewData data) {

        }

        private void onTopClick(View v) {
            if (mListener != null) {
                mListener.onTop();
            }
        }

        private void onBottomClick(View v) {
            if (mListener != null) {
                mListener.onBottom();
            }
        }

        private void onRefreshClick(View v) {
            if (mListener != null) {
                mListener.onRefresh();
            }
        }

        private void onCloseClick(View v) {
            if (mListener != null) {
                mListener.onClose();
            }
        }
    }

    /**
     * Callbacks for the action row's top, bottom, refresh and close buttons, each called once per
     * tap when a listener is set.
     */
    public interface Listener {

        void onTop();

        void onBottom();

        void onRefresh();

        void onClose();

    }
}
