package org.yy.cast.localmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.yy.cast.R;
import org.yy.cast.localmedia.model.TCastLocalMedia;
import org.yy.cast.localmedia.model.TCastPlaylist;

import unnamed.TvRig;

/** The picture viewer: auto-advance, and each picture shown goes to the TV while casting. */
@RunWith(RobolectricTestRunner.class)
public class PicturePlayActivityTest {

    /**
     * Each picture gets a real file through MediaRows and type 1, and the idle lets the pager show
     * the first one before the test starts.
     */
    private static PicturePlayActivity open() {
        List<TCastLocalMedia> pictures = new ArrayList<>();
        for (String name : new String[]{"one.jpg", "two.jpg", "three.jpg"}) {
            TCastLocalMedia media = new TCastLocalMedia();
            media.setPath(MediaRows.add("images", name, "Camera"));
            media.setTitle(name);
            media.setType(1);
            pictures.add(media);
        }
        TCastPlaylist playlist = new TCastPlaylist();
        playlist.setPlaylist(pictures, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicturePlayActivity.class);
        intent.putExtra("KEY_PLAY_LIST", playlist);
        PicturePlayActivity activity = Robolectric.buildActivity(PicturePlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void autoAdvanceShowsTheNextPictureAfterTheChosenTime() {
        PicturePlayActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        TextView title = activity.findViewById(R.id.text_title);
        assertEquals("6秒", ((TextView) activity.findViewById(R.id.text_timeout_during)).getText().toString());

        activity.findViewById(R.id.button_switch_loop).performClick();
        // Five seconds after turning looping on the pager is still on 0, and one more second moves
        // it to 1 and updates the title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("two.jpg", title.getText().toString());
    }

    @Test
    public void castingSendsEachShownPictureToTheTv() {
        // The TV is connected before the screen opens, so the cast tap has a device to send to.
        TvRig.connect();
        PicturePlayActivity activity = open();
        List<TCastLocalMedia> pictures = activity.playlist.getPlaylist();

        activity.findViewById(R.id.button_cast).performClick();
        String first = pictures.get(0).getUrl();
        assertTrue(first, first.startsWith("http://127.0.0.1:"));
        TvRig.waitFor("the first picture on the TV", () -> first.equals(TvRig.tvState("uri")));

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        TvRig.waitFor("the third picture on the TV", () -> pictures.get(2).getUrl().equals(TvRig.tvState("uri")));
    }
}
