package unnamed;

/** One share target of the share popup: its title, icon and type (0 session, 1 timeline, 2 QR code, 3 more). */
public class ShareItem {
    private final String title;
    private final int iconRes;
    private final int type;

    public ShareItem(String title, int iconRes, int type) {
        this.title = title;
        this.iconRes = iconRes;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getType() {
        return type;
    }
}
