/*
 * Exercises the studio skin, reached once through Change skin: tap and typed tempos, the
 * metronome, and the pitch and delay readouts. The tests share the app in no fixed order, so each
 * first picks its side with useFirstSide and types the tempos it needs.
 */
package at.mobile7.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import at.mobile7.bpm.display.BpmScreen;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The studio skin: tap tempo, typed tempo, metronome and readouts. */
public class TempoTest {
	static BPMControl app;
	static BaseCanvas screen;

	@BeforeClass
	public static void studio() throws Exception {
		app = App.start();
		// dismiss the banner, then main menu, down to "Change skin", select
		App.press(Canvas.KEY_NUM1, -6, -2, -5);
		App.waitForSkin();
		screen = App.screen();
		assertTrue(screen instanceof BpmScreen);
	}

	static void type(int... digits) throws Exception {
		App.press(Canvas.KEY_STAR);
		for (int d : digits) {
			// MIDP's KEY_NUM0 to KEY_NUM9 are consecutive codes, so adding the digit gives its
			// key.
			App.press(Canvas.KEY_NUM0 + d);
		}
	}

	static void useFirstSide(boolean first) throws Exception {
		if (screen.useFirstTap != first) {
			App.press(Canvas.KEY_POUND);
		}
	}

	@Test
	public void tapsMeasureTheActiveSideSinceTheLastReset() throws Exception {
		useFirstSide(true);
		App.press(Canvas.KEY_NUM0);
		// Four taps 500 ms apart measure 3 beats in 1500 ms, which is 120000. The tolerance allows
		// for sleep and event timing.
		for (int i = 0; i < 4; i++) {
			Thread.sleep(i == 0 ? 0 : 500);
			App.press(Canvas.KEY_NUM5);
		}
		int first = screen.tempoTracker.getTempo();
		assertEquals(120000, first, 2500);

		App.press(Canvas.KEY_POUND, Canvas.KEY_NUM0, Canvas.KEY_NUM5);
		Thread.sleep(250);
		// One beat in 250 ms is 60000000 / 250 = 240000 on the second side, while the first side
		// keeps its own tempo.
		App.press(Canvas.KEY_NUM5);
		assertEquals(240000, screen.getTempo(), 10000);
		assertEquals(first, screen.tempoTracker.getTempo());

		// reset: the next tap starts a measure of its own, and the tempo holds until a second tap
		App.press(Canvas.KEY_NUM0, Canvas.KEY_NUM5);
		assertEquals(240000, screen.getTempo(), 10000);
		Thread.sleep(1000);
		App.press(Canvas.KEY_NUM5);
		// The tap after the reset only started a measure. 1000 ms later, the second tap gives
		// 60000000 / 1000 = 60000.
		assertEquals(60000, screen.getTempo(), 1500);
	}

	@Test
	public void typedDigitsSetTheActiveSideOnceAllAreIn() throws Exception {
		useFirstSide(false);
		type(0, 9, 0, 0);
		int other = screen.tempoTracker.getTempo();
		// Three digits leave the entry running with the old 90000. The 5 is then the fourth digit,
		// not a tap, and sets 120.5 only on the active side.
		type(1, 2, 0);
		assertTrue(screen.isRunning());
		assertEquals(90000, screen.getTempo());
		App.press(Canvas.KEY_NUM5);
		assertFalse(screen.isRunning());
		assertEquals(120500, screen.getTempo());
		assertEquals(other, screen.tempoTracker.getTempo());
		assertEquals("120.5", App.paint().read(screen.numberDisplay));
	}

	@Test
	public void metronomeTicksAtTheActiveTempoUntilToggledOffOrTapped() throws Exception {
		useFirstSide(true);
		type(1, 2, 0, 0);
		App.press(Canvas.KEY_NUM1);
		assertTrue(app.isAnimating());
		List<Long> flips = new ArrayList<>();
		List<Image> metronome = new ArrayList<>();
		boolean blink = screen.blinkOn;
		long end = System.currentTimeMillis() + 5000;
		while (flips.size() < 4 && System.currentTimeMillis() < end) {
			// Records each flip of blinkOn and the image painted at the studio metronome's
			// position, 133,125.
			if (screen.blinkOn != blink) {
				blink = !blink;
				flips.add(System.currentTimeMillis());
				for (App.Draw d : App.paint().images) {
					if (d.x == 133 && d.y == 125) {
						metronome.add(d.image);
					}
				}
			}
			Thread.sleep(5);
		}
		assertEquals(4, flips.size());
		for (int i = 1; i < 4; i++) {
			// 120 BPM is a 60000000 / 120000 = 500 ms interval, and the picture changes on every
			// flip.
			assertEquals(500, flips.get(i) - flips.get(i - 1), 60);
			assertNotSame(metronome.get(i - 1), metronome.get(i));
		}

		// A tap stops the metronome, and key 1 then starts it again.
		App.press(Canvas.KEY_NUM5);
		assertFalse(app.isAnimating());
		App.press(Canvas.KEY_NUM1);
		assertTrue(app.isAnimating());
		App.press(Canvas.KEY_NUM1);
		assertFalse(app.isAnimating());
	}

	@Test
	public void readoutsDrawThePitchOfTheSecondSideAndTheDelay() throws Exception {
		useFirstSide(true);
		type(1, 2, 0, 0);
		App.press(Canvas.KEY_POUND);
		type(1, 2, 6, 0);
		NumberDisplay percent = (NumberDisplay) App.field(screen, "PITCH_PERCENT_DIGITS");
		NumberDisplay bpm = (NumberDisplay) App.field(screen, "PITCH_BPM_DIGITS");
		App.Recorder r = App.paint();
		assertEquals("126.0", r.read(screen.numberDisplay));
		// 100 * 6000 / 126 = 4761 thousandths of a percent shows as 4.7, with the last digit cut.
		// The BPM readout shows the 6.0 difference.
		assertEquals("+ 4.7", r.read(percent));
		assertEquals("+  6.0", r.read(bpm));
		// under 1 BPM on the second side there is no pitch
		type(0, 0, 0, 5);
		assertEquals("+  0.0", App.paint().read(bpm));

		App.press(Canvas.KEY_POUND);
		r = App.paint();
		assertEquals("120.0", r.read(screen.numberDisplay));
		assertEquals("+  0.0", r.read(bpm));

		// delay mode, division 4
		App.press(Canvas.KEY_NUM7, -1, -1);
		NumberDisplay ms = (NumberDisplay) App.field(screen, "MS_DIGITS");
		// At 120 BPM, division 4 gives 500 ms. The next two note values give 333, two thirds of
		// it, and 750, one and a half times it.
		assertEquals("500", App.paint().read(ms));
		App.press(-4);
		assertEquals("333", App.paint().read(ms));
		App.press(-4);
		assertEquals("750", App.paint().read(ms));
		App.press(-4, Canvas.KEY_NUM7, -2, -2);
	}
}
