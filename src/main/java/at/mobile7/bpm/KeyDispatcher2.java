package at.mobile7.bpm;

import javax.microedition.lcdui.Canvas;

/**
 * The default key layout (handler mode 0). The first key only dismisses the info banner; while a
 * menu or dialog is open every key goes to it, and while a tempo is typed the digits go to it.
 */
public class KeyDispatcher2 implements KeyHandler {
	private BaseCanvas view;

	public KeyDispatcher2(BaseCanvas view) {
		this.view = view;
	}

	public void handleKey(int key) {
		if(view.isPlaying()) {
			view.stop();
		} else if(view.isScreenActive()) {
			view.handleKey(key);
		} else if(view.isRunning() && key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
			view.enterDigit(key - Canvas.KEY_NUM0);
		} else {
			switch(key) {
			case -5: // select key
			case Canvas.KEY_NUM5:
				view.tapNow();
				break;
			case Canvas.KEY_NUM0:
				view.resetTap();
				break;
			case Canvas.KEY_POUND:
				view.switchTapSide();
				break;
			case Canvas.KEY_NUM3:
				view.switchTapSideIfFirst();
				break;
			case Canvas.KEY_STAR:
				view.startNumber();
				break;
			case Canvas.KEY_NUM1:
				view.toggleAnimation();
				break;
			case Canvas.KEY_NUM7:
				view.nextMode();
				break;
			case -1: // up arrow
				view.nextDivision();
				break;
			case -2: // down arrow
				view.prevDivision();
				break;
			case -4: // right arrow
				view.nextNoteValue();
				break;
			case -3: // left arrow
				view.prevNoteValue();
				break;
			case -6: // left soft key
				view.showScreen(0);
				break;
			case -7: // right soft key
				view.showHelp();
				break;
			case Canvas.KEY_NUM9:
				view.toggleHandler();
				break;
			}
		}
	}
}
