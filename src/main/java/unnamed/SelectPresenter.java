/*
 * Loads the full recommendation list page by page and flattens it for a list view, with each
 * returned channel becoming a TitleData header followed by its items. loadFirstPage and
 * loadNextPage both go through load. Its flag decides whether the result replaces the list or is
 * appended, and which finish call ends the loading state. The page sent comes from the inherited
 * pageNum.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.main.recommend.api.RecommendApi;
import org.yy.cast.main.recommend.api.bean.ChannelData;
import org.yy.cast.main.recommend.api.bean.TitleData;

/**
 * Pages through all recommended sites (GET app/api/v1/recommend/all?pageNo): each group gives a
 * title row (type 7) and its sites.
 */
public class SelectPresenter extends BasePresenter {

    public SelectPresenter(PresenterView view) {
        super(view);
    }

    @Override
    public void loadFirstPage() {
        load(true);
    }

    @Override
    public void loadNextPage() {
        load(false);
    }

    public final void load(final boolean first) {
        // pageNum is read from the base presenter as it stands; nothing in this method changes it.
        addSubscription(ApiRetrofit.getInstance().getApi(RecommendApi.class).getAllRecommend(57, "xiaomi", "phone_android", pageNum),
                new BaseSubscriber<BaseResponse<List<ChannelData>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<ChannelData>> result) {
                        List<ViewData> list = new ArrayList<>();
                        if (result.data != null) {
                            for (ChannelData channel : result.data) {
                                // The header is added even when a channel has no items, so a
                                // channel with null data shows as a lone title row.
                                list.add(new TitleData(channel.title, channel.more));
                                if (channel.data != null) {
                                    list.addAll(channel.data);
                                }
                            }
                        }
                        if (first) {
                            finishRefresh();
                            view.onRefreshSuccess(list);
                        } else {
                            finishLoad();
                            // A next page with no channels yields an empty list, which is reported
                            // as the end of the data rather than an empty append. An empty first
                            // page still goes to onRefreshSuccess.
                            if (list.isEmpty()) {
                                view.onNoMoreData();
                            } else {
                                view.onLoadMoreSuccess(list);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (first) {
                            finishRefresh();
                            view.onRefreshError(code, msg);
                        } else {
                            finishLoad();
                            view.onLoadMoreError(code, msg);
                        }
                    }
                });
    }
}
