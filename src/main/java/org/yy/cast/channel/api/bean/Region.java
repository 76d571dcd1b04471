/*
 * One region entry returned by ChannelApi's menu call, with its name and group.
 */
package org.yy.cast.channel.api.bean;

public class Region {
    /**
     * 地区
     */
    public String name;
    /**
     * 组合
     */
    public String group;
}
