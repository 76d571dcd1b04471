package org.yy.cast.main.recommend.api;

import java.util.List;

import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.main.recommend.api.bean.ChannelData;
import org.yy.cast.main.recommend.api.bean.FavReflectBody;
import org.yy.cast.main.recommend.api.bean.RecommendFav;
import org.yy.cast.main.recommend.api.bean.TopicsResult;

import unnamed.a00;
import unnamed.dn;
import unnamed.f20;
import unnamed.g5;
import unnamed.w50;

public interface RecommendApi {

    /**
     * version, channel and deviceType are sent as named parameters on every request here.
     */
    @dn("app/api/v1/recommend/query")
    a00<BaseResponse<List<ChannelData>>> getRecommend(@w50("version") int version,
                                                      @w50("channel") String channel,
                                                      @w50("deviceType") String deviceType);

    /**
     * pageNo selects which page of all recommendations to fetch.
     */
    @dn("app/api/v1/recommend/all")
    a00<BaseResponse<List<ChannelData>>> getAllRecommend(@w50("version") int version,
                                                         @w50("channel") String channel,
                                                         @w50("deviceType") String deviceType,
                                                         @w50("pageNo") int pageNo);

    @dn("app/api/v1/fav/query")
    a00<BaseResponse<List<RecommendFav>>> getHotFav(@w50("version") int version,
                                                    @w50("channel") String channel,
                                                    @w50("deviceType") String deviceType,
                                                    @w50("pageNo") int pageNo);

    /**
     * Absolute address, so this call ignores the base URL; paging and limit are fixed in the query
     * string.
     */
    @dn("https://bbs.example/api/v1/topics?mdrender=false&page=1&limit=20")
    a00<TopicsResult> getNodeClubTopics(@w50("version") int version,
                                        @w50("channel") String channel,
                                        @w50("deviceType") String deviceType);

    /**
     * Both fav calls send only the entry id in the request body.
     */
    @f20("app/api/v1/fav/rate")
    a00<BaseResponse> favRate(@g5 FavReflectBody body);

    @f20("app/api/v1/fav/enter")
    a00<BaseResponse> favEnter(@g5 FavReflectBody body);
}
