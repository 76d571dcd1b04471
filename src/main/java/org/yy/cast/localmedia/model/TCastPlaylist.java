/*
 * Holds an ordered list of media plus a current position, and moves that position for next,
 * previous and direct selection. currentIndex is -1 until the first insert, becomes 0 then, and
 * otherwise points into the list. insertMedia only accepts positions after the current item.
 */
package org.yy.cast.localmedia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 播放列表
 */
public class TCastPlaylist implements Parcelable {
    public List<TCastLocalMedia> playlist;
    public int currentIndex = -1;

    public TCastPlaylist() {
        playlist = new ArrayList<>();
    }

    /**
     * Returns without change when location is past the end, or at or before the current item. With
     * isInsert the item is added even if already present; otherwise an existing equal item is
     * moved to location. Example: [A, B, C] with current 0, addMedia(B) passes location 3. B is
     * found at 1 and removed, leaving [A, C], then re-added at min(3, 2) = 2, giving [A, C, B].
     */
    public final void insertMedia(int location, TCastLocalMedia media, boolean isInsert) {
        if (location > playlist.size() || location < currentIndex + 1) {
            return;
        }

        if (isInsert) {
            playlist.add(location, media);
        } else {
            int mIndex = playlist.indexOf(media);
            if (mIndex >= 0) {
                if (mIndex != location) {
                    playlist.remove(mIndex);
                    playlist.add(Math.min(location, playlist.size()), media);
                } else {
                    // Swapping an index with itself leaves the list unchanged.
                    Collections.swap(playlist, location, mIndex);
                }
            } else {
                playlist.add(location, media);
            }
        }

        // 当前为空，默认第一首为播放歌曲
        if (currentIndex == -1) {
            currentIndex = 0;
        }
    }

    public void addMedia(TCastLocalMedia media) {
        // Appends the item, or moves an already present equal item to the end instead of
        // duplicating it.
        insertMedia(playlist.size(), media, false);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public TCastLocalMedia getCurrent() {
        if (playlist == null || currentIndex < 0 || currentIndex >= playlist.size()) {
            return null;
        }

        return playlist.get(currentIndex);
    }

    public List<TCastLocalMedia> getPlaylist() {
        return playlist;
    }

    /**
     * Shuffle picks any index uniformly, possibly the current one. Otherwise the index advances by
     * one. At the last item, repeat wraps to 0; without repeat it returns null and leaves
     * currentIndex unchanged. Example: size 3, index 2, repeat on gives index 0.
     */
    public TCastLocalMedia next(boolean repeat, boolean shuffle) {
        if (playlist == null || currentIndex == -1) {
            return null;
        }

        if (shuffle) {
            currentIndex = (int) (Math.random() * playlist.size());
        } else if (currentIndex == playlist.size() - 1) {
            if (repeat) {
                currentIndex = 0;
            } else {
                return null;
            }
        } else {
            currentIndex++;
        }

        if (currentIndex != -1) {
            return playlist.get(currentIndex);
        } else {
            return null;
        }
    }

    /**
     * Mirrors next: at index 0, repeat wraps to the last item, otherwise it returns null.
     */
    public TCastLocalMedia previous(boolean repeat, boolean shuffle) {
        if (playlist == null || currentIndex == -1) {
            return null;
        }

        if (shuffle) {
            currentIndex = (int) (Math.random() * playlist.size());
        } else if (currentIndex == 0) {
            if (repeat) {
                currentIndex = playlist.size() - 1;
            } else {
                return null;
            }
        } else {
            currentIndex--;
        }

        if (currentIndex != -1) {
            return playlist.get(currentIndex);
        } else {
            return null;
        }
    }

    /**
     * Reports only whether a later item exists in list order; unlike next, it ignores repeat and
     * shuffle.
     */
    public boolean hasNext() {
        if (playlist == null || currentIndex < 0 || currentIndex >= playlist.size() - 1) {
            return false;
        }

        return true;
    }

    /**
     * An out-of-range index returns null and keeps the current index.
     */
    public TCastLocalMedia selectMedia(int index) {
        if (playlist == null || index < 0 || index >= playlist.size()) {
            return null;
        }

        currentIndex = index;
        return playlist.get(index);
    }

    public int indexOf(TCastLocalMedia media) {
        return playlist.indexOf(media);
    }

    public boolean hasPrevious() {
        return playlist != null && currentIndex > 0;
    }

    public void setCurrentIndex(int currentIndex) {
        if (currentIndex < 0 || currentIndex >= playlist.size()) {
            // Negative or too-large values fall back to the first item, or -1 when the list is empty.
            this.currentIndex = playlist.isEmpty() ? -1 : 0;
        } else {
            this.currentIndex = currentIndex;
        }
    }

    public void setPlaylist(List<TCastLocalMedia> playlist, int index) {
        // An existing list is cleared and refilled, so the list object returned earlier by
        // getPlaylist sees the new contents. The caller's list is only copied from.
        if (this.playlist == null) {
            this.playlist = playlist;
        } else {
            this.playlist.clear();
            this.playlist.addAll(playlist);
        }
        // The index is clamped by setCurrentIndex; for example, index 5 on a three-item list
        // selects 0.
        setCurrentIndex(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first and currentIndex after it, matching the Parcel constructor's read
        // order.
        dest.writeList(this.playlist);
        dest.writeInt(this.currentIndex);
    }

    public TCastPlaylist(Parcel in) {
        this.playlist = new ArrayList<>();
        in.readList(this.playlist, TCastPlaylist.class.getClassLoader());
        this.currentIndex = in.readInt();
    }

    public static final Parcelable.Creator<TCastPlaylist> CREATOR = new Parcelable.Creator<TCastPlaylist>() {
        @Override
        public TCastPlaylist createFromParcel(Parcel source) {
            return new TCastPlaylist(source);
        }

        @Override
        public TCastPlaylist[] newArray(int size) {
            return new TCastPlaylist[size];
        }
    };
}
