package org.yy.cast.comment.api;

import java.util.List;

import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.comment.api.bean.Comment;
import org.yy.cast.comment.api.bean.CommentTab;
import org.yy.cast.comment.api.bean.Detail;
import org.yy.cast.comment.api.bean.RateBody;
import org.yy.cast.comment.api.bean.RateHistoryBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Comment endpoints: the tab list, the comments of a tab (paged by the create_time of the last
 * comment seen), the detail of one comment, likes, and the user's own and liked comments.
 */
public interface CommentApi {

    @GET("app/api/v1/comment/tabs")
    Observable<BaseResponse<List<CommentTab>>> getTabs(@Query("version") int version,
                                                       @Query("channel") String channel,
                                                       @Query("deviceType") String deviceType);

    /**
     * A null cursor asks for the first page.
     */
    @GET("app/api/v1/comment/list")
    Observable<BaseResponse<List<Comment>>> getComment(@Query("resourceId") String resourceId,
                                                       @Query("version") int version,
                                                       @Query("channel") String channel,
                                                       @Query("deviceType") String deviceType,
                                                       @Query("cursor") String cursor);

    @GET("app/api/v1/comment/detail")
    Observable<BaseResponse<Detail>> getDetail(@Query("resourceId") String resourceId,
                                               @Query("commentId") String commentId,
                                               @Query("resourceType") String resourceType);

    @POST("app/api/v1/comment/rate")
    Observable<BaseResponse> rate(@Body RateBody body);

    @POST("app/api/v1/comment/created")
    Observable<BaseResponse<List<Comment>>> createdHistory(@Body RateHistoryBody body);

    @POST("app/api/v1/comment/star")
    Observable<BaseResponse<List<Comment>>> starHistory(@Body RateHistoryBody body);
}
