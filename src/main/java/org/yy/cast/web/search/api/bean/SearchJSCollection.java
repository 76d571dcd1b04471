/*
 * Pairs a list of SearchJS entries with a version string.
 */
package org.yy.cast.web.search.api.bean;

import java.util.List;

public class SearchJSCollection {
    public String version;

    public List<SearchJS> list;
}
