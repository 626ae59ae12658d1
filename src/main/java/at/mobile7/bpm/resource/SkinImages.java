package at.mobile7.bpm.resource;

import at.mobile7.bpm.BPMControl;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the named sub-images cut from one skin sheet; getImage only sees the set from the latest
 * loadImages call.
 */
public class SkinImages {
	Vector images;

	/**
	 * Exact-name linear search. On no match it falls back to the last loaded image, and an empty
	 * set throws NoSuchElementException.
	 */
	public Image getImage(String name) {
		for(int i = 0; i < images.size(); i++) {
			NamedImage img = (NamedImage) images.elementAt(i);
			if(img.getName().compareTo(name) == 0) {
				return img.getImage();
			}
		}
		System.out.println("Not found: "+name);
		return ((NamedImage) images.lastElement()).getImage();
	}
	
	
	/**
	 * For name "djskin" this reads djskin.dir, djskin.png and djskind.png from /ressources/. It
	 * returns null after asking the app to exit if either image cannot be created.
	 */
	public Vector loadImages(String name, BPMControl c) throws Exception {
		Vector v = new Vector();
		String dirFile = name + ".dir";
		String fullImageFile = name + ".png";
		String dimImageFile = name + "d.png";

		Image fullImage;
		Image dimImage = null;

		String textData = "";
		
		try {
			InputStream is = getClass().getResourceAsStream("/ressources/"+ dirFile);
			int read = 0;
			int available = 0;
			byte[] bytes = new byte[10000];

			available = is.available();
			// Reads in chunks of at most 1024 bytes while available() reports data. Otherwise it
			// reads chunks of up to 10000 bytes until the end of the stream.
			if(available>0){
				while(available > 0) {
					read = is.read(bytes, 0, Math.min(1024,available) );
					available -= read;
					textData = textData + new String(bytes).substring(0,read);
				}
			} else {
				while((read = is.read(bytes)) > 0) {
					textData = textData + new String(bytes).substring(0,read);
				}
			}
			c.showError(String.valueOf(is.available())+" "+read+" "+available);
			
			is.close();
		} catch (Exception e) {
			throw new Exception("cannot open file (" + e.getMessage() + ")");
		}
		
		try {
			fullImage = Image.createImage("/ressources/" + fullImageFile);
			
			// These two screens have no dim sheet, so dimImage stays null for them.
			if(name.compareTo("splash") == 0 || name.compareTo("infoscreen") == 0) {
				dimImage = null;
			} else {
				dimImage = Image.createImage("/ressources/" + dimImageFile);
			}
		} catch (Exception e) {
			c.exitApp();
			return null;
		}

		String line = textData;
		
		c.showError(String.valueOf(line.length()));
		// An entry is only added when the next name token arrives, so the extra separators end the
		// last field where the file does not and supply the final mode-0 token that emits the last
		// entry.
		if(!line.endsWith(";")) {
			line = line + ";";
		}
		line = line + ";";
		int pos = 0;

		String png_name = "";
		int png_offset_x = 0;
		int png_offset_y = 0;
		int png_width = 0;
		int png_height = 0;
		int mode = 0;
		int start = 0;
		
		Image img;
		
		// the .dir file holds entries "name;width;height;x;y;"
		while((pos = line.indexOf(";")) != -1) {
			String val = line.substring(start, pos);
			line = line.substring(pos + 1);
			
			if(mode == 0) {
				// A null or empty name means no entry is pending yet, so nothing is emitted.
				if(png_name == null) {
					png_name = val;
				} else if(png_name == "") {
					png_name = val;
				} else {
					img = null;
					// Full-screen images use the whole full sheet instead of a cut.
					if(png_name.compareTo("background.png") == 0 || png_name.compareTo("splash.png") == 0 || png_name.compareTo("infoscreen.png") == 0) {
						img = fullImage;
					} else {
						
						// x offsets are shifted left by 175, or 176 for djskin, before cutting; a
						// .dir x of 200 becomes 25.
						if(name.compareTo("djskin") != 0) {
							png_offset_x -= 175;
						} else {
							png_offset_x -= 176;
						}
						
						// cut the element out of the dim skin image
						try {
							img = Image.createImage(png_width, png_height);
							Graphics g = img.getGraphics();
							g.setClip(0, 0, png_width, png_height);
							// Drawing the dim sheet at negative offsets into a width×height image
							// copies just that region.
							g.drawImage(dimImage, 0 - png_offset_x, 0 - png_offset_y, Graphics.TOP | Graphics.LEFT);
						} catch (Error err) {
						}
					}
					v.addElement(new NamedImage(png_name, img));
					png_name = val;
				}
			} else if(mode == 1) {
				png_width = Integer.parseInt(val);
			} else if(mode == 2) {
				png_height = Integer.parseInt(val);
			} else if(mode == 3) {
				png_offset_x = Integer.parseInt(val);
			} else if(mode == 4) {
				png_offset_y = Integer.parseInt(val);
			}
			// Mode cycles 0 to 4, one per field of an entry.
			mode++;
			if(mode > 4) {
				mode = 0;
			}
		}

		images = v;
		
		return v;
	}


}
