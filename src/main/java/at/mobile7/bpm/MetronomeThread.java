/*
 * Plays a tone once per period on its own thread and corrects the period for timing drift. Each
 * loop measures how far the wakeup came from the nominal periodMs, shrinks or grows periodUs by a
 * fraction of that error, and waits for the new period. The first five loops are silent and
 * unreported; after that each loop plays the tone and reports period and error to view.tick.
 * stopMetronome only sets a flag, which is checked when a wait ends.
 */
package at.mobile7.bpm;

import com.nokia.mid.sound.Sound;

public class MetronomeThread extends Thread {
    private Sound sound;
	private BaseCanvas view;
	private long periodMs;
	private long startTime = 0;
	private boolean stopped = false;
	private long nextBeat = 0;
	private long beatOffset = 0; 
	private long lastError = 100;
	private long periodUs = 0;
	private long tickCount = 0;
	
	private static byte[] toneData = { 2, 74, 58, 64, 4,
	     0, 7, 24, -125, 80, 0
	 };
	
	public MetronomeThread(BaseCanvas view, long periodMs) {
		this.view = view;
		this.periodMs = periodMs;
		this.beatOffset = periodMs;
		
		periodUs = periodMs*1000;
		try {
			sound = new Sound(toneData, Sound.FORMAT_TONE);
			sound.setGain(255);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must hold the monitor to call wait. stopMetronome() does not notify, so the loop sees stopped only
	 * after the current wait ends.
	 */
	public synchronized void waitUntil(long ms, long us) throws InterruptedException {
		long now = System.currentTimeMillis();
		long msfromus = us/1000;
		wait(ms+msfromus-now, (int) (us-msfromus*1000));
	}
	
	public void stopMetronome() {
		tickCount = 0;
		stopped = true;
	}
	
	public void run() {
		tickCount = 0;
		while(!stopped) {
			tickCount++;

			long now = System.currentTimeMillis();
			
			if(tickCount > 5) {
				// Play tick
		    	try {
					sound.play(1);
				} catch (Exception e) {
					// playback errors are ignored
				}
			}
			
			if(startTime == 0)
				startTime = now-periodMs;
			
			nextBeat = now + periodMs;

			// Lateness of this wakeup in microseconds; the first loop sees 0 because startTime is
			// backdated by one period. Waking 505 ms after the previous loop with periodMs 500
			// gives diff 5000; if the previous error exceeded 3000, tuneValue is 5000/10 = 500 and
			// periodUs drops by 500, while an early wakeup gives a negative diff that lengthens
			// the period.
			long diff = ((now - startTime - beatOffset)*1000);
			
			long tuneValue = 0;
			if((lastError > 3000 || diff > 10000) && periodUs > diff) {
				if(Math.abs(diff) >= 10000) tuneValue = diff / 20;
				else if(Math.abs(diff) >= 9000) tuneValue = diff / 18;
				else if(Math.abs(diff) >= 8000) tuneValue = diff / 16;
				else if(Math.abs(diff) >= 7000) tuneValue = diff / 14;
				else if(Math.abs(diff) >= 6000) tuneValue = diff / 12;
				else if(Math.abs(diff) >= 5000) tuneValue = diff / 10;
				else if(Math.abs(diff) >= 4000) tuneValue = diff / 8;
				else if(Math.abs(diff) >= 3000) tuneValue = diff / 6;
				else if(Math.abs(diff) >= 2000) tuneValue = diff / 4;
				else if(Math.abs(diff) >= 1000) tuneValue = diff / 2;
				else if(Math.abs(diff) >= 500)  tuneValue = diff / 1;
				else tuneValue = 0;						
			}
			
			periodUs -= tuneValue;
			
			lastError = Math.abs(diff);
				
			// Special case for a period of exactly 500 ms
			if(periodUs == 500000)
				periodUs = 499000;
		
			if(tickCount > 5) {
				// Store playback position
				view.tick(Math.abs(periodUs/1000)*1000
						+ Math.abs(diff/1000));
			}
			startTime = now;
			
			try {
				waitUntil(now, periodUs);
			} catch (InterruptedException e) {
				break;
			}
		}
	}
}
