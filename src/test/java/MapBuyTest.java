import static org.junit.Assert.*;

import org.junit.Test;

/** Map2Go's trial offers Buy on the splash, in the menu and when zooming outside the trial window. */
public class MapBuyTest {

	@Test
	public void everyBuyReachesTheBillingClientWhichStaysUnpaid() throws Exception {
		Emulator.start("map");
		Emulator.key(MapSteps.SOFT1);                        // 購買 on the splash
		// Each 購買 adds one request, so the count runs 1, 2, 3 through the test.
		assertEquals(1, MapSteps.activationRequests());
		// SOFT2 and six SOFT1 are the same walk MapSteps.open() does, from the splash to the map.
		Emulator.key(MapSteps.SOFT2, MapSteps.SOFT1, MapSteps.SOFT1, MapSteps.SOFT1, MapSteps.SOFT1, MapSteps.SOFT1, MapSteps.SOFT1);
		Object dc = Emulator.get(Emulator.midlet, "dc");

		Emulator.key(MapSteps.UP, MapSteps.UP, MapSteps.SELECT);   // 購買 in the menu
		assertEquals(2, MapSteps.activationRequests());

		Emulator.key(MapSteps.DOWN, MapSteps.DOWN, MapSteps.SELECT);   // 香港地圖
		Emulator.key(MapSteps.SELECT);                       // the cursor starts outside the trial window
		assertEquals("購買完全版?", Emulator.get(dc, "question"));
		Emulator.key(MapSteps.SELECT);                       // 否
		assertEquals("", Emulator.get(dc, "question"));
		assertEquals(2, MapSteps.activationRequests());
		// SELECT brings the question back, and LEFT moves the choice to 是.
		Emulator.key(MapSteps.SELECT, MapSteps.LEFT, MapSteps.SELECT);   // 是
		assertEquals(3, MapSteps.activationRequests());

		// After three requests the trial is still unpaid: status 0 and mapversion 0.
		assertEquals(0, Emulator.call(Emulator.get(Emulator.midlet, "pasc"), "getActivationStatus"));
		assertEquals(0, Emulator.get(Emulator.midlet, "mapversion"));
	}
}
