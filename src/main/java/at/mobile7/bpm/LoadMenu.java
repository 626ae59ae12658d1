package at.mobile7.bpm;

public class LoadMenu extends MenuScreen {
	public LoadMenu(int w, int h, BPMControl control) {
		super("Load record", "Load", w, h, control);
		loadRecords();
	}
	
	/**
	 * Builds "NN name #tempo" with a zero-padded index and the tempo divided by 1000. For example,
	 * index 3 and tempo 120500 give "03 Name #120". MenuScreen right-aligns the part after "#".
	 */
	private void loadRecords() {
		int index = 0;
		SavedSong[] savedSongs = control.getSongs();
		String[] items = new String[savedSongs.length];
		
		for(int i=0; i<savedSongs.length; ++i) {
			SavedSong sg = savedSongs[i];
			String prefix = "";
			if(index >= 10)
				prefix = String.valueOf(index);
			else 
				prefix = "0"+String.valueOf(index);
			
			// No.title #tempo
			items[index] = prefix + " " + sg.getName() + " #" + (sg.getTempo()/1000);
			index++;
		}
		super.setItems(items);
	}
	
	public void refresh() {
		loadRecords();
	}
	
	/**
	 * index is the position in control.getSongs().
	 */
	public void onSelect(int index) {
		control.playSong(index);
	}	
}
