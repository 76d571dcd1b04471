package org.yy.cast.localmedia.model;

import static org.junit.Assert.assertEquals;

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
        playlist.setPlaylist(items, 2);
        assertEquals(0, playlist.getCurrentIndex());
        assertEquals("/sdcard/a.mp3", playlist.getCurrent().getPath());
    }
}
