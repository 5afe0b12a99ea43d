import static org.junit.Assert.*;

import org.junit.Test;

/** Map2Go's menu 3 switches Hong Kong and Macau, each with its own data. */
public class MapSwitchTest {

	@Test
	public void switchesToMacauAndBack() throws Exception {
		Object dc = MapSteps.open();
		Emulator.key(MapSteps.DOWN, MapSteps.DOWN, MapSteps.DOWN, MapSteps.SELECT);  // 選用澳門地圖
		assertEquals("ma", Emulator.get(dc, "path"));
		assertEquals(15, Emulator.get(dc, "cx"));            // 240 x 384 overview in 16-pixel cells
		assertEquals(24, Emulator.get(dc, "cy"));
		// mgrip holds one character per cell: 15 * 24 = 360.
		assertEquals(15 * 24, ((String) Emulator.get(dc, "mgrip")).length());

		assertEquals(0, Emulator.get(dc, "mainmenu"));       // straight onto the Macau map
		MapSteps.cursorTo(dc, 4, 6);
		Emulator.key(MapSteps.SELECT);
		assertEquals(1, MapSteps.zoom(dc));
		assertEquals(0xEEEEDD, Emulator.screen().getRGB(120, 150) & 0xffffff);   // ma/m000.dat's P0406

		Emulator.key(MapSteps.SOFT2, MapSteps.SELECT);       // the menu opens on 選用香港地圖
		assertEquals("hk", Emulator.get(dc, "path"));
		assertEquals(50, Emulator.get(dc, "cx"));
		// 50 * 44 = 2200 cells for Hong Kong.
		assertEquals(50 * 44, ((String) Emulator.get(dc, "mgrip")).length());
	}
}
