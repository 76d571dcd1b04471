/*
 * A section header row with view type 7. The one-argument constructor passes a null more, so no
 * more link is shown.
 */
package org.yy.cast.main.recommend.api.bean;

import org.yy.cast.base.bean.ViewData;

public class TitleData extends ViewData {

    public String title;
    public String more;

    public TitleData(String title, String more) {
        this.title = title;
        this.more = more;
        this.type = 7;
    }

    public TitleData(String title) {
        this(title, null);
    }
}
