/*
 * Request body for ChannelApi's list and menu calls, carrying group, page and region.
 */
package org.yy.cast.channel.api.bean;

public class ChannelBody {
    /**
     * 组合
     */
    public String group;
    /**
     * 第几页
     */
    public int page;
    /**
     * 地区
     */
    public String region;
}
