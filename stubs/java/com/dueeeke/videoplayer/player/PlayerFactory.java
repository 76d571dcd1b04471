/*
 * Stand-in for dkplayer's PlayerFactory (com.dueeeke.videoplayer, not served): makes the engine a
 * VideoView plays with. Every engine here is android.media.MediaPlayer.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;

public abstract class PlayerFactory {
    public abstract MediaPlayer createPlayer(Context context);
}
