package unnamed;

import org.yy.cast.base.bean.ViewData;

/**
 * One visited page of the browsing history.
 */
public class HistoryItem extends ViewData {
    public String title;
    public String url;
    public String iconUrl;
}
