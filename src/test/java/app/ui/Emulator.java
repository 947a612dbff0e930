package app.ui;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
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

import server.GameServer;

/**
 * Starts a MIDlet of the suite in this JVM under MicroEmulator's 240x320 device, with no
 * display, and presses its keys as a user does.
 */
public final class Emulator {
	// The URLs the MIDlet asked the platform to open.
	public static final java.util.Vector requests = new java.util.Vector();

	public static MIDlet start(String midletClass) {
		final NoUiDisplayComponent display = new NoUiDisplayComponent();
		final J2SEInputMethod input = new J2SEInputMethod();
		final J2SEFontManager fonts = new J2SEFontManager();
		EmulatorContext context = new EmulatorContext() {
			private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);

			public DisplayComponent getDisplayComponent() {
				return display;
			}

			public InputMethod getDeviceInputMethod() {
				return input;
			}

			public DeviceDisplay getDeviceDisplay() {
				return deviceDisplay;
			}

			public FontManager getDeviceFontManager() {
				return fonts;
			}

			public InputStream getResourceAsStream(String name) {
				return Emulator.class.getResourceAsStream(name);
			}

			// Asked URLs are kept for the tests. false tells the MIDlet it need not exit for the
			// request.
			public boolean platformRequest(String url) {
				requests.addElement(url);
				return false;
			}
		};
		Common common = new Common(context);
		List params = new ArrayList();
		// memory keeps the record stores in memory, so each run starts with no saved store, the
		// touch layout included.
		params.add("--rms");
		params.add("memory");
		params.add("--device");
		params.add("org/microemu/device/large/device.xml");
		// This loads the MIDlet from this JVM's classpath, so the tests read the same Game statics
		// the MIDlet uses.
		params.add("--usesystemclassloader");
		params.add(midletClass);
		common.initParams(params, new DeviceEntry("Default device", null,
				DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
		common.initMIDlet(true);
		return MIDletBridge.getCurrentMIDlet();
	}

	/**
	 * Starts the stand-in game server and the MIDlet, and logs in from the login screen as a
	 * user does: down to the account row, the name typed, fire.
	 */
	public static GameServer login(String midletClass, final String account) throws Exception {
		GameServer server = GameServer.start(14445, 8088);
		start(midletClass);
		waitFor(new Condition() {
			public boolean holds() {
				return Hit.current == Game.loginScreen && ServerList.names != null;
			}
		});
		// -2 is down, which moves to the account row.
		press(-2);
		waitFor(new Condition() {
			public boolean holds() {
				return Game.loginScreen.accountField.focused;
			}
		});
		type(account);
		press(-5);
		// Only this last wait fails loudly. A stuck earlier step also ends as "not logged in".
		if (!waitFor(new Condition() {
			public boolean holds() {
				return Hit.current == DialogHelper.getInstance()
						&& Player.myCharacter().name.equals(account) && DialogHelper.monsters.size() > 0;
			}
		})) {
			throw new AssertionError("not logged in");
		}
		return server;
	}

	/** Types the text on the game screen (which opens the chat bar) and sends it with fire. */
	public static void say(String text) throws InterruptedException {
		type(text);
		Thread.sleep(100);
		press(-5);
		Thread.sleep(100);
	}

	/** Chooses a command of the screen shown, by its label, as the soft keys do. */
	public static void command(String label) throws Exception {
		javax.microedition.lcdui.Displayable shown = javax.microedition.lcdui.Display.getDisplay(
				MIDletBridge.getCurrentMIDlet()).getCurrent();
		// getCommands is not public, so it is called by reflection.
		java.lang.reflect.Method commands = javax.microedition.lcdui.Displayable.class
				.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		java.util.Vector all = (java.util.Vector) commands.invoke(shown);
		for (int i = 0; i < all.size(); i++) {
			javax.microedition.lcdui.Command command = (javax.microedition.lcdui.Command) all.elementAt(i);
			if (command.getLabel().equals(label)) {
				MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, shown);
				return;
			}
		}
		throw new AssertionError("no command " + label);
	}

	public static void type(String text) {
		for (int i = 0; i < text.length(); i++) {
			// Each character is sent as its own key code, so 'a' is sent as 97.
			press(text.charAt(i));
		}
	}

	public static void press(int keyCode) {
		// The key is pressed and released at once with no hold, unlike tap's 150 ms.
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
	}

	/** A tap on the screen at (x, y): pressed, held a moment, released. */
	public static void tap(int x, int y) throws InterruptedException {
		MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(x, y);
		Thread.sleep(150);
		MIDletBridge.getMIDletAccess().getDisplayAccess().pointerReleased(x, y);
		Thread.sleep(50);
	}

	/** Waits up to ten seconds for the condition, checking it every 20 ms. */
	public static boolean waitFor(Condition condition) throws InterruptedException {
		// 500 checks 20 ms apart is ten seconds of sleeping. Slow checks stretch the wait, and one
		// last check runs after the loop.
		for (int i = 0; i < 500; i++) {
			if (condition.holds()) {
				return true;
			}
			Thread.sleep(20);
		}
		return condition.holds();
	}

	public interface Condition {
		boolean holds();
	}
}
