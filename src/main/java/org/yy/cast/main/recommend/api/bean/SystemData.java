/*
 * Base for entries that carry a title and picture and set view type 15. Subclasses implement
 * handle, which runs when the row is tapped.
 */
package org.yy.cast.main.recommend.api.bean;

import org.yy.cast.base.bean.ViewData;

/**
 * 系统类型的推荐
 *
 */
public abstract class SystemData extends ViewData {

    public SystemData() {
        this.type = 15;
    }

    public String pictureUrl;
    public String title;

    /**
     * 处理操作
     */
    public abstract void handle();
}
