package at.mobile7.bpm;

/**
 * One tap side. Tempos are in thousandths of a BPM, so 120500 is 120.5 BPM.
 */
public interface TempoTracker {
	public void tap();

	public void reset();

	/**
	 * Milliseconds between beats at the current tempo.
	 */
	public long getInterval();

	public int getTempo();

	public void setTempo(int tempo);
}
