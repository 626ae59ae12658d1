/*
 * Runs the metronome app as a MIDlet. startApp opens the song and config record stores, loads the
 * settings record and the saved songs, and only then shows the screen for the stored mode, since
 * the loaders return early while a store is null. The current BaseCanvas skin calls back here to
 * open its overlay screens by id, to start and stop the single metronome thread, and to save
 * songs. Songs live in an array that is rewritten to the store as a whole, and the selected mode
 * and play count are kept in one settings record.
 */
package at.mobile7.bpm;

import at.mobile7.bpm.skin.LedMeterSkin;
import at.mobile7.bpm.display.BpmScreen;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.TempoControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

// MIDlet singleton
public class BPMControl extends MIDlet implements CommandListener {
	public String text = "";

    public static final String SONGS_STORE = "bpmc";

	public static final int MAX_ITEMS = 100;
	/**
	 * showScreen builds a LedMeterSkin for 0 and a BpmScreen for 1; the same value is what
	 * settings keeps as the selected mode.
	 */
	public static final int MODE_DJ = 0;
	public static final int MODE_STUDIO = 1;

	/**
	 * Picked by the index a skin passes to the BaseCanvas constructor.
	 */
	public static final String[] BITMAP_PATHS = {
		"/bitmaps/app/dj/",
		"/bitmaps/app/studio/"
	};

	/**
	 * Starts true only when the stored count is 1; stopPlaying clears it and stores a count of 0.
	 */
	private boolean playing;
    private Command exitCommand;

    private Player player;
   
    private TempoControl tempoControl;

    /**
     * Non-null exactly while a metronome thread is running; isAnimating and toggleAnimation test
     * this.
     */
    private MetronomeThread animation;

    private Display display;

    private BaseCanvas currentScreen;

    private SplashCanvas splashScreen;

	private MetronomeThread trackThread;

    private int screenMode;

    /**
     * The default record made in the constructor is replaced only when the config store already
     * holds a record.
     */
    private SettingsRecord settings;

	private RecordStore songStore;

	private RecordStore configStore;

	public static final String CONFIG_STORE = "bpmco";

	/**
	 * Holds the name from saveSongAs until addSong builds the song, because the save menu may come
	 * in between to choose the slot.
	 */
	private String pendingName;
	
	/**
	 * Null until loadSongs succeeds.
	 */
	private SavedSong songs[];

	private int settingsRecord;

	public BPMControl() {
        exitCommand = new Command("Exit", Command.SCREEN, 2);
        settings = new SettingsRecord();
        // BaseCanvas's idle thread exits the app through this static reference.
        instance = this;
    }

    public Image getInfoImage() {
    	if(splashScreen != null) {
    		return splashScreen.getInfoImage();
    	} else  {
    		return null;
    	}
	}

	public boolean isPlaying() {
		return playing;
	}

    /** Entry point */

    public void startApp() {
    	display = Display.getDisplay(this);
		// A store that fails to open stays null; loadSettings and loadSongs then return early,
		// leaving default settings and no song array.
		try {
			songStore = RecordStore.openRecordStore(BPMControl.SONGS_STORE , true);
			configStore = RecordStore.openRecordStore(BPMControl.CONFIG_STORE , true);
		} catch (RecordStoreNotFoundException e) {
			showError(e.getMessage());
		} catch (RecordStoreFullException e) {
			showError(e.getMessage());
		} catch (RecordStoreException e) {
			showError(e.getMessage());
		}
		loadSettings();
		loadSongs();
		showScreen(settings.getSelected());
		// Any other count, such as the 0 stored by stopPlaying, starts with playing off.
		if(settings.getCount() == 1) {
			playing = true;
		} else {
			playing = false;
		}
	}

    /**
     * Only the first enumerated record is read; an empty store keeps the defaults.
     */
    private void loadSettings() {
    	if(configStore == null) {
    		return;
    	}

		RecordEnumeration renum;
		try {
			renum = configStore.enumerateRecords(null, null, false);
			
			if(renum.hasNextElement()) {
				byte[] bytes = renum.nextRecord();
				settings = new SettingsRecord(bytes);
			}
		} catch (InvalidRecordIDException e) {
			showError(e.getMessage());
		} catch (RecordStoreException e) {
			showError(e.getMessage());
		}
	}

	public Display getDisplay() {
		return display;
	}

	/**
	 * Overwrites the first record when one exists and adds one otherwise, so repeated saves do not
	 * grow the store.
	 */
	private void saveSettings() {
    	if(configStore == null) {
    		return;
    	}

		RecordEnumeration renum;
		try {
			renum = configStore.enumerateRecords(null, null, false);
			
			if(renum.hasNextElement()) {
				int recordId = renum.nextRecordId();
				byte[] bytes = settings.toBytes();
				configStore.setRecord(recordId, bytes, 0, bytes.length);
			} else {
				byte[] bytes = settings.toBytes();
				configStore.addRecord(bytes, 0, bytes.length);
			}
		} catch (RecordStoreNotOpenException e) {
			showError(e.getMessage());
		} catch (InvalidRecordIDException e) {
			showError(e.getMessage());
		} catch (RecordStoreFullException e) {
			showError(e.getMessage());
		} catch (RecordStoreException e) {
			showError(e.getMessage());
		}
	}

	/**
	 * With an empty body, each caller's error branch just carries on with the state it already
	 * had.
	 */
	public void showError(String errDescr) {
	}

	public void stopPlaying() {
		if(playing) {
			playing = false;
			// Storing count 0 makes the next startApp begin with playing false.
			settings.setCount(0);
			saveSettings();
		}		
	}

	/**
	 * The splash is shown first while the chosen skin loads on its own thread. Asking for the
	 * screen type already current shows that screen again without reloading or restarting its thread.
	 */
	private void showScreen(int mode) {
		// The splash is built once and reused on later mode changes; if building it fails, the
		// whole switch is abandoned.
		if(splashScreen == null) {
			try {
				splashScreen = new SplashCanvas(this);
			} catch (Exception e) {
				e.printStackTrace();
				showError("Splash: " + e.getMessage());
				return;
			}
		}
		
		showError("Splash loaded...");
		// With index 0 and size 1 the test 0 >= 1 fails, so this call changes nothing.
		showIfDone(0, 1);
		
		display.setCurrent(splashScreen);
		pauseApp();
		
		showError("Before switch...");
		
		// Any mode other than the two constants skips both cases and restarts loading on the
		// existing screen.
		switch(mode) {
			case MODE_DJ: {
				if(currentScreen instanceof LedMeterSkin) {
					showCurrent();
					return;
				}
				currentScreen = new LedMeterSkin(this);
				// The selection is saved only when a new skin is built, not when the current one
				// is reused.
				settings.setSelected(MODE_DJ);
				saveSettings();
				break;
			}
			case MODE_STUDIO: {
				if(currentScreen instanceof BpmScreen) {
					showCurrent();
					return;
				}
				currentScreen = new BpmScreen(this);
				settings.setSelected(MODE_STUDIO);
				saveSettings();
				break;
			}
		}

		showError("MainCanvas loading...");
		// Loading runs on a new thread through BaseCanvas.run; nothing here makes the new canvas
		// current, so the splash stays up.
		currentScreen.startThread();

	}

	public void onInfo() {
	}

	public void pauseApp() {
	}

    public void destroyApp(boolean unconditional) {
    	try {
			if(songStore != null) {
				songStore.closeRecordStore();
			}
			if(configStore != null) {
				configStore.closeRecordStore();
			}
		} catch (RecordStoreNotOpenException e) {
			showError(e.getMessage());
		} catch (RecordStoreException e) {
			showError(e.getMessage());
		}
    
    }

    public void exitApp() {
    	// The metronome thread is stopped before the stores close and the MIDlet reports itself
    	// destroyed.
    	stopAnimation();
        destroyApp(false);
		notifyDestroyed();
	}

	/**
	 * Lists the records in the reverse of the enumeration's order, as a walk backwards from its end
	 * does; with no comparator that order is unspecified, and MicroEmulator enumerates the newest
	 * record first, so the songs come back in the order saveSongs wrote them. Records
	 * with a non-empty name or a nonzero tempo are kept. On a store exception the song array keeps
	 * its previous value, possibly null.
	 */
	private void loadSongs() {
		if(songStore == null) {
			return;
		}
		
		RecordEnumeration renum;
		
		try {
			renum = songStore.enumerateRecords(null, null, false);
			
			Vector v = new Vector();
			
			while(renum.hasNextElement()) {
				byte[] bytes = renum.nextRecord();
				SavedSong song = new SavedSong(bytes);
				
				// Since && binds tighter than ||, a song is kept when its name is non-empty or its
				// tempo is nonzero: ("", 120) stays, while (null, 0) from a failed read is
				// dropped.
				if(song.getName() != null && song.getName().length() != 0 || song.getTempo() != 0) {
					v.insertElementAt(song, 0);
				}
			}
			
			// The array is replaced only after the whole enumeration succeeds.
			songs = new SavedSong[v.size()];
			v.copyInto(songs);

		} catch (InvalidRecordIDException e) {
			showError(e.getMessage());
		} catch (RecordStoreException e) {
			showError(e.getMessage());
		}
	}

	public SavedSong[] getSongs() {
		return songs;
	}

	public boolean isAnimating() {
		return animation != null;
	}

	public BaseCanvas getScreen() {
		return currentScreen;
	}

	public void refreshScreen() {
		// Id 0 matches none of the named overlays, so the main menu is prepared and becomes the
		// active overlay.
		currentScreen.showScreen(0);
		currentScreen.repaint();
	}

	public void repaintScreen() {
		// Setting the overlay id to -1 removes any menu before the repaint.
		currentScreen.hideScreen();
		currentScreen.repaint();
	}

	public boolean isScreenActive() {
		return currentScreen.isScreenActive();
	}

	public void toggleMode() {
		repaintScreen();

		// The choice follows the stored selection rather than the type of the current canvas.
		if(settings.getSelected() == MODE_DJ) {
			showScreen(MODE_STUDIO);
		} else {
			showScreen(MODE_DJ);
		}
	}

	/**
	 * Makes the canvas current once index reaches size: (3, 3) shows it, (2, 3) does not.
	 */
	public void showIfDone(int index, int size) {
		if(index >= size) {
			display.setCurrent(currentScreen);
		}
	}

	/**
	 * The interval comes from the active tap side at start time; these three methods synchronize
	 * on this object, so a start and a stop cannot interleave.
	 */
	public synchronized void startAnimation() {
        if (animation != null) {
            stopAnimation();
        }
        long beatLen = currentScreen.getInterval();
        animation = new MetronomeThread(currentScreen, beatLen);
        animation.start();
    }

    public synchronized void stopAnimation() {
        if (animation != null) {
            try {
				animation.stopMetronome();
			} catch (Exception e) {
				e.printStackTrace();
			}
            animation = null;
            currentScreen.clearFlags();
        }
    }

    public synchronized void toggleAnimation() {
        if (animation != null) {
            stopAnimation();
        } else {
            startAnimation();
        }
    }

	public void showMessage(String title, String[] str) {
		currentScreen.showMessage(title, str);
	}

	/**
	 * Overlay ids on BaseCanvas are 1 load menu, 2 save menu, 3 name input, 4 help and 5 message
	 * dialog; other values open the main menu.
	 */
	public void showHelp() {
		currentScreen.showScreen(4);
	}

	public void showCurrent() {
		display.setCurrent(currentScreen);
	}

	public void showSaveMenu() {
		display.setCurrent(currentScreen);
		currentScreen.showScreen(2);
	}

	public void showLoadMenu() {
		// Retries a load that left no array, such as after an earlier store failure, before the
		// load menu reads the songs.
		if(songs == null) {
			loadSongs();
		}
		currentScreen.showScreen(1);
	}

	public void showMain() {
		display.setCurrent(currentScreen);
	}

	/**
	 * An index past the end is ignored. The song's tempo becomes the tempo of the active
	 * tap side.
	 */
	public void playSong(int index) {
		if(index < songs.length) {
			SavedSong song = songs[index];
			currentScreen.setTempo(song.getTempo());
			display.setCurrent(currentScreen);
		}
	}

	public void showNameInput() {
		currentScreen.showScreen(3);
	}

	/**
	 * Index 0 appends a new slot and index n overwrites songs[n - 1]: with three songs, addSong(2)
	 * replaces the second and addSong(0) makes a fourth. The tempo comes from the active tap side,
	 * and the full list is saved afterwards.
	 */
	public void addSong(int index) {
		SavedSong song = new SavedSong(pendingName, currentScreen.getTempo());

		if(index != 0) {
			songs[index - 1] = song;
		} else {
			SavedSong[] ssongs = new SavedSong[songs.length + 1];
			System.arraycopy(songs, 0, ssongs, 0, songs.length);
			ssongs[ssongs.length - 1] = song;
			songs = ssongs;
			
		}
		
		saveSongs();
		
		display.setCurrent(currentScreen);
	}

	/**
	 * The store is deleted and recreated, then every song is added in array order, so the store
	 * mirrors the array.
	 */
	private void saveSongs() {
		try {
			if(songStore != null) {
				songStore.closeRecordStore();
			}
			
			RecordStore.deleteRecordStore(SONGS_STORE);
			songStore = RecordStore.openRecordStore(SONGS_STORE, true);

			for(int i = 0; i < songs.length; i++) {
				byte[] bytes = songs[i].toBytes();
				songStore.addRecord(bytes, 0, bytes.length);
			}
		} catch (RecordStoreNotOpenException e) {
			showError(e.getMessage());
		} catch (InvalidRecordIDException e) {
			showError(e.getMessage());
		} catch (RecordStoreFullException e) {
			showError(e.getMessage());
		} catch (RecordStoreException e) {
			showError(e.getMessage());
		}
	}

	public void saveSongAs(String name) {
		// Without a store or a song list nothing is saved and the canvas is shown again.
		if(songStore == null || songs == null) {
			display.setCurrent(currentScreen);
			return;
		}
		pendingName = name;
		// With no songs there is nothing to overwrite, so the song is appended directly; otherwise
		// the save menu is shown while pendingName waits.
		if(songs.length == 0) {
			addSong(0);
		} else {
			showSaveMenu();
		}
	}

	public static BPMControl instance;

	public void showPrevious() {
		display.setCurrent(currentScreen);
	}

	public void repaintMain() {
		currentScreen.repaint();
	}

	public void showAlert(String title, String message) {
		Alert alert;
		alert = new Alert(title, message, null, AlertType.INFO);
		// After the 1000 ms timeout, MIDP returns the display to the displayable that was current
		// before the alert.
		alert.setTimeout(1000);
		display.setCurrent(alert);
	}

    public void commandAction(Command c, Displayable d) {
    	// Only the exit command is handled; other commands are ignored.
    	if (c == exitCommand) {
    		exitApp();
        }
    }
    
}
