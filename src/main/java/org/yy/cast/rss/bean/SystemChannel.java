/*
 * An RssChannel that also has a description; its ViewData type is 26.
 */
package org.yy.cast.rss.bean;

// url
// title
// description
public class SystemChannel extends RssChannel {

    public String description;

    public SystemChannel() {
        this.type = 26;
    }
}
