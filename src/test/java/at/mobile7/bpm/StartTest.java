/*
 * Checks the first run: the DJ skin shows with the banner playing, key 1 dismisses it without
 * starting the animation, and settings hold MODE_DJ with count 0. Quit from the main menu then
 * ends the MIDlet.
 */
package at.mobile7.bpm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import at.mobile7.bpm.skin.LedMeterSkin;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
	@Test
	public void startsOnTheDjSkinWithTheBannerThatAKeyDismissesAndQuits() throws Exception {
		BPMControl app = App.start();
		assertTrue(App.display().getCurrent() instanceof LedMeterSkin);
		assertTrue(app.isPlaying());
		assertTrue(App.paint().drew(app.getInfoImage(), 0, 220 - 40));

		App.press(Canvas.KEY_NUM1);
		assertFalse(app.isPlaying());
		assertFalse(app.isAnimating());
		assertFalse(App.paint().drew(app.getInfoImage(), 0, 220 - 40));
		assertArrayEquals(new int[] {BPMControl.MODE_DJ, 0}, App.settings());

		// main menu, up to Quit
		App.press(-6, -1);
		// Only pressed: the app quits on this key, so the sleep takes the place of App.press's
		// sync.
		App.display().keyPressed(-5);
		Thread.sleep(500);
		assertNotSame(app, MIDletBridge.getCurrentMIDlet());
	}
}
