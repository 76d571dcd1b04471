package org.yy.cast.comment.api.bean;

/**
 * One tab of the comment page; its id is the resource id the tab's comments are listed by.
 */
public class CommentTab {
    public String id;
    public String title;
}
