package at.mobile7.bpm;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Shows a help topic's lines from the first visible one down; up/down scroll by a line, and the
 * soft keys and select close it.
 */
public class ScrollTextScreen extends Dialog {
	private String[] lines;
	private int top = 0;

	public ScrollTextScreen(String title, String[] lines, int w, int h, BPMControl control) {
		super(title, "Close", w, h, control, true);
		this.lines = lines;
	}

	public boolean handleKey(int key) {
		switch (key) {
		case -1: // up arrow
		case Canvas.KEY_NUM2:
			if(top > 0)
				top--;
			return true;
		case -2: // down arrow
		case Canvas.KEY_NUM8:
			if(top < lines.length - 1)
				top++;
			return true;
		case Canvas.KEY_NUM5:
		case -5: // select key
		case -6: // left soft key
		case -7: // right soft key
			control.repaintScreen();
			control.repaintMain();
			return true;
		}
		return false;
	}

	protected void paintContent(int y, Graphics g) {
		Font font = Font.getDefaultFont();
		g.setColor(0, 0, 0);
		for(int i = top; i < lines.length && y < footerTop - font.getHeight(); i++) {
			g.drawString(lines[i], 5, y, Graphics.LEFT | Graphics.TOP);
			y += font.getHeight();
		}
	}
}
