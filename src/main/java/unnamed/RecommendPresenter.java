/*
 * showList builds the home list and hands it to the callback. load shows it at once from what
 * CustomWebStore already holds. Until the recommend_added preference is set, load also fetches the
 * recommended channels, adds every site they hold to the store and rebuilds the list. Each
 * showList records headerCount, which maps list positions to the home-site positions moveItem
 * expects.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.yy.cast.R;
import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseRepository;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.fav.FavActivity;
import org.yy.cast.history.HistoryActivity;
import org.yy.cast.main.recommend.api.RecommendApi;
import org.yy.cast.main.recommend.api.bean.ChannelData;
import org.yy.cast.main.recommend.api.bean.CommonData;
import org.yy.cast.main.recommend.api.bean.SystemEntry;
import org.yy.cast.main.recommend.api.bean.TitleData;
import org.yy.cast.mirror.MirrorActivity;
import org.yy.cast.rc.RCActivity;

/**
 * Builds the home grid: the action row (type 24), the system entries (15), the sites title with
 * its "more" link (7), the home sites of CustomWebStore (10) and the edit row (27). On first use
 * the home sites are filled from the server's recommended sites (GET app/api/v1/recommend/query).
 */
public class RecommendPresenter extends BaseRepository {
    public ResultCallback<List<ViewData>> callback;
    public int headerCount;

    public RecommendPresenter(ResultCallback<List<ViewData>> callback) {
        this.callback = callback;
    }

    public void load() {
        // The list is shown before any request, so the screen fills without waiting for the
        // network.
        showList();
        if (!PrefsUtil.getBoolean("recommend_added", false)) {
            // The query values are sent as fixed literals: version 57, channel "xiaomi" and device
            // type "phone_android".
            addSubscription(ApiRetrofit.getInstance().getApi(RecommendApi.class).getRecommend(57, "xiaomi", "phone_android"),
                    new BaseSubscriber<BaseResponse<List<ChannelData>>>() {
                        @Override
                        public void onSuccess(BaseResponse<List<ChannelData>> result) {
                            if (result.data != null) {
                                for (ChannelData channel : result.data) {
                                    // A channel without a site list is skipped, so it does not
                                    // stop the rest of the import.
                                    if (channel.data == null) continue;
                                    for (CommonData site : channel.data) {
                                        CustomWebStore.getInstance().insertItem(site, false);
                                    }
                                }
                            }
                            // The flag is set after any successful response, even one with no
                            // data, so the import runs at most once after a success. An error
                            // leaves the flag unset, and the next load tries again.
                            PrefsUtil.putBoolean("recommend_added", true);
                            showList();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // Only errors reach the callback from here; successes arrive through
                            // showList's onResult.
                            callback.onError(code, msg);
                        }
                    });
        }
    }

    public final void showList() {
        Context context = callback.getContext();
        List<ViewData> list = new ArrayList<>();
        ViewData actions = new ViewData();
        actions.type = 24;
        list.add(actions);
        String icon = "android.resource://" + context.getPackageName() + "/drawable/";
        list.add(new SystemEntry(context, context.getString(R.string.mirror), icon + "ic_home_mirror", MirrorActivity.class));
        list.add(new SystemEntry(context, context.getString(R.string.remote), icon + "ic_home_remote", RCActivity.class));
        list.add(new SystemEntry(context, context.getString(R.string.favorite), icon + "ic_home_favorite", FavActivity.class));
        list.add(new SystemEntry(context, context.getString(R.string.history), icon + "ic_home_history", HistoryActivity.class));
        list.add(new TitleData(context.getString(R.string.recommend), context.getString(R.string.more)));
        // headerCount is taken after the title row: one action row, four system entries and one
        // title, so 6. A home site at list position 8 is site index 8 - 6 = 2.
        headerCount = list.size();
        list.addAll(CustomWebStore.getInstance().getItems());
        ViewData edit = new ViewData();
        edit.type = 27;
        // The edit row comes last, after the home sites, so it is not counted in headerCount.
        list.add(edit);
        callback.onResult(list);
    }

    /**
     * Number of rows before the first home site.
     */
    public int getHeaderCount() {
        return headerCount;
    }

    /**
     * Positions among the home sites.
     */
    public void moveItem(int from, int to) {
        // Positions must have headerCount taken off first: moving list row 7 to row 9 is
        // moveItem(1, 3).
        CustomWebStore.getInstance().moveItem(from, to);
    }

    public void destroy() {
        // Pending requests are dropped, so a late response no longer touches the store or the
        // callback.
        onUnsubscribe();
    }
}
