/*
 * Drives PlayerActivity on Robolectric's ShadowMediaPlayer. media() registers a url and its
 * duration so the shadow player can prepare it, and must be called before start(), which builds
 * the activity from the intent and drains the main looper so playback has begun. Play states are
 * compared as numbers: 3 while playing and 4 after pausing, as the first test asserts. The episode
 * test calls PlayerManager's listener directly, first with a parsed Video and then with a resolved
 * url, as page parsing would.
 */
package org.yy.cast.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import org.yy.cast.R;
import org.yy.cast.player.bean.Selection;
import org.yy.cast.player.bean.Source;
import org.yy.cast.player.bean.Video;

import unnamed.PlayerManager;

/** The full-screen player: plays a url under the controller, switches sources, goes on to the next episode. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private static void media(String url, int durationMs) {
        // ShadowMediaPlayer cannot prepare a data source with no registered MediaInfo; the second
        // argument, 0, is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    private static PlayerActivity start(Intent intent) {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent intent(String key, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        // A String[] goes through the array overload and anything else is cast to String, so only
        // these two value types work: "sources" takes an array, "url" a string.
        if (value instanceof String[]) {
            intent.putExtra(key, (String[]) value);
        } else {
            intent.putExtra(key, (String) value);
        }
        return intent;
    }

    @Test
    public void playsUrlAndPausesFromTheController() {
        media("http://127.0.0.1/a.mp4", 60000);
        PlayerActivity activity = start(intent("url", "http://127.0.0.1/a.mp4"));

        View playBtn = activity.findViewById(R.id.playBtn);
        assertEquals(3, activity.videoView.getCurrentPlayState());
        assertFalse(playBtn.isSelected());

        playBtn.performClick();
        assertEquals(4, activity.videoView.getCurrentPlayState());
        assertTrue("shows the paused icon", playBtn.isSelected());
    }

    @Test
    public void choosingAnotherSourcePlaysIt() {
        media("http://127.0.0.1/s1.m3u8", 60000);
        media("http://127.0.0.1/s2.m3u8", 60000);
        PlayerActivity activity = start(intent("sources", new String[]{"http://127.0.0.1/s1.m3u8", "http://127.0.0.1/s2.m3u8"}));
        assertEquals("http://127.0.0.1/s1.m3u8", activity.videoView.getUrl());

        activity.findViewById(R.id.sourcesBtn).performClick();
        RecyclerView list = activity.findViewById(R.id.selectionsRV);
        // Measures and lays out the sources list so its rows are bound before row 1 is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 600, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://127.0.0.1/s2.m3u8", activity.videoView.getUrl());
        assertEquals(3, activity.videoView.getCurrentPlayState());
    }

    @Test
    public void aVideoLeftHalfWayStartsAgainWhereItWasLeft() {
        media("http://127.0.0.1/long.mp4", 60000);
        PlayerActivity first = start(intent("url", "http://127.0.0.1/long.mp4"));
        // Advancing the clock 20 s plays 20 s of the 60 s clip; finish and onDestroy must then
        // save that position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        first.finish();
        shadowOf(Looper.getMainLooper()).idle();
        first.onDestroy();

        PlayerActivity second = start(intent("url", "http://127.0.0.1/long.mp4"));
        long position = second.videoView.getCurrentPosition();
        // The second player must start where the first stopped; the window of 20000 to 21000 ms
        // allows for drift of under a second.
        assertTrue("starts at " + position, position >= 20000 && position < 21000);
    }

    @Test
    public void finishedEpisodePlaysTheNextOne() {
        media("http://127.0.0.1/ep1.mp4", 5000);
        media("http://127.0.0.1/ep2.mp4", 5000);
        Intent intent = intent("url", "http://127.0.0.1/ep1.mp4");
        intent.putExtra("web_url", "http://127.0.0.1/show/1.html");
        PlayerActivity activity = start(intent);

        // The page parsed: one source with two episodes, the first one playing.
        Video video = new Video();
        video.title = "Show";
        video.webUrl = "http://127.0.0.1/show/1.html";
        Source source = new Source();
        source.title = "A";
        source.selections = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Selection selection = new Selection();
            selection.index = i;
            selection.title = "EP" + (i + 1);
            selection.webUrl = "http://127.0.0.1/show/" + (i + 1) + ".html";
            source.selections.add(selection);
        }
        video.sources = Arrays.asList(source);
        // Hands the activity a parsed page with one source of two episodes, episode 1 playing.
        PlayerManager.getInstance().listener.onParsed(video);
        shadowOf(Looper.getMainLooper()).idle();

        // Six seconds runs past the 5 s end of episode 1; its completion must select episode 2's
        // page as the url to parse.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("episode 2 is being parsed", "http://127.0.0.1/show/2.html", PlayerManager.getInstance().getSelectedUrl());
        // Answers that parse with episode 2's video url; the activity must switch the player to it
        // and be playing (state 3).
        PlayerManager.getInstance().listener.onVideoUrl("http://127.0.0.1/ep2.mp4");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://127.0.0.1/ep2.mp4", activity.videoView.getUrl());
        assertEquals(3, activity.videoView.getCurrentPlayState());
    }
}
