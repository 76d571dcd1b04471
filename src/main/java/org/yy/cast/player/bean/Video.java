/*
 * Video from a web page with its sources; eIndex and rIndex start at -1.
 */
package org.yy.cast.player.bean;

import java.util.List;

public class Video {
    public String title;
    public String webTitle;

    public String webUrl;
    public String shortCutIconUrl;

    public int eIndex;
    public int rIndex;

    public List<Source> sources;

    public Video() {
        rIndex = -1;
        eIndex = -1;
    }
}
