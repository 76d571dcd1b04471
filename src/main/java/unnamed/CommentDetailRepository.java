/*
 * Wraps CommentApi.getDetail in a subscription registered through addSubscription, so
 * BaseRepository's onUnsubscribe can drop it, and hands the outcome to a RequestCallback: the
 * response data on success, only the message on error.
 */
package unnamed;

import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseRepository;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.comment.api.CommentApi;
import org.yy.cast.comment.api.bean.Detail;

/**
 * Loads the detail of one comment: its resource's data, the like state and the other comments.
 */
public class CommentDetailRepository extends BaseRepository {
    public CommentApi commentApi;

    /**
     * The API object is taken from the shared ApiRetrofit instance once, when the repository is
     * built.
     */
    public CommentDetailRepository() {
        commentApi = ApiRetrofit.getInstance().getApi(CommentApi.class);
    }

    public void loadDetail(String resourceId, String commentId, String resourceType, final RequestCallback<Detail> callback) {
        addSubscription(commentApi.getDetail(resourceId, commentId, resourceType), new BaseSubscriber<BaseResponse<Detail>>() {
            @Override
            public void onSuccess(BaseResponse<Detail> result) {
                // result.data is passed on without any check.
                callback.onSuccess(result.data);
            }

            @Override
            public void onError(int code, String msg) {
                // The error code is dropped; the callback gets only the message.
                callback.onError(msg);
            }
        });
    }
}
