package unnamed;

/**
 * Loads a page's tab list again.
 */
public interface TabPresenter {

    void refresh();
}
