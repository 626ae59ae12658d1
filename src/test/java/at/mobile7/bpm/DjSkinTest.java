/*
 * Drives the DJ skin with keys and reads back what it paints. It checks typed tempos on both
 * sides, which display and marker follow the active side, the meter's LED count each way, the beat
 * LED, and the Change skin round trip as stored in settings.
 */
package at.mobile7.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import at.mobile7.bpm.display.BpmScreen;
import at.mobile7.bpm.skin.LedMeterSkin;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class DjSkinTest {
	static BPMControl app;

	@BeforeClass
	public static void dismissBanner() throws Exception {
		app = App.start();
		App.press(Canvas.KEY_NUM1);
	}

	/**
	 * Counts meter LEDs outward from the center at 84, one step at a time, until the first gap. A
	 * step of -8 counts the left half.
	 */
	static int meterLeds(App.Recorder r, Image led, int step) {
		int n = 0;
		while (r.drew(led, 84 + (n + 1) * step, 134)) {
			n++;
		}
		return n;
	}

	@Test
	public void drawsBothSidesTheActiveOneThePitchMeterAndTheBeat() throws Exception {
		BaseCanvas dj = App.screen();
		NumberDisplay other = (NumberDisplay) App.field(dj, "otherDisplay");
		// Star opens a typed tempo, and four digits, three integer and one fraction, complete it.
		// 120.0 goes to the first side, pound switches sides, and 126.0 goes to the second.
		App.press(Canvas.KEY_STAR, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM0, Canvas.KEY_NUM0,
				Canvas.KEY_POUND, Canvas.KEY_STAR, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM6, Canvas.KEY_NUM0);
		App.Recorder r = App.paint();
		assertEquals("126.0", r.read(dj.numberDisplay));
		assertEquals("120.0", r.read(other));
		assertTrue(r.drew(dj.tempoImage, 160, 40));
		assertEquals(4, meterLeds(r, dj.ledImage, 8));
		assertEquals(0, meterLeds(r, dj.ledImage, -8));

		App.press(Canvas.KEY_POUND);
		r = App.paint();
		assertEquals("120.0", r.read(dj.numberDisplay));
		assertEquals("126.0", r.read(other));
		assertTrue(r.drew(dj.tempoImage, 8, 40));
		// The second side gets 114.0: 100 * -6000 / 114 = -5263, so five LEDs light on the left.
		App.press(Canvas.KEY_POUND, Canvas.KEY_STAR, Canvas.KEY_NUM1, Canvas.KEY_NUM1, Canvas.KEY_NUM4, Canvas.KEY_NUM0);
		assertEquals(5, meterLeds(App.paint(), dj.ledImage, -8));

		App.press(Canvas.KEY_NUM1);
		boolean blink = dj.blinkOn;
		// Waits up to 4 s for the metronome that key 1 started to flip blinkOn. The later key 1
		// stops it.
		for (int i = 0; i < 400 && dj.blinkOn == blink; i++) {
			Thread.sleep(10);
		}
		assertEquals(!blink, dj.blinkOn);
		assertEquals(dj.blinkOn, App.paint().drew(dj.ledImage, 84, 20));
		App.press(Canvas.KEY_NUM1);
	}

	@Test
	public void changeSkinSwitchesTheScreenAndIsKept() throws Exception {
		App.press(-6, -2, -5);
		App.waitForSkin();
		assertTrue(App.display().getCurrent() instanceof BpmScreen);
		assertEquals(BPMControl.MODE_STUDIO, App.settings()[0]);
		App.press(-6, -2, -5);
		App.waitForSkin();
		assertTrue(App.display().getCurrent() instanceof LedMeterSkin);
		assertEquals(BPMControl.MODE_DJ, App.settings()[0]);
	}
}
