package device;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Part of the device stand-in (the hands): plays the game on it from a command file, one command a line:
 * key NAME, tap X Y, drag X1 Y1 X2 Y2, wait MS, pause, resume. After each command it writes the
 * screen to target/screens/NNN.png and prints that path and the music state. Settings:
 * -Dscreen=480x800 (or 320x480, 800x1280) and -Dcommands=FILE.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceRunner {

	@Test
	public void run() throws Exception {
		File[] old = new File("target/screens").listFiles();
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();
		Device device = new Device(System.getProperty("screen", "480x800"));
		int n = 0;
		for (String line : Files.readAllLines(new File(System.getProperty("commands")).toPath())) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#"))
				continue;
			switch (w[0]) {
			case "key": device.key(w[1]); break;
			case "tap": device.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
			case "drag": device.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])); break;
			case "wait": device.waitMs(Long.parseLong(w[1])); break;
			case "pause": device.pause(); break;
			case "resume": device.resume(); break;
			default: throw new IllegalArgumentException("unknown command: " + line);
			}
			File png = new File(String.format("target/screens/%03d.png", ++n));
			device.writeScreen(png);
			System.out.println(png + "  " + line.trim() + "  music " + (Speaker.playing() ? "playing at " + Speaker.volume() : "off"));
			if (device.activity.isFinishing()) {
				System.out.println("the game has finished");
				return;
			}
		}
		device.close();
	}
}
