package org.yy.cast.fav.bean;

import org.yy.cast.base.bean.ViewData;

public class Fav extends ViewData {

    public String url;
    public String title;
    public String icon_url;

    public Fav() {
        type = 8;
    }

}
