/*
 * One search script entry with an id, a display name and the script content, usable in ViewData
 * lists; the two-argument constructor leaves id null.
 */
package org.yy.cast.web.search.api.bean;

import org.yy.cast.base.bean.ViewData;

/**
 * Search js
 */
public class SearchJS extends ViewData {
    public String id;

    public String name;

    public String content;

    public SearchJS(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public SearchJS() {
    }
}
