package unnamed;

import java.util.List;

import org.yy.cast.GUApp;
import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.comment.api.CommentApi;
import org.yy.cast.comment.api.bean.Comment;
import org.yy.cast.comment.api.bean.RateHistoryBody;

/**
 * Loads the comments the current user likes, page by page.
 */
public class StarHistoryPresenter extends BasePresenter {

    public CommentApi commentApi;

    public StarHistoryPresenter(PresenterView view) {
        super(view);
        commentApi = ApiRetrofit.getInstance().getApi(CommentApi.class);
    }

    public final RateHistoryBody createBody() {
        RateHistoryBody body = new RateHistoryBody();
        body.userId = GUApp.userId;
        body.pageNum = getPageNum();
        return body;
    }

    @Override
    public void loadFirstPage() {
        addSubscription(commentApi.starHistory(createBody()), new BaseSubscriber<BaseResponse<List<Comment>>>() {
            @Override
            public void onSuccess(BaseResponse<List<Comment>> result) {
                view.onRefreshSuccess(result.data);
                finishRefresh();
            }

            @Override
            public void onError(int code, String msg) {
                view.onRefreshError(code, msg);
                finishRefresh();
            }
        });
    }

    @Override
    public void loadNextPage() {
        addSubscription(commentApi.starHistory(createBody()), new BaseSubscriber<BaseResponse<List<Comment>>>() {
            @Override
            public void onSuccess(BaseResponse<List<Comment>> result) {
                if (result.data == null || result.data.isEmpty()) {
                    view.onNoMoreData();
                } else {
                    view.onLoadMoreSuccess(result.data);
                }
                finishLoad();
            }

            @Override
            public void onError(int code, String msg) {
                view.onLoadMoreError(code, msg);
                finishLoad();
            }
        });
    }
}
