import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts one MIDlet of the suite in MicroEmulator, in this JVM, as org.microemu.app.Headless does:
 * the 240x320 device, JSR-75 FileConnection, memory RMS. The MIDlet's classes are loaded by the
 * emulator's own MIDlet class loader, so the tests reach them by reflection.
 */
class Emulator {

	static MIDlet midlet;

	private static Common emulator;

	/**
	 * One screen is shared by every start and restart, so screen() always reads what the current
	 * MIDlet painted.
	 */
	private static final NoUiDisplayComponent screen = new NoUiDisplayComponent();

	static MIDlet start(String midletClass) throws Exception {
		EmulatorContext context = new EmulatorContext() {
			private InputMethod inputMethod = new J2SEInputMethod();
			private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private FontManager fontManager = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() {
				return screen;
			}

			public InputMethod getDeviceInputMethod() {
				return inputMethod;
			}

			public DeviceDisplay getDeviceDisplay() {
				return deviceDisplay;
			}

			public FontManager getDeviceFontManager() {
				return fontManager;
			}

			public InputStream getResourceAsStream(String name) {
				// Resources come through the current MIDlet's class, so a restarted MIDlet reads
				// them through its own loader.
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}

			// Platform requests are refused, so nothing is opened outside the emulator.
			public boolean platformRequest(String url) {
				return false;
			}
		};
		emulator = new Common(context);
		// The memory record stores live in this JVM, so data written before restart() is still
		// there afterwards.
		ArrayList<String> params = new ArrayList<String>(Arrays.asList("--rms", "memory", "--device",
				"org/microemu/device/large/device.xml", "--impl", "org.microemu.cldc.file.FileSystem",
				"--appclasspath", "target/classes", midletClass));
		DeviceEntry device = new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false);
		emulator.initParams(params, device, J2SEDevice.class);
		return restart();
	}

	/** Starts the MIDlet again, as the phone does after it was closed: new classes, the same record stores. */
	static MIDlet restart() throws Exception {
		emulator.initMIDlet(true);
		midlet = MIDletBridge.getCurrentMIDlet();
		sync();
		return midlet;
	}

	/** Presses and releases keys as the phone's keypad does, and waits until the MIDlet has taken them. */
	static void key(int... codes) throws Exception {
		for (int code : codes) {
			DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
			display.keyPressed(code);
			display.keyReleased(code);                      // to the display that took the press, which may have ended its MIDlet
			sync();
		}
	}

	/** Runs a soft key's command on the current Form. */
	static void command(Object command) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) command, current());
		sync();
	}

	/** Waits until the events queued so far, and those they queue in turn (a new screen), have been handled, or the MIDlet has ended. */
	static void sync() throws Exception {
		// The second round waits for events that the first round's events queued, such as showing
		// a new screen.
		for (int round = 0; round < 2; round++) {
			final CountDownLatch done = new CountDownLatch(1);
			MIDletContext context = MIDletBridge.getMIDletContext(midlet);   // taken once: the MIDlet may end at any point
			DisplayAccess display = context == null ? null : context.getMIDletAccess().getDisplayAccess();
			if (display != null) {                          // none while the MIDlet ends: then wait until it has ended
				display.getDisplay().callSerially(new Runnable() {
					public void run() {
						done.countDown();
					}
				});
			}
			// Each round waits at most 100 × 50 ms = 5 s. It stops early once the current MIDlet
			// is no longer this one, because it ended or was restarted.
			for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
				if (done.await(50, TimeUnit.MILLISECONDS)) {
					break;
				}
			}
		}
	}

	static Displayable current() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	/** What the 240x320 screen shows now, painted in the event thread as the phone paints it. */
	static BufferedImage screen() throws Exception {
		// Painting runs in the event thread through callSerially. The sync() below returns only
		// after it has run.
		final BufferedImage img = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
		Display.getDisplay(midlet).callSerially(new Runnable() {
			public void run() {
				screen.repaintRequest(0, 0, 240, 320);
				Graphics2D g = img.createGraphics();
				g.drawImage(((J2SEMutableImage) screen.getDisplayImage()).getImage(), 0, 0, null);
				g.dispose();
			}
		});
		sync();
		return img;
	}

	/** How many pixels of a colour the screen shows in a rectangle. */
	static int pixels(BufferedImage img, int rgb, int x, int y, int w, int h) {
		int n = 0;
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				// The alpha byte is dropped, so rgb is compared as 0xRRGGBB.
				if ((img.getRGB(i, j) & 0xffffff) == rgb) {
					n++;
				}
			}
		}
		return n;
	}

	static Class<?> type(String name) throws Exception {
		// The class must come from the MIDlet's loader. The same name loaded by the test's loader
		// would be a different class with different statics.
		return Class.forName(name, true, midlet.getClass().getClassLoader());
	}

	private static Field field(Class<?> c, String name) throws Exception {
		// getDeclaredField sees one class only, so inherited fields are looked up class by class
		// upward.
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** A field of an object, or a static field when the object is a Class. */
	static Object get(Object o, String name) throws Exception {
		// When o is a Class, this reads a static field of that class. It cannot read a field of
		// the Class object itself.
		return o instanceof Class ? field((Class<?>) o, name).get(null) : field(o.getClass(), name).get(o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		if (o instanceof Class) {
			field((Class<?>) o, name).set(null, value);
		} else {
			field(o.getClass(), name).set(o, value);
		}
	}

	/** Calls a method by name and argument count. */
	static Object call(Object o, String name, Object... args) throws Exception {
		for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				// The first method found with the name and argument count wins, searching from the
				// object's class upward. Overloads of equal count are not told apart.
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(o instanceof Class ? null : o, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Waits up to five seconds for a condition that another thread brings about (it may pass through states the check cannot read). */
	static void waitFor(Check check) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		RuntimeException unread = null;
		while (true) {
			try {
				if (check.done()) {
					return;
				}
			} catch (RuntimeException e) {
				unread = e;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out", unread);
			}
			Thread.sleep(20);
		}
	}

	interface Check {
		boolean done() throws Exception;
	}
}
