package unnamed;

import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

/**
 * Loads the thumbnail of each picture or video (its first frame) of a list or grid into its row;
 * loading pauses while the list is flung.
 */
public class ThumbnailLoader {
    public AbsListView listView;
    public List<Item> items;

    public static class Item {
        public int type;
        public String path;
    }

    public ThumbnailLoader(AbsListView listView, List<Item> items) {
        this.listView = listView;
        this.items = items;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_FLING) {
                    Glide.with(view).pauseRequests();
                } else {
                    Glide.with(view).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void loadThumbnail(int position, ImageView imageView, int errorResId) {
        Item item = items.get(position);
        Glide.with(imageView)
                .load(item.path == null ? null : new File(item.path))
                .apply(new RequestOptions().centerCrop().error(errorResId))
                .into(imageView);
    }
}
