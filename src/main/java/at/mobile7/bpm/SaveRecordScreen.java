package at.mobile7.bpm;

/**
 * Row 0 saves a new record; row n overwrites the saved song n-1, listed as LoadMenu lists it.
 */
public class SaveRecordScreen extends MenuScreen {
	public SaveRecordScreen(int w, int h, BPMControl control) {
		super("Save record", "Save", w, h, control);
		refresh();
	}

	public void refresh() {
		SavedSong[] savedSongs = control.getSongs();
		String[] items = new String[savedSongs.length + 1];
		items[0] = "New record";
		for(int i = 0; i < savedSongs.length; ++i) {
			items[i + 1] = (i >= 10 ? "" : "0") + i + " " + savedSongs[i].getName() + " #"
					+ (savedSongs[i].getTempo() / 1000);
		}
		setItems(items);
	}

	public void onSelect(int index) {
		control.addSong(index);
	}
}
