/*
 * Draws the studio skin of the tap-tempo display. loadResources fetches every digit display and
 * LED image from the "studio" image set, and paintFrame builds each frame from state kept in
 * BaseCanvas. In MODE_OFF the panel shows the tapped tempo and the pitch difference between the
 * two tempo trackers. In MODE_ON it shows the tempo, a beat delay in milliseconds, and rows of
 * beat and note LEDs that mark beatIndex and noteIndex. loadResources must finish before
 * paintFrame runs, because drawing reads the fields it fills. When isScreenActive() is true the
 * panel is replaced by drawScreen, and control.text is drawn on top in both cases.
 */
package at.mobile7.bpm.display;

import at.mobile7.bpm.BPMControl;
import at.mobile7.bpm.BaseCanvas;
import at.mobile7.bpm.NumberDisplay;
import at.mobile7.bpm.resource.SkinImages;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The pixel positions below are top-left anchors for images and digit displays on the studio
 * background. Several reuse earlier values so that related items stay aligned.
 */
public class BpmScreen extends BaseCanvas {
    protected static final int BPM_MODE_LED_X = 17;
    protected static final int BPM_MODE_LED_Y = 43;
    protected static final int DELAY_MODE_LED_X = 63;
    protected static final int TOP_ROW_Y = BPM_MODE_LED_Y;
    protected static final int BEAT_LED_X = 131;
    protected static final int BEAT_LED_Y = BPM_MODE_LED_Y;
    protected static final int BPM_DIGITS_X = 124;
    protected static final int BPM_DIGITS_Y = 69;
    protected static final int BPM_LABEL_X = 78;
    protected static final int BPM_LABEL_Y = 98;
    protected static final int PITCH_PERCENT_DIGITS_X = 113;
    protected static final int PITCH_PERCENT_DIGITS_Y = 112;
    protected static final int PITCH_PERCENT_LABEL_X = 71;
    protected static final int PITCH_PERCENT_LABEL_Y = 131;
    /**
     * The pitch BPM and current BPM readouts share the pitch percent X, so all three sets of
     * digits line up in one column.
     */
    protected static final int PITCH_BPM_DIGITS_X = PITCH_PERCENT_DIGITS_X;
    protected static final int PITCH_BPM_DIGITS_Y = 141;
    protected static final int PITCH_BPM_LABEL_X = 67;
    protected static final int PITCH_BPM_LABEL_Y = 160;
    protected static final int CURRENT_BPM_DIGITS_X = PITCH_PERCENT_DIGITS_X;
    protected static final int CURRENT_BPM_DIGITS_Y = 59;
    protected static final int CURRENT_BPM_LABEL_X = 61;
    protected static final int CURRENT_BPM_LABEL_Y = 78;
    protected static final int MS_DIGITS_X = 120;
    protected static final int MS_DIGITS_Y = 92;
    protected static final int MS_LABEL_X = CURRENT_BPM_LABEL_X - 1;
    protected static final int MS_LABEL_Y = 122;
    protected static final int BEAT_LED_ROW_Y = 138;
    protected Image CACHED_INFO_IMAGE;
    /**
     * Gives the left edge of each beat LED, indexed by beat index. paintFrame reads one entry for
     * each BEAT_DIVISIONS element, so this array needs at least that many entries.
     */
    protected static final int[] BEAT_LED_X_POSITIONS = { 15, 36, 57, 78, 99,
            120, 141 };
    protected static final int NOTE_LED_ROW_Y = 153;
    /**
     * Gives the left edge of each note LED, indexed by note index in the order normal, triplet,
     * dotted, which is the order loadResources uses.
     */
    protected static final int[] NOTE_LED_X_POSITIONS = { 38, 74, 107 };
    protected static final int METRONOME_X = 133;
    protected static final int METRONOME_Y = 125;
    protected NumberDisplay PITCH_PERCENT_DIGITS;
    protected NumberDisplay PITCH_BPM_DIGITS;
    protected NumberDisplay CURRENT_BPM_DIGITS;
    protected NumberDisplay MS_DIGITS;
    protected Image BPM_MODE_ON_ICON;
    protected Image BPM_MODE_OFF_ICON;
    protected Image DELAY_MODE_ON_ICON;
    protected Image DELAY_MODE_OFF_ICON;
    protected Image BEAT_ON_ICON;
    protected Image BEAT_OFF_ICON;
    protected Image METRONOME_LEFT_IMAGE;
    protected Image METRONOME_RIGHT_IMAGE;
    protected Image BPM_LABEL_IMAGE;
    protected Image PITCH_PERCENT_LABEL_IMAGE;
    protected Image PITCH_BPM_LABEL_IMAGE;
    protected Image CURRENT_BPM_LABEL_IMAGE;
    protected Image MS_LABEL_IMAGE;
    /**
     * Holds the off image at 2*i and the on image at 2*i+1 for each beat division i.
     * NOTE_LED_IMAGES uses the same pairing.
     */
    protected Image[] BEAT_LED_IMAGES = new Image[BEAT_DIVISIONS.length * 2];
    protected Image[] NOTE_LED_IMAGES = new Image[NOTE_VALUES.length * 2];

    /**
     * Registers the canvas with the controller under the studio mode id.
     */
    public BpmScreen(final BPMControl control) {
        super(control, BPMControl.MODE_STUDIO);
    }

    /**
     * Each step reports progress to control as a count out of 27 before it fetches the next
     * resource. If loading fails, the error is shown and the method returns before any field is
     * set, so every display and image stays null.
     */
    public void loadResources() {
        // Load images

        SkinImages skin = new SkinImages();
        try {
            skin.loadImages("studio", control);
        } catch (Exception e) {
            control.showError("Studio: " + e.getMessage());
            return;
        }

        control.showIfDone(1, 27);
        // This is the main BPM readout, with three integer digits, one fraction digit and
        // two-pixel spacing. It is the only display that gets this canvas as its listener.
        numberDisplay = new NumberDisplay(BPM_DIGITS_X, BPM_DIGITS_Y, "large_digits/", false,
                skin);
        numberDisplay.setFractionDigits(1);
        numberDisplay.setIntegerDigits(3);
        numberDisplay.setSpacing(2);
        numberDisplay.setListener(this);

        control.showIfDone(2, 27);
        PITCH_PERCENT_DIGITS = new NumberDisplay(PITCH_PERCENT_DIGITS_X,
                PITCH_PERCENT_DIGITS_Y, "small_digits/", true, skin);
        PITCH_PERCENT_DIGITS.setFractionDigits(1);
        PITCH_PERCENT_DIGITS.setIntegerDigits(2);

        control.showIfDone(3, 27);
        PITCH_BPM_DIGITS = new NumberDisplay(PITCH_BPM_DIGITS_X,
                PITCH_BPM_DIGITS_Y, "small_digits/", true, skin);
        PITCH_BPM_DIGITS.setFractionDigits(1);
        PITCH_BPM_DIGITS.setIntegerDigits(3);

        control.showIfDone(4, 27);
        CURRENT_BPM_DIGITS = new NumberDisplay(CURRENT_BPM_DIGITS_X, CURRENT_BPM_DIGITS_Y,
                "small_digits/", false, skin);
        CURRENT_BPM_DIGITS.setFractionDigits(1);
        CURRENT_BPM_DIGITS.setIntegerDigits(3);

        control.showIfDone(5, 27);
        // Shows whole milliseconds, up to four digits.
        MS_DIGITS = new NumberDisplay(MS_DIGITS_X, MS_DIGITS_Y, "large_digits/",
                false, skin);
        MS_DIGITS.setFractionDigits(0);
        MS_DIGITS.setIntegerDigits(4);

        control.showIfDone(6, 27);
        BPM_MODE_ON_ICON = skin.getImage("led_bpmmode_on.png");

        control.showIfDone(7, 27);
        BPM_MODE_OFF_ICON = skin.getImage("led_bpmmode_off.png");

        control.showIfDone(8, 27);
        DELAY_MODE_ON_ICON = skin.getImage("led_delaymode_on.png");

        control.showIfDone(9, 27);
        DELAY_MODE_OFF_ICON = skin.getImage("led_delaymode_off.png");

        control.showIfDone(10, 27);
        control.showIfDone(11, 27);
        BEAT_ON_ICON = skin.getImage("led_beat2_on.png");

        control.showIfDone(11, 27);
        BEAT_OFF_ICON = skin.getImage("led_beat2_off.png");

        control.showIfDone(12, 27);
        METRONOME_LEFT_IMAGE = skin.getImage("metronom_left.png");

        control.showIfDone(13, 27);
        METRONOME_RIGHT_IMAGE = skin.getImage("metronom_right.png");

        control.showIfDone(14, 27);
        BPM_LABEL_IMAGE = skin.getImage("led_bpm.png");

        control.showIfDone(15, 27);
        PITCH_PERCENT_LABEL_IMAGE = skin.getImage("led_pitchpercent.png");

        control.showIfDone(16, 27);
        PITCH_BPM_LABEL_IMAGE = skin.getImage("led_pitchbpm.png");

        control.showIfDone(17, 27);
        CURRENT_BPM_LABEL_IMAGE = skin.getImage("led_currentbpm.png");

        control.showIfDone(18, 27);
        MS_LABEL_IMAGE = skin.getImage("led_milliseconds.png");

        control.showIfDone(19, 27);
        // v doubles with each index (1, 2, 4, ...), and values below 16 get a leading zero. So
        // index 0 loads led_01_off.png and led_01_on.png, and index 4 loads the led_16 pair.
        int v = 1;
        for (int i = 0; i < BEAT_DIVISIONS.length; i++, v <<= 1) {
            String zeroPrefix = (v >= 16) ? "" : "0";
            BEAT_LED_IMAGES[2 * i] = skin.getImage("led_" + zeroPrefix + v
                    + "_off.png");
            BEAT_LED_IMAGES[2 * i + 1] = skin.getImage("led_" + zeroPrefix + v
                    + "_on.png");
        }

        control.showIfDone(20, 27);
        // Note LED pairs are stored as normal, triplet, dotted. This fixes noteIndex 1 as triplet
        // and noteIndex 2 as dotted in paintFrame.
        NOTE_LED_IMAGES[0 + 0] = skin.getImage("led_normal_off.png");

        control.showIfDone(21, 27);
        NOTE_LED_IMAGES[0 + 1] = skin.getImage("led_normal_on.png");

        control.showIfDone(22, 27);
        NOTE_LED_IMAGES[2 + 0] = skin.getImage("led_triplet_off.png");

        control.showIfDone(23, 27);
        NOTE_LED_IMAGES[2 + 1] = skin.getImage("led_triplet_on.png");

        control.showIfDone(24, 27);
        NOTE_LED_IMAGES[4 + 0] = skin.getImage("led_dotted_off.png");

        control.showIfDone(25, 27);
        NOTE_LED_IMAGES[4 + 1] = skin.getImage("led_dotted_on.png");

        control.showIfDone(26, 27);
        backgroundImage = skin.getImage("background.png");

        control.showIfDone(27, 27);
    }

    /**
     * Both images are drawn at the same anchor, so the metronome switches between them as blinkOn
     * changes.
     */
    public void drawMetronome(Graphics g) {
        if (blinkOn) {
            g.drawImage(METRONOME_LEFT_IMAGE, METRONOME_X, METRONOME_Y,
                    Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(METRONOME_RIGHT_IMAGE, METRONOME_X, METRONOME_Y,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws every image at a fixed top-left anchor over the current frame contents. The controller
     * text is drawn last so that it stays on top.
     */
    protected void paintFrame(Graphics g, long now) {
        if (!isScreenActive()) {
            // MODE_OFF lights the BPM-mode LED and shows the tap tempo and pitch. MODE_ON lights
            // the delay-mode LED and shows the delay figures. Any other mode draws no panel
            // content here.
            if (mode == MODE_OFF) {
                // Draw BPM mode and delay mode LEDs
                g.drawImage(BPM_MODE_ON_ICON, BPM_MODE_LED_X, TOP_ROW_Y,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(DELAY_MODE_OFF_ICON, DELAY_MODE_LED_X, TOP_ROW_Y,
                        Graphics.TOP | Graphics.LEFT);

                // Draw beat LED
                if (useFirstTap) {
                    g.drawImage(BEAT_OFF_ICON, BEAT_LED_X, BEAT_LED_Y,
                            Graphics.TOP | Graphics.LEFT);
                    numberDisplay.draw(g, tempoTracker.getTempo());
                } else {
                    g.drawImage(BEAT_ON_ICON, BEAT_LED_X, BEAT_LED_Y,
                            Graphics.TOP | Graphics.LEFT);
                    numberDisplay.draw(g, tempoTracker2.getTempo());
                }
                g.drawImage(BPM_LABEL_IMAGE, BPM_LABEL_X, BPM_LABEL_Y,
                        Graphics.TOP | Graphics.LEFT);

                // Draw pitch rate
                g.drawImage(PITCH_PERCENT_LABEL_IMAGE, PITCH_PERCENT_LABEL_X,
                        PITCH_PERCENT_LABEL_Y, Graphics.TOP | Graphics.LEFT);
                g.drawImage(PITCH_BPM_LABEL_IMAGE, PITCH_BPM_LABEL_X,
                        PITCH_BPM_LABEL_Y, Graphics.TOP | Graphics.LEFT);
                int bpmDiff = 0;
                int bpmPercent = 0;
                // While the first side is active, or when the current tempo is below 1 BPM, both
                // pitch readouts show zero.
                if (!useFirstTap) {
                    int target = tempoTracker.getTempo();
                    int current = tempoTracker2.getTempo();
                    if (current >= 1000) {
                        bpmDiff = target - current;
                        // For example, a target of 126000 and a current tempo of 120000 give
                        // bpmDiff 6000 and bpmPercent 600000 / 120 = 5000. current/1000 drops the
                        // remainder, and the >= 1000 guard keeps that divisor above zero.
                        bpmPercent = 100 * bpmDiff / (current / 1000);
                    }
                }
                // These two steps make bpmPercent carry the sign of bpmDiff. The first takes its
                // magnitude, and the second negates it when the target is below the current tempo.
                if (bpmPercent < 0) {
                    bpmPercent = -bpmPercent;
                }
                if (bpmDiff < 0) {
                    bpmPercent = -bpmPercent;
                }
                // Both readouts are drawn negated. So a target above the current tempo, with
                // bpmDiff 6000 and bpmPercent 5000, shows as -5000 and -6000.
                PITCH_PERCENT_DIGITS.draw(g, -bpmPercent);
                PITCH_BPM_DIGITS.draw(g, -bpmDiff);

                // Draw metronome
                drawMetronome(g);
            } else if (mode == MODE_ON) {
                // Draw BPM mode and delay mode LEDs
                g.drawImage(BPM_MODE_OFF_ICON, BPM_MODE_LED_X, TOP_ROW_Y,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(DELAY_MODE_ON_ICON, DELAY_MODE_LED_X, TOP_ROW_Y,
                        Graphics.TOP | Graphics.LEFT);

                // The beat LED stays off in this mode whichever tracker is in use.
                g.drawImage(BEAT_OFF_ICON, BEAT_LED_X, BEAT_LED_Y,
                        Graphics.TOP | Graphics.LEFT);
                if (useFirstTap) {
                    CURRENT_BPM_DIGITS.draw(g, tempoTracker.getTempo());
                } else {
                    CURRENT_BPM_DIGITS.draw(g, tempoTracker2.getTempo());
                }
                g.drawImage(CURRENT_BPM_LABEL_IMAGE, CURRENT_BPM_LABEL_X,
                        CURRENT_BPM_LABEL_Y, Graphics.TOP | Graphics.LEFT);
                // Draw beat delay in milliseconds
                int measureTempo = (useFirstTap) ? tempoTracker.getTempo()
                        : tempoTracker2.getTempo();
                int millis = 0;
                if (measureTempo > 0) {
                    // The tempo is cut to hundredths before dividing, and the arithmetic runs left
                    // to right. For a tempo of 120000: 600000000 / 1200 = 500000, times 4 gives
                    // 2000000, which is then divided by the selected beat division.
                    millis = 600000000 / (measureTempo / 100) * 4
                            / BEAT_DIVISIONS[beatIndex];
                    // noteIndex 2 (dotted) makes the delay half again as long, and noteIndex 1
                    // (triplet) cuts it to two thirds, so 500 becomes 750 or 333. Index 0 leaves
                    // it as it is.
                    if (noteIndex == 2) {
                        millis = millis * 150 / 100;
                    } else if (noteIndex == 1) {
                        millis = millis * 200 / 300;
                    }
                }
                MS_DIGITS.draw(g, millis);
                g.drawImage(MS_LABEL_IMAGE, MS_LABEL_X, MS_LABEL_Y,
                        Graphics.TOP | Graphics.LEFT);
                // Draw beat selection LED's
                for (int i = 0; i < BEAT_DIVISIONS.length; i++) {
                    // Only the selected beat LED uses its on image, and every other one uses its
                    // off image. The note row below works the same way with noteIndex.
                    if (i == beatIndex) {
                        g.drawImage(BEAT_LED_IMAGES[2 * i + 1],
                                BEAT_LED_X_POSITIONS[i], BEAT_LED_ROW_Y,
                                Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(BEAT_LED_IMAGES[2 * i],
                                BEAT_LED_X_POSITIONS[i], BEAT_LED_ROW_Y,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
                // Draw note selection LEDs
                for (int i = 0; i < NOTE_VALUES.length; i++) {
                    if (i == noteIndex) {
                        g.drawImage(NOTE_LED_IMAGES[2 * i + 1],
                                NOTE_LED_X_POSITIONS[i], NOTE_LED_ROW_Y,
                                Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(NOTE_LED_IMAGES[2 * i],
                                NOTE_LED_X_POSITIONS[i], NOTE_LED_ROW_Y,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

            // The info strip is drawn only while the controller reports playback.
            if (control.isPlaying()) {
                // The first info image is kept only for its height. The image that is drawn is
                // fetched again on every frame.
                if (CACHED_INFO_IMAGE == null) {
                    CACHED_INFO_IMAGE = control.getInfoImage();
                }
                // Bottom-aligned using the cached image's height, so each later image is placed by
                // the first one's size.
                g.drawImage(control.getInfoImage(), 0, getHeight()
                        - CACHED_INFO_IMAGE.getHeight(), Graphics.TOP
                        | Graphics.LEFT);
            }
        } else {
            // When the screen is active, the base class's drawScreen replaces the whole panel.
            drawScreen(g);
        }

        // Drawn after either branch, so the controller's text sits over everything else.
        g.drawString(control.text, 10, 10, Graphics.TOP | Graphics.LEFT);
    }
}
