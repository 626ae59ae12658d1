package at.mobile7.bpm;

import javax.microedition.lcdui.Canvas;

public class KeyDispatcher implements KeyHandler {
	private BaseCanvas view;

	public KeyDispatcher(BaseCanvas view) {
		this.view = view;
	}

	/**
	 * While a dialog screen is active, every key goes to it. Otherwise the keys control the
	 * metronome view, and unmapped keys are ignored.
	 */
	public void handleKey(int key) {
		if(view.getScreen().isActive()) {
			view.dispatchKey(key);
		} else {
			switch(key) {
			case Canvas.KEY_NUM1:
				view.toggleMetronome();
				break;
			
			// These keys act exactly like KEY_NUM1.
			case -4: // right arrow
			case -3: // left arrow
			case Canvas.KEY_NUM3:
				view.toggleMetronome();
				break;
			
			case Canvas.KEY_NUM7:
				view.nextMode();
				break;
			
			case Canvas.KEY_NUM9:
				view.toggleDisplay();
				break;
			
			case -7: // right soft key
				if(view.getScreen().isActive()) 
					view.getScreen().leftKey();
				else 
					view.goBack();
				break;
			
			case -6: // left soft key
				if(view.getScreen().isActive()) 
					view.getScreen().leftKey();
				else 
					view.getScreen().refresh();
				break;
				
			case Canvas.KEY_NUM4:
				view.decreaseTempo();
				break;
			case Canvas.KEY_NUM6:
				view.increaseTempo();
				break;
			case Canvas.KEY_NUM0:
				view.showMenu();
				break;
			}			
		}
	}
}
