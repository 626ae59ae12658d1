/*
 * Full-screen canvas whose constructor loads the splash image from the 'splash' SkinImages set and
 * the info image from 'infoscreen', and whose paint draws only the splash image at the top-left
 * corner. ready turns true after the splash image is fetched and before the info image loads.
 * getInfoImage returns the info image, and pointer input is ignored.
 */
package at.mobile7.bpm;

import at.mobile7.bpm.resource.SkinImages;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas {
	protected static final int HEADER_HEIGHT = 23;
	protected static final int SCREEN_WIDTH = 168;
	protected static final int SCREEN_HEIGHT = 128;
	protected static final int STEP = 2;
	
	private Image splashImage;
	private int offset;
	private int counter;
	private BPMControl control;
	public boolean ready = false;
	public Image infoImage;
	
	public void setControl(BPMControl control) {
		this.control = control;
	}
	
	public SplashCanvas(BPMControl control) throws Exception {
		this.control = control; 
		SkinImages splash = new SkinImages();
		splash.loadImages("splash", control);
		splashImage = splash.getImage("splash.png");
		
		ready = true;
		
		SkinImages splash2 = new SkinImages();
		splash2.loadImages("infoscreen", control);
		infoImage = splash2.getImage("infoscreen.png");
	}

	public Image getInfoImage() {
		return infoImage;
	}
	
	public void onPointer(int x, int y) {
	}

	protected void paint(Graphics g) {
		g.drawImage(splashImage, 0, 0, Graphics.LEFT | Graphics.TOP);
	}
	
}
