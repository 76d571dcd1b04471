/*
 * Groups media items under one folder identified by bucket id plus name, and can be passed between
 * components as a Parcelable. The item list is created on the first addMedia, so until then
 * getMediaCount reports 0 and getFirstPath reports null.
 */
package org.yy.cast.localmedia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体文件夹
 */
public class MediaDirectory implements Parcelable {

    public long bucketId; // 文件夹ID
    public String name; // 文件夹名
    /**
     * Stays null until addMedia is first called.
     */
    public List<TCastLocalMedia> medias;
    /**
     * The loaders in TCastLocalMedia set 1 for image folders and 2 for video folders.
     */
    public int type;

    public MediaDirectory() {}

    public void addMedia(TCastLocalMedia media) {
        if (medias == null) {
            medias = new ArrayList<>();
        }

        medias.add(media);
    }

    public int getMediaCount() {
        if (medias != null) {
            return medias.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the first item in insertion order. The loaders add items newest-modified first, so
     * for their folders this is the most recently modified file.
     */
    public String getFirstPath() {
        if (medias != null && medias.size() > 0) {
            return medias.get(0).getPath();
        } else {
            return null;
        }
    }

    public long getBucketId() {
        return bucketId;
    }

    public List<TCastLocalMedia> getMedias() {
        return medias;
    }

    /**
     * Equal when both bucket id and name match; the items and type are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (obj instanceof MediaDirectory) {
            MediaDirectory d = (MediaDirectory) obj;
            if (d.bucketId == this.bucketId && d.name.equals(this.name)) {
                return true;
            }
        }

        return false;
    }

    public String getName() {
        return name;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int hashCode() {
        // Folds the long's high and low 32 bits, so bucketId 5 gives 5. The name hash is then
        // mixed in as 31 * 5 + name.hashCode(), using the same fields as equals.
        int result = (int) (bucketId ^ (bucketId >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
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
        // The write order (bucketId, name, type, items) must match the read order in the Parcel
        // constructor.
        dest.writeLong(this.bucketId);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeTypedList(this.medias);
    }

    public MediaDirectory(Parcel in) {
        this.bucketId = in.readLong();
        this.name = in.readString();
        this.type = in.readInt();
        this.medias = in.createTypedArrayList(TCastLocalMedia.CREATOR);
    }

    public static final Parcelable.Creator<MediaDirectory> CREATOR = new Parcelable.Creator<MediaDirectory>() {
        @Override
        public MediaDirectory createFromParcel(Parcel source) {
            return new MediaDirectory(source);
        }

        @Override
        public MediaDirectory[] newArray(int size) {
            return new MediaDirectory[size];
        }
    };
}
