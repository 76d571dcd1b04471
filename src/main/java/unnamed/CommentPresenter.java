/*
 * Loads comments for one resource page by page, using the create_time of the last comment received
 * as the cursor for the next request. A first-page load clears the cursor, and each non-empty
 * successful response moves it forward. Results and errors go to the view, and the refresh or load
 * state is closed after every response.
 */
package unnamed;

import java.util.List;

import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.comment.api.CommentApi;
import org.yy.cast.comment.api.bean.Comment;

public class CommentPresenter extends BasePresenter {

    private String resourceId;
    private String cursor;

    private CommentApi commentApi;

    public CommentPresenter(PresenterView view, String resourceId) {
        super(view);
        this.resourceId = resourceId;

        commentApi = ApiRetrofit.getInstance().getApi(CommentApi.class);
    }

    @Override
    public void loadFirstPage() {
        // Reset before the request so the list is fetched from the start; this cursor is the
        // shared state that loadNextPage reads.
        cursor = null;
        addSubscription(commentApi.getComment(resourceId, 57, "xiaomi", "phone_android", cursor), new BaseSubscriber<BaseResponse<List<Comment>>>() {

            @Override
            public void onSuccess(BaseResponse<List<Comment>> t) {
                view.onRefreshSuccess(t.data);
                // The view gets the data even when it is null or empty, but the cursor moves only
                // when there is a last item to read it from.
                if (t.data != null && !t.data.isEmpty()) {
                    cursor = t.data.get(t.data.size() - 1).create_time;
                }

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
        addSubscription(commentApi.getComment(resourceId, 57, "xiaomi", "phone_android", cursor), new BaseSubscriber<BaseResponse<List<Comment>>>() {

            @Override
            public void onSuccess(BaseResponse<List<Comment>> t) {
                // An empty page leaves the cursor unchanged, so a later call sends the same
                // request again.
                if (t.data == null || t.data.isEmpty()) {
                    view.onNoMoreData();
                } else {
                    view.onLoadMoreSuccess(t.data);
                    cursor = t.data.get(t.data.size() - 1).create_time;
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
