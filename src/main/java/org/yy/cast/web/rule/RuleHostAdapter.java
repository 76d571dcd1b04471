/*
 * Adapter that shows one row per host with its rule count, inflating item_host_rule rows whose
 * delete icon reports the bound HostItem to an ExitConfirmListener. The holder keeps the item it
 * was last bound to, so the click handler reports the row's current data. The listener decides
 * what removal means; in RuleSettingActivity it only opens a confirmation dialog.
 */
package org.yy.cast.web.rule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.yy.cast.R;
import org.yy.cast.base.adapter.CommonAdapter;
import org.yy.cast.base.adapter.CommonViewHolder;
import org.yy.cast.base.bean.ViewData;

import unnamed.ExitConfirmListener;

public class RuleHostAdapter extends CommonAdapter {

    /**
     * Raw-typed listener that may be null, in which case delete taps do nothing.
     */
    public ExitConfirmListener clickListener;

    public RuleHostAdapter(List<ViewData> dataSet, ExitConfirmListener<RuleSettingActivity.HostItem> clickListener) {
        super(dataSet);

        this.clickListener = clickListener;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_host_rule, parent, false);
        return new HostViewHolder(itemView);
    }

    public class HostViewHolder extends CommonViewHolder<RuleSettingActivity.HostItem> {

        public RuleSettingActivity.HostItem item;
        public TextView hostText;
        public TextView countText;

        public HostViewHolder(View itemView) {
            super(itemView);

            hostText = itemView.findViewById(R.id.host_text);
            countText = itemView.findViewById(R.id.count_text);
            itemView.findViewById(R.id.del_image).setOnClickListener(view -> onItemClicked(view));
        }

        private void onItemClicked(View view) {
            if (clickListener != null) {
                clickListener.onConfirm(item);
            }
        }

        @Override
        public void bind(RuleSettingActivity.HostItem item) {
            // Stored so the delete click, which fires later, reports the item this recycled row
            // currently shows.
            this.item = item;

            hostText.setText(item.host);
            // Inserts ruleCount into the rules_in format string, so a host with 3 rules passes 3.
            countText.setText(String.format(countText.getContext().getString(R.string.rules_in), item.ruleCount));
        }
    }
}
