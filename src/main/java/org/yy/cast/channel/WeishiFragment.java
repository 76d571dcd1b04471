/*
 * Reuses ChannelListFragment, supplying only its own tab title and category string.
 */
package org.yy.cast.channel;

public class WeishiFragment extends ChannelListFragment {

    @Override
    public String getTitle() {
        return "卫视节目";
    }

    @Override
    public String getCategory() {
        return "卫视";
    }
}
