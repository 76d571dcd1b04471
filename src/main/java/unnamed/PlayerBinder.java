/*
 * Binder given to clients of the local media player. Each call forwards directly to the held
 * LocalMediaController, so clients can control playback and read its state. Adding and removing
 * observers is synchronized on the binder.
 */
package unnamed;

import android.os.Binder;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.Observer;

import org.yy.cast.localmedia.LocalMediaController;
import org.yy.cast.localmedia.model.TCastLocalMedia;
import org.yy.cast.localmedia.model.TCastPlaylist;

public class PlayerBinder extends Binder {
	public LocalMediaController player;

	public PlayerBinder(LocalMediaController player) { this.player = player; }

	public synchronized void addObserver(Observer observer) { player.addObserver(observer); }

	/**
	 * The value is passed on as the player type, under the name position.
	 */
	public void setPlayMode(int position) { player.setPlayerType(position); }

	public synchronized void removeObserver(Observer observer) { player.deleteObserver(observer); }

	/**
	 * Returns the player's buffer percentage, not a position.
	 */
	public int getBufferedPosition() { return player.getBufferPercentage(); }
	public TCastLocalMedia getCurrentMedia() { return player.getCurrentMedia(); }
	public int getCurrentPosition() { return player.getPosition(); }
	public int getDuration() { return player.getDuration(); }
	public int getState() { return player.getPlaybackState(); }
	public int getPlayMode() { return player.getPlayerType(); }
	public PlaybackStateCompat getPlaybackState() { return player.getPlaybackStateCompat(); }
	public void pause() { player.pause(); }
	public void play() { player.play(); }
	public void setPlaylist(TCastPlaylist playlist) { player.setPlaylist(playlist); }
	public void skipToNext() { player.skipNext(); }
	public void skipToPrevious() { player.skipPrevious(); }
	public void seekTo(int position) { player.seekTo(position); }
	/**
	 * Returns player.hasPrevious(), whether an earlier item exists; no volume changes.
	 */
	public boolean volumeDown() { return player.hasPrevious(); }
	/**
	 * Returns player.hasNext(), whether a later item exists; no volume changes.
	 */
	public boolean volumeUp() { return player.hasNext(); }
}
