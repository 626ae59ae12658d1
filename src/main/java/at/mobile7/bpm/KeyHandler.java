package at.mobile7.bpm;

/**
 * Receives the key codes BaseCanvas gets; the handler in use is switched by toggleHandler.
 */
public interface KeyHandler {
	public void handleKey(int keyCode);
}
