/*
 * Declares the Retrofit endpoints for recommendations, favourites and forum topics. Each returns
 * an RxJava 1 Observable that performs its request when subscribed. Most calls send the client
 * version, channel and device type as query parameters, and getAllRecommend and getHotFav also
 * page with pageNo.
 */
package org.yy.cast.main.recommend.api;

import java.util.List;

import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.main.recommend.api.bean.ChannelData;
import org.yy.cast.main.recommend.api.bean.FavReflectBody;
import org.yy.cast.main.recommend.api.bean.RecommendFav;
import org.yy.cast.main.recommend.api.bean.TopicsResult;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface RecommendApi {

    @GET("app/api/v1/recommend/query")
    Observable<BaseResponse<List<ChannelData>>> getRecommend(@Query("version") int version,
                                                      @Query("channel") String channel,
                                                      @Query("deviceType") String deviceType);

    @GET("app/api/v1/recommend/all")
    Observable<BaseResponse<List<ChannelData>>> getAllRecommend(@Query("version") int version,
                                                         @Query("channel") String channel,
                                                         @Query("deviceType") String deviceType,
                                                         @Query("pageNo") int pageNo);

    @GET("app/api/v1/fav/query")
    Observable<BaseResponse<List<RecommendFav>>> getHotFav(@Query("version") int version,
                                                    @Query("channel") String channel,
                                                    @Query("deviceType") String deviceType,
                                                    @Query("pageNo") int pageNo);

    @GET("https://bbs.example/api/v1/topics?mdrender=false&page=1&limit=20")
    Observable<TopicsResult> getNodeClubTopics(@Query("version") int version,
                                        @Query("channel") String channel,
                                        @Query("deviceType") String deviceType);

    /**
     * favRate and favEnter both send, as the request body, a FavReflectBody carrying the favourite
     * id plus whatever BaseBody holds.
     */
    @POST("app/api/v1/fav/rate")
    Observable<BaseResponse> favRate(@Body FavReflectBody body);

    @POST("app/api/v1/fav/enter")
    Observable<BaseResponse> favEnter(@Body FavReflectBody body);
}
