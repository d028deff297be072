package device;

import android.media.MediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/**
 * Stand-in for the device's speaker (plays nothing): gives every data source media info, so
 * MediaPlayer.create and the game's own player calls run against Robolectric's ShadowMediaPlayer,
 * and remembers the last player made, to tell whether music plays and how loud.
 */
public class Speaker {

	private static MediaPlayer lastPlayer;
	private static ShadowMediaPlayer last;

	/** Robolectric clears both settings before each test, so call this first. */
	public static void install() {
		lastPlayer = null;
		last = null;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			lastPlayer = player;
			last = shadow;
		});
	}

	public static boolean playing() {
		return last != null && last.getState() == ShadowMediaPlayer.State.STARTED;
	}

	public static float volume() {
		return last == null ? 0 : last.getLeftVolume();
	}

	public static boolean looping() {
		return lastPlayer != null && lastPlayer.isLooping();
	}

	/** The resource id the last player was made from. */
	public static int track() {
		return last == null ? 0 : last.getSourceResId();
	}
}
