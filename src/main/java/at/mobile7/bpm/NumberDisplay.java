package at.mobile7.bpm;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import at.mobile7.bpm.resource.SkinImages;

/**
 * Draws a value in thousandths from images, right to left from originX: the fraction digits, a
 * dot, the integer digits, then an optional sign. For example, 1234 with
 * fractionDigits 2 and integerDigits 3 shows "  1.23".
 */
public class NumberDisplay {
	private int spacing = 1;
	private int originX, originY;
	private boolean showSign;
	private int integerDigits;
	private int fractionDigits = 3;

	private Image[] digitImages = new Image[10];
	private Image noDigitImage;
	private Image dotImage;
	private Image plusImage;
	private Image minusImage;
	
	private int digitWidth, digitHeight;
	private int dotWidth, dotHeight;
	private int signWidth;

	private int value;
	private int unitScale;
	private int enteredCount;
	private boolean blinkHidden = false;
	private Timer timer;
	private BaseCanvas listener;

	/**
	 * Loads prefix + "00.png" through "09.png", plus the dot and blank images. Sign images load
	 * only with showSign. All digits are sized from image 0.
	 */
	public NumberDisplay(int originX, int originY, String prefix,
			boolean showSign, SkinImages images) {
		this.originX = originX;
		this.originY = originY;
		this.showSign = showSign;

		dotImage = images.getImage(prefix + "dot.png");
		for (int i = 0; i < digitImages.length; ++i) {
			digitImages[i] = images.getImage(prefix + "0" + i + ".png");
		}
		noDigitImage = images.getImage(prefix + "no_digit.png");

		if(this.showSign) {
			plusImage = images.getImage(prefix + "plus.png");
			minusImage = images.getImage(prefix + "minus.png");
			signWidth = plusImage.getWidth();
		}
		digitWidth = digitImages[0].getWidth();
		digitHeight = digitImages[0].getHeight();
		dotWidth = dotImage.getWidth();
		dotHeight = dotImage.getHeight();
	}

	public void setIntegerDigits(int integerDigits) {
		this.integerDigits = integerDigits;
	}

	public void setFractionDigits(int fractionDigits) {
		this.fractionDigits = fractionDigits;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public void setListener(BaseCanvas listener) {
		this.listener = listener;
	}

	public void toggleBlink() {
		blinkHidden = !blinkHidden;
		if (listener != null) {
			listener.repaint();
		}
	}

	/**
	 * Enters input mode, blinking every 700 ms. unitScale = 10^(3 - fractionDigits) puts typed
	 * digits on the shown places; fractionDigits 2 gives 10.
	 */
	public void start() {
		if(timer != null)
			timer.cancel();
		value = 0;
		unitScale = 1;
		for (int i = 0; i < 3 - fractionDigits; ++i) {
			unitScale *= 10;
		}
		enteredCount = 0;
		timer = new Timer();
		timer.scheduleAtFixedRate(new BlinkTask(this), 10, 700);
	}

	public void stop() {
		if(timer != null)
			timer.cancel();
		timer = null;
	}

	public boolean isRunning() {
		return timer != null;
	}

	/**
	 * The first digit replaces the value and later ones shift it left. For example, with
	 * fractionDigits 1, integerDigits 3 and keys 1,2,0,5, the value is 120500 after the 4th digit.
	 * The listener gets the value once fractionDigits + integerDigits digits are in.
	 */
	public void enterDigit(int digit) {
		if (enteredCount == 0) {
			value = digit * unitScale;
		} else {
			value = value * 10 + digit * unitScale;
		}
		enteredCount++;

		if (enteredCount == fractionDigits + integerDigits) {
			stop();
			if (listener != null) {
				listener.onNumberEntered(value);
			}
		}
	}

	/**
	 * During input, the typed value replaces the argument and nothing is drawn in the hidden blink
	 * phase.
	 */
	public void draw(Graphics g, int value) {
		if (timer != null) {
			if (blinkHidden) {
				return;
			}
			value = this.value;
		}

		int x = originX;
		int v = value;
		for (int i = 0; i < 3 - fractionDigits; ++i) {
			v = v / 10;
		}
		// Digits use the magnitude; the sign is drawn separately.
		if(v < 0)
			v = -v;
		
		int digit = v % 10;

		// Fraction part
		if (fractionDigits > 0) {
			for (int i = 0; i < fractionDigits; ++i) {

				x -= digitWidth + spacing;
				g.drawImage(digitImages[digit], x, originY, Graphics.LEFT
						| Graphics.TOP);

				v = v / 10;
				digit = v % 10;
			}
			x -= dotWidth;
			g.drawImage(dotImage, x, originY + digitHeight - dotHeight,
					Graphics.LEFT | Graphics.TOP);
		}

		// Integer part
		for(int i = 0; i < integerDigits; ++i) {
			x -= digitWidth + spacing;
			// Leading zeros are drawn blank. The units place shows 0 only when the whole value is
			// zero.
			if (v > 0 || (i == 0 && value == 0)) {
				g.drawImage(digitImages[digit], x, originY, Graphics.LEFT
						| Graphics.TOP);
			} else {
				g.drawImage(noDigitImage, x, originY, Graphics.LEFT
						| Graphics.TOP);
			}							
			v = v / 10;
			digit = v % 10;
		}
		
		// Sign
		if(showSign) {
			x -= signWidth + spacing;
			if(value >= 0) {
				g.drawImage(plusImage, x, originY + 5, Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawImage(minusImage, x, originY + 5, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	private static class BlinkTask extends TimerTask {
		private NumberDisplay display;

		public BlinkTask(NumberDisplay display) {
			this.display = display;
		}

		public void run() {
			display.toggleBlink();
		}
	}
}
