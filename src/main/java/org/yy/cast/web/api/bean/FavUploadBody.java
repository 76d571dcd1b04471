/*
 * Request body carrying a page's url, title and icon_url, all set in one constructor call.
 */
package org.yy.cast.web.api.bean;

import org.yy.cast.base.api.BaseBody;

public class FavUploadBody extends BaseBody {

    public String url;
    public String title;
    public String icon_url;

    public FavUploadBody(String url, String title, String icon_url) {
        this.url = url;
        this.title = title;
        this.icon_url = icon_url;
    }
}
