/*
 * Channel list page whose category key and tab title are both fixed Chinese strings.
 */
package org.yy.cast.channel;

public class CctvFragment extends ChannelListFragment {
    @Override
    public String getCategory() {
        return "央视";
    }

    @Override
    public String getTitle() {
        return "央视节目";
    }
}
