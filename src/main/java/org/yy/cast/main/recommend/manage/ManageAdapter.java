/*
 * Builds the grid cells for the recommendation management screen from a list of ViewData, choosing
 * a holder by view type. The values 7, 15 and 22 get title, system and empty holders, and every
 * other type gets a ContentViewHolder. Content cells read the outer adapter's editMode flag and
 * its three ExitConfirmListener fields when binding and again when clicked. A change to editMode
 * therefore changes click routing at once, but the icons change only after a cell is bound again.
 * Every click passes the cell's CommonData to at most one of the listeners.
 */
package org.yy.cast.main.recommend.manage;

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
import org.yy.cast.main.recommend.adapter.SystemViewHolder;
import org.yy.cast.main.recommend.adapter.TitleViewHolder;
import org.yy.cast.main.recommend.api.bean.CommonData;

import unnamed.AvatarConfig;
import unnamed.ExitConfirmListener;
import unnamed.ImageLoader;

/**
 * 推荐管理适配器
 */
public class ManageAdapter extends CommonAdapter {

    /**
     * Starts false in the constructor; while false, content cells hide the type icon and send
     * clicks to clickListener.
     */
    public boolean editMode;
    public ExitConfirmListener deleteListener;
    public ExitConfirmListener selectListener;
    public ExitConfirmListener clickListener;

    public ManageAdapter(List<ViewData> data) {
        super(data);
        this.editMode = false;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder viewHolder;
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The returned holder must match the view type, because bind is called on it with that
        // row's item; unknown types fall back to the content layout.
        switch (viewType) {
            case 7:
                viewHolder = TitleViewHolder.create(parent);
                break;
            case 22:
                view = inflater.inflate(R.layout.item_empty, parent, false);
                viewHolder = new EmptyViewHolder(view);
                break;
            case 15:
                viewHolder = SystemViewHolder.create(parent);
                break;
            default:
                view = inflater.inflate(R.layout.item_manage, parent, false);
                viewHolder = new ContentViewHolder(view);
                break;
        }
        return viewHolder;
    }

    public void setClickListener(ExitConfirmListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Holder for empty rows; bind does nothing, so the inflated layout is shown unchanged.
     */
    public class EmptyViewHolder extends CommonViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Object empty) {
        }

    }

    /**
     * 主要view holder
     */
    public class ContentViewHolder extends CommonViewHolder<CommonData> {
        public TextView titleView;
        public ImageView pictureView;
        public ImageView typeIcon;
        public TextView titleTextView;
        /**
         * Set by bind and read by the click listener, so it always holds the item most recently
         * bound to this reused holder.
         */
        public CommonData data;

        public ContentViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            titleTextView = view.findViewById(R.id.titleView);
            pictureView = view.findViewById(R.id.closeTextView);
            typeIcon = view.findViewById(R.id.typeIcon);

            // The listener is attached once per holder and reads data at click time, so it acts on
            // whatever item was last bound rather than the one current when the holder was
            // created.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        // In edit mode an item of type 21 goes to selectListener and any other
                        // type goes to deleteListener, which matches the add and delete icons
                        // chosen in bind; a null listener makes the click do nothing.
                        if (data.type == 21) {
                            if (selectListener != null) {
                                selectListener.onConfirm(data);
                            }
                        } else {
                            if (deleteListener != null) {
                                deleteListener.onConfirm(data);
                            }
                        }
                    } else {
                        if (clickListener != null) {
                            clickListener.onConfirm(data);
                        }
                    }
                }
            });
        }

        @Override
        public void bind(CommonData o) {
            this.data = o;

            titleView.setText(data.title);
            // The icon is set on every bind, visible or gone, because reused holders may still
            // show the previous item's state.
            if (editMode) {
                if (data.type == 21) {
                    typeIcon.setImageResource(R.mipmap.icon_manage_add);
                } else {
                    typeIcon.setImageResource(R.mipmap.icon_manage_delete);
                }
                typeIcon.setVisibility(View.VISIBLE);
            } else {
                typeIcon.setVisibility(View.GONE);
            }

            // A cell shows either the loaded picture or the title as text, never both, and both
            // visibilities are set on each bind for the same reuse reason.
            if (TextUtils.isEmpty(o.pictureUrl)) {
                // 没有图标，显示文字
                pictureView.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(o.title);
                // colorIndex is wrapped by 9 to pick a text color; for example colorIndex 11 gives
                // color index 2.
                titleTextView.setTextColor(AvatarConfig.colors[o.colorIndex % 9]);
            } else {
                ImageLoader.load(pictureView, o.pictureUrl);
                pictureView.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.GONE);
            }
        }

    }
}
