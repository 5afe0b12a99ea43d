import static org.junit.Assert.*;

import java.awt.image.BufferedImage;

import org.junit.Test;

/** Map2Go's map: the overview cursor, the detail map's tiles, panning, the trial window. */
public class MapViewTest {
	static final int SEA = 0x6699CC, GROUND = 0xE0D0A8, TRY = 0xC0C0C0, TILE2 = 0xF8F0D8, TILE0 = 0xF4F1E4;

	@Test
	public void cursorZoomTilesPanAndTrialWindow() throws Exception {
		Object dc = MapSteps.open();
		Emulator.key(MapSteps.SOFT1);                       // 香港地圖: close the menu
		assertEquals(0, Emulator.get(dc, "mainmenu"));
		assertEquals(25, Emulator.get(dc, "bx"));            // the middle of the 50 x 44 cells
		assertEquals(22, Emulator.get(dc, "by"));
		Emulator.key(MapSteps.RIGHT, MapSteps.DOWN);
		assertEquals(26, Emulator.get(dc, "bx"));
		assertEquals(23, Emulator.get(dc, "by"));

		// Cells 29, 30 and 31, 30 open a detail map. Cell 32, 30 is outside the trial window and
		// does not.
		MapSteps.cursorTo(dc, 29, 30);                       // inside the trial window
		Emulator.key(MapSteps.SELECT);
		assertEquals(1, MapSteps.zoom(dc));
		BufferedImage s = Emulator.screen();                 // the data tile P2930 from m001.dat
		assertEquals(TILE2, s.getRGB(120, 150) & 0xffffff);

		for (int i = 0; i < 13; i++) Emulator.key(MapSteps.RIGHT);
		for (int i = 0; i < 9; i++) Emulator.key(MapSteps.DOWN);
		s = Emulator.screen();                               // P3030 on the right, sea and ground below
		assertEquals(-246, Emulator.get(dc, "zx"));
		assertEquals(-166, Emulator.get(dc, "zy"));
		// Pixel x 235, near the right edge, shows the neighbouring tile P3030.
		assertEquals(TILE0, s.getRGB(235, 150) & 0xffffff);
		assertEquals(SEA, s.getRGB(100, 315) & 0xffffff);
		assertEquals(GROUND, s.getRGB(235, 315) & 0xffffff);

		Emulator.key(MapSteps.SELECT);                       // back to the overview
		assertEquals(0, MapSteps.zoom(dc));
		MapSteps.cursorTo(dc, 31, 30);
		Emulator.key(MapSteps.SELECT);
		for (int i = 0; i < 13; i++) Emulator.key(MapSteps.RIGHT);
		s = Emulator.screen();                               // P3230 is outside the trial window
		// Tiles outside the trial window are painted in TRY grey instead of their data.
		assertEquals(TRY, s.getRGB(235, 150) & 0xffffff);

		Emulator.key(MapSteps.SELECT);
		MapSteps.cursorTo(dc, 32, 30);
		Emulator.key(MapSteps.SELECT);                       // outside: no detail map, but the offer
		assertEquals(0, MapSteps.zoom(dc));
		assertEquals("購買完全版?", Emulator.get(dc, "question"));
	}
}
