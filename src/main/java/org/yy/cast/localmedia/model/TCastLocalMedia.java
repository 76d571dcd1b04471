/*
 * Describes one local media file and loads image and video folders from the MediaStore.
 * loadDirectories picks a loader by type code. Each loader walks the external images or videos
 * table, newest modified first, and files one item per usable row into a MediaDirectory keyed by
 * bucket id and bucket name. An item's identity is the MD5 key of its path. So equals, hashCode
 * and the list lookups in TCastPlaylist treat two items with the same path as the same media.
 */
package org.yy.cast.localmedia.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.Md5Util;
import unnamed.MediaServer;
import unnamed.PathEncoder;

/**
 * 本地媒体文件
 */
public class TCastLocalMedia implements Parcelable {

    /**
     * Document MIME types, each tagged with its file extension, plus the generic
     * application/octet-stream binary type.
     */
    public static final String[] mimeTypes = {"application/msword", // doc
            "application/pdf", // pdf
            "text/plain", // txt
            "application/vnd.ms-powerpoint", // ppt
            "application/vnd.ms-excel", // xls
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // docx
            "application/vnd.openxmlformats-officedocument.wordprocessingml.template", // dotx
            "application/vnd.openxmlformats-officedocument.presentationml.presentation", // pptx
            "application/vnd.openxmlformats-officedocument.presentationml.slideshow", // ppsx
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // xlsx
            "application/octet-stream",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.template", // xltx
    };

    public String title; // 标题
    public String path; // 路径
    public String uri;
    public int type; // 类型：1 图片，2 视频
    public String extra; // 额外
    public float score; // 得分
    public long size;
    public String displayName;

    static {
        new Handler(Looper.getMainLooper());
    }

    public TCastLocalMedia() {}

    /**
     * 加载目录
     */
    public static List<MediaDirectory> loadDirectories(Context context, int type) {
        try {
            if (2 == type) {
                return loadVideoDirectories(context);
            } else if (1 == type) {
                return loadImageDirectories(context);
            }

            return new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Runs one query over all columns of external videos, sorted by DATE_MODIFIED descending.
     * Folders therefore appear in the order of their newest file, and each folder's items run
     * newest first. The finally block closes the cursor even when reading a row throws.
     */
    public static List<MediaDirectory> loadVideoDirectories(Context context) {
        List<MediaDirectory> mediaDirectories = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        try {
        if (null != cursor && cursor.moveToFirst()) {
            do {
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                long bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                String bucket = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

                // Skips rows with a missing title, bucket name or path, or with bucket id 0.
                if (!TextUtils.isEmpty(title) && 0 != bucketId && !TextUtils.isEmpty(bucket) && !TextUtils.isEmpty(path)) {
                    TCastLocalMedia media = new TCastLocalMedia();
                    media.setTitle(title);
                    media.setType(2);
                    media.setPath(path);

                    // Searches linearly through the folders found so far. A folder matches only
                    // when both id and name match, so the same id under another name becomes a
                    // separate folder.
                    boolean isNew = true;
                    for (MediaDirectory d : mediaDirectories) {
                        if (d.getBucketId() == bucketId && d.getName().equals(bucket)) {
                            isNew = false;
                            d.addMedia(media);
                        }
                    }

                    if (isNew) {
                        MediaDirectory d = new MediaDirectory();
                        d.setBucketId(bucketId);
                        d.setName(bucket);
                        d.setType(2);
                        d.addMedia(media);
                        mediaDirectories.add(d);
                    }
                }
            } while (cursor.moveToNext());
        }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return mediaDirectories;
    }

    /**
     * Same steps as loadVideoDirectories, but over the images table, tagging items and folders
     * with type 1.
     */
    public static List<MediaDirectory> loadImageDirectories(Context context) {
        List<MediaDirectory> mediaDirectories = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        try {
        if (null != cursor && cursor.moveToFirst()) {
            do {
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
                long bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                String bucket = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                if (!TextUtils.isEmpty(title) && 0 != bucketId && !TextUtils.isEmpty(bucket) && !TextUtils.isEmpty(path)) {
                    TCastLocalMedia media = new TCastLocalMedia();
                    media.setTitle(title);
                    media.setPath(path);
                    media.setType(1);

                    boolean isNew = true;
                    for (MediaDirectory d : mediaDirectories) {
                        if (d.getBucketId() == bucketId && d.getName().equals(bucket)) {
                            isNew = false;
                            d.addMedia(media);
                        }
                    }

                    if (isNew) {
                        MediaDirectory d = new MediaDirectory();
                        d.setBucketId(bucketId);
                        d.setName(bucket);
                        d.setType(1);
                        d.addMedia(media);
                        mediaDirectories.add(d);
                    }
                }
            } while (cursor.moveToNext());
        }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return mediaDirectories;
    }

    /**
     * 格式化时长
     */
    public static String formatDuration(int duration) {
        // Takes milliseconds and truncates them to whole seconds, so anything below 1000 returns
        // "00:00". Hours appear only when non-zero, and each part is padded to two digits.
        // Examples: 65000 gives 65 s, "01:05"; 3725000 gives 3725 s, hour 1, residue 125, min 2,
        // sec 5, "01:02:05".
        duration = duration / 1000;
        if (duration == 0) {
            return "00:00";
        }

        long hour = duration / 3600;
        long residue = duration % 3600;
        long min = residue / 60;
        long sec = residue % 60;

        if (hour == 0) {
            return (min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec;
        } else {
            return (hour < 10 ? "0" : "") + hour + ":" + (min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec;
        }
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    /**
     * Computed by Md5Util from the path; equals and hashCode both depend on it.
     */
    public String getPathKey() {
        return Md5Util.md5(path);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || !(obj instanceof TCastLocalMedia)) {
            return false;
        } else {
            TCastLocalMedia localMedia = (TCastLocalMedia) obj;
            // Only path keys are compared, so items that differ in title, type or size but share a
            // path are equal.
            return this.getPathKey().equals(localMedia.getPathKey());
        }
    }

    @Override
    public int hashCode() {
        return getPathKey().hashCode();
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        // Concatenates MediaServer.urlPrefix with the path as encoded by PathEncoder.
        return MediaServer.urlPrefix + PathEncoder.encode(path);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor. TCastLocalMusic appends its own
        // fields after these, so reordering either side also breaks subclass reads.
        dest.writeString(this.title);
        dest.writeString(this.path);
        dest.writeInt(this.type);
        dest.writeFloat(this.score);
        dest.writeString(this.extra);
        dest.writeLong(this.size);
        dest.writeString(this.displayName);
        dest.writeString(this.uri);
    }

    public TCastLocalMedia(Parcel in) {
        this.title = in.readString();
        this.path = in.readString();
        this.type = in.readInt();
        this.score = in.readFloat();
        this.extra = in.readString();
        this.size = in.readLong();
        this.displayName = in.readString();
        this.uri = in.readString();
    }

    public static final Creator<TCastLocalMedia> CREATOR = new Creator<TCastLocalMedia>() {
        @Override
        public TCastLocalMedia createFromParcel(Parcel source) {
            return new TCastLocalMedia(source);
        }

        @Override
        public TCastLocalMedia[] newArray(int size) {
            return new TCastLocalMedia[size];
        }
    };
}
