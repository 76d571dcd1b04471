/*
 * A favourite from the hot favourites call, given view type 18. rateCount starts as the string 0
 * until it is set.
 */
package org.yy.cast.main.recommend.api.bean;

import org.yy.cast.base.bean.ViewData;

public class RecommendFav extends ViewData {

    public String _id;
    public String title;
    public String url;
    public String icon_url;
    public String rateCount = "0";
    public boolean rated;

    public RecommendFav() {
        this.type = 18;
    }
}
