package org.yy.cast.ad.api;

import org.yy.cast.ad.api.bean.AdConfig;
import org.yy.cast.base.api.BaseResponse;

import unnamed.ResponseObservable;
import unnamed.HttpGet;
import unnamed.QueryParam;

public interface AdApi {
  /**
   * The version is an int, while the privacy version elsewhere is compared as the string "1.0".
   */
  @HttpGet("app/api/v1/ad/config")
  ResponseObservable<BaseResponse<AdConfig>> getConfig(@QueryParam("version") int version,
                                        @QueryParam("channel") String channel,
                                        @QueryParam("deviceType") String deviceType);
}
