/*
 * Shows a grid of media folders loaded by TCastLocalMedia for one type, each cell with a cover
 * thumbnail, a name and an item count, and opens a tapped folder in LocalMediaListActivity. The
 * type travels in the fragment arguments and is read back in onCreateView. It decides both which
 * folders are loaded and how a tap hands the folder over. The directories list, the covers list
 * built from it and the adapter share one order, so a grid position indexes each of them.
 */
package unnamed;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.yy.cast.R;
import org.yy.cast.localmedia.LocalMediaListActivity;
import org.yy.cast.localmedia.model.MediaDirectory;
import org.yy.cast.localmedia.model.TCastLocalMedia;

/**
 * The phone's picture (type 1) or video (type 2) folders, each with its newest item as cover,
 * its name and count. A tapped folder opens in LocalMediaListActivity: picture folders of 100 or
 * more items by their position (the list reloads them), the others as a parcel.
 */
public class LocalMediaFragment extends Fragment {
    public int type;
    public List<MediaDirectory> directories = new ArrayList<>();

    /**
     * The type goes into the argument bundle rather than only a field, because the arguments come
     * back when the system recreates the fragment.
     */
    public static LocalMediaFragment newInstance(int type) {
        LocalMediaFragment fragment = new LocalMediaFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_fragment_media, container, false);
        // Without arguments, or without a "type" key, the fragment falls back to type 1.
        type = getArguments() == null ? 1 : getArguments().getInt("type", 1);
        directories = TCastLocalMedia.loadDirectories(getActivity(), type);

        GridView gridView = view.findViewById(R.id.lv_local_gallery);
        TextView emptyView = view.findViewById(R.id.tv_empty);
        // The grid shows tv_empty instead of cells when the adapter has no folders.
        gridView.setEmptyView(emptyView);

        // One cover per folder, in folder order, holding the folder's type and first path, so grid
        // position n asks the loader for covers entry n.
        List<ThumbnailLoader.Item> covers = new ArrayList<>();
        for (MediaDirectory directory : directories) {
            ThumbnailLoader.Item item = new ThumbnailLoader.Item();
            item.type = directory.getType();
            item.path = directory.getFirstPath();
            covers.add(item);
        }
        final ThumbnailLoader loader = new ThumbnailLoader(gridView, covers);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return directories.size();
            }

            @Override
            public MediaDirectory getItem(int position) {
                return directories.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_item_directory, parent, false);
                }
                MediaDirectory directory = getItem(position);
                ImageView cover = convertView.findViewById(R.id.grid_item_image);
                ((TextView) convertView.findViewById(R.id.grid_item_title)).setText(directory.getName());
                ((TextView) convertView.findViewById(R.id.grid_item_subscript)).setText(String.valueOf(directory.getMediaCount()));
                // The view is tagged with the position it now shows before the loader gets it, so
                // a recycled cell carries its new row rather than its old one.
                cover.setTag(position);
                loader.loadThumbnail(position, cover, R.drawable.ic_folder);
                return convertView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                MediaDirectory directory = directories.get(position);
                Intent intent = new Intent(getActivity(), LocalMediaListActivity.class);
                // Example: a picture folder with 250 items goes by position. One with 99 items, or
                // a video folder of any size, goes as the directory itself under MEDIA_DIR_KEY.
                if (type == 1 && directory.getMediaCount() >= 100) {
                    intent.putExtra("MEDIA_DIR_POSITION", position);
                } else {
                    intent.putExtra("MEDIA_DIR_KEY", directory);
                }
                startActivity(intent);
            }
        });
        return view;
    }
}
