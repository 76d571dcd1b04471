/*
 * Checks paging in SelectActivity. The first load must give five TitleData groups, one loadMore
 * adds a sixth whose title is second to last in data, and another loadMore must raise
 * SmartRefreshLayout's no-more-data flag without adding a group. Counts come from titles(), which
 * counts only the TitleData entries in activity.data, and await() polls that count while draining
 * the main looper.
 */
package org.yy.cast.main.recommend.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.yy.cast.main.recommend.api.bean.TitleData;

/** The site manager pages through all recommended sites. */
@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {

    @Test
    public void loadMoreAddsThePageAfterAndThenReportsNoMoreData() throws Exception {
        SelectActivity activity = Robolectric.buildActivity(SelectActivity.class).setup().get();
        await(activity, 5);
        SmartRefreshLayout refresh = (SmartRefreshLayout) activity.refreshLayout;

        activity.presenter.loadMore();
        await(activity, 6);
        // The new group's title sits second to last, so exactly one entry follows it in data.
        assertEquals("教育", ((TitleData) activity.data.get(activity.data.size() - 2)).title);

        activity.presenter.loadMore();
        // SmartRefreshLayout's no-more-data state is read by reflection from its mFooterNoMoreData
        // field.
        Field noMore = SmartRefreshLayout.class.getDeclaredField("mFooterNoMoreData");
        noMore.setAccessible(true);
        for (int i = 0; i < 1000 && !noMore.getBoolean(refresh); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(noMore.getBoolean(refresh));
        // The last loadMore must add no group: the count stays at 6.
        assertEquals(6, titles(activity));
    }

    private static void await(SelectActivity activity, int groups) throws InterruptedException {
        // Polls up to 1000 times at 25 ms, then asserts the exact count, so getting too many
        // groups fails as well as too few.
        for (int i = 0; i < 1000 && titles(activity) < groups; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(groups, titles(activity));
    }

    private static int titles(SelectActivity activity) {
        int count = 0;
        if (activity.data == null) return 0;
        for (Object item : activity.data) {
            if (item instanceof TitleData) count++;
        }
        return count;
    }
}
