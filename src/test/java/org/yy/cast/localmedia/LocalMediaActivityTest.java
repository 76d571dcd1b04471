/*
 * Checks LocalMediaActivity's picture and music pages on media rows served by MediaRows. Pictures
 * group into folders by bucket, then a folder's grid opens PicturePlayActivity on the chosen
 * picture. Songs are grouped under letter headers, and a tap opens AudioPlayActivity with the
 * whole list. Recreating the activity must leave one page in the container.
 */
package org.yy.cast.localmedia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.yy.cast.R;
import org.yy.cast.localmedia.model.TCastPlaylist;

/** The home row's local media pages: picture folders down to one picture, and the music list. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaActivityTest {

    @Before
    public void setUp() {
        // Each test starts from empty tables, with the provider answering for the media store's
        // authority.
        MediaRows.install();
    }

    /**
     * type is a string resource id that chooses the page; the idle lets the page's query finish.
     */
    private static LocalMediaActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalMediaActivity.class);
        intent.putExtra("type", type);
        LocalMediaActivity activity = Robolectric.buildActivity(LocalMediaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A list view creates its child views only when laid out, so it is measured and laid out on a
     * 1080×1920 frame first. The position is then turned into a child index by subtracting the
     * first visible position.
     */
    private static View row(AbsListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void browsesPictureFoldersDownToAPicture() {
        // Two pictures share the Camera bucket and one is in Screenshots, so two folders result,
        // with Camera first.
        MediaRows.add("images", "a.jpg", "Camera");
        MediaRows.add("images", "b.jpg", "Camera");
        MediaRows.add("images", "shot.png", "Screenshots");
        LocalMediaActivity home = open(R.string.pic_cast);

        AbsListView folders = home.findViewById(R.id.lv_local_gallery);
        assertEquals(2, folders.getCount());
        assertEquals("Camera", ((TextView) row(folders, 0).findViewById(R.id.grid_item_title)).getText().toString());
        folders.performItemClick(row(folders, 0), 0, 0);

        Intent folder = shadowOf(home).getNextStartedActivity();
        assertEquals(LocalMediaListActivity.class.getName(), folder.getComponent().getClassName());
        LocalMediaListActivity list = Robolectric.buildActivity(LocalMediaListActivity.class, folder).setup().get();
        AbsListView grid = list.findViewById(R.id.grid_view);
        assertEquals(2, grid.getCount());
        // Position 1 in the Camera grid is b.jpg, so the playlist starts at index 1. Its title is
        // "b", since MediaRows stores the name without its extension as the title.
        grid.performItemClick(row(grid, 1), 1, 1);

        Intent picture = shadowOf(list).getNextStartedActivity();
        assertEquals(PicturePlayActivity.class.getName(), picture.getComponent().getClassName());
        TCastPlaylist playlist = picture.getParcelableExtra("KEY_PLAY_LIST");
        assertEquals(1, playlist.getCurrentIndex());
        assertEquals("b", playlist.getCurrent().getTitle());
    }

    @Test
    public void songsAreListedByTheirPinyinLetter() {
        // Only the first song has an ARTIST column, passed as an extra key and value pair.
        MediaRows.add("audio", "晴天.mp3", "Music", MediaStore.Audio.Media.ARTIST, "周杰伦");
        MediaRows.add("audio", "123.mp3", "Music");
        MediaRows.add("audio", "爱.mp3", "Music");
        MediaRows.add("audio", "apple.mp3", "Music");
        LocalMediaActivity home = open(R.string.music_cast);

        ListView songs = home.findViewById(R.id.lv_local_music);
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < songs.getCount(); i++) {
            View row = row(songs, i);
            TextView letter = row.findViewById(R.id.tv_letters_tip);
            // A letter shows only on the first row of its group. In the expected string, letter
            // groups come first and the name starting with a digit falls under "#" at the end.
            order.append(letter.getVisibility() == View.VISIBLE ? letter.getText() + ":" : "")
                    .append(((TextView) row.findViewById(R.id.music_name)).getText()).append(' ');
        }
        assertEquals("A:爱.mp3 apple.mp3 Q:晴天.mp3 #:123.mp3 ", order.toString());

        // Position 2 is the third row in the order above; the playlist holds all four songs with
        // the tapped one as current.
        songs.performItemClick(row(songs, 2), 2, 2);
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(AudioPlayActivity.class.getName(), player.getComponent().getClassName());
        TCastPlaylist playlist = player.getParcelableExtra("KEY_PLAY_LIST");
        assertEquals(4, playlist.getPlaylist().size());
        assertEquals("晴天.mp3", playlist.getCurrent().getTitle());
    }

    @Test
    public void recreatingKeepsOnePageInTheContainer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalMediaActivity.class);
        intent.putExtra("type", R.string.pic_cast);
        ActivityController<LocalMediaActivity> controller = Robolectric.buildActivity(LocalMediaActivity.class, intent).setup();
        // Recreation restores the page as well as creating it again, so a second page in the
        // container would fail the count of one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = controller.get().findViewById(R.id.fragment_container);
        assertEquals(1, container.getChildCount());
    }
}
