/*
 * Declares a single GET request to app/api/v2/source_selectors returning a wrapped
 * SourceSelectorResult.
 */
package org.yy.cast.engine.api;

import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.engine.api.bean.SourceSelectorResult;

import retrofit2.http.GET;
import rx.Observable;

public interface Api {

    @GET("app/api/v2/source_selectors")
    Observable<BaseResponse<SourceSelectorResult>> getSourceSelectors();

}
