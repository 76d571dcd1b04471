/*
 * The songs come from TCastLocalMusic.loadAudios, in the order it returns them. The first row of
 * each run of equal display names carries a letter header, and album art is loaded by Glide. A tap
 * copies the whole list into a TCastPlaylist that starts at the tapped position and opens
 * AudioPlayActivity with it. The musics field is both the adapter's data and the playlist source,
 * so both see the same order.
 */
package unnamed;

import android.app.Fragment;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import org.yy.cast.R;
import org.yy.cast.localmedia.AudioPlayActivity;
import org.yy.cast.localmedia.model.TCastLocalMedia;
import org.yy.cast.localmedia.model.TCastLocalMusic;
import org.yy.cast.localmedia.model.TCastPlaylist;

/**
 * The phone's songs in the order of their pinyin index letter, each letter heading its group.
 * A tapped song plays in AudioPlayActivity with the whole list as its playlist.
 */
public class MusicFragment extends Fragment {
    public List<TCastLocalMusic> musics = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_fragment_music, container, false);
        // The list is reloaded on each view creation, on the calling thread, and replaces the
        // empty default.
        musics = TCastLocalMusic.loadAudios(getActivity());

        ListView listView = view.findViewById(R.id.lv_local_music);
        // With no songs, the tv_empty view shows in place of the list.
        listView.setEmptyView(view.findViewById(R.id.tv_empty));
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return musics.size();
            }

            @Override
            public TCastLocalMusic getItem(int position) {
                return musics.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position serves as the id, since rows carry no id of their own.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so every field below is set again for each position, not only
                // on inflation.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_item_music, parent, false);
                }
                TCastLocalMusic music = getItem(position);
                TextView letter = convertView.findViewById(R.id.tv_letters_tip);
                // The display name is the text the group header shows.
                letter.setText(music.getDisplayName());
                // A header shows only where the value differs from the row above: display names A,
                // A, B give headers on rows 0 and 2. Equal values that are not adjacent each get a
                // header again.
                boolean first = position == 0 || !music.getDisplayName().equals(getItem(position - 1).getDisplayName());
                letter.setVisibility(first ? View.VISIBLE : View.GONE);
                ((TextView) convertView.findViewById(R.id.music_name)).setText(music.getTitle());
                ((TextView) convertView.findViewById(R.id.music_songer)).setText(music.getArtist());
                ImageView album = convertView.findViewById(R.id.iv_music_album);
                // Art is loaded from the album-art content uri with the song's album id appended,
                // and a failed load shows the music_album drawable.
                Glide.with(album)
                        .load(ContentUris.withAppendedId(MediaThumbnails.ALBUM_ART_URI, music.getAlbumId()))
                        .apply(new RequestOptions().error(R.drawable.music_album))
                        .into(album);
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                TCastPlaylist playlist = new TCastPlaylist();
                // The playlist gets a copy of the list, typed as TCastLocalMedia, with the tapped
                // row as its start index.
                playlist.setPlaylist(new ArrayList<TCastLocalMedia>(musics), position);
                Intent intent = new Intent(getActivity(), AudioPlayActivity.class);
                intent.putExtra("KEY_PLAY_LIST", playlist);
                startActivity(intent);
            }
        });
        return view;
    }
}
