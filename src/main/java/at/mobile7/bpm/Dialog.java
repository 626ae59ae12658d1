package at.mobile7.bpm;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Overlay drawn over the skin: a title bar, the content between contentTop and footerTop, and a
 * footer naming the left soft key's action, and Back at the right soft key when hasBack is set.
 */
public abstract class Dialog {
	protected BPMControl control;
	protected int width;
	protected int height;
	protected int contentTop;
	protected int footerTop;
	protected boolean dirty = false;
	private String title;
	private String menuItem;
	private boolean hasBack;

	public Dialog(String title, String menuItem, int w, int h, BPMControl control, boolean hasBack) {
		this.title = title;
		this.menuItem = menuItem;
		this.width = w;
		this.height = h;
		this.control = control;
		this.hasBack = hasBack;
		int lineHeight = Font.getDefaultFont().getHeight();
		contentTop = lineHeight + 8;
		footerTop = h - lineHeight - 4;
	}

	public void drawContent(Graphics g) {
		Font font = Font.getDefaultFont();
		g.setFont(font);
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, width, height);
		g.setColor(0, 0, 150);
		g.fillRect(0, 0, width, contentTop - 4);
		g.setColor(255, 255, 255);
		g.drawString(title, width / 2, 2, Graphics.HCENTER | Graphics.TOP);
		g.setColor(0, 0, 0);
		g.drawLine(0, footerTop, width, footerTop);
		g.drawString(menuItem, 4, height - 2, Graphics.LEFT | Graphics.BOTTOM);
		if(hasBack) {
			g.drawString("Back", width - 4, height - 2, Graphics.RIGHT | Graphics.BOTTOM);
		}
		paintContent(contentTop, g);
	}

	protected abstract void paintContent(int y, Graphics g);

	public abstract boolean handleKey(int key);
}
