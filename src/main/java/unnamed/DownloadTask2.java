/*
 * Download task that moves an integer status and drives a DownloadController; its key is its id.
 * start and pause act only when the status is 0, 1 or 2, and resume only when it is 3 or 5; other
 * calls return without change. delete always sets -1, stops the controller and removes the task's
 * folder.
 */
package unnamed;

import java.io.File;

import org.yy.cast.base.download.bean.Download;

public class DownloadTask2 extends DownloadTask {
    public DownloadController controller;

    public DownloadTask2(Download db) {
        super(db);
        controller = new DownloadController(this);
    }

    @Override
    public String getKey() {
        return getId();
    }

    @Override
    public void start() {
        int s = getStatus();
        if (s != 0 && s != 1 && s != 2) return;
        setStatus(1);
        controller.start();
    }

    @Override
    public void pause() {
        int s = getStatus();
        if (s != 0 && s != 1 && s != 2) return;
        setStatus(3);
        controller.stop();
    }

    @Override
    public void resume() {
        int s = getStatus();
        if (s != 3 && s != 5) return;
        setStatus(0);
        controller.start();
    }

    @Override
    public void delete() {
        setStatus(-1);
        controller.stop();
        // The status change and stop happen first, on the caller's thread; the folder removal runs
        // later through BackgroundTasks.
        BackgroundTasks.execute(this::deleteLocalFile);
    }

    private void deleteLocalFile() {
        // delete folder
        File folder = new File(StorageDirs.getAppDownloadDir(), getName());
        boolean ret = FileUtils.deleteRecursively(folder);
        LogUtil.d("delete " + folder.getAbsolutePath() + ",result=" + ret);
    }
}
