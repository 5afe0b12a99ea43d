/*
 * Presses keys and runs commands in Map2Go, then reads the canvas dc's fields by reflection to
 * check one bookmark's whole life. The bookmark is added on cell 29, 30 and survives a More-menu
 * exit and a new open. Selecting it brings the map back to its cell, it counts only for the Hong
 * Kong map, and it is removed after the confirm question.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Map2Go's bookmarks: add with a description, keep across a restart, select, delete. */
public class MapBookmarkTest {

	/**
	 * More-menu items are numbered from 10, so item 10 needs no DOWN and item 16 needs six. A
	 * second SOFT2 is pressed when the first one leaves mainmenu at 1 with submenu 0.
	 */
	static void more(Object dc, int item) throws Exception {
		Emulator.key(MapSteps.SOFT2);
		if ((Integer) Emulator.get(dc, "mainmenu") == 1 && (Integer) Emulator.get(dc, "submenu") == 0) {
			Emulator.key(MapSteps.SOFT2);
		}
		for (int i = 10; i < item; i++) {
			Emulator.key(MapSteps.DOWN);
		}
		Emulator.key(MapSteps.SELECT);
	}

	@Test
	public void addKeepSelectDelete() throws Exception {
		Object dc = MapSteps.open();
		Emulator.key(MapSteps.SELECT);                       // 香港地圖
		MapSteps.cursorTo(dc, 29, 30);
		Emulator.key(MapSteps.SELECT);                       // the detail map of cell 29, 30
		more(dc, 10);                                        // 加入書簽
		assertSame(Emulator.get(Emulator.midlet, "f2"), Emulator.current());
		((TextField) Emulator.get(Emulator.midlet, "t2")).setString("佐敦");
		Emulator.command(Emulator.get(Emulator.midlet, "confirmCmd2"));
		assertSame(dc, Emulator.current());
		assertEquals("29,30,-116,-76,佐敦,", ((String[]) Emulator.get(dc, "bookmark"))[0]);

		more(dc, 16);                                        // 離開 keeps them in hkbmlist
		// Emulator.midlet is already set, so open() restarts the MIDlet with new classes. dc must
		// be fetched again, while the memory record stores keep the bookmark.
		dc = MapSteps.open();
		assertEquals(1, Emulator.get(dc, "bmcnt"));
		assertEquals("29,30,-116,-76,佐敦,", ((String[]) Emulator.get(dc, "bookmark"))[0]);

		Emulator.key(MapSteps.SELECT);
		MapSteps.cursorTo(dc, 10, 10);
		more(dc, 11);                                        // 選擇書簽
		assertEquals(1, Emulator.get(dc, "bmflag"));
		Emulator.key(MapSteps.SELECT);
		Emulator.screen();                                   // the map jumps back to the bookmark
		assertEquals(29, Emulator.get(dc, "bx"));
		assertEquals(30, Emulator.get(dc, "by"));

		Emulator.key(MapSteps.SOFT2, MapSteps.DOWN, MapSteps.DOWN, MapSteps.DOWN, MapSteps.SELECT);  // 選用澳門地圖
		assertEquals(0, Emulator.get(dc, "bmcnt"));          // mabmlist has none
		Emulator.key(MapSteps.SOFT2, MapSteps.SELECT);       // back to Hong Kong
		assertEquals(1, Emulator.get(dc, "bmcnt"));

		more(dc, 12);                                        // 刪除書簽
		Emulator.key(MapSteps.SELECT);
		assertEquals("刪除書簽?", Emulator.get(dc, "question"));
		Emulator.key(MapSteps.LEFT, MapSteps.SELECT);        // 是
		assertEquals(0, Emulator.get(dc, "bmcnt"));
		assertEquals("", ((String[]) Emulator.get(dc, "bookmark"))[0]);
	}
}
