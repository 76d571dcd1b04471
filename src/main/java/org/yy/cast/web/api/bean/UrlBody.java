/*
 * Request body that carries a single url string set at construction.
 */
package org.yy.cast.web.api.bean;

import org.yy.cast.base.api.BaseBody;

public class UrlBody extends BaseBody {

    public String url;

    public UrlBody(String url) {
        this.url = url;
    }
}
