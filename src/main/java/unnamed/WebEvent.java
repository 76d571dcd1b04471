package unnamed;

import org.yy.cast.main.recommend.api.bean.CommonData;

/**
 * A change of the own home sites (CustomWebStore): 1 added, 2 deleted, 3 moved, 4 updated, with
 * the site concerned (none for a move).
 */
public class WebEvent {
    public int type;
    public CommonData data;

    public WebEvent(int type) {
        this.type = type;
    }

    public WebEvent(int type, CommonData data) {
        this.type = type;
        this.data = data;
    }
}
