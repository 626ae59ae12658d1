/*
 * Routes key codes for a BaseCanvas. While the view reports an active screen, every key goes to
 * the view's own handleKey; otherwise the switch maps number keys, arrows and soft keys to view or
 * control actions.
 */
package at.mobile7.bpm;

import javax.microedition.lcdui.Canvas;

public class KeyDispatcher implements KeyHandler {
	private BaseCanvas view;

	public KeyDispatcher(BaseCanvas view) {
		this.view = view;
	}

	public void handleKey(int key) {
		if(view.isScreenActive()) {
			view.handleKey(key);
		} else {
			// Keys without a case, such as 2, 5 and 8, are ignored here.
			switch(key) {
			case Canvas.KEY_NUM1:
				view.toggleAnimation();
				break;
			
			case -4: // right arrow
			case -3: // left arrow
			case Canvas.KEY_NUM3:
				view.toggleAnimation();
				break;
			
			case Canvas.KEY_NUM7:
				view.nextMode();
				break;
			
			case Canvas.KEY_NUM9:
				view.control.toggleMode();
				break;
			
			case -7: // right soft key
				if(view.isScreenActive()) 
					view.handleKey(-6);
				else 
					view.toggleHandler();
				break;
			
			case -6: // left soft key
				if(view.isScreenActive()) 
					view.handleKey(-6);
				else 
					view.control.refreshScreen();
				break;
				
			case Canvas.KEY_NUM4:
				view.decreaseTempo();
				break;
			case Canvas.KEY_NUM6:
				view.increaseTempo();
				break;
			case Canvas.KEY_NUM0:
				view.showScreen(0);
				break;
			}			
		}
	}
}
