/*
 * Stand-in for dkplayer's ExoMediaPlayerFactory (not served). ExoPlayer can't be had here, so this
 * engine is android.media.MediaPlayer as well; the type stays distinct so the chosen engine is
 * still recorded and shown.
 */
package com.dueeeke.videoplayer.exo;

import android.content.Context;
import android.media.MediaPlayer;

import com.dueeeke.videoplayer.player.PlayerFactory;

public class ExoMediaPlayerFactory extends PlayerFactory {
    public static ExoMediaPlayerFactory create() {
        return new ExoMediaPlayerFactory();
    }

    @Override
    public MediaPlayer createPlayer(Context context) {
        return new MediaPlayer();
    }
}
