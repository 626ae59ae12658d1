/*
 * Rebuilds the main menu items on each prepare call, with the metronome label following
 * control.isAnimating and the load entry greyed when no songs are saved, and maps each item
 * position to a control action.
 */
package at.mobile7.bpm;

public class MainMenu extends MenuScreen {
	
	public MainMenu(int w, int h, BPMControl control) {
		super("Main", "Select", w, h, control);
	}
	
	public void prepare() {
		final String METRO_TEXT = "Metronome ";
		String metroItem;
		
		if(control.isAnimating())
			metroItem = METRO_TEXT + "off";
		else
			metroItem = METRO_TEXT + "on";
		
		// The greyed label ends in ')', which MenuScreen skips, so super.prepare moves the
		// selection to Save.
		if(control.getSongs().length == 0)
			setItems(new String[] { "(Load - no records)", "Save", "Change skin", metroItem, "Quit" });
		else
			setItems(new String[] { "Load", "Save", "Change skin", metroItem, "Quit" });
		super.prepare();
	}

	public void onSelect(int index) {
		switch(index) {
		case 0:
			control.showLoadMenu();
			break;
		case 1:
			control.showNameInput();
			break;
		case 2:
			control.toggleMode();
			break;
		case 3:
			control.toggleAnimation();
			break;
		case 4:
			control.exitApp();
			break;
		}
	}
}
