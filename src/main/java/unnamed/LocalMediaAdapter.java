/*
 * Binds a list of local media entries to a list view, showing one thumbnail per row. The
 * constructor copies each entry's type and path into ThumbnailLoader items in the same order, so a
 * list position indexes both lists. getView reuses row views through a holder and asks the loader
 * to fill the row's image for that position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.yy.cast.localmedia.model.TCastLocalMedia;

public class LocalMediaAdapter extends BaseAdapter {
    public Context context;
    public ThumbnailLoader imageLoader;
    public List<TCastLocalMedia> mediaList;

    public LocalMediaAdapter(Context c, AbsListView absListView, List<TCastLocalMedia> list) {
        this.context = c;
        this.mediaList = list;
        // Loader items are built once here, so entries added to mediaList later have no matching
        // loader item.
        List<ThumbnailLoader.Item> itemList = new ArrayList<>();
        for (TCastLocalMedia tCastLocalMedia : mediaList) {
            ThumbnailLoader.Item item = new ThumbnailLoader.Item();
            item.type = tCastLocalMedia.getType();
            item.path = tCastLocalMedia.getPath();
            itemList.add(item);
        }
        this.imageLoader = new ThumbnailLoader(absListView, itemList);
    }

    public int getCount() {
        return this.mediaList.size();
    }

    public TCastLocalMedia getItem(int i) {
        return mediaList.get(i);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_media_local, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.img_thumbnail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Tagged again on every bind because a recycled row's image moves to a new position.
        viewHolder.thumbnail.setTag(position);
        int error = R.drawable.bg_ic_video;
        // Entries of type 2 hand the loader the folder drawable instead of the video one.
        if (mediaList.get(position).getType() == 2) {
            error = R.drawable.ic_folder;
        }
        this.imageLoader.loadThumbnail(position, viewHolder.thumbnail, error);
        return convertView;
    }

    public static class ViewHolder {
        public ImageView thumbnail;
    }
}
