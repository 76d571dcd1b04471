/*
 * Request body for ChannelApi's search call, carrying the page number and the keyword.
 */
package org.yy.cast.channel.api.bean;

public class SearchBody {

    /**
     * 第几页
     */
    public int page;
    /**
     * 搜索关键字
     */
    public String keyword;
}
