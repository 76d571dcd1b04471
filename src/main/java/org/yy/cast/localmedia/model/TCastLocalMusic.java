/*
 * Adds artist and album data to a local media item and loads every audio file from the MediaStore.
 * loadAudios reads the external audio table ordered by display name and skips rows without a file
 * path. For each kept row it picks a title and stores a one-letter index label in displayName.
 * Finally it re-sorts the whole list with LocalMediaComparator. AudioPlayerService reads the
 * title, album and album id of these items to fill its notification.
 */
package org.yy.cast.localmedia.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.yy.cast.R;

import unnamed.LocalMediaComparator;
import unnamed.PinyinConverter;

/**
 * 本地歌曲
 */
public class TCastLocalMusic extends TCastLocalMedia {

    public String artist;
    public long artistId;
    public String album;
    public long albumId;

    /**
     * Not written to the Parcel, so it is false again on the receiving side.
     */
    public boolean selected = false;
    /**
     * Written to and read from the Parcel, but never assigned by loadAudios.
     */
    public String sortKey;

    public TCastLocalMusic() {}

    public String getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getArtist() {
        return artist;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first. The Parcel constructor reads them back through super(in), then
        // reads these five in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.artist);
        dest.writeLong(this.artistId);
        dest.writeString(this.album);
        dest.writeLong(this.albumId);
        dest.writeString(this.sortKey);
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public TCastLocalMusic(Parcel in) {
        super(in);
        this.artist = in.readString();
        this.artistId = in.readLong();
        this.album = in.readString();
        this.albumId = in.readLong();
        this.sortKey = in.readString();
    }

    /**
     * 方法用来加载本地的歌曲资源
     */
    public static List<TCastLocalMusic> loadAudios(Context context) {
        List<TCastLocalMusic> tCastLocalMusics = new ArrayList<>();
        String[] projections = {
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATE_MODIFIED,
        };
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projections, null, null, MediaStore.Audio.Media.DISPLAY_NAME);
        try {
        if (null != cursor && cursor.moveToFirst()) {
            do {
                TCastLocalMusic tCastLocalMusic = new TCastLocalMusic();

                // The title falls back from DISPLAY_NAME to TITLE to the localized R.string.other
                // text, so it is never empty.
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                if (TextUtils.isEmpty(title)) {
                    title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                }
                if (TextUtils.isEmpty(title)) {
                    title = context.getString(R.string.other);
                }
                tCastLocalMusic.setTitle(title);

                String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                // Rows with an empty DATA path are dropped entirely; nothing else from them is
                // kept.
                if (!TextUtils.isEmpty(url)) {
                    tCastLocalMusic.setPath(url);
                    tCastLocalMusic.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                    tCastLocalMusic.setArtistId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));
                    // The size field receives the value of the DURATION column.
                    tCastLocalMusic.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                    tCastLocalMusic.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                    tCastLocalMusic.setAlbumId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));

                    // The label is the upper-cased first character of the title's pinyin, kept
                    // only if it is a letter from A to Z. A converter result of "hello" gives "H";
                    // an empty result, or one starting with a digit, gives "#".
                    String pinyin = PinyinConverter.getInstance().toPinyin(title);
                    String sortLabel = "#";
                    if(!TextUtils.isEmpty(pinyin)){
                        sortLabel = pinyin.substring(0, 1).toUpperCase();
                    }
                    if (sortLabel.matches("[A-Z]")){
                        tCastLocalMusic.setDisplayName(sortLabel.toUpperCase());
                    }else {
                        tCastLocalMusic.setDisplayName("#");
                    }
                    tCastLocalMusics.add(tCastLocalMusic);
                }
            } while (cursor.moveToNext());
        }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        // Replaces the query's display-name order with LocalMediaComparator's order.
        Collections.sort(tCastLocalMusics, new LocalMediaComparator());

        return tCastLocalMusics;
    }

    public static final Parcelable.Creator<TCastLocalMusic> CREATOR = new Parcelable.Creator<TCastLocalMusic>() {
        @Override
        public TCastLocalMusic createFromParcel(Parcel source) {
            return new TCastLocalMusic(source);
        }

        @Override
        public TCastLocalMusic[] newArray(int size) {
            return new TCastLocalMusic[size];
        }
    };
}
