/*
 * Multi-tap text entry for a song name. Each digit key cycles through its row in keyTable, leaving
 * one character pending; pressing a different key, pressing -4, pressing a continue key (unless
 * the pending character is a space), or two idle ticks of CursorTask commits it. The first
 * character keeps its table case and later ones are lowercased, up to 20 characters. paintContent
 * starts the 300 ms cursor timer, each key press cancels it so the idle count restarts at the next
 * paint, and continue passes the finished name to control.saveSongAs.
 */
package at.mobile7.bpm;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class NameInputScreen extends Dialog {

	private boolean cursorVisible = false;
	private int lastKey = -1;
	private int charIndex = 0;
	private String message = "";
    String name = "";
    Timer timer = null;
	public int pending = -1;
    // Tables translating keys to characters
	private char[] zeroKeys;
	private char[] oneKeys;
	private char[] twoKeys;
	private char[] threeKeys;
	private char[] fourKeys;
	private char[] fiveKeys;
	private char[] sixKeys;
	private char[] sevenKeys;
	private char[] eightKeys;
	private char[] nineKeys;
	private char[][] keyTable;
	
	Font font = null;
	
	public NameInputScreen(int w, int h, BPMControl control) {
		super("Select name", "Continue", w, h, control, true);
		
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_MEDIUM);
		zeroKeys = new char[] { ' ', ' ', '0' };
		oneKeys = new char[] { '.', ',', '?', '!', '1' };
		twoKeys = new char[] { 'A', 'B', 'C', '2' };
		threeKeys = new char[] { 'D', 'E', 'F', '3' };
		fourKeys = new char[] { 'G', 'H', 'I', '4' };
		fiveKeys = new char[] { 'J', 'K', 'L', '5' };
		sixKeys = new char[] { 'M', 'N', 'O', '6' };
		sevenKeys = new char[] { 'P', 'Q', 'R', 'S', '7' };
		eightKeys = new char[] { 'T', 'U', 'V', '8' };
		nineKeys = new char[] { 'W', 'X', 'Y', 'Z', '9' };
		keyTable = new char[][] { zeroKeys, oneKeys, twoKeys, threeKeys,
				fourKeys, fiveKeys, sixKeys, sevenKeys, eightKeys, nineKeys };
	}

	/**
	 * Runs on the timer thread under the screen's monitor, the same one the synchronized key and
	 * commit methods hold, so the idle count and commit never interleave with key handling. With
	 * the 20 ms delay and 300 ms period, a pending character commits on the second tick, about 320
	 * ms after the timer starts.
	 */
	private static class CursorTask extends TimerTask {
		private BaseCanvas view;
		private NameInputScreen input;
		public CursorTask(NameInputScreen i, BaseCanvas v) {
			input = i;
			view = v;
		}
		
		public void run() {
			synchronized(input) {
				if(input.pending != -1)
					input.pending++;
				if(input.pending > 1)
					input.commitChar();
			}
			view.repaint();
		}
	}
	
    /**
     * Expects the timer that paintContent created. Pressing 2 twice leaves charIndex 1 with 'B'
     * pending; a sixth press of 7 wraps from '7' back to 'P'.
     */
    private void onKeyPress(int key) {
        timer.cancel();
        timer = null;

        if (lastKey == -1) {
            charIndex = 0;
        } else if (lastKey != key) {
        	if(pending != -1)
        		commitChar();
        	else
        		charIndex = 0;
        } else {
            charIndex++;
            if (charIndex >= keyTable[key].length) {
                charIndex = 0;
            }
        }
        lastKey = key;
        // Zero restarts the idle count, so CursorTask needs two more ticks before committing.
        pending = 0;
    }
    
    public synchronized void commitChar() {
        if (name.length() >= 20 || pending == -1)
        	return;
    	pending = -1;
        
        if(name.length() != 0)
            name = name + String.valueOf(keyTable[lastKey][charIndex]).toLowerCase();
        else
            name = name + keyTable[lastKey][charIndex];
        // Resetting to key 0, index 0 points at ' ', which the backspace and continue cases read
        // as nothing pending.
        lastKey = 0;
        charIndex = 0;
        control.repaintMain();
    }
    
    public void clearName() {
    	name = "";
        lastKey = 0;
        charIndex = 0;
        pending = -1;
    }

	public synchronized boolean handleKey(int key) {
	    // Clear error message
	    message = "";

		switch (key) {
		// Text input
		case Canvas.KEY_NUM0:
			onKeyPress(0);
			control.repaintMain();
			break;
		case Canvas.KEY_NUM1:
			onKeyPress(1);
			control.repaintMain();
			break;
		case Canvas.KEY_NUM2:
			onKeyPress(2);
			control.repaintMain();
			break;
		case Canvas.KEY_NUM3:
			onKeyPress(3);
			control.repaintMain();
			break;
		case Canvas.KEY_NUM4:
			onKeyPress(4);
			control.repaintMain();
			break;
		case Canvas.KEY_NUM5:
			onKeyPress(5);
			control.repaintMain();
			break;
		case Canvas.KEY_NUM6:
			onKeyPress(6);
			control.repaintMain();
			break;
		case Canvas.KEY_NUM7:
			onKeyPress(7);
			control.repaintMain();
			break;
		case Canvas.KEY_NUM8:
			onKeyPress(8);
			control.repaintMain();
			break;
		case Canvas.KEY_NUM9:
			onKeyPress(9);
			control.repaintMain();
			break;

		// Backspace
		case -8:
			// Deletes a committed character only when the current table character is a space, as
			// after a commit; with a pending letter, the resets below just drop that letter.
			if (keyTable[lastKey][charIndex]==' ' && name.length() != 0) {
				name = name.substring(0, name.length() - 1);
			}
			lastKey = 0;
			charIndex = 0;
			pending = -1;
			control.repaintMain();
			break;

		// Commit char
		case -4:
			// Commits the pending character now instead of waiting for the timeout.
			commitChar();
			break;

		// Continue
		case -6:
		case -5:
			// Adds any pending character and rejects an empty name. The cursor timer is stopped
			// before the name goes to saveSongAs.
			if (keyTable[lastKey][charIndex] != ' ') {
				commitChar();
			}
			if (name.compareTo("") == 0) {
				message = "Please enter title!";
				control.repaintMain();
				return true;
			}
			timer.cancel();
			timer = null;
			control.repaintScreen();
			
			control.saveSongAs(name);
			
			control.repaintMain();
			return true;

		// Close
		case -7:
			timer.cancel();
			timer = null;
			control.repaintScreen();
			control.repaintMain();
			return true;
		}
	    return false;
	}

	protected void paintContent(int offset, Graphics g) {
		g.setColor(0, 0, 0);
		g.setFont(font);
		g.drawRect(8, offset, width - 16, font.getHeight() + 5);
		g.drawString(name, 12, offset + 5, Graphics.LEFT
				| Graphics.TOP);

		// Recreated after each key press cancels it, which restarts the commit countdown.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new CursorTask(this, control.getScreen()),
					20, 300);
		}

		// Draw cursor location
		cursorVisible = !cursorVisible;
		// The pending character is drawn right after the name at cursorLeft, lowercased once the
		// name has text so it looks as it will when committed; the underline blinks because
		// cursorVisible flips on every paint.
		int cursorTop = offset + font.getBaselinePosition() + 6;
		int cursorLeft = 12 + font.stringWidth(name);
		char c = ' ';
		if (lastKey != -1) {
			c = keyTable[lastKey][charIndex];
		}
		if (cursorVisible) {
			g.drawLine(cursorLeft, cursorTop, cursorLeft + font.charWidth(c),
					cursorTop);
		}

		if(name.length() != 0)
			g.drawChar(String.valueOf(c).toLowerCase().charAt(0), cursorLeft, offset + 5, Graphics.LEFT | Graphics.TOP);
		else
			g.drawChar(c, cursorLeft, offset + 5, Graphics.LEFT | Graphics.TOP);

		// Draw message
		if (message.compareTo("") != 0) {
			g.setColor(255, 0, 0);
			// The message is drawn in red over the name's position.
			g.drawString(message, 12, offset + 5, Graphics.LEFT | Graphics.TOP);
		}
	}
}
