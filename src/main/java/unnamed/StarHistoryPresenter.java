package unnamed;

import java.util.List;

import rx.Observable;

import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.comment.api.bean.Comment;
import org.yy.cast.comment.api.bean.RateHistoryBody;

/**
 * Loads the comments the current user likes, page by page, as CommentHistoryPresenter loads the
 * user's own.
 */
public class StarHistoryPresenter extends CommentHistoryPresenter {

    public StarHistoryPresenter(PresenterView view) {
        super(view);
    }

    @Override
    public Observable<BaseResponse<List<Comment>>> history(RateHistoryBody body) {
        return commentApi.starHistory(body);
    }
}
