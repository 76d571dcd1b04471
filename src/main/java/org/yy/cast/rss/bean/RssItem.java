/*
 * One feed entry; RssAdapter shows it, taking the thumbnail from enclosure, then thumb, then
 * descriptionImg.
 */
package org.yy.cast.rss.bean;

import org.yy.cast.base.bean.ViewData;

public class RssItem extends ViewData {

    public String title;
    public String link;
    public String source;
    public String pubDate;
    public Enclosure enclosure;
    public String thumb;
    public String descriptionImg;

    public RssItem() {
        this.type = 23;
    }
}
