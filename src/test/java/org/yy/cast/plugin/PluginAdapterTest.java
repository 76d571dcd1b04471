/*
 * Drives one plugin row through the real adapter and view holder, and checks that each tap on its
 * switch both changes the switch and writes the new open state to storage. An automatic plugin is
 * stored first, so the switch listener has a stored row to update.
 */
package org.yy.cast.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.plugin.api.bean.Plugin;

import unnamed.PluginRepository2;

/** The on/off switch of an automatic plugin: the switch flips before its listener stores the state. */
@RunWith(RobolectricTestRunner.class)
public class PluginAdapterTest {

    @Test
    public void tappingTheSwitchStoresTheFlippedState() {
        Context context = RuntimeEnvironment.getApplication();
        Plugin plugin = new Plugin("skip-ads", "void 0");
        plugin.trigger = Plugin.TRIGGER_AUTO;
        // The plugin must already be in the repository, because the listener updates that stored
        // row and the later reads take element 0 as the only plugin.
        PluginRepository2.getInstance().insertPlugin(plugin);
        List<ViewData> items = new ArrayList<>();
        items.add(plugin);
        PluginAdapter adapter = new PluginAdapter(items, null);
        PluginAdapter.PluginViewHolder holder =
                (PluginAdapter.PluginViewHolder) adapter.onCreateViewHolder(new FrameLayout(context), 13);
        holder.bind(plugin);

        holder.switchView.performClick();
        assertTrue(holder.switchView.isOpened());
        // A fresh repository reads back what was stored, not the in-memory object that the switch
        // changed.
        assertEquals(Plugin.OPEN, new PluginRepository2(context).getPlugins().get(0).open);

        // The second tap turns the switch back, so storage ends as CLOSE.
        holder.switchView.performClick();
        assertEquals(Plugin.CLOSE, new PluginRepository2(context).getPlugins().get(0).open);
    }
}
