/*
 * Callbacks for a pager indicator: scroll offsets, page selection, scroll-state changes and
 * position data for its items.
 */
package unnamed;

import java.util.List;

public interface PagerIndicatorListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int status);

    void onPositionDataProvide(List<PositionData> dataList);
}
