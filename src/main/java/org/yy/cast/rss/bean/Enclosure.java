/*
 * Holds the media attached to a feed entry: its URL, length and type.
 */
package org.yy.cast.rss.bean;

public class Enclosure {

    public String url;
    public String length;
    public String type;
}
