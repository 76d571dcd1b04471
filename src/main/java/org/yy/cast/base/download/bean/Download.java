/*
 * Holds the state of one download task (URLs, display name, status, progress, sizes and segment
 * count) and saves itself to disk as JSON. The constructor sets md5 from the original URL.
 * getFilePath and toFile both resolve a folder named by that md5 under the app download directory,
 * so md5 must be set before either is used. setStatus writes the whole object to that folder on
 * every call except DELETE. The other setters only change memory until the next setStatus or
 * toFile call.
 */
package org.yy.cast.base.download.bean;

import java.io.File;

import unnamed.CommonUtils;
import unnamed.FileUtils;
import unnamed.Md5Util;
import unnamed.StorageDirs;

public class Download {
    /**
     * Status codes kept in status. setStatus saves the object for each of these codes.
     */
    public static final int NO_START = 0;
    public static final int PREPARE = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    public static final int COMPLETE = 4;
    public static final int ERROR = 5;

    /**
     * DELETE is the one status value that setStatus stores without writing the config file.
     */
    public static final int DELETE = -1;

    /**
     * Values for the type field.
     */
    public static final int COMMON_FILE = 0;
    public static final int VIDEO_M3U8 = 1;

    public static final String NAME_WHOLE = "whole.m3u8";
    public static final String NAME_ORIGINAL = "original.m3u8";
    public static final String NAME_LOCAL = "local.m3u8";
    public static final String NAME_REDIRECT = "redirect.m3u8";
    public static final String NAME_OVER_LIST = "over.list";
    public static final String NAME_KEY = "key.key";
    public static final String NAME_TMP = "tmp.m3u8";

    public static final String NAME_TS_DIRECTORY = "ts";

    private long taskId;
    private String originalUrl;
    private String redirectUrl;

    private String name;

    /**
     * MD5
     */
    private String md5;

    /**
     * 状态
     */
    private int status;

    /**
     * 创建时间
     */
    private long createTime;

    private int progress;

    private long currentSize;

    private long fileSize;

    private String fileName;

    private int type;

    private int tsCount;

    private boolean m3u8Downloaded;

    public Download() {

    }

    public Download(String originalUrl, String name) {
        this.originalUrl = originalUrl;
        this.name = name;
        // taskId and createTime get the same millisecond value.
        taskId = createTime = System.currentTimeMillis();
        // The md5 of the original URL names the task's folder. Two tasks built from the same URL
        // therefore share one folder and one download.config.
        md5 = Md5Util.md5(originalUrl);
        status = NO_START;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    /**
     * Builds the path as download dir/md5/fileName. If setFileName was never called, the path ends
     * in "null".
     */
    public String getFilePath() {
        File file = new File(StorageDirs.getAppDownloadDir(), md5);
        return file.getAbsolutePath() + "/" + fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public int getProgress() {
        return progress;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getStatus() {
        return status;
    }

    public long getTaskId() {
        return taskId;
    }

    public int getTsCount() {
        return tsCount;
    }

    public int getType() {
        return type;
    }

    public boolean isM3u8Downloaded() {
        return m3u8Downloaded;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setM3u8Downloaded(boolean m3u8Downloaded) {
        this.m3u8Downloaded = m3u8Downloaded;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * The new status is written to disk together with every other field as they stand at this
     * moment.
     */
    public void setStatus(int status) {
        this.status = status;

        // A DELETE status is kept in memory only, so the file on disk keeps the last saved status.
        if (status == DELETE) {
            return;
        }

        toFile();
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTsCount(int tsCount) {
        this.tsCount = tsCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 持久化
     */
    public void toFile() {
        File file = new File(StorageDirs.getAppDownloadDir(), md5);
        if (!file.exists()) {
            // mkdir creates only the md5 folder itself, not any missing parent directories.
            file.mkdir();
        }
        file = new File(file, "download.config");
        // Serializes this whole object, so each field set before this call is included.
        String download = CommonUtils.toJson2(this);
        FileUtils.writeFile(download, file);
    }
}
