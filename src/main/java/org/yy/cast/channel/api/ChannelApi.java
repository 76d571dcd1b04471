package org.yy.cast.channel.api;

import java.util.List;

import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.channel.api.bean.Channel;
import org.yy.cast.channel.api.bean.ChannelBody;
import org.yy.cast.channel.api.bean.Region;
import org.yy.cast.channel.api.bean.SearchBody;

import unnamed.a00;
import unnamed.f20;
import unnamed.g5;

/**
 * Each method posts its body to the path given in f20 and yields a BaseResponse wrapping a list;
 * the wrapper type a00 is returned as declared.
 */
public interface ChannelApi {
    /**
     * 获取频道列表
     *
     * @param channelBody 请求体
     * @return 频道列表
     */
    @f20("channel/list")
    a00<BaseResponse<List<Channel>>> get(@g5 ChannelBody channelBody);

    /**
     * 获取菜单数据
     *
     * @param channelBody 频道组信息
     * @return 地区列表
     */
    @f20("channel/menu")
    a00<BaseResponse<List<Region>>> menu(@g5 ChannelBody channelBody);

    /**
     * 搜索频道
     *
     * @param searchBody 请求体
     * @return 频道列表
     */
    @f20("channel/search")
    a00<BaseResponse<List<Channel>>> search(@g5 SearchBody searchBody);
}
