/*
 * Holds a name, starting empty, and a string array, starting null; setters store and getters
 * return the same references.
 */
package at.mobile7.bpm;

public class NamedItems {
	private String name = "";
	private String[] items = null;
	
	public void setItems(String[] items) {
		this.items = items;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String[] getItems() {
		return items;
	}
	
	public String getName() {
		return name;
	}	
}
