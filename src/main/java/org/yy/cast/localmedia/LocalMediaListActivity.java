/*
 * Shows a grid of one media directory's items and opens a viewer for the tapped item. The
 * directory comes either as a "MEDIA_DIR_KEY" parcel or as a "MEDIA_DIR_POSITION" index into a
 * fresh load of picture directories, and the activity finishes when neither gives one. Tapping a
 * picture passes a playlist, or for 100 or more items the directory and item indexes. Tapping a
 * video passes just that media item.
 */
package org.yy.cast.localmedia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.umeng.umcrash.R;

import java.util.ArrayList;
import java.util.List;

import org.yy.cast.base.BaseActivity;
import org.yy.cast.device.DeviceListActivity;
import org.yy.cast.localmedia.model.MediaDirectory;
import org.yy.cast.localmedia.model.TCastLocalMedia;
import org.yy.cast.localmedia.model.TCastPlaylist;
import org.yy.cast.view.TitleItem;

import unnamed.LocalMediaAdapter;

public class LocalMediaListActivity extends BaseActivity {
	
	public MediaDirectory directory;
	public List<MediaDirectory> directories;
	/**
	 * Index of the directory in the reloaded picture directory list; passed to the picture viewer
	 * for large directories.
	 */
	public int directoryPosition;
	public int mediaType;
	/**
	 * Paths of the directory's media, in grid order.
	 */
	public ArrayList<String> mediaPaths;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_activity_local_media_list);
		loadDirectory();
	}
	
	public final void loadDirectory() {
		directory = getIntent().getParcelableExtra("MEDIA_DIR_KEY");
		if(null == directory) {
			// The default of -1 marks a missing extra, and any negative index closes the screen.
			directoryPosition = getIntent().getIntExtra("MEDIA_DIR_POSITION", -1);
			if(directoryPosition < 0) {
				finish();
				return;
			}
			// no directory passed in: reload the picture directories and pick one by position
			directories = TCastLocalMedia.loadDirectories(this, 1);
			// An index outside the reloaded list, or a list that failed to load, closes the
			// screen.
			try {
				directory = directories.get(directoryPosition);
			} catch (Exception e) {
				finish();
				return;
			}
			showDirectory();
		} else {
			showDirectory();
		}
	}
	
	/**
	 * Matches the parceled directory against a fresh load by equals. If it is not found, this
	 * falls back to directoryPosition, which is still its default 0 when the directory arrived as
	 * a parcel.
	 */
	private int findDirectoryPosition() {
		directories = TCastLocalMedia.loadDirectories(this, 1);
		int index = directories.indexOf(directory);
		return index >= 0 ? index : directoryPosition;
	}
	
	public final void showDirectory() {
		// The type picks the tap action: 1 opens the picture viewer, 2 the video player, and any
		// other type does nothing.
		mediaType = directory.getType();
		List<TCastLocalMedia> medias = directory.getMedias();
		mediaPaths = new ArrayList<>();
		for(TCastLocalMedia media : medias) {
			mediaPaths.add(media.getPath());
		}
		TitleItem titleBar = findViewById(R.id.title_bar);
		titleBar.setTitle(directory.getName());
		titleBar.addAction(R.drawable.ic_device_control, new TitleItem.IconActionListener() {
			@Override
			public void onIconClick() {
				DeviceListActivity.startActivity(LocalMediaListActivity.this);
			}
		});
		titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final GridView gridView = findViewById(R.id.grid_view);
		LocalMediaAdapter adapter = new LocalMediaAdapter(this, gridView, directory.getMedias());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mediaType == 1) {
					TCastPlaylist playlist = new TCastPlaylist();
					// The playlist starts at the tapped item.
					playlist.setPlaylist(directory.getMedias(), position);
					Intent intent = new Intent(LocalMediaListActivity.this, PicturePlayActivity.class);
					// large directories are passed by position instead of as a parcel
					if(directory.getMedias().size() < 100) {
						intent.putExtra("KEY_PLAY_LIST", playlist);
					} else {
						// The viewer must rebuild the list from directoryPosition, which is looked
						// up among the picture directories when the directory arrived as a parcel.
						if(null == directories) {
							// The lookup runs only when the list has not been loaded yet; it
							// stores the list, so later taps reuse the found index.
							directoryPosition = findDirectoryPosition();
						}
						intent.putExtra("KEY_PLAY_POSITION", directoryPosition);
						intent.putExtra("KEY_PLAY_CURRENT_POSITION", position);
					}
					startActivity(intent);
				} else if(mediaType == 2) {
					// An empty or missing media list ignores the tap.
					if(directory.getMedias() == null || directory.getMedias().isEmpty()) return;
					TCastLocalMedia localMedia = directory.getMedias().get(position);
					if(null != localMedia) {
						Intent intent = new Intent(LocalMediaListActivity.this, VideoPlayerActivity.class);
						intent.putExtra("EXTRA_KEY_MEDIA", localMedia);
						startActivity(intent);
					}
				}
			}
		});
	}
}
