/*
 * Checks downloads end to end against the local ApiServer. A Download is added to
 * DownloadTaskManager, the test waits for its DownloadTask to reach COMPLETE and compares the
 * written file with the server's stub data, then drives the DownloadActivity rows through
 * long-press delete, continue and play. setUp replaces the manager singleton and waits for its
 * restore, so each test starts from what is saved in its own download folder. task() finds a task
 * among all tasks by its URL, and served() reads the bytes the server sends for a path.
 */
package org.yy.cast.base.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;


import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.yy.cast.R;
import org.yy.cast.base.download.bean.Download;

import apiserver.ApiServer;
import unnamed.Constants;
import unnamed.DownloadTask;
import unnamed.DownloadTaskManager;
import unnamed.TvRig;
import unnamed.UrlUtils;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    /**
     * This path is relative to the server's root; the same path under stubs/server/data holds the
     * bytes served for it.
     */
    static final String CLIP = "files/video/clip.mp4";

    @Before
    public void setUp() {
        // a fresh manager over this test's (empty) download dir, as after a start
        DownloadTaskManager.instance = null;
        // The new manager restores saved tasks asynchronously, and looking tasks up before
        // isLoaded could miss restored ones.
        DownloadTaskManager.initInstance();
        TvRig.waitFor("the restore", DownloadTaskManager.getInstance()::isLoaded);
    }

    static byte[] served(String path) throws Exception {
        // The relative path resolves against the working folder the tests run in.
        return Files.readAllBytes(new File("stubs/server/data/" + path).toPath());
    }

    static DownloadTask task(String url) {
        for (DownloadTask task : DownloadTaskManager.getInstance().getAllTasks()) {
            if (task.getUrl().equals(url)) return task;
        }
        // Failing here instead of returning null makes a missing task report its URL.
        throw new AssertionError("no task " + url);
    }

    @Test
    public void addedDownloadFinishesWholeAndLongPressDeletesFileAndRow() throws Exception {
        // start returns the server's base URL, to which the clip path is appended.
        String url = ApiServer.start() + CLIP;
        DownloadTaskManager.getInstance().addTask(new Download(url, "clip"));
        DownloadActivity activity = Robolectric.setupActivity(DownloadActivity.class);
        DownloadTask task = task(url);
        TvRig.waitFor("the download", () -> task.getStatus() == Download.COMPLETE);
        File file = new File(task.download.getFilePath());
        assertArrayEquals(served(CLIP), Files.readAllBytes(file.toPath()));
        RecyclerView list = activity.findViewById(R.id.download_list);
        TextView status = list.getChildAt(0).findViewById(R.id.download_status);
        // The row's status text changes only after the task finishes, so it is waited for
        // separately from the task's status.
        TvRig.waitFor("the finished row", () -> activity.getString(R.string.download_status_finish).contentEquals(status.getText()));

        list.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting removes the task's whole folder, not just the file, and afterwards both the
        // adapter and the manager must be empty.
        TvRig.waitFor("the folder to go", () -> !file.getParentFile().exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(DownloadTaskManager.getInstance().getAllTasks().isEmpty());
    }

    @Test
    public void pausedDownloadStaysPausedAfterRestartUntilContinued() throws Exception {
        String url = ApiServer.start() + CLIP;
        // A Download created and marked PAUSE without a task is what the rebuilt manager below
        // restores, as it would be after an app restart.
        new Download(url, "clip").setStatus(Download.PAUSE);
        DownloadTaskManager.instance = null;
        DownloadTaskManager.initInstance();
        TvRig.waitFor("the restore", DownloadTaskManager.getInstance()::isLoaded);
        DownloadActivity activity = Robolectric.setupActivity(DownloadActivity.class);
        DownloadTask task = task(url);
        RecyclerView list = activity.findViewById(R.id.download_list);
        Button action = list.getChildAt(0).findViewById(R.id.download_action);
        // A restored paused task shows the continue label on its action button.
        assertEquals(activity.getString(R.string.download_status_continue), action.getText().toString());
        // The 300 ms sleep and an idle give any download that started on restore time to show
        // itself, which the checks below would catch as a non-PAUSE status or a file on disk.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Download.PAUSE, task.getStatus());
        assertFalse(new File(task.download.getFilePath()).exists());

        // Continue starts the paused download from scratch, and it must finish with exactly the
        // served bytes.
        action.performClick();
        TvRig.waitFor("the download", () -> task.getStatus() == Download.COMPLETE);
        assertArrayEquals(served(CLIP), Files.readAllBytes(new File(task.download.getFilePath()).toPath()));
    }

    @Test
    public void playCastsTheDownloadedFileThroughThePhonesServer() throws Exception {
        // The TV is connected before the download starts, so play can cast at once.
        TvRig.connect();
        String url = ApiServer.start() + CLIP;
        DownloadTaskManager.getInstance().addTask(new Download(url, "clip"));
        DownloadTask task = task(url);
        TvRig.waitFor("the download", () -> task.getStatus() == Download.COMPLETE);
        // a download that ends before the UI thread hears of it counts each byte once
        assertEquals(served(CLIP).length, task.getSize());
        DownloadActivity activity = Robolectric.setupActivity(DownloadActivity.class);
        RecyclerView list = activity.findViewById(R.id.download_list);
        list.getChildAt(0).findViewById(R.id.download_play).performClick();
        // The phone casts the download as its own server's PREFIX followed by the encoded source
        // URL rather than as a file path, and the TV's uri must become exactly that string.
        String sent = Constants.PREFIX + UrlUtils.encode(url);
        TvRig.waitFor("the TV to get the download", () -> sent.equals(TvRig.tvState("uri")));
        // what the TV fetches there is the downloaded file
        try (InputStream in = new URL(sent).openStream()) {
            assertArrayEquals(served(CLIP), in.readAllBytes());
        }
    }

    @Test
    public void playlistDownloadKeepsSegmentsAndALocalPlaylist() throws Exception {
        // This is an HLS playlist, so the task must save its segments plus a playlist that points
        // at the saved copies.
        String url = ApiServer.start() + "files/video/hls/index.m3u8";
        DownloadTaskManager.getInstance().addTask(new Download(url, "live"));
        DownloadTask task = task(url);
        TvRig.waitFor("the playlist download", () -> task.getStatus() == Download.COMPLETE);
        File local = new File(task.download.getFilePath());
        // For a playlist download the file path names the local playlist, and the segments lie in
        // a ts folder beside it.
        assertEquals("local.m3u8", local.getName());
        assertTrue(new String(Files.readAllBytes(local.toPath()), "UTF-8").contains("ts/2.ts"));
        assertArrayEquals(served("files/video/hls/seg2.ts"), Files.readAllBytes(new File(local.getParentFile(), "ts/2.ts").toPath()));
        // A finished playlist download reports progress 100, the same as a single file.
        assertEquals(100, task.getProgress());
    }
}
