/*
 * Builds the help menu from the resource /help.txt. The text is scanned twice: the first pass
 * counts lines with <T> to size the topic arrays, and the second fills each topic with the heading
 * lines between <H> and </H> as its name and the lines after them up to </T> as its body. The
 * topic names become the menu items, and selecting one hands its name and lines to
 * BPMControl.showMessage for the scrolling dialog.
 */
package at.mobile7.bpm;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Font;

public class HelpScreen extends MenuScreen {
	private String helpText;

	public HelpScreen(int w, int h, BPMControl control) {
		super("Help", "Select", w, h, control);
		loadHelp();
	}

	private void loadHelp() {
		String str = null;
		int pos = 0;
		int count = 0;
		InputStream is;
		String[] topicNames = null;

		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		
		try {
			is = getClass().getResourceAsStream("/help.txt");
			
			InputStreamReader ir = new InputStreamReader(is);
			// A single read brings in at most 2048 characters of the file.
			char[] cc = new char[2048];
			ir.read(cc);
			ir.close();
			helpText = String.valueOf(cc);
			
			String tmpHelp = helpText;

			// first pass: count the topics
			while((pos = helpText.indexOf('\n')) != -1){
				// Dropping the character before the newline strips the carriage return of CRLF
				// lines: for "Tempo\r\n", pos is 6 and str is "Tempo".
				str = helpText.substring(0,pos-1);
				helpText = helpText.substring(pos+1,helpText.length());
				if(str.indexOf("<T>") != -1){
					count++;
				}
			}
			topics = new NamedItems[count];
			
			topicNames = new String[count];
				
			// Restores the full text that the counting pass consumed.
			helpText = tmpHelp;

			int topicsNr = 0;
			String topic = "";
			// Holds up to 500 body lines of the topic being read.
			String[] items = new String[500];
			int itemCount = 0;
			boolean inHeading = false;
			boolean inTopic = false;

			while((pos = helpText.indexOf('\n')) != -1){
				str = helpText.substring(0,pos-1);
				helpText = helpText.substring(pos+1,helpText.length());
				if(str.indexOf("<T>") != -1){
					topics[topicsNr] = new NamedItems();
					continue;
				}
				if(str.indexOf("<H>") != -1){
					inHeading = true;
					continue;
				}
				if(str.indexOf("</H>") != -1){
					inHeading = false;
					inTopic = true;
					itemCount = 0;
					continue;
				}
				if(str.indexOf("</T>") != -1){
					inTopic = false;
					// A topic without body lines gets its name with a trailing space and no items.
					if(itemCount == 0) {
						topics[topicsNr].setName(topic + " ");
					} else {
						String[] hh = new String[itemCount];
						for(int i = 0; i < itemCount; i++) {
							hh[i] = items[i];
						}
						topics[topicsNr].setItems(hh);
						topics[topicsNr].setName(topic);
					}
					itemCount = 0;
					topic = "";
					topicsNr++;
					continue;
				}
				if(inHeading) {
					topic = topic + str;
				} else if(inTopic) {
					items[itemCount] = str;
					itemCount++;
				}
			}

			for(int i = 0; i < topicsNr; i++) {
				topicNames[i] = topics[i].getName();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		super.setItems(topicNames);
		selected = 1;
	}

	public void loadResources() {
		loadHelp();
	}

	private NamedItems topics[] = null;
	private int topicCount = 0;
	int pos = 0;

	/**
	 * The menu index maps straight onto topics, because the names were set in the same order.
	 */
	public void onSelect(int index) {
		control.showMessage(topics[index].getName(),
									topics[index].getItems());		
	}
	
	Font font = null;

}
