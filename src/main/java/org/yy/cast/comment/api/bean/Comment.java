package org.yy.cast.comment.api.bean;

import java.io.Serializable;

/**
 * One comment on a resource (video, web page, plugin, search source), as the comment lists return
 * it. Passed to the detail screens as an intent extra, hence Serializable.
 */
public class Comment implements Serializable {
    public String commentId;
    public String comment;
    public String create_time;
    /**
     * comment, url, plugin, plugin_auto, search_js or searchEngine; never null.
     */
    public String resourceType;
    public String resourceId;
    public String resourceName;
    public String resourceYear;
    public String resourcePoster;
    public String resourceUrl;
    /**
     * 0 to 10.
     */
    public float resourceScore;
    public String authorName;
    public String authorAvatar;
    public int rateCount;
    /**
     * Review state of the user's own comment: reviewed, reviewing or refuse.
     */
    public String state;
}
