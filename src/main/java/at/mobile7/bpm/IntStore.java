/*
 * Holds one int, starting at 1, and converts it to and from a 4-byte big-endian array through
 * DataOutputStream and DataInputStream, so feeding toBytes output back to the byte constructor
 * restores the same value.
 */
package at.mobile7.bpm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IntStore {
	private int value = 1;
	
	public IntStore() {
		// empty
	}
	
	/**
	 * If bytes holds fewer than 4 bytes, readInt throws, the trace is printed and value stays 1.
	 */
	public IntStore(byte[] bytes) {
		ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
		DataInputStream di = new DataInputStream(bi);
		try {
			value = di.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public byte[] toBytes() {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bo);
		try {
			dout.writeInt(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bo.toByteArray();
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
