/*
 * Binds Plugin items held by a CommonAdapter to rows that show the name, the trigger kind and, for
 * trigger 1 only, an on/off switch. A row tap hands the bound Plugin to clickListener. A switch
 * tap writes the switch state into the Plugin's open field and stores the whole Plugin through
 * PluginRepository2.
 */
package org.yy.cast.plugin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.yy.cast.R;
import org.yy.cast.base.adapter.CommonAdapter;
import org.yy.cast.base.adapter.CommonViewHolder;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.plugin.api.bean.Plugin;
import org.yy.cast.view.SwitchView;

import unnamed.ExitConfirmListener;
import unnamed.PluginRepository2;

public class PluginAdapter extends CommonAdapter {

    public ExitConfirmListener clickListener;

    public PluginAdapter(List<ViewData> dataList, ExitConfirmListener clickListener) {
        super(dataList);
        this.clickListener = clickListener;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        CommonViewHolder viewHolder = null;
        switch (viewType) {
            // Only view type 13 gets a holder; any other type yields null.
            case 13:
                viewHolder = new PluginViewHolder(layoutInflater.inflate(R.layout.layout_plugin_item, parent, false));
                break;
        }
        return viewHolder;
    }

    public class PluginViewHolder extends CommonViewHolder<Plugin> {

        /**
         * Set by bind; both click handlers read it, so after recycling they act on the item
         * currently shown, not the one bound first.
         */
        public Plugin plugin;

        public TextView nameView;

        public TextView triggerView;

        public SwitchView switchView;

        public PluginViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            triggerView = itemView.findViewById(R.id.trigger);
            switchView = itemView.findViewById(R.id.switch_on_off);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != clickListener) {
                        clickListener.onConfirm(plugin);
                    }
                }
            });
            switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores 1 when the switch reports opened and 0 otherwise, then persists the
                    // changed Plugin.
                    plugin.open = switchView.isOpened() ? 1 : 0;
                    PluginRepository2.getInstance().update(plugin);
                }
            });
        }

        @Override
        public void bind(Plugin plugin) {
            this.plugin = plugin;
            nameView.setText(plugin.name);
            // Trigger 1 shows the plugin-trigger label and a switch reflecting open == 1; any
            // other value shows the click label and hides the switch, so only trigger-1 plugins
            // can be toggled here.
            if (1 == plugin.trigger) {
                triggerView.setText(R.string.plugin_trigger_plugin);
                switchView.setOpened(1 == plugin.open);
                switchView.setVisibility(View.VISIBLE);
            } else {
                triggerView.setText(R.string.plugin_trigger_click);
                switchView.setVisibility(View.GONE);
            }
        }

    }

}
