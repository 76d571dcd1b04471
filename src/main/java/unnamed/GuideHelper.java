/*
 * show() only wires the two buttons of the fragment's guideView. importChannels asks the server
 * for the collections, joins their channel lists in order and hands the result to the fragment. A
 * failure raises a toast and then reports the error, as skip does.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.yy.cast.R;
import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseRepository;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.rss.RssFragment;
import org.yy.cast.rss.bean.RssChannel;
import org.yy.cast.rss.bean.RssCollection;

/**
 * The RSS tab's first-use guide in the fragment's guideView: "import" hands the channels of the
 * server's first page of recommended collections to the fragment (onSuccess), "skip" or a failed
 * request closes the guide (onError).
 */
public class GuideHelper extends BaseRepository {

    public void show(RssFragment fragment) {
        View guideView = fragment.guideView;
        guideView.findViewById(R.id.rss_guide_import).setOnClickListener(v -> importChannels(fragment));
        // Skip reports a null message, which tells the fragment to close the guide without a
        // server text.
        guideView.findViewById(R.id.rss_guide_skip).setOnClickListener(v -> fragment.onError(null));
    }

    public final void importChannels(RssFragment fragment) {
        addSubscription(ApiRetrofit.getInstance().getApi(RssApi.class).getCollections("", 57, "xiaomi", "phone_android"),
                new BaseSubscriber<BaseResponse<List<RssCollection>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<RssCollection>> response) {
                        List<RssChannel> channels = new ArrayList<>();
                        // With null data an empty list is still passed to onSuccess.
                        if (response.data != null) {
                            for (RssCollection collection : response.data) {
                                // Channels are appended collection by collection, and one listed
                                // in two collections is kept twice.
                                channels.addAll(collection.data);
                            }
                        }
                        fragment.onSuccess(channels);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.show(msg);
                        fragment.onError(msg);
                    }
                });
    }

    public void dismiss() {
        // Ends the subscriptions this helper added through BaseRepository, including a pending
        // import.
        onUnsubscribe();
    }
}
