/*
 * RecyclerView adapter that shows a fixed row of four share targets for one SocialShare. Each
 * ViewHolder gets its ShareItem in bind, and on click it branches on the item's type. The branches
 * send the share's URL, title and description through WxShareHelper, or build a system send
 * chooser. Whatever the type, the optional callback is then told which item was chosen.
 */
package org.yy.cast.share;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.umcrash.R;

import org.yy.cast.share.bean.SocialShare;

import unnamed.ExitConfirmListener;
import unnamed.ShareItem;
import unnamed.WxShareHelper;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHolder> {

    /**
     * The type numbers 0 to 3 must match the cases in onItemClicked. Positions index this array
     * directly, so getItemCount must stay its length.
     */
    public ShareItem[] shareItems = {
        new ShareItem("微信好友", R.drawable.ic_share_wechat, 0),
        new ShareItem("朋友圈", R.drawable.ic_share_moments, 1),
        new ShareItem("二维码", R.drawable.ic_share_qr, 2),
        new ShareItem("更多", R.drawable.ic_share_more, 3)
    };
    public SocialShare share;
    public WxShareHelper shareHelper;
    public ExitConfirmListener shareCallback;

    public ShareAdapter(SocialShare share, WxShareHelper shareHelper, ExitConfirmListener shareCallback) {
        this.share = share;
        this.shareHelper = shareHelper;
        this.shareCallback = shareCallback;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.bind(shareItems[position]);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView adds the row itself.
        return new ViewHolder(inflater.inflate(R.layout.item_share, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return shareItems.length;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView titleView;
        public ShareItem item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // The listener is attached once per holder, but item is only set in bind. Clicks
            // therefore act on the most recently bound item.
            itemView.setOnClickListener(this::onItemClicked);
            iconView = itemView.findViewById(R.id.img);
            titleView = itemView.findViewById(R.id.title);
        }

        private void onItemClicked(View view) {
            switch (item.getType()) {
                case 0:
                    shareHelper.shareToSession(view.getContext(),
                        share.getUrl(), share.getTitle(), share.getDes());
                    break;
                case 1:
                    shareHelper.shareToTimeline(view.getContext(),
                        share.getUrl(), share.getTitle(), share.getDes());
                    break;
                // Type 2 does no sharing here, but the callback below still runs for it.
                case 2:
                    break;
                case 3:
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "应用分享");
                    // The description and URL are joined with nothing between them.
                    intent.putExtra(Intent.EXTRA_TEXT, share.getDes() + share.getUrl());
                    Intent chooseIntent = Intent.createChooser(intent, share.getTitle());
                    // NEW_TASK is added because the row's context is not guaranteed to be an
                    // Activity.
                    chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(chooseIntent);
                    break;
                default:
                    break;
            }
            // The callback is optional and is called after every branch, including unknown types.
            if (shareCallback != null) {
                shareCallback.onConfirm(item);
            }
        }

        public void bind(ShareItem item) {
            this.item = item;
            titleView.setText(item.getTitle());
            iconView.setImageResource(item.getIconRes());
        }
    }
}
