import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The detail map finds every data tile of mgrip.txt in mapindex.txt (a binary search) and decodes it. */
public class MapTileIndexTest {
	static final int[] TILES = { 0xF4F1E4, 0xEEEEDD, 0xF8F0D8 };   // the sample's three tiles, (x + y) % 3

	static int checkAll(Object dc) throws Exception {
		String grip = (String) Emulator.get(dc, "mgrip");
		int width = (Integer) Emulator.get(dc, "xblockcnt");
		int found = 0;
		int[] rgb = new int[1];
		for (int i = 0; i < grip.length(); i++) {
			// Cells marked S or G have no data tile.
			if (grip.charAt(i) != 'S' && grip.charAt(i) != 'G') {
				int x = i % width, y = i / width;
				// Tile names are P followed by two-digit x and y: x 5, y 12 gives "/P0512".
				Image tile = (Image) Emulator.call(dc, "LoadData", "/P" + (x > 9 ? "" : "0") + x + (y > 9 ? "" : "0") + y);
				tile.getRGB(rgb, 0, 1, 0, 0, 1, 1);
				// The sample colours follow (x + y) % 3: cell 29, 30 gives 59 % 3 = 2, which is
				// 0xF8F0D8.
				assertEquals("P" + x + "," + y, TILES[(x + y) % 3], rgb[0] & 0xffffff);
				found++;
			}
		}
		return found;
	}

	@Test
	public void everyDataTileIsFound() throws Exception {
		Object dc = MapSteps.open();
		// 1555 data tiles for Hong Kong, 205 for Macau.
		assertEquals(1555, checkAll(dc));                    // records 0 .. mlinkcnt
		Emulator.key(MapSteps.DOWN, MapSteps.DOWN, MapSteps.DOWN, MapSteps.SELECT);   // Macau
		assertEquals(205, checkAll(dc));
	}
}
