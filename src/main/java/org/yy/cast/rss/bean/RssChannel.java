/*
 * A feed the user follows; the constructor sets its ViewData type to 19.
 */
package org.yy.cast.rss.bean;

import org.yy.cast.base.bean.ViewData;

public class RssChannel extends ViewData {

    public String title;
    public String url;
    // 数据库 id
    public String dbId;
    // 频道 id
    public String channelId;

    public RssChannel() {
        this.type = 19;
    }
}
