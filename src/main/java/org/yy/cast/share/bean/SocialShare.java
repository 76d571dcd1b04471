package org.yy.cast.share.bean;

/**
 * What a share sends: the page's title, a short description and its URL.
 */
public class SocialShare {
    public String title;
    public String des;
    public String url;

    public SocialShare(String title, String des, String url) {
        this.title = title;
        this.des = des;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getUrl() {
        return url;
    }
}
