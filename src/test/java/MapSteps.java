/** Steps into Map2Go that several tests share. */
class MapSteps {
	/**
	 * Key codes as the tests send them. The direction and soft keys are negative.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT1 = -6, SOFT2 = -7;

	/** Starts (or starts again) Map2Go and walks from the splash (試用) through the instruction pages to the map and its menu. */
	static Object open() throws Exception {
		if (Emulator.midlet == null) {
			Emulator.start("map");
		} else {
			Emulator.restart();
		}
		// SOFT2 is 試用 on the splash. The six SOFT1 presses step through the pages to the map.
		Emulator.key(SOFT2, SOFT1, SOFT1, SOFT1, SOFT1, SOFT1, SOFT1);
		return Emulator.get(Emulator.midlet, "dc");
	}

	static int zoom(Object dc) throws Exception {
		return (Integer) Emulator.get(dc, "zoom");
	}

	/** Moves the overview cursor to a cell. */
	static void cursorTo(Object dc, int x, int y) throws Exception {
		// Each axis gets at most 100 steps, rereading bx or by after every key. The asserts below
		// catch a cursor that never arrived.
		for (int i = 0; i < 100 && (Integer) Emulator.get(dc, "bx") != x; i++) {
			Emulator.key((Integer) Emulator.get(dc, "bx") < x ? RIGHT : LEFT);
		}
		for (int i = 0; i < 100 && (Integer) Emulator.get(dc, "by") != y; i++) {
			Emulator.key((Integer) Emulator.get(dc, "by") < y ? DOWN : UP);
		}
		org.junit.Assert.assertEquals(x, Emulator.get(dc, "bx"));
		org.junit.Assert.assertEquals(y, Emulator.get(dc, "by"));
	}

	static int activationRequests() throws Exception {
		return (Integer) Emulator.get(Emulator.type("com.bpi.pa.client.PASClient"), "activationRequests");
	}
}
