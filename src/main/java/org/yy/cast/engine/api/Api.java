/*
 * Declares a single GET request to app/api/v2/source_selectors returning a wrapped
 * SourceSelectorResult.
 */
package org.yy.cast.engine.api;

import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.engine.api.bean.SourceSelectorResult;

import unnamed.Call2;
import unnamed.GET;

public interface Api {

    @GET("app/api/v2/source_selectors")
    Call2<BaseResponse<SourceSelectorResult>> getSourceSelectors();

}
