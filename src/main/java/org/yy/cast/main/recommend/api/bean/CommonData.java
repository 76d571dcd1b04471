/*
 * One recommendation entry. Whether pictureUrl is empty decides how the home card draws it, and
 * colorIndex picks its placeholder text colour modulo 9.
 */
package org.yy.cast.main.recommend.api.bean;

import org.yy.cast.base.bean.ViewData;

public class CommonData extends ViewData {

    public int index;
    /**
     * 标题
     */
    public String title;
    /**
     * 描述
     */
    public String des;
    /**
     * 封面图
     */
    public String pictureUrl;
    /**
     * 网页地址
     */
    public String webUrl;
    public int playType;
    /**
     * 来源
     */
    public String from;
    public String sourceName;
    public String reference;
    /**
     * 列表的位置
     */
    public int position;
    /**
     * 文字颜色的下标
     */
    public int colorIndex;

}
