package unnamed;

import org.yy.cast.main.recommend.api.bean.TitleData;

/**
 * Tap on the "more" link of a title row.
 */
public interface OnTitleMoreClickListener {
    void onMoreClick(TitleData data);
}
