/*
 * Episode entry; sameWith matches on index and rIndex only, and is false for null.
 */
package org.yy.cast.player.bean;

public class Selection {
    public String title;

    public int index;
    public int rIndex;

    public String webUrl;

    public boolean sameWith(Selection s) {
        if (s == null) {
            return false;
        }
        return index == s.index && rIndex == s.rIndex;
    }
}
