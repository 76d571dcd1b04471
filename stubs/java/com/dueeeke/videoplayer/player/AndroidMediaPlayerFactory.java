/*
 * Stand-in for dkplayer's AndroidMediaPlayerFactory (not served): the system MediaPlayer engine.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;

public class AndroidMediaPlayerFactory extends PlayerFactory {
    public static AndroidMediaPlayerFactory create() {
        return new AndroidMediaPlayerFactory();
    }

    @Override
    public MediaPlayer createPlayer(Context context) {
        return new MediaPlayer();
    }
}
