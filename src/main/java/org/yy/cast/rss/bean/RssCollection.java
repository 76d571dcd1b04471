/*
 * A titled group of SystemChannel entries, with its creation time.
 */
package org.yy.cast.rss.bean;

import java.util.List;

public class RssCollection {

    public String title;
    public String createTime;
    public List<SystemChannel> data;
}
