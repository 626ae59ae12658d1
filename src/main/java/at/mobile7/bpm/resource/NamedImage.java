/*
 * Pairs an image with the name that SkinImages.getImage looks it up by.
 */
package at.mobile7.bpm.resource;

import javax.microedition.lcdui.Image;

public class NamedImage {
	String name;
	Image image;
	public Image getImage() {
		return image;
	}
	public NamedImage(String name, Image image) {
		this.name = name;
		this.image = image;
	}
	public String getName() {
		return name;
	}
}
