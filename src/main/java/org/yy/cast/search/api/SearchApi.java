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

import unnamed.a00;
import unnamed.dn;
import unnamed.w50;

public interface SearchApi {

    @dn("app/api/v1/search_engine")
    a00<BaseResponse<List<SearchEngine>>>
    getSearchEngine(@w50("version") int version,
                     @w50("channel") String channel,
                     @w50("deviceType") String device);

    /**
     * Takes the same arguments as getSearchEngine, so callers can pass one shared set of values to
     * both.
     */
    @dn("app/api/v1/hot_search/query")
    a00<BaseResponse<List<CommonData>>>
    getSearchRecommend(@w50("version") int version,
                       @w50("channel") String channel,
                       @w50("deviceType") String device);
}
