package unnamed;

import org.yy.cast.base.bean.ViewData;

/**
 * One entry of the browser menu: its title and its icon drawable.
 */
public class MenuItemData extends ViewData {
    public String title;
    public int icon;

    public MenuItemData(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
