/*
 * Paints the DJ skin. loadResources builds the two digit displays and the images from the djskin
 * set, reporting progress in four steps. While no menu or dialog is open, paintFrame shows the
 * active side's tempo large and the other side's small, marks the active side, fills a clamped LED
 * meter with the second side's pitch and draws the beat LED; otherwise it draws the open screen.
 * The control's text is written last, over either.
 */
package at.mobile7.bpm.skin;

import at.mobile7.bpm.BPMControl;
import at.mobile7.bpm.BaseCanvas;
import at.mobile7.bpm.NumberDisplay;
import at.mobile7.bpm.resource.SkinImages;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * DJ-skinned screen: the active side's tempo in large digits, the other side's in small digits,
 * a marker on the active side, the beat LED and an LED meter of the pitch of the second side
 * against the first, one LED per percent.
 */
public class LedMeterSkin extends BaseCanvas {
    /**
     * Pixel positions of the skin's parts. DjSkinTest checks the marker, meter and beat LED at
     * these same numbers, so changing one here means changing it there too.
     */
    protected static final int ACTIVE_DIGITS_X = 150;
    protected static final int ACTIVE_DIGITS_Y = 60;
    protected static final int OTHER_DIGITS_X = 150;
    protected static final int OTHER_DIGITS_Y = 100;
    protected static final int FIRST_SIDE_X = 8;
    protected static final int SECOND_SIDE_X = 160;
    protected static final int SIDE_Y = 40;
    protected static final int BEAT_LED_X = 84;
    protected static final int BEAT_LED_Y = 20;
    protected static final int METER_X = 8;
    protected static final int METER_Y = 130;
    protected static final int METER_CENTER_X = 84;
    protected static final int METER_LED_Y = 134;
    /**
     * The meter's LED i sits i steps right or left of METER_CENTER_X, so 9 LEDs 8 apart reach 72
     * pixels each way.
     */
    protected static final int METER_LED_STEP = 8;
    protected static final int METER_LEDS = 9;
    protected NumberDisplay otherDisplay;

    public LedMeterSkin(BPMControl control) {
        super(control, BPMControl.MODE_DJ);
    }

    protected void loadResources() {
        SkinImages skin = new SkinImages();
        try {
            // If loading fails, the message goes to showError with a DJ prefix and the method
            // returns before any progress step.
            skin.loadImages("djskin", control);
        } catch (Exception e) {
            control.showError("DJ: " + e.getMessage());
            return;
        }

        control.showIfDone(1, 4);
        numberDisplay = new NumberDisplay(ACTIVE_DIGITS_X, ACTIVE_DIGITS_Y, "large_digits/",
                false, skin);
        numberDisplay.setFractionDigits(1);
        numberDisplay.setIntegerDigits(3);
        numberDisplay.setSpacing(2);
        numberDisplay.setListener(this);

        control.showIfDone(2, 4);
        otherDisplay = new NumberDisplay(OTHER_DIGITS_X, OTHER_DIGITS_Y, "small_digits/",
                false, skin);
        otherDisplay.setFractionDigits(1);
        otherDisplay.setIntegerDigits(3);

        control.showIfDone(3, 4);
        ledImage = skin.getImage("led.png");
        tempoImage = skin.getImage("tempo.png");
        frameImage = skin.getImage("frame.png");
        backgroundImage = skin.getImage("background.png");

        control.showIfDone(4, 4);
    }

    /**
     * The beat LED is lit on every other tick.
     */
    public void drawMetronome(Graphics g) {
        if (blinkOn) {
            g.drawImage(ledImage, BEAT_LED_X, BEAT_LED_Y, ANCHOR);
        }
    }

    protected void paintFrame(Graphics g, long now) {
        if (!isScreenActive()) {
            int first = tempoTracker.getTempo();
            int second = tempoTracker2.getTempo();
            // The active side only decides which tracker goes to the large display and which to
            // the small one.
            numberDisplay.draw(g, useFirstTap ? first : second);
            otherDisplay.draw(g, useFirstTap ? second : first);
            g.drawImage(tempoImage, useFirstTap ? FIRST_SIDE_X : SECOND_SIDE_X, SIDE_Y, ANCHOR);

            // BpmScreen's pitch in thousandths of a percent, 5000 for 5 %, as its readout shows it.
            int percent = 0;
            if (second >= 1000) {
                // For example, first 120000 and second 126000 give 100 * 6000 / 126 = 4761. Below
                // 1000 on the second side, second / 1000 would be 0, so the pitch stays 0.
                percent = 100 * (second - first) / (second / 1000);
            }
            // Java division truncates toward zero. 4761 lights 4 LEDs on the right, -5263 (second
            // 114000) lights 5 on the left, and the count never passes 9 either way.
            int leds = Math.max(-METER_LEDS, Math.min(METER_LEDS, percent / 1000));
            g.drawImage(frameImage, METER_X, METER_Y, ANCHOR);
            // i starts at 1, so the center position itself is never lit.
            for (int i = 1; i <= Math.abs(leds); i++) {
                int x = (leds > 0) ? METER_CENTER_X + i * METER_LED_STEP
                        : METER_CENTER_X - i * METER_LED_STEP;
                g.drawImage(ledImage, x, METER_LED_Y, ANCHOR);
            }

            drawMetronome(g);

            if (control.isPlaying()) {
                Image info = control.getInfoImage();
                // Drawn after the rest, so the banner covers them. Its y is the canvas height less
                // its own height.
                g.drawImage(info, 0, getHeight() - info.getHeight(), ANCHOR);
            }
        } else {
            drawScreen(g);
        }
        g.drawString(control.text, 10, 10, ANCHOR);
    }
}
