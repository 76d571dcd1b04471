/*
 * Plain data record for one channel as returned by ChannelApi's list and search calls; every field
 * is public.
 */
package org.yy.cast.channel.api.bean;

import java.util.List;

public class Channel {
    public String update_time;
    /**
     * 频道名称
     */
    public String name;
    /**
     * 频道图标
     */
    public String poster;
    /**
     * 地区
     */
    public String region;
    /**
     * 组合
     */
    public String group;
    public List<String> sources;
}
