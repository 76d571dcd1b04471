package org.yy.cast.comment.api.bean;

/**
 * Likes (rate true) or unlikes (rate false) a comment for a user.
 */
public class RateBody {
    public String userId;
    public String commentId;
    public String resourceType;
    public boolean rate;
}
