package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.yy.cast.base.download.bean.Download;

import java.io.File;

/**
 * The app's download task over a Download record: its state (the Download status values), sizes,
 * speed and progress, persisted in the task's folder (named by the url's MD5) under the app
 * download dir. Every change is posted as a ProgressEvent. Subclasses do the transfer.
 */
public abstract class DownloadTask {
    public Download download;
    public String speed = "";

    public DownloadTask(Download download) {
        this.download = download;
    }

    public abstract String getKey();

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void delete();

    /**
     * Creates the task's folder and writes its config, so a new task is restored after a restart.
     */
    public void prepare() {
        new File(StorageDirs.getAppDownloadDir(), getName()).mkdirs();
        download.toFile();
    }

    public String getId() {
        return String.valueOf(download.getTaskId());
    }

    /**
     * Name of the task's folder under the app download dir.
     */
    public String getName() {
        return download.getMd5();
    }

    public String getTitle() {
        return download.getName();
    }

    public String getUrl() {
        return download.getOriginalUrl();
    }

    public int getType() {
        return download.getType();
    }

    public long getCreatedAt() {
        return download.getCreateTime();
    }

    public int getStatus() {
        return download.getStatus();
    }

    public void setStatus(int status) {
        download.setStatus(status);
        EventBus.getDefault().post(new ProgressEvent(this));
    }

    public void setFileName(String fileName) {
        download.setFileName(fileName);
    }

    public long getSize() {
        return download.getCurrentSize();
    }

    public void setCurrentBytes(long bytes) {
        download.setCurrentSize(bytes);
    }

    public long getTotalSize() {
        return download.getFileSize();
    }

    public void setTotalLength(long length) {
        download.setFileSize(length);
    }

    public int getProgress() {
        return download.getProgress();
    }

    public void setPercent(int percent) {
        download.setProgress(percent);
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    /**
     * Saves the record (unless the task is deleted) and tells the list.
     */
    public void notifyUpdated() {
        if (getStatus() != Download.DELETE) {
            download.toFile();
        }
        EventBus.getDefault().post(new ProgressEvent(this));
    }
}
