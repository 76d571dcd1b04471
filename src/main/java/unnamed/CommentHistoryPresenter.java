/*
 * Pages through the current user's comment history over a Retrofit CommentApi and hands the
 * results to the PresenterView. loadFirstPage and loadNextPage each build a RateHistoryBody from
 * GUApp.userId and getPageNum(), then subscribe to history() through addSubscription. On success
 * or error each reports to the view, then calls finishRefresh or finishLoad. The page number comes
 * from the base class, so the page requested depends on that state when each load starts.
 */
package unnamed;

import java.util.List;

import rx.Observable;

import org.yy.cast.GUApp;
import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.comment.api.CommentApi;
import org.yy.cast.comment.api.bean.Comment;
import org.yy.cast.comment.api.bean.RateHistoryBody;

public class CommentHistoryPresenter extends BasePresenter {

    public CommentApi commentApi;

    public CommentHistoryPresenter(PresenterView view) {
        super(view);
        // The API proxy is fetched once per presenter, and history() reuses it for every page
        // request.
        commentApi = ApiRetrofit.getInstance().getApi(CommentApi.class);
    }

    /**
     * The page request: the user's own comments.
     */
    public Observable<BaseResponse<List<Comment>>> history(RateHistoryBody body) {
        return commentApi.createdHistory(body);
    }

    @Override
    public void loadFirstPage() {
        RateHistoryBody body = new RateHistoryBody();
        body.userId = GUApp.userId;
        // The body captures whatever getPageNum() returns at this moment, before the request is
        // started.
        body.pageNum = getPageNum();
        BaseSubscriber<BaseResponse<List<Comment>>> subscriber = new BaseSubscriber<BaseResponse<List<Comment>>>() {
            @Override
            public void onSuccess(BaseResponse<List<Comment>> result) {
                // Refresh passes result.data on even when it is null or empty. Only loadNextPage
                // turns an empty page into onNoMoreData.
                view.onRefreshSuccess(result.data);
                finishRefresh();
            }

            @Override
            public void onError(int errorCode, String message) {
                view.onRefreshError(errorCode, message);
                finishRefresh();
            }
        };
        addSubscription(history(body), subscriber);
    }

    @Override
    public void loadNextPage() {

        RateHistoryBody body = new RateHistoryBody();
        body.userId = GUApp.userId;
        body.pageNum = getPageNum();

        BaseSubscriber<BaseResponse<List<Comment>>> subscriber = new BaseSubscriber<BaseResponse<List<Comment>>>() {
            @Override
            public void onSuccess(BaseResponse<List<Comment>> result) {
                List<Comment> comments = result.data;
                if (comments == null || comments.isEmpty()) {
                    view.onNoMoreData();
                } else {
                    view.onLoadMoreSuccess(result.data);
                }
                // finishLoad runs after every success and every error, so the base class's loading
                // state ends whichever view callback fired.
                finishLoad();
            }

            @Override
            public void onError(int errorCode, String message) {
                view.onLoadMoreError(errorCode, message);
                finishLoad();
            }
        };
        addSubscription(history(body), subscriber);
    }
}
