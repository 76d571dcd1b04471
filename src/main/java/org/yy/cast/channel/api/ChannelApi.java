package org.yy.cast.channel.api;

import java.util.List;

import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.channel.api.bean.Channel;
import org.yy.cast.channel.api.bean.ChannelBody;
import org.yy.cast.channel.api.bean.Region;
import org.yy.cast.channel.api.bean.SearchBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Each method posts its body to the path given in POST and yields a BaseResponse wrapping a list,
 * as an Observable.
 */
public interface ChannelApi {
    /**
     * 获取频道列表
     *
     * @param channelBody 请求体
     * @return 频道列表
     */
    @POST("channel/list")
    Observable<BaseResponse<List<Channel>>> get(@Body ChannelBody channelBody);

    /**
     * 获取菜单数据
     *
     * @param channelBody 频道组信息
     * @return 地区列表
     */
    @POST("channel/menu")
    Observable<BaseResponse<List<Region>>> menu(@Body ChannelBody channelBody);

    /**
     * 搜索频道
     *
     * @param searchBody 请求体
     * @return 频道列表
     */
    @POST("channel/search")
    Observable<BaseResponse<List<Channel>>> search(@Body SearchBody searchBody);
}
