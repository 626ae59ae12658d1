/*
 * Provides the behaviour shared by the full-screen skins: two tap-tempo trackers with useFirstTap
 * choosing the active one, key routing through one of two dispatchers, and menu overlays chosen by
 * screenId, to which handleKey and drawScreen forward. Metronome, song and exit requests go to the
 * BPMControl given at construction. Subclasses supply loadResources, which startThread runs on its
 * own thread, and paintFrame, which paint calls unless the idle thread has switched to the trial
 * image.
 */
package at.mobile7.bpm;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseCanvas extends FullCanvas implements Runnable {
	
	protected static final int ANCHOR = Graphics.TOP | Graphics.LEFT;
    /**
     * Continues the overlay ids 1 to 4 used by showScreen, handleKey and drawScreen.
     */
    protected static final int SCREEN_DIALOG = 5;

	protected static final int MODE_OFF = 0;
	protected static final int MODE_ON = 1;

	/**
	 * MODE_OFF shows the BPM readout and MODE_ON the delay readout.
	 */
	protected int mode = MODE_OFF;


	/**
	 * beatIndex picks an entry and wraps at both ends, so it stays within 0 to 6.
	 */
	protected static final int[] BEAT_DIVISIONS = new int[] { 1, 2, 4, 8, 16, 32, 64 };
	protected static final int[] NOTE_VALUES = new int[] { 1, 2, 3 };

	/**
	 * -1 means no overlay is active; any other value routes keys and drawing to a menu.
	 */
	protected int screenId = -1;
	protected MainMenu mainMenu = null;
	protected LoadMenu loadMenu = null;
	protected SaveRecordScreen saveMenu = null;
	protected NameInputScreen nameInput = null;
	protected HelpScreen helpScreen = null;
	protected ScrollTextScreen textScreen = null;
    protected long frameTime = 0;

    public BPMControl control;
	protected KeyHandler keyHandler;
	protected KeyDispatcher2 keyDispatcher2;
	protected KeyDispatcher keyDispatcher;
	

	protected String bitmapPath;
	protected Image backgroundImage;

	public void stop() {
		control.stopPlaying();
		repaint();
	}

	public boolean isPlaying() {
		return control.isPlaying();
	}
    
    /**
     * The index chooses the bitmap folder, key handling starts on keyDispatcher2 to match
     * handlerMode 0, and a trial image that fails to load leaves the field null. Every canvas
     * built starts its own idle thread here.
     */
    public BaseCanvas(BPMControl control, int index) {
        super();
        this.control = control;
		bitmapPath = BPMControl.BITMAP_PATHS[index];
		tempoTracker = new TapTempo();
		tempoTracker2 = new TapTempo();
        keyDispatcher2 = new KeyDispatcher2(this);
        keyDispatcher = new KeyDispatcher(this);
        
        keyHandler = keyDispatcher2 ;
        
    	try {
			trialImage = Image.createImage("/ressources/trialscreen.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
		idleThread.start();
	}

	public void startThread() {
		Thread th = new Thread(this);
		th.start();
	}

	/**
	 * Runs on the thread from startThread, so resource loading stays off the caller's thread.
	 */
	public void run() {
		loadResources();
	}


	public BPMControl getControl() {
		return control;
	}

	protected abstract void loadResources();

	public abstract void drawMetronome(Graphics g);

	/**
	 * 0 pairs with keyDispatcher2 and 1 with keyDispatcher; toggleHandler changes both together.
	 */
	protected int handlerMode = 0;
    protected TempoTracker tempoTracker;
    protected TempoTracker tempoTracker2;
    protected NumberDisplay numberDisplay;

    protected Image ledImage;
	protected Image tempoImage;
    protected Image frameImage;
	protected boolean paused = false;
	protected boolean blinkOn;
	
    protected int beatIndex = 0;
	protected int noteIndex = 0;
	/**
	 * True selects tempoTracker and false selects tempoTracker2 for every tempo get, set, tap and
	 * reset.
	 */
	protected boolean useFirstTap = true;
	protected boolean dirty = false;

	public void setFractionDigits(int digits) {
		numberDisplay.setFractionDigits(digits);
	}

	public void startAnimation() {
		control.startAnimation();
	}

	public void stopAnimation() {
		control.stopAnimation();
	}

	public void toggleAnimation() {
		control.toggleAnimation();
	}

	/**
	 * Each call flips the blink state, so two calls make one on-off cycle, and stores the time
	 * that paint passes to paintFrame.
	 */
	public void tick(long curTime) {
		blinkOn = !blinkOn;
		frameTime = curTime;
		repaint();
	}

	public void clearFlags() {
		blinkOn = false;
		dirty = false;
	}

	protected void toggleHandler() {
		if(handlerMode == 0) {
			handlerMode = 1;
			keyHandler = keyDispatcher;
		} else {
			handlerMode = 0;
			keyHandler = keyDispatcher2;
		}
	}

	public void startNumber() {
		numberDisplay.start();
	}

	/**
	 * Sets the active tap side's tempo.
	 */
	public void setTempo(int tempo) {
		if(useFirstTap) {
			tempoTracker.setTempo(tempo);
		} else {
			tempoTracker2.setTempo(tempo);
		}
	}

	public void enterDigit(int digit) {
		numberDisplay.enterDigit(digit);
	}

	public boolean isRunning() {
		return numberDisplay.isRunning();
	}

	public int getTempo() {
		if(useFirstTap) {
			return tempoTracker.getTempo();
		} else {
			return tempoTracker2.getTempo();
		}
	}

	/**
	 * A typed tempo becomes the active side's.
	 */
	public void onNumberEntered(int value) {
		setTempo(value);
	}

	public void increaseTempo() {
		// Moves the active side's tempo by 1000 per call; going through setTempo changes the same
		// side that getTempo read.
		setTempo(getTempo() + 1000);
	}

	public void decreaseTempo() {
		setTempo(getTempo() - 1000);
	}

	public void nextMode() {
		mode = (mode == MODE_OFF) ? MODE_ON : MODE_OFF;
	}

	public long getInterval() {
		if(useFirstTap) {
			return tempoTracker.getInterval();
		} else {
			return tempoTracker2.getInterval();
		}
	}

	protected abstract void paintFrame(Graphics g, long curTime);

    /**
     * The background is drawn first; while idle, the trial image replaces the whole frame.
     */
    protected void paint(Graphics g) {
    	g.drawImage(backgroundImage, 0, 0, ANCHOR);
    	if(idle) {
    		g.drawImage(trialImage, 3, 40, 0);
    	} else {
            paintFrame(g, frameTime);
            
    	}
    }

	protected void keyPressed(int keyCode) {
		// The handler runs before the repaint, so the new frame reflects the key.
		keyHandler.handleKey(keyCode);
    	repaint();
        super.keyPressed(keyCode);
    }

    public void showHelp() {
        control.showHelp();
	}

	public void resetTap() {
		if(useFirstTap) {
			tempoTracker.reset();
		} else {
			tempoTracker2.reset();
		}
	}

	public void tapNow() {
		// The metronome is stopped and tick(0) flips the blink with time 0 before the tap is
		// recorded on the active side.
		control.stopAnimation();
		tick(0);
		if(useFirstTap) {
			tempoTracker.tap();
		} else {
			tempoTracker2.tap();
		}
	}

	public void switchTapSideIfFirst() {
		if(useFirstTap) {
			switchTapSide();
		}
	}

	public void switchTapSide() {
		useFirstTap = !useFirstTap;
	}

	public void exit() {
		control.exitApp();
	}


    public NumberDisplay getNumberDisplay() {
		return numberDisplay;
	}

	public void nextDivision() {
		// Wraps forward: with 7 divisions, index 6 becomes 7 % 7 = 0.
		beatIndex = ++beatIndex % BEAT_DIVISIONS.length;
	}

	public void prevDivision() {
		// Adding the length before the modulo keeps the result non-negative: index 0 becomes (-1 +
		// 7) % 7 = 6.
		beatIndex = (--beatIndex + BEAT_DIVISIONS.length) % BEAT_DIVISIONS.length;
	}
	
	public void nextNoteValue() {
		// Same wrap over three note values: 2 becomes 0.
		noteIndex = ++noteIndex % NOTE_VALUES.length;
	}

	public void prevNoteValue() {
		noteIndex = (--noteIndex + NOTE_VALUES.length) % NOTE_VALUES.length;
	}

	Image trialImage;

	public void showMessage(String title, String[] str) {
		// A new dialog replaces any earlier one each time.
		textScreen = new ScrollTextScreen(title, str, getWidth(), getHeight(), control);
		showScreen(SCREEN_DIALOG);
	}

	/**
	 * All five menus are built on first use, sized to the canvas, and then only the requested one
	 * is prepared. An id outside 1 to 5, such as 0, prepares the main menu, and storing the id
	 * still makes the overlay active.
	 */
	public void showScreen(int screen) {
		if(mainMenu == null) {
	        mainMenu = new MainMenu(getWidth(), getHeight(), control);
		}
		if(loadMenu == null) {
	        loadMenu = new LoadMenu(getWidth(), getHeight(), control);
		}
		if(saveMenu == null) {
	        saveMenu = new SaveRecordScreen(getWidth(), getHeight(), control);
		}
		if(nameInput == null) {
	        nameInput = new NameInputScreen(getWidth(), getHeight(), control);
		}
		if(helpScreen == null) {
	        helpScreen = new HelpScreen(getWidth(), getHeight(), control);
		}
        
        if(screen == 1) {
    		loadMenu.refresh();
        	loadMenu.prepare();
        } else if(screen == 2) {
    		saveMenu.refresh();
        	saveMenu.prepare();
        } else if(screen == 3) {
        	nameInput.clearName();
        } else if(screen == 4) {
        	helpScreen.prepare();
        } else if(screen == SCREEN_DIALOG) {
        	// nothing to be done
        } else {
        	mainMenu.prepare();
        }
        screenId = screen;
	}

	public void hideScreen() {
        screenId = -1;
	}

	public boolean isScreenActive() {
		return screenId != -1;
	}

	public void handleKey(int keyCode) {
		// Keys go nowhere here when no overlay is active.
		if(screenId != -1) {
	        if(screenId == 1) {
	        	loadMenu.handleKey(keyCode);
	        
	        } else if(screenId == 2) {
	        	saveMenu.handleKey(keyCode);
	        
	        } else if(screenId == 3) {
	        	nameInput.handleKey(keyCode);
	        } else if(screenId == 4) {
	        	helpScreen.handleKey(keyCode);
		        
	        } else if(screenId == SCREEN_DIALOG) {
	        	textScreen.handleKey(keyCode);
		        
	        } else {
	        	mainMenu.handleKey(keyCode);
	        }
		}
	}

	protected void drawScreen(Graphics g) {
		if(screenId != -1) {
	        if(screenId == 1) {
	        	loadMenu.drawContent(g);
	        
	        } else if(screenId == 2) {
	        	saveMenu.drawContent(g);
	        
	        } else if(screenId == 3) {
	        	nameInput.drawContent(g);
	        
	        } else if(screenId == 4) {
	        	helpScreen.drawContent(g);
		        
	        } else if(screenId == SCREEN_DIALOG) {
	        	textScreen.drawContent(g);
		        
	        } else {
	        	mainMenu.drawContent(g);
	        }
		}
	}

	/**
	 * Set at construction and again when idle mode begins, which starts the 5 second countdown to
	 * exit.
	 */
	long lastActivity = System.currentTimeMillis();
	boolean idle = false;
	// shows the trial screen after 20 seconds and exits 5 seconds later
	Thread idleThread = new Thread() {
		public void run() {
			while(true) {
				// Repainting each second lets the trial image appear without any key press.
				BaseCanvas.this.repaint();
				if(!idle) {
					if(System.currentTimeMillis() - BaseCanvas.this.lastActivity > 20000) {
						idle = true;
						lastActivity = System.currentTimeMillis();
					}
				} else {
					if(System.currentTimeMillis() - BaseCanvas.this.lastActivity > 5000) {
						// Exits through the static BPMControl instance set in its constructor.
						BPMControl.instance.exitApp();
					}
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}
	};
}
