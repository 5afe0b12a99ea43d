import static org.junit.Assert.*;

import org.junit.Test;

/** Map2Go's menu 1: first character, two-character prefix, place, then the place's pin on the map. */
public class MapSearchTableTest {

	@Test
	public void characterPrefixPlaceThenPin() throws Exception {
		Object dc = MapSteps.open();
		Emulator.key(MapSteps.DOWN, MapSteps.SELECT);        // 香港地點搜尋-字表
		assertEquals(2, MapSteps.zoom(dc));
		assertEquals("##九#大山#中##尖#佐#旺", Emulator.get(dc, "w1"));

		Emulator.key(MapSteps.DOWN, MapSteps.SELECT);        // 尖, the first cell of the second row
		assertEquals(3, MapSteps.zoom(dc));
		assertEquals("尖沙", Emulator.get(dc, "w2"));         // from w202.txt, which flink.txt names for 尖

		Emulator.key(MapSteps.SELECT);
		assertEquals(4, MapSteps.zoom(dc));
		assertEquals(1, Emulator.get(dc, "wcnt3"));
		// Even with one place listed, the selection wraps over all 11 rows: 11 DOWN presses land
		// on row 0.
		for (int i = 0; i < 11; i++) Emulator.key(MapSteps.DOWN);
		assertEquals(0, Emulator.get(dc, "wsel"));           // 11 rows above the menu bar: the 12th is the first again

		Emulator.key(MapSteps.SELECT);                       // 尖沙咀
		assertEquals(0, MapSteps.zoom(dc));
		assertEquals("尖沙咀~836500,818000", Emulator.get(dc, "wresult"));
		Emulator.screen();                                   // the pin sits in cell 31, 30
		assertEquals(31, Emulator.get(dc, "bx"));
		assertEquals(30, Emulator.get(dc, "by"));
	}
}
