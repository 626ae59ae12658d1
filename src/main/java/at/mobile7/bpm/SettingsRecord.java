/*
 * Holds two ints, selected (0) and count (1), and converts them to and from 8 big-endian bytes,
 * selected first, so the byte constructor reads them back in the order toBytes writes them.
 */
package at.mobile7.bpm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SettingsRecord {
	
	private int selected = 0;
	private int count = 1;
	
	public SettingsRecord() {
		
	}
	
	/**
	 * Fields read before a short input runs out keep their read values and the rest keep defaults;
	 * 4 bytes set selected and leave count at 1.
	 */
	public SettingsRecord(byte[] d) {
		ByteArrayInputStream bi = new ByteArrayInputStream(d);
		DataInputStream di = new DataInputStream(bi);
		try {
			selected = di.readInt();
			count = di.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public byte[] toBytes() {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bo);
		try {
			dout.writeInt(selected);
			dout.writeInt(count);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bo.toByteArray();
	}
	
	public int getCount() {
		return count;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
