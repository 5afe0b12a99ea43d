/*
 * Opens the help and disclaimer forms from the More menu and checks the start of each form's text.
 * exitCmd must then make the map canvas current again with its main menu closed.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Map2Go's More menu: help and disclaimer, and Back to the map. */
public class MapHelpTest {

	/**
	 * The text is the label of the form's first item, so a form whose item 0 is not a StringItem
	 * throws ClassCastException.
	 */
	static String text(Object form) {
		return ((StringItem) ((Form) form).get(0)).getLabel();
	}

	@Test
	public void helpAndDisclaimerShowTheirTextAndReturn() throws Exception {
		Object dc = MapSteps.open();
		Emulator.key(MapSteps.SOFT2, MapSteps.DOWN, MapSteps.DOWN, MapSteps.DOWN, MapSteps.SELECT);   // 操作說明
		assertSame(Emulator.get(Emulator.midlet, "f3"), Emulator.current());
		assertTrue(text(Emulator.current()).startsWith("地圖："));
		Emulator.command(Emulator.get(Emulator.midlet, "exitCmd"));
		assertSame(dc, Emulator.current());
		assertEquals(0, Emulator.get(dc, "mainmenu"));

		// mainmenu is 0 after the return, so this path needs one more SOFT2 than the first one,
		// and one more DOWN for the row below help.
		Emulator.key(MapSteps.SOFT2, MapSteps.SOFT2, MapSteps.DOWN, MapSteps.DOWN, MapSteps.DOWN, MapSteps.DOWN, MapSteps.SELECT);  // 免責條款
		assertSame(Emulator.get(Emulator.midlet, "f4"), Emulator.current());
		assertTrue(text(Emulator.current()).startsWith("本軟件之地圖及地點資料僅供"));
		Emulator.command(Emulator.get(Emulator.midlet, "exitCmd"));
		assertSame(dc, Emulator.current());
		assertEquals(0, Emulator.get(dc, "mainmenu"));
	}
}
