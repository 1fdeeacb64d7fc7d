/*
 * Wraps a single MMAPI Player for a sound stored as a class-path resource. open closes any
 * previous stream and player, then creates, realizes and prefetches a new one with the given loop
 * count at volume 50; play and stop act on that player. Errors are printed and swallowed; if
 * creation fails, player stays null and play and stop do nothing.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
	public Player player;
	private InputStream stream;

	public SoundPlayer() {
		player = null;
		stream = null;
	}

	public final int getState() {
		// Reports CLOSED when there is no player, so callers test a single value.
		return player == null ? Player.CLOSED : player.getState();
	}

	public final void open(String filetype, String type, int loop) {
		// Earlier resources are released first, so only one player is held at a time.
		if (stream != null) {
			try {
				stream.close();
				stream = null;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		if (player != null) {
			player.close();
			player = null;
		}
		try {
			stream = getClass().getResourceAsStream(filetype);
			player = Manager.createPlayer(stream, type);
			player.realize();
			player.prefetch();
			// MMAPI loop count: -1 repeats without end, and a positive value is the number of
			// plays.
			player.setLoopCount(loop);
			// VolumeControl levels run from 0 to 100, so 50 is half volume.
			VolumeControl volumecontrol = (VolumeControl) player.getControl("VolumeControl");
			volumecontrol.setLevel(50);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Stops and then starts playback.
	 */
	public final void play() {
		if (player == null) {
			return;
		}
		try {
			stop();
			player.start();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public final void stop() {
		try {
			if (player == null) {
				return;
			}
			player.stop();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}
}
