/*
 * Declares two endpoint methods that take the same three arguments: an int version, a channel
 * string and a device-type string. They differ only in their path and in the element type of the
 * list that BaseResponse wraps: SearchEngine for one and CommonData for the other.
 */
package org.yy.cast.search.api;

import java.util.List;

import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.main.recommend.api.bean.CommonData;
import org.yy.cast.search.api.bean.SearchEngine;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface SearchApi {

    @GET("app/api/v1/search_engine")
    Observable<BaseResponse<List<SearchEngine>>>
    getSearchEngine(@Query("version") int version,
                     @Query("channel") String channel,
                     @Query("deviceType") String device);

    /**
     * Takes the same arguments as getSearchEngine, so callers can pass one shared set of values to
     * both.
     */
    @GET("app/api/v1/hot_search/query")
    Observable<BaseResponse<List<CommonData>>>
    getSearchRecommend(@Query("version") int version,
                       @Query("channel") String channel,
                       @Query("deviceType") String device);
}
