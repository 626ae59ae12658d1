package at.mobile7.bpm;

/**
 * Tap tempo over all taps since the last reset. It starts at 120 BPM, and the first tap of a
 * measure keeps the tempo until the second one comes.
 */
public class TapTempo implements TempoTracker {
	private int tempo = 120000;
	private long firstTap = 0;
	private int taps = 0;

	/**
	 * For example, 4 taps 500 ms apart give 3 beats in 1500 ms, 60000000 * 3 / 1500 = 120000.
	 */
	public void tap() {
		long now = System.currentTimeMillis();
		if(taps == 0) {
			firstTap = now;
		} else {
			tempo = (int) (60000000L * taps / (now - firstTap));
		}
		taps++;
	}

	public void reset() {
		taps = 0;
	}

	public long getInterval() {
		return 60000000L / tempo;
	}

	public int getTempo() {
		return tempo;
	}

	public void setTempo(int tempo) {
		this.tempo = tempo;
	}
}
