package org.yy.cast.comment.api.bean;

/**
 * Asks for one page of a user's own or liked comments.
 */
public class RateHistoryBody {
    public String userId;
    public int pageNum;
}
