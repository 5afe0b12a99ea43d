import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Leaving Map2Go: -11 and menu 離開 ask 離開?, More menu 離開 leaves at once. */
public class MapExitTest {

	@Test
	public void exitAsksThenEndsTheMidlet() throws Exception {
		Object dc = MapSteps.open();
		Emulator.key(-11);
		assertEquals("離開?", Emulator.get(dc, "question"));
		Emulator.key(MapSteps.SELECT);                       // 否
		assertEquals("", Emulator.get(dc, "question"));
		assertSame(Emulator.midlet, MIDletBridge.getCurrentMIDlet());

		Emulator.key(MapSteps.UP, MapSteps.SELECT);          // 離開, the last item of the trial menu
		assertEquals("離開?", Emulator.get(dc, "question"));
		Emulator.key(MapSteps.RIGHT, MapSteps.SELECT);       // 是
		// Once the MIDlet has ended, the current MIDlet is no longer the one the test started.
		assertNotSame(Emulator.midlet, MIDletBridge.getCurrentMIDlet());

		// Emulator.midlet is already set, so open() restarts rather than starts.
		MapSteps.open();                                     // a new start
		Emulator.key(MapSteps.SOFT2, MapSteps.UP, MapSteps.SELECT);   // More menu: 離開
		assertNotSame(Emulator.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
