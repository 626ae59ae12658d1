package at.mobile7.bpm;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class PlaybackListener implements PlayerListener {
	long lastUpdate = 0;
	long startTime = 0;
	
	BaseCanvas view;
	
	public PlaybackListener(BaseCanvas view) {
		this.view = view;
	}

	/**
	 * Records the time of every player event. At end of media, the view ticks with time 0.
	 */
	public void playerUpdate(Player player, String event, Object eventData) {
		lastUpdate = System.currentTimeMillis();
		if(event.compareTo(PlayerListener.END_OF_MEDIA) == 0) {
			view.tick(0);
		}
	}
}
