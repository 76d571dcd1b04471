/*
 * Declares one call that takes a URL string and returns the raw response body as an Observable.
 */
package org.yy.cast.plugin.api;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Url;
import rx.Observable;

public interface PluginApi {
    @GET
    Observable<ResponseBody> getPlugin(@Url String url);
}
