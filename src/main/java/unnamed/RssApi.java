package unnamed;

import java.util.List;

import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.rss.bean.RssCollection;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Recommended RSS collections, newest first, one page at a time: createTime is the paging cursor
 * (empty for the first page, else the createTime of the last collection already shown).
 */
public interface RssApi {

    @GET("app/api/v1/rss/collections")
    Observable<BaseResponse<List<RssCollection>>> getCollections(@Query("createTime") String createTime,
                                                                 @Query("version") int version,
                                                                 @Query("channel") String channel,
                                                                 @Query("deviceType") String deviceType);
}
