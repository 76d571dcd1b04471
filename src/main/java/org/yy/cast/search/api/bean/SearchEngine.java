/*
 * A search engine: a title and a URL template whose %s takes the keyword. Engines from the server are
 * built-in; the three-argument constructor makes one of the user's own (self). selected marks the
 * engine the search screen uses.
 */
package org.yy.cast.search.api.bean;

import org.yy.cast.base.bean.ViewData;

public class SearchEngine extends ViewData {

    public String title;
    public String url;
    public String id;
    public boolean selected;
    public boolean self;

    public SearchEngine() {
    }

    public SearchEngine(String title, String url, String id) {
        this.title = title;
        this.url = url;
        this.id = id;
        this.self = true;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSelf() {
        return self;
    }
}
