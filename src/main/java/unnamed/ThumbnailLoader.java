package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.List;

/**
 * Loads the thumbnail of each picture or video (type 2: a frame of it) of a list or grid in the
 * background, one after another, and shows it in the row's image view if that view still shows
 * the same position (its tag); errorResId when there is none. Thumbnails are kept for reuse.
 */
public class ThumbnailLoader {
    public static final int SIZE = 240;

    public AbsListView listView;
    public List<Item> items;
    public LruCache<String, Bitmap> cache = new LruCache<>(60);

    public static class Item {
        public int type;
        public String path;
    }

    public ThumbnailLoader(AbsListView listView, List<Item> items) {
        this.listView = listView;
        this.items = items;
    }

    public void loadThumbnail(final int position, final ImageView imageView, final int errorResId) {
        final Item item = items.get(position);
        Bitmap cached = item.path == null ? null : cache.get(item.path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageDrawable(null);
        BackgroundTasks.post(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = item.type == 2
                        ? MediaThumbnails.createScaledVideoThumbnail(item.path, SIZE, SIZE)
                        : MediaThumbnails.decodeFileSampled(item.path, SIZE, SIZE);
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            cache.put(item.path, bitmap);
                        }
                        if (Integer.valueOf(position).equals(imageView.getTag())) {
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            } else {
                                imageView.setImageResource(errorResId);
                            }
                        }
                    }
                });
            }
        });
    }
}
