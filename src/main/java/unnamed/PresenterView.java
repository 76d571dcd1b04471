package unnamed;

import android.content.Context;

/**
 * The view side of a paged list: a BasePresenter reports its first page (refresh) and each further
 * page (load more) here, and an empty further page as the end of the list.
 */
public interface PresenterView<T> {

    void onRefreshSuccess(T data);

    void onRefreshError(int code, String msg);

    void onLoadMoreSuccess(T data);

    void onLoadMoreError(int code, String msg);

    void onNoMoreData();

    Context getContext();
}
