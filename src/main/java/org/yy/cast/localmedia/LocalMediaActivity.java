/*
 * Hosts one local-media page, chosen by the integer "type" extra, under a title bar with
 * device-list and back actions. The extra is compared against typeCodes: the picture and video
 * pages are LocalMediaFragment instances created with 1 or 2, and the music page is a
 * MusicFragment. A MediaMonitor is created with this activity as its callback, resumed in onResume
 * and released in onDestroy.
 */
package org.yy.cast.localmedia;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.umeng.umcrash.R;

import java.util.ArrayList;

import org.yy.cast.base.BaseActivity;
import org.yy.cast.device.DeviceListActivity;
import org.yy.cast.view.TitleItem;

import unnamed.LocalMediaFragment;
import unnamed.MediaMonitor;
import unnamed.MusicFragment;

public class LocalMediaActivity extends BaseActivity implements MediaMonitor.Callback {
	public TitleItem titleBar;
	/**
	 * Indexed in parallel with typeCodes, so entry i is the title for type i.
	 */
	public int[] titleResIds = new int[] {
		R.string.title_pictures, R.string.title_videos, R.string.title_music};
	// values of the "type" extra that select the picture, video or music page
	public int[] typeCodes = new int[]{
		R.string.pic_cast, R.string.video_cast, R.string.music_cast};

	public MediaMonitor presenter;
	/**
	 * Stays 0 when no extra is given, and then no page is shown.
	 */
	public int mediaType = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_activity_local_media);
		presenter = new MediaMonitor(this, this, null);
		titleBar = findViewById(R.id.title_bar);
		titleBar.addAction(R.drawable.ic_device_control, new TitleItem.IconActionListener() {
			@Override
			public void onIconClick() {
				DeviceListActivity.startActivity(LocalMediaActivity.this);
			}
		});
		titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			mediaType = bundle.getInt("type");
		}
		showCurrentFragment();
	}
	
	public final void showCurrentFragment() {
		if(mediaType == 0) return;
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// If the container already holds a fragment, as after re-creation, only the title is set,
		// so no second fragment is added. The commit still runs on the empty transaction.
		boolean restored = getFragmentManager().findFragmentById(R.id.fragment_container) != null;
		if(mediaType == typeCodes[0]) {
			titleBar.setTitle(getString(titleResIds[0]));
			if(!restored) ft.add(R.id.fragment_container, LocalMediaFragment.newInstance(1),
				LocalMediaFragment.class.getName());
			ft.commit();
		} else if(mediaType == typeCodes[1]) {
			titleBar.setTitle(getString(titleResIds[1]));
			if(!restored) ft.add(R.id.fragment_container, LocalMediaFragment.newInstance(2),
				LocalMediaFragment.class.getName());
			ft.commit();
		} else if(mediaType == typeCodes[2]) {
			titleBar.setTitle(getString(titleResIds[2]));
			if(!restored) ft.add(R.id.fragment_container, new MusicFragment(),
				MusicFragment.class.getName());
			ft.commit();
		}
	}

	@Override
	public void onResume() {
		presenter.resume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Any exception from release is printed rather than thrown out of onDestroy.
			presenter.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMediaReset() {
	
	}

	@Override
	public void onMediaPathsUpdated(ArrayList<String> paths) {
	
	}

}
