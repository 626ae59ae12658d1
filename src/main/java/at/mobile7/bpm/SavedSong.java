package at.mobile7.bpm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SavedSong {
	private String name;
	private int level;
	public SavedSong(String name, int level) {
		super();
		this.name = name;
		this.level = level;
	}

    /**
     * Layout is a UTF name followed by an int level. On a read failure the fields stay null and 0,
     * which loadSongs skips.
     */
    public SavedSong(byte[] bytes) {
        ByteArrayInputStream baos = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(baos);
        try {
			this.name = dis.readUTF();
	        this.level = dis.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must write the same layout the byte constructor reads.
	 */
	public byte[] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        
        try {
			dos.writeUTF(name);
	        dos.writeInt(level);
		} catch (IOException e) {
			e.printStackTrace();
		}
        
		return baos.toByteArray();
	}
	public int getLevel() {
		return level;
	}
	public String getName() {
		return name;
	}
}
