package unnamed;

import org.yy.cast.rss.bean.RssChannel;

/**
 * Posted by RssChannelStore when the user's RSS channels change: type 0 added, 1 updated, 2 deleted,
 * 3 moved; channel is the added or updated one.
 */
public class ChannelEvent {
    public int type;
    public RssChannel channel;

    public ChannelEvent(int type) {
        this.type = type;
    }

    public ChannelEvent(int type, RssChannel channel) {
        this.type = type;
        this.channel = channel;
    }
}
