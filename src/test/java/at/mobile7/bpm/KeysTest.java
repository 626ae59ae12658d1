/*
 * Runs one app through the default layout, the second layout behind key 9, and back again. It
 * checks that each key lands where the state sends it: the banner, a typed tempo, an open overlay
 * or the skin's own actions.
 */
package at.mobile7.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Both key layouts, pressed on the running app's canvas. */
public class KeysTest {
	@Test
	public void bothLayoutsRouteEveryKey() throws Exception {
		BPMControl app = App.start();
		BaseCanvas s = App.screen();

		// banner on: the key only dismisses it
		App.press(-6);
		assertFalse(app.isPlaying());
		assertFalse(s.isScreenActive());

		boolean blink = s.blinkOn;
		App.press(-5);
		// Keeps the two taps apart in time, since TapTempo divides by the gap between the first
		// tap and the latest one.
		Thread.sleep(20);
		App.press(Canvas.KEY_NUM5);
		assertEquals(blink, s.blinkOn);
		assertEquals(2, App.field(s.tempoTracker, "taps"));
		App.press(Canvas.KEY_NUM0);
		assertEquals(0, App.field(s.tempoTracker, "taps"));
		App.press(Canvas.KEY_POUND);
		assertFalse(s.useFirstTap);
		// Key 3 switches only from the first side, so from the second side it stays put. Pound
		// then 3 goes there and back.
		App.press(Canvas.KEY_NUM3);
		assertFalse(s.useFirstTap);
		App.press(Canvas.KEY_POUND, Canvas.KEY_NUM3);
		assertFalse(s.useFirstTap);
		App.press(Canvas.KEY_NUM7);
		assertEquals(BaseCanvas.MODE_ON, s.mode);
		App.press(-1, -1, -2, -4, -4, -3);
		assertEquals(1, s.beatIndex);
		assertEquals(1, s.noteIndex);

		// entry running: the digits go to it
		App.press(Canvas.KEY_STAR, Canvas.KEY_NUM1);
		assertFalse(app.isAnimating());
		App.press(Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_NUM0);
		assertEquals(100000, s.getTempo());
		App.press(Canvas.KEY_NUM1);
		assertTrue(app.isAnimating());
		App.press(Canvas.KEY_NUM1);
		assertFalse(app.isAnimating());

		// overlay open: the keys go to it
		App.press(-6);
		assertEquals(0, s.screenId);
		// Inside the menu, 1 does not start the animation, and the right soft key closes the menu.
		App.press(Canvas.KEY_NUM1, -7);
		assertFalse(app.isAnimating());
		assertFalse(s.isScreenActive());
		App.press(-7);
		assertEquals(4, s.screenId);
		App.press(-7);

		// the second layout
		App.press(Canvas.KEY_NUM9);
		assertSame(s.keyDispatcher, s.keyHandler);
		App.press(Canvas.KEY_NUM1);
		assertTrue(app.isAnimating());
		App.press(Canvas.KEY_NUM3);
		assertFalse(app.isAnimating());
		App.press(-3);
		assertTrue(app.isAnimating());
		App.press(-4);
		assertFalse(app.isAnimating());
		// In this layout, two presses of 6 and one of 4 leave the tempo 1000 above 100000.
		App.press(Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM4);
		assertEquals(101000, s.getTempo());
		App.press(Canvas.KEY_NUM7);
		assertEquals(BaseCanvas.MODE_OFF, s.mode);
		App.press(Canvas.KEY_NUM0);
		assertEquals(0, s.screenId);
		App.press(-7, -6);
		assertEquals(0, s.screenId);
		App.press(-7);
		// With no overlay open, this right soft key brings back the default layout.
		App.press(-7);
		assertSame(s.keyDispatcher2, s.keyHandler);
		// The first 9 switches to the second layout, where the next 9 replaces the skin screen.
		App.press(Canvas.KEY_NUM9, Canvas.KEY_NUM9);
		App.waitForSkin();
		assertNotSame(s, App.screen());
	}
}
