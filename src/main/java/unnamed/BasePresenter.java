package unnamed;

import org.yy.cast.base.api.BaseRepository;

/**
 * Base of the paged-list presenters: refresh loads the first page, loadMore the next one, and the
 * subclass reports both to its PresenterView. Page numbers start at 0.
 */
public abstract class BasePresenter extends BaseRepository {
    public PresenterView view;
    public int pageNum;
    /**
     * True from a refresh or load-more request until the subclass reports it finished.
     */
    public boolean loading;

    public BasePresenter(PresenterView view) {
        this.view = view;
    }

    public void refresh() {
        pageNum = 0;
        loading = true;
        loadFirstPage();
    }

    public void loadMore() {
        pageNum++;
        loading = true;
        loadNextPage();
    }

    public abstract void loadFirstPage();

    public abstract void loadNextPage();

    public int getPageNum() {
        return pageNum;
    }

    public void finishRefresh() {
        loading = false;
    }

    public void finishLoad() {
        loading = false;
    }

    /**
     * Drops the requests still running, so no answer reaches a view that is gone.
     */
    public void detach() {
        onUnsubscribe();
    }
}
