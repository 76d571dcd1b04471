/*
 * Keeps the app's download tasks in a map keyed by URL and rebuilds that map on a background
 * thread from per-task folders under the app download directory, each holding a download.config
 * JSON file. Until that restore sets loaded, addTask creates tasks and parks them in pendingTasks
 * instead of the map. flushPendingTasks then starts each parked task, or restarts an already
 * restored task with the same URL in its place. Most methods that touch the two collections are
 * synchronized on the manager. getInstance returns null until initInstance has run.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.yy.cast.base.download.bean.Download;

public class DownloadTaskManager {

    /**
     * Only filled while loaded is false; flushPendingTasks drains it.
     */
    public List<DownloadTask> pendingTasks = new ArrayList<>();//等待恢复的task
    public Map<String, DownloadTask> tasksByUrl = new HashMap<>();
    public static DownloadTaskManager instance;

    public boolean loaded = false;

    public static DownloadTaskManager getInstance() {
        return instance;
    }

    public static void initInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
    }

    public synchronized void delete(Download download) {
        // Sets status -1, the value restoreTask treats as deleted, then calls the task's delete
        // and removes it from the map. A URL with no task is ignored and no toast is shown.
        DownloadTask task = tasksByUrl.get(download.getOriginalUrl());
        if (task != null) {
            task.setStatus(-1);
            task.delete();
            tasksByUrl.remove(download.getOriginalUrl());
            ToastUtil.show(R.string.delete_task);
        }
    }

    public final DownloadTask createTask(Download download) {
        // Playlists ending in .m3u8 become type 1 M3u8DownloadTask objects writing local.m3u8, and
        // everything else becomes a type 0 DownloadTask2. The type is written into the Download
        // itself.
        if (isM3u8Task(download)) {
            download.setType(1);
            M3u8DownloadTask m3u8DownloadTask = new M3u8DownloadTask(download);
            m3u8DownloadTask.setFileName("local.m3u8");
            return m3u8DownloadTask;
        } else {
            download.setType(0);
            return new DownloadTask2(download);
        }
    }


    public DownloadTaskManager() {
        setLoaded(false);
        // Restore runs as a background task, so loaded stays false and new adds are queued until
        // it finishes.
        BackgroundTasks.execute(this::restoreTasksAsync);
    }

    private void restoreTasksAsync() {
        restoreTasksFromDisk();
    }

    public final synchronized void restoreTask(Download aDownload, File beloginTo) {
        if (aDownload == null) {
            return;
        }

        LogUtil.d("restoreTask " + aDownload.getOriginalUrl() + ", status=" + aDownload.getStatus() + "," +
                "downloaded size=" + aDownload.getCurrentSize());
        DownloadTask task;
        switch (aDownload.getStatus()) {
            // Records with status -1 have their folder removed recursively in the background, and
            // no task is kept for them.
            case -1:
                BackgroundTasks.execute(() -> deleteFile(beloginTo));
                return;
            // Statuses 0 to 2 are restarted right away; any other status is recreated but not
            // started.
            case 0:
            case 1:
            case 2:
                task = createTask(aDownload);
                task.start();
                break;
            default:
                task = createTask(aDownload);
        }
        if (task != null) {
            tasksByUrl.put(task.getUrl(), task);
        }
    }

    public static void deleteFile(File beloginTo) {
        FileUtils.deleteRecursively(beloginTo);
    }

    public final synchronized boolean isLoaded() {
        return loaded;
    }

    public void submitTask(Download download) {
        // The add runs on a background thread, so its toast and any start happen after this method
        // returns.
        BackgroundTasks.execute(() -> this.addTaskInternal(download));
    }

    private void addTaskInternal(Download download) {
        addTask(download);
    }

    public final synchronized void addTask(Download download) {
        // After restore, a task that already exists for the URL is restarted rather than
        // duplicated; otherwise a new task is prepared, stored under its own getUrl and started.
        // Before restore, the task is only created and queued, without prepare or start.
        if (isLoaded()) {
            DownloadTask existingTask = tasksByUrl.get(download.getOriginalUrl());
            if (existingTask != null) {
                existingTask.start();
                ToastUtil.show(R.string.task_started);
            } else {
                DownloadTask task = createTask(download);
                task.prepare();
                tasksByUrl.put(task.getUrl(), task);
                task.start();
                ToastUtil.show(R.string.add_task);
            }
        } else {
            DownloadTask existingTask = createTask(download);
            pendingTasks.add(existingTask);
            ToastUtil.show(R.string.add_task);
        }
    }


    /**
     * 在DownloadTaskManager初始化的时候，由子线程执行
     */
    public final void restoreTasksFromDisk() {
        // Each child of the download directory is one task. A child without download.config is
        // deleted recursively; the others are parsed from JSON and passed to restoreTask along
        // with their folder. A null listing, from a missing directory or an I/O error, returns
        // early and leaves loaded false.
        File localBaseDir = StorageDirs.getAppDownloadDir();
        File[] childDir = localBaseDir.listFiles();
        if (childDir == null) {
            return;
        }
        for (File singleDir : childDir) {
            File configFile = new File(singleDir, "download.config");
            if (!configFile.exists()) {
                LogUtil.e("no config,delete directory " + FileUtils.deleteRecursively(singleDir));
            } else {
                Download download = CommonUtils.fromJson2(FileUtils.readFile(configFile), Download.class);
                restoreTask(download, singleDir);
            }
        }
        // Loaded is set before flushing, so adds that arrive during the flush go straight to the
        // map instead of into the list being drained.
        setLoaded(true);
        flushPendingTasks();
    }

    public final synchronized void flushPendingTasks() {
        Iterator<DownloadTask> iterator = pendingTasks.iterator();
        for (; iterator.hasNext(); ) {
            DownloadTask pendingTask = iterator.next();
            // If a queued task's URL was restored from disk, the queued copy is dropped and the
            // restored task is started instead.
            DownloadTask runningTask = tasksByUrl.get(pendingTask.getUrl());
            if (runningTask != null) {
                runningTask.start();
                ToastUtil.show(R.string.task_started);
                iterator.remove();
            } else {
                // deleted tasks stay in the pending list
                if (pendingTask.getStatus() != -1) {
                    pendingTask.prepare();
                    tasksByUrl.put(pendingTask.getUrl(), pendingTask);
                    pendingTask.start();
                    iterator.remove();
                }
            }
        }
    }

    public synchronized List<DownloadTask> getAllTasks() {
        // Builds a new list from both collections, oldest createdAt first, so callers can walk it
        // without holding the lock.
        List<DownloadTask> tempAllTasks = new ArrayList<>();
        tempAllTasks.addAll(tasksByUrl.values());
        tempAllTasks.addAll(pendingTasks);
        Collections.sort(tempAllTasks, new Comparator<DownloadTask>() {
            @Override
            public int compare(DownloadTask o1, DownloadTask o2) {
                return Long.compare(o1.getCreatedAt(), o2.getCreatedAt());
            }
        });
        return tempAllTasks;
    }

    public final synchronized void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final boolean isM3u8Task(Download download) {
        try {
            // Only the last path segment is checked, case-sensitively, so a query string does not
            // matter. A URL with no path gives a null segment, and the resulting exception is
            // caught and reported as not m3u8.
            Uri uri = Uri.parse(download.getOriginalUrl());
            if (uri.getLastPathSegment().endsWith(".m3u8")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
