package at.mobile7.bpm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the app in MicroEmulator as the host does, presses keys as the device does and reads
 * what the current screen paints. Each test class runs in its own JVM, inside the trial's 20 s.
 */
public class App {
	static BPMControl start() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "at.mobile7.bpm.BPMControl"});
		waitForSkin();
		return BPMControl.instance;
	}

	static BaseCanvas screen() {
		return BPMControl.instance.getScreen();
	}

	/** Waits until the skin screen has loaded and replaced the splash. */
	static void waitForSkin() throws Exception {
		for (int i = 0; i < 500 && (screen() == null || display().getCurrent() != screen()); i++) {
			Thread.sleep(10);
		}
		sync();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(BPMControl.instance).getDisplayAccess();
	}

	static void press(int... keys) throws Exception {
		for (int key : keys) {
			display().keyPressed(key);
			display().keyReleased(key);
			sync();
		}
	}

	/** Returns once the events queued before it, keys and paints, have run. */
	static void sync() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		BPMControl.instance.getDisplay().callSerially(done::countDown);
		done.await(5, TimeUnit.SECONDS);
	}

	/** Paints the current skin on the event thread into a recorder. */
	static Recorder paint() throws Exception {
		Recorder r = new Recorder();
		BPMControl.instance.getDisplay().callSerially(() -> screen().paint(r));
		sync();
		return r;
	}

	static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	static int[] settings() throws Exception {
		RecordStore store = RecordStore.openRecordStore(BPMControl.CONFIG_STORE, false);
		SettingsRecord s = new SettingsRecord(store.enumerateRecords(null, null, false).nextRecord());
		return new int[] {s.getSelected(), s.getCount()};
	}

	static class Draw {
		Image image;
		int x, y;
	}

	static class Recorder extends Graphics {
		List<Draw> images = new ArrayList<>();
		List<String> strings = new ArrayList<>();

		public void drawImage(Image img, int x, int y, int anchor) {
			Draw d = new Draw();
			d.image = img;
			d.x = x;
			d.y = y;
			images.add(d);
		}

		public void drawString(String str, int x, int y, int anchor) {
			strings.add(str);
		}

		// MicroEmulator's Graphics leaves these to the device's subclass
		public void setFont(Font font) {
		}

		public void setColor(int rgb) {
		}

		public void fillRect(int x, int y, int width, int height) {
		}

		public void drawRect(int x, int y, int width, int height) {
		}

		public void drawLine(int x1, int y1, int x2, int y2) {
		}

		public void drawChar(char c, int x, int y, int anchor) {
		}

		boolean drew(Image img, int x, int y) {
			for (Draw d : images) {
				if (d.image == img && d.x == x && d.y == y) {
					return true;
				}
			}
			return false;
		}

		/** What the number display drew, left to right, a no_digit image read as a space. */
		String read(NumberDisplay display) throws Exception {
			Map<Image, String> names = new HashMap<>();
			Image[] digits = (Image[]) field(display, "digitImages");
			for (int i = 0; i < digits.length; i++) {
				names.put(digits[i], String.valueOf(i));
			}
			names.put((Image) field(display, "noDigitImage"), " ");
			names.put((Image) field(display, "dotImage"), ".");
			if (field(display, "plusImage") != null) {
				names.put((Image) field(display, "plusImage"), "+");
				names.put((Image) field(display, "minusImage"), "-");
			}
			int top = (Integer) field(display, "originY");
			int bottom = top + (Integer) field(display, "digitHeight");
			TreeMap<Integer, String> shown = new TreeMap<>();
			for (Draw d : images) {
				if (names.containsKey(d.image) && d.y >= top && d.y < bottom) {
					shown.put(d.x, names.get(d.image));
				}
			}
			return String.join("", shown.values()).trim();
		}
	}
}
