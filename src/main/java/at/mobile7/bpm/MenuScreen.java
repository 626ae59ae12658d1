/*
 * Draws a scrollable list dialog with one selected row and key navigation. Items ending in ')' are
 * shown greyed and items ending in a space as italic titles, and moving the selection steps over
 * both; an item containing '#' is drawn as left text with the part after '#' right-aligned.
 * setItems resets selection and scroll, prepare moves the selection off leading greyed items,
 * handleKey moves it with wraparound through clampScroll, and paintContent nudges scrollTop so the
 * selection stays visible.
 */
package at.mobile7.bpm;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuScreen extends Dialog {
	private String[] items;
	protected int selected;
	int scrollTop;
	Font font = null;
	
	public MenuScreen(String title, String menuItem, int w, int h, BPMControl control) {
		super(title, menuItem, w, h, control, true);
		
		scrollTop = 0;
		items = null;
		selected = 0;
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}

	public void setItems(String[] items) {
		scrollTop = 0;
		selected = 0;
		this.items = items;
	}

	/**
	 * Needs items set and at least one item not ending in ')', since the loop keeps wrapping until
	 * it finds one.
	 */
	public void prepare() {
		while (items[selected].endsWith(")")) {
			selected ++;
			clampScroll();
		}
	}
	
	public void clearFlag() {
		dirty = false;
	}
	
	/**
	 * Wraps selected past either end; going below 0 selects the last item and scrolls so it sits
	 * on the last visible page, counted with the default font's height. For example, 10 items, a
	 * 60-pixel content area and 15-pixel rows give scrollTop 10-1-4 = 5.
	 */
	private void clampScroll() {
		Font font = Font.getDefaultFont();
		
		if (selected >= items.length) {
			selected = 0;
			scrollTop = 0;
		}
		if(selected < 0) {
			selected = items.length - 1;
			scrollTop = items.length - 1 - (footerTop - contentTop)
					/ font.getHeight();
		}
		if (scrollTop < 0)
			scrollTop = 0;
		if (scrollTop >= items.length)
			scrollTop = items.length - 1;
	}

	public void onSelect(int index) {
	}
	
	public boolean handleKey(int key) {
		switch (key) {
		case -1: // up arrow
		case Canvas.KEY_NUM2:
			// Repeats so greyed and title items are stepped over; clampScroll runs before each
			// index so wrapping keeps it in range.
			do {
				selected--;
				clampScroll();
			} while (items[selected].endsWith(")") || items[selected].endsWith(" "));
			return true;
		case Canvas.KEY_NUM5:
		case -6: // left soft key
		case -5: // select key
			control.repaintScreen();
			onSelect(selected);
			control.repaintMain();
			return true;
		case -2: // down arrow
		case Canvas.KEY_NUM8:
			do {
				selected++;
				clampScroll();
			} while (items[selected].endsWith(")") || items[selected].endsWith(" "));
			return true;
		case -7: // right soft key
			control.repaintScreen();
			control.repaintMain();
			return true;
		default:
			break;
		}
		return false;
	}

	public void paintContent(int y, Graphics g) {
		g.setFont(font);
		
		// Moves scrollTop at most one row per paint: down when the selected row would start within
		// one row of footerTop, up when selected lies above scrollTop. With y 20, rows of 15,
		// footerTop 80, scrollTop 0 and selected 4, 20+60 >= 65, so scrollTop becomes 1.
		if (y + (selected - scrollTop) * font.getHeight() >= footerTop - font.getHeight())
			scrollTop++;
		else if (y + (selected - scrollTop + 1) * font.getHeight() <= y)
			scrollTop--;
		if (scrollTop < 0)
			scrollTop = 0;

		// Remember the first visible item, the loop below advances scrollTop
		int top = scrollTop;

		// Draw items
		for (int i = scrollTop; y < footerTop - font.getHeight() && i < items.length; ++i) {
			// draw item
			if (selected == i) {
				// Selected item
				g.setColor(0, 0, 150);
				g.fillRect(4, y - 2, width - 8, font.getHeight());
				g.setColor(255, 255, 255);
				if(items[scrollTop].indexOf("#") == -1) {
					g.drawString(items[i], 5, y, Graphics.LEFT | Graphics.TOP);
				} else {	
					String text = items[scrollTop].substring(0, items[scrollTop].indexOf("#"));
					String number = items[scrollTop].substring(items[scrollTop].indexOf("#") + 1, items[scrollTop].length());
					g.drawString(text, 5, y, Graphics.LEFT | Graphics.TOP);
					g.drawString(number, control.getScreen().getWidth() - 10, y, Graphics.RIGHT | Graphics.TOP);
				}
				y += font.getHeight();
			} else {
				
				if(items[scrollTop].endsWith(")")) {
					// Disabled item
					g.setColor(125, 125, 125);
					g.drawString(items[i], 5, y, Graphics.LEFT | Graphics.TOP);
					y += font.getHeight();
				} else if(items[scrollTop].endsWith(" ")) {
					// Title item
					g.setColor(0, 0, 0);
					Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
					g.setFont(titleFont);
					g.drawString(items[i], 5, y, Graphics.LEFT | Graphics.TOP);
					y += titleFont.getHeight();
					g.setFont(font);
				} else {							
					// Normal item 
					g.setColor(0, 0, 0);
					if(items[scrollTop].indexOf("#") == -1) {
						g.drawString(items[i], 5, y, Graphics.LEFT | Graphics.TOP);
					} else {	
						String text = items[scrollTop].substring(0, items[scrollTop].indexOf("#"));
						String number = items[scrollTop].substring(items[scrollTop].indexOf("#") + 1, items[scrollTop].length());
						g.drawString(text, 5, y, Graphics.LEFT | Graphics.TOP);
						g.drawString(number, control.getScreen().getWidth() - 10, y, Graphics.RIGHT | Graphics.TOP);
					}
					y += font.getHeight();
				}
			}
			// scrollTop advances with i, so items[scrollTop] above is the item being drawn; top
			// restores it after the loop.
			scrollTop++;
		}
		scrollTop = top;
	}
}
