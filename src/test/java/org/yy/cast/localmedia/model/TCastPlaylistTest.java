/*
 * Checks how TCastPlaylist keeps its current index and entries: a start index past the end falls
 * back to 0, adding a media already listed removes the old entry and appends it again, and an
 * empty list has index -1 and yields null from next.
 */
package org.yy.cast.localmedia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A playlist given a start past its end starts at its first item (no item would leave the player in error). */
@RunWith(RobolectricTestRunner.class)
public class TCastPlaylistTest {

    @Test
    public void startPastTheEndFallsBackToTheFirstItem() {
        List<TCastLocalMedia> items = new ArrayList<>();
        for (String path : new String[]{"/sdcard/a.mp3", "/sdcard/b.mp3"}) {
            TCastLocalMedia media = new TCastLocalMedia();
            media.setPath(path);
            items.add(media);
        }
        TCastPlaylist playlist = new TCastPlaylist();
        // With two items, start index 2 is one past the last index (1), so the playlist must
        // choose index 0, item a.
        playlist.setPlaylist(items, 2);
        assertEquals(0, playlist.getCurrentIndex());
        assertEquals("/sdcard/a.mp3", playlist.getCurrent().getPath());
    }

    @Test
    public void addingAnItemAlreadyListedMovesItToTheEnd() {
        TCastPlaylist playlist = new TCastPlaylist();
        TCastLocalMedia first = new TCastLocalMedia();
        first.setPath("/sdcard/a.mp3");
        TCastLocalMedia second = new TCastLocalMedia();
        second.setPath("/sdcard/b.mp3");
        playlist.addMedia(first);
        playlist.addMedia(second);
        // Adding first a second time must leave two entries with a at index 1: its old place is
        // dropped rather than duplicated.
        playlist.addMedia(first);
        assertEquals(2, playlist.getPlaylist().size());
        assertEquals("/sdcard/a.mp3", playlist.getPlaylist().get(1).getPath());
    }

    @Test
    public void anEmptyListHasNoCurrentItem() {
        TCastPlaylist playlist = new TCastPlaylist();
        playlist.setPlaylist(new ArrayList<TCastLocalMedia>(), 0);
        assertEquals(-1, playlist.getCurrentIndex());
        // With nothing listed there is no item to go to, whatever the two flags ask for.
        assertNull(playlist.next(false, false));
    }
}
