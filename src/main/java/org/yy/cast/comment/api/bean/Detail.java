package org.yy.cast.comment.api.bean;

import java.util.List;

/**
 * Details of a commented resource: whether the current user likes the comment, its like count,
 * the resource's year, location and score, and the other comments on the same resource.
 */
public class Detail {
    public boolean rate;
    public int rateCount;
    public String year;
    public String location;
    public float score;
    public int scoreCount;
    public List<Comment> otherComments;
}
