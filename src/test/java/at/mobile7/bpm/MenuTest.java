/*
 * Walks the main menu, name input, save and load menus, and help, using the device's keys on one
 * running app. The methods run in name order, so help and name input come before the save test.
 * That test therefore starts with no records, and its restart comes last.
 */
package at.mobile7.bpm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Main menu, save, load and help through the running app's keys; the restart comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	static BPMControl app;
	static BaseCanvas s;

	@BeforeClass
	public static void dismissBanner() throws Exception {
		app = App.start();
		s = App.screen();
		App.press(Canvas.KEY_NUM1);
	}

	static String[] items(MenuScreen menu) throws Exception {
		return (String[]) App.field(menu, "items");
	}

	static String[] songNames() {
		SavedSong[] songs = app.getSongs();
		String[] names = new String[songs.length];
		for (int i = 0; i < songs.length; i++) {
			names[i] = songs[i].getName() + " " + songs[i].getTempo();
		}
		return names;
	}

	/** Opens Save from the main menu and types the keys into the name. */
	static void save(int... keys) throws Exception {
		App.press(-6);
		// With no records the menu opens on row 1, Save; once one exists it opens on row 0, so the
		// loop steps down to Save.
		while (s.mainMenu.selected != 1) {
			App.press(-2);
		}
		App.press(-5);
		assertEquals(3, s.screenId);
		App.press(keys);
	}

	@Test
	public void savesLoadsAndListsSongsAgainAfterARestart() throws Exception {
		App.press(-6);
		// Up from row 1 skips the unavailable Load row and wraps to the last row, 4.
		assertEquals("(Load - no records)", items(s.mainMenu)[0]);
		assertEquals(1, s.mainMenu.selected);
		App.press(-1);
		assertEquals(4, s.mainMenu.selected);
		App.press(-7);

		save(-5);
		assertTrue(App.paint().strings.contains("Please enter title!"));
		// 2 gives A, the right arrow confirms it, 2 2 gives b and 2 2 2 gives c. The first letter
		// is capital and later ones are small, and select saves Abc at the active side's 120000.
		App.press(Canvas.KEY_NUM2, -4, Canvas.KEY_NUM2, Canvas.KEY_NUM2, -4, Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2, -5);
		assertArrayEquals(new String[] {"Abc 120000"}, songNames());

		// the second side is active: its tempo is saved
		App.press(Canvas.KEY_POUND, Canvas.KEY_STAR, Canvas.KEY_NUM0, Canvas.KEY_NUM9, Canvas.KEY_NUM0, Canvas.KEY_NUM0);
		// 7777 gives S, 666 o and 66 n. Pressing a new key commits the pending letter, so 4 and 0
		// add g and a space, and 2222 cycles to the digit 2. With a record present, the name then
		// leads to the save menu, screen 2.
		save(Canvas.KEY_NUM7, Canvas.KEY_NUM7, Canvas.KEY_NUM7, Canvas.KEY_NUM7, -4, Canvas.KEY_NUM6, Canvas.KEY_NUM6,
				Canvas.KEY_NUM6, -4, Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM4, Canvas.KEY_NUM0, -4,
				Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2, -5);
		assertEquals(2, s.screenId);
		assertArrayEquals(new String[] {"New record", "00 Abc #120"}, items(s.saveMenu));
		App.press(-5);
		assertArrayEquals(new String[] {"Abc 120000", "Song 2 90000"}, songNames());

		// Row 1 of the save menu overwrites the first song, here with the name W and the second
		// side's 90000.
		save(Canvas.KEY_NUM9, -5, -2, -5);
		assertArrayEquals(new String[] {"W 90000", "Song 2 90000"}, songNames());

		App.press(Canvas.KEY_POUND, -6);
		assertEquals("Load", items(s.mainMenu)[0]);
		assertEquals(0, s.mainMenu.selected);
		App.press(-5);
		assertArrayEquals(new String[] {"00 W #90", "01 Song 2 #90"}, items(s.loadMenu));
		App.press(-5);
		assertEquals(90000, s.getTempo());

		// Calls startApp again as the host does on resume. The songs read back unchanged and the
		// same canvas stays current.
		app.startApp();
		assertArrayEquals(new String[] {"W 90000", "Song 2 90000"}, songNames());
		App.sync();
		assertSame(s, App.display().getCurrent());
	}

	@Test
	public void nameInputKeepsItsMultiTapRules() throws Exception {
		NameInputScreen input = s.nameInput;
		// five presses cycle A, B, C, 2 and back to A
		save(Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2, -4);
		assertEquals("A", input.name);
		// clear drops the pending letter and leaves nothing for the cursor timer
		App.press(Canvas.KEY_NUM3, -8);
		Thread.sleep(800);
		assertEquals("A", input.name);
		App.press(-8);
		assertEquals("", input.name);
		// 21 letters are typed, but the name stops at 20: one T and nineteen t.
		for (int i = 0; i < 21; i++) {
			App.press(Canvas.KEY_NUM8, -4);
		}
		assertEquals("Tttttttttttttttttttt", input.name);
		App.press(-7);
		// the next name starts empty, and the timer appends nothing to it
		save();
		Thread.sleep(800);
		assertEquals("", input.name);
		App.press(-7);
	}

	@Test
	public void helpListsTopicsAndScrollsATopic() throws Exception {
		App.press(-7);
		assertEquals(4, s.screenId);
		assertEquals("Help ", items(s.helpScreen)[0]);
		assertEquals(1, s.helpScreen.selected);
		App.press(-2);
		assertEquals(2, s.helpScreen.selected);
		// Up twice from row 2 reaches row 1, then skips the heading row 0 and wraps to the last
		// topic.
		App.press(-1, -1);
		assertEquals(items(s.helpScreen).length - 1, s.helpScreen.selected);
		App.press(-2, -5);
		assertEquals(5, s.screenId);
		assertTrue(App.paint().strings.contains("5, Select: tap"));
		// One line down takes the tap line, the topic's top line, out of the drawn area.
		App.press(-2);
		assertTrue(!App.paint().strings.contains("5, Select: tap"));
		App.press(-5);
		assertEquals(-1, s.screenId);
	}
}
