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
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.yy.cast.R;
import org.yy.cast.Waiter;
import org.yy.cast.base.download.bean.Download;

import apiserver.ApiServer;
import unnamed.DownloadTask;
import unnamed.DownloadTaskManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    static final String CLIP = "files/video/clip.mp4";

    static byte[] served(String path) throws Exception {
        return Files.readAllBytes(new File("stubs/server/data/" + path).toPath());
    }

    static TextView status(RecyclerView list) {
        return list.getChildAt(0).findViewById(R.id.download_status);
    }

    @Test
    public void addedDownloadFinishesWholeAndLongPressDeletesFileAndRow() throws Exception {
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        Waiter.until(manager::isLoaded);
        manager.addTask(new Download(ApiServer.start() + CLIP, "clip"));
        DownloadActivity activity = Robolectric.setupActivity(DownloadActivity.class);
        DownloadTask task = activity.downloads.get(0);
        Waiter.until(() -> task.getStatus() == Download.COMPLETE);
        File file = new File(task.download.getFilePath());
        assertArrayEquals(served(CLIP), Files.readAllBytes(file.toPath()));
        RecyclerView list = activity.findViewById(R.id.download_list);
        Waiter.until(() -> activity.getString(R.string.download_status_finish).contentEquals(status(list).getText()));

        list.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waiter.until(() -> !file.getParentFile().exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(DownloadTaskManager.getInstance().getAllTasks().isEmpty());
    }

    @Test
    public void pausedDownloadStaysPausedAfterRestartUntilContinued() throws Exception {
        Download paused = new Download(ApiServer.start() + CLIP, "clip");
        paused.setStatus(Download.PAUSE);
        DownloadTaskManager.instance = new DownloadTaskManager();
        Waiter.until(DownloadTaskManager.instance::isLoaded);
        DownloadActivity activity = Robolectric.setupActivity(DownloadActivity.class);
        DownloadTask task = activity.downloads.get(0);
        RecyclerView list = activity.findViewById(R.id.download_list);
        Waiter.until(() -> list.getChildCount() == 1);
        Button action = list.getChildAt(0).findViewById(R.id.download_action);
        assertEquals(activity.getString(R.string.download_status_continue), action.getText().toString());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Download.PAUSE, task.getStatus());
        assertFalse(new File(task.download.getFilePath()).exists());

        action.performClick();
        Waiter.until(() -> task.getStatus() == Download.COMPLETE);
        assertArrayEquals(served(CLIP), Files.readAllBytes(new File(task.download.getFilePath()).toPath()));
    }

    @Test
    public void playlistDownloadKeepsSegmentsAndALocalPlaylist() throws Exception {
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        Waiter.until(manager::isLoaded);
        manager.addTask(new Download(ApiServer.start() + "files/video/hls/index.m3u8", "live"));
        DownloadTask task = manager.getAllTasks().get(0);
        Waiter.until(() -> task.getStatus() == Download.COMPLETE);
        File local = new File(task.download.getFilePath());
        assertEquals("local.m3u8", local.getName());
        assertTrue(new String(Files.readAllBytes(local.toPath()), "UTF-8").contains("ts/2.ts"));
        assertArrayEquals(served("files/video/hls/seg2.ts"), Files.readAllBytes(new File(local.getParentFile(), "ts/2.ts").toPath()));
        assertEquals(100, task.getProgress());
    }
}
