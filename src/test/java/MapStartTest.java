import static org.junit.Assert.*;

import java.awt.image.BufferedImage;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Map2Go's start: the trial splash, the instruction pages, the map. */
public class MapStartTest {

	static String showins() throws Exception {
		// The MIDlet writes "Y" or "N" as record 1 of this store.
		RecordStore rs = RecordStore.openRecordStore("showins", false);
		String s = new String(rs.getRecord(1));
		rs.closeRecordStore();
		return s;
	}

	@Test
	public void trialSplashThenPagesThenMapAndSkipNextTime() throws Exception {
		Emulator.start("map");
		Object ap = Emulator.get(Emulator.midlet, "ap");
		assertSame(ap, Emulator.current());
		assertEquals(0, Emulator.get(Emulator.midlet, "mapversion"));
		assertEquals(0, Emulator.get(ap, "mode"));
		// 購買 / 試用 flash in red or yellow at the foot of the splash
		BufferedImage splash = Emulator.screen();
		// The two words flash, so either colour counts. More than 20 such pixels must appear in
		// rows 290 to 319.
		assertTrue(Emulator.pixels(splash, 0xff0000, 0, 290, 240, 30) + Emulator.pixels(splash, 0xffff00, 0, 290, 240, 30) > 20);

		Emulator.key(-7);                      // 試用: the text page
		assertEquals(1, Emulator.get(ap, "mode"));
		// Five 繼續 presses take mode from 1 to 6.
		Emulator.key(-6, -6, -6, -6, -6);      // 繼續 through m02 .. m06
		assertEquals(6, Emulator.get(ap, "mode"));
		assertNotNull(Emulator.get(ap, "bgImage"));
		Emulator.key(-7);                      // 關閉: never show them again
		assertEquals("Y", showins());
		assertEquals("DrawCanvas", Emulator.current().getClass().getName());

		// The "Y" stored by 關閉 survives the restart, so the pages are skipped.
		Emulator.restart();
		ap = Emulator.get(Emulator.midlet, "ap");
		Emulator.key(-7);                      // 試用 goes straight to the map now
		assertEquals("DrawCanvas", Emulator.current().getClass().getName());

		Emulator.restart();
		// Key code 49 is the '1' key.
		Emulator.key(49);                      // key 1: show the pages again
		assertEquals("N", showins());
		Emulator.key(-7);
		assertEquals(1, Emulator.get(Emulator.get(Emulator.midlet, "ap"), "mode"));
	}
}
