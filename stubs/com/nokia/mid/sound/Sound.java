/*
 * Stand-in for the Nokia UI API's Sound (com.nokia.mid.sound), the phone's speaker, which no
 * registry serves. It does not read the tone data: each play hands one short click to MIDP's
 * Manager.playTone, which returns at once.
 */
package com.nokia.mid.sound;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public class Sound {
	public static final int FORMAT_TONE = 1;

	private int gain = 255;

	public Sound(byte[] data, int type) {
	}

	public void setGain(int gain) {
		this.gain = gain;
	}

	public void play(int loop) {
		try {
			Manager.playTone(84, 30, gain * 100 / 255);
		} catch (MediaException e) {
		}
	}
}
