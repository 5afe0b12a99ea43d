/*
 * Types text into the search form and runs findCmd, then checks how the canvas's zoom and word
 * fields answer. Two characters list places, one lists two-character prefixes, an unknown pair
 * lists nothing, and an empty string goes back to zoom 0. DOWN is also held on the empty list to
 * see how far the selection gets, and exitCmd leaves the form without changing the map.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Map2Go's menu 2: the typed search form. */
public class MapSearchInputTest {

	static void search(Object dc, String text) throws Exception {
		Emulator.key(MapSteps.SOFT2, MapSteps.SELECT);        // the menu opens on 香港地點搜尋-輸入
		assertTrue(Emulator.current() instanceof Form);
		((TextField) Emulator.get(Emulator.midlet, "searchField")).setString(text);
		Emulator.command(Emulator.get(Emulator.midlet, "findCmd"));
		assertSame(dc, Emulator.current());
	}

	@Test
	public void twoCharactersListPlacesOneListsPrefixesEmptyAndBackReturn() throws Exception {
		Object dc = MapSteps.open();
		Emulator.key(MapSteps.DOWN, MapSteps.DOWN);
		search(dc, "九龍");
		// Each search result shows in zoom: 4 for a list of places, 3 for a list of prefixes.
		assertEquals(4, MapSteps.zoom(dc));
		assertEquals(2, Emulator.get(dc, "wcnt3"));          // 九龍城, 九龍塘
		Emulator.key(MapSteps.DOWN, MapSteps.SELECT);        // 九龍塘
		assertEquals("九龍塘~837000,822500", Emulator.get(dc, "wresult"));

		search(dc, "九");
		assertEquals(3, MapSteps.zoom(dc));
		assertEquals("九龍", Emulator.get(dc, "w2"));

		search(dc, "山水");                                   // no such place: 無結果
		assertEquals(4, MapSteps.zoom(dc));
		assertEquals("", Emulator.get(dc, "w2"));
		Emulator.key(MapSteps.SELECT, MapSteps.DOWN);        // select on an empty row takes nothing; the list still moves
		assertEquals(4, MapSteps.zoom(dc));
		assertEquals(1, Emulator.get(dc, "wsel"));
		// keyPressed with no keyReleased leaves DOWN held, so the emulator repeats it. wsel is
		// sampled every 2 ms for 1.5 s and its largest value kept.
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(MapSteps.DOWN);   // held: the key repeats
		int lowestRow = 0;
		for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(2)) {
			lowestRow = Math.max(lowestRow, (Integer) Emulator.get(dc, "wsel"));
		}
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(MapSteps.DOWN);
		Emulator.sync();
		assertEquals(10, lowestRow);                         // never the hidden row under the menu bar

		search(dc, "");
		assertEquals(0, MapSteps.zoom(dc));
		assertEquals(0, Emulator.get(dc, "mainmenu"));

		Emulator.key(MapSteps.SOFT2, MapSteps.SELECT);
		Emulator.command(Emulator.get(Emulator.midlet, "exitCmd"));   // 返回
		assertSame(dc, Emulator.current());
		assertEquals(0, MapSteps.zoom(dc));
		assertEquals(0, Emulator.get(dc, "mainmenu"));
	}
}
