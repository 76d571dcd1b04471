/*
 * Stand-in for dkplayer's IjkPlayerFactory (not served). ijkplayer (native) can't be had here, so
 * this engine is android.media.MediaPlayer as well; the type stays distinct so the chosen engine
 * is still recorded and shown.
 */
package com.dueeeke.videoplayer.ijk;

import android.content.Context;
import android.media.MediaPlayer;

import com.dueeeke.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory {
    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }

    @Override
    public MediaPlayer createPlayer(Context context) {
        return new MediaPlayer();
    }
}
