/*
 * Fetches the comment page's tabs with one request per refresh, registered through
 * addSubscription, and passes the list, or the error code and message, to the DataCallback given
 * at construction.
 */
package unnamed;

import java.util.List;

import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseRepository;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.comment.api.CommentApi;
import org.yy.cast.comment.api.bean.CommentTab;

/**
 * Loads the tab list of the comment page.
 */
public class CommentTabPresenter extends BaseRepository implements TabPresenter {
    /**
     * Named view but typed as a DataCallback, so any receiver of the tab list fits.
     */
    public DataCallback<List<CommentTab>> view;
    public CommentApi commentApi;

    public CommentTabPresenter(DataCallback<List<CommentTab>> view) {
        this.view = view;
        commentApi = ApiRetrofit.getInstance().getApi(CommentApi.class);
    }

    @Override
    public void refresh() {
        // The three arguments are fixed, so every refresh sends the same request.
        addSubscription(commentApi.getTabs(57, "xiaomi", "phone_android"), new BaseSubscriber<BaseResponse<List<CommentTab>>>() {
            @Override
            public void onSuccess(BaseResponse<List<CommentTab>> result) {
                view.onSuccess(result.data);
            }

            @Override
            public void onError(int code, String msg) {
                // Unlike CommentDetailRepository, the error code is passed on along with the
                // message.
                view.onError(code, msg);
            }
        });
    }
}
