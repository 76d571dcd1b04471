/*
 * Builds the comment API from the shared Retrofit instance once per repository and uses it to post
 * comment ratings. rateComment copies its four arguments into a RateBody and hands the call, with
 * a subscriber, to addSubscription. Both subscriber callbacks are empty, so callers learn nothing
 * of the outcome.
 */
package unnamed;

import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseRepository;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.comment.api.CommentApi;
import org.yy.cast.comment.api.bean.RateBody;

public class CommentRateRepository extends BaseRepository {

    public CommentApi commentApi;

    public CommentRateRepository() {
        commentApi = ApiRetrofit.getInstance().getApi(CommentApi.class);
    }

    /**
     * 给评论点赞或取消
     */
    public void rateComment(boolean rate, String userId, String commentId, String resourceType) {
        RateBody rateBody = new RateBody();
        rateBody.userId = userId;
        rateBody.resourceType = resourceType;
        rateBody.commentId = commentId;
        rateBody.rate = rate;
        addSubscription(commentApi.rate(rateBody), new BaseSubscriber<BaseResponse>() {
            @Override
            public void onError(int code, String message) {}

            @Override
            public void onSuccess(BaseResponse t) {}
        });
    }

}
