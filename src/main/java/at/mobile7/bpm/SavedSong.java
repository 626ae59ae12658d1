/*
 * Holds a song name and tempo and converts them to and from the bytes each song record stores;
 * toBytes writes the layout that the byte-array constructor reads back.
 */
package at.mobile7.bpm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SavedSong {
	private String name;
	private int tempo;
	public SavedSong(String name, int tempo) {
		super();
		this.name = name;
		this.tempo = tempo;
	}

    /**
     * Layout is a UTF name followed by an int tempo. On a read failure the fields stay null and 0,
     * which loadSongs skips.
     */
    public SavedSong(byte[] bytes) {
        ByteArrayInputStream baos = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(baos);
        try {
			this.name = dis.readUTF();
	        this.tempo = dis.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If writing fails, whatever bytes were written so far are returned.
	 */
	public byte[] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        
        try {
			dos.writeUTF(name);
	        dos.writeInt(tempo);
		} catch (IOException e) {
			e.printStackTrace();
		}
        
		return baos.toByteArray();
	}
	public int getTempo() {
		return tempo;
	}
	public String getName() {
		return name;
	}
}
