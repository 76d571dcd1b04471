/*
 * Named group of Selections with its index.
 */
package org.yy.cast.player.bean;

import java.util.List;

public class Source {
    public String title;
    public int index;
    public List<Selection> selections;
}
