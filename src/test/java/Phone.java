import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;

/**
 * MicroEmulator's headless phone with SuDoKu3D on it. Each start loads the game's classes afresh,
 * as a phone does, on the record store the phone keeps in memory; the game's fields are read by
 * name.
 */
class Phone {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	static final int STAR = 42, POUND = 35;
	private final Common emulator;
	private MIDlet midlet;

	Phone(String... screen) throws Exception {
		ArrayList<String> params = new ArrayList<>(Arrays.asList(screen));
		params.addAll(Arrays.asList("--rms", "memory", "SuDoKu3D"));
		Field field = Headless.class.getDeclaredField("emulator");
		field.setAccessible(true);
		emulator = (Common) field.get(new Headless());
		emulator.initParams(params,
				new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
	}

	/** Starts the MIDlet and answers the splash with the right soft key (sound on). */
	Phone toMenu() throws Exception {
		emulator.initMIDlet(true);
		midlet = MIDletBridge.getCurrentMIDlet();
		waitFor("the splash", () -> "SplashScreen".equals(current()));
		press(RIGHT_SOFT);
		waitFor("the main menu", () -> number("SuDoKu3D", "screenState") == 1 && "MenuCanvas".equals(current()));
		return this;
	}

	/** Moves the menu cursor down some rows, selects, and waits for the menu to act. */
	void choose(int rowsDown) throws Exception {
		Object menu = get(game(), "menuCanvas");
		for (int i = 0; i < rowsDown; i++) {
			press(DOWN);
		}
		press(FIRE);
		waitFor("the menu row", () -> !(Boolean) get(menu, "cubeIdle") || number("SuDoKu3D", "screenState") != 1);
	}

	/** Selects Start in the menu and waits for the how-to-play text. */
	Object howToPlay() throws Exception {
		choose(0);
		Object text = get(game(), "gameCanvas");
		waitFor("the how-to-play text", () -> "GameCanvas".equals(current()) && !(Boolean) get(text, "showingIntro"));
		return text;
	}

	/** Starts a new game from the menu and waits for the board, skipping its build with '#'. */
	Object newGame() throws Exception {
		howToPlay();
		press(RIGHT_SOFT);
		return waitForBoard();
	}

	Object waitForBoard() throws Exception {
		waitFor("the board", () -> "SudokuView3D".equals(current()));
		Object board = get(game(), "puzzleScreen");
		press(POUND);
		waitFor("the board ready", () -> number(board, "state") == 7 && (Boolean) get(board, "inputEnabled"));
		return board;
	}

	/** Moves the cursor to row r, column c and enters digit, waiting for its flip to end. */
	void enter(Object board, int r, int c, int digit) throws Exception {
		for (int row = number(board, "row"); row != r; row += r > row ? 1 : -1) {
			press(r > row ? UP : DOWN);
		}
		for (int col = number(board, "col"); col != c; col += c > col ? 1 : -1) {
			press(c > col ? RIGHT : LEFT);
		}
		waitFor("the cursor", () -> number(board, "row") == r && number(board, "col") == c);
		press('0' + digit);
		waitFor("the digit", () -> number(board, "state") == 7 && (Boolean) get(board, "selectable"));
	}

	/** Fills every blank cell with the solution. */
	void solve(Object board) throws Exception {
		byte[][] grid = (byte[][]) get("SudokuPuzzle", "grid");
		boolean[][] blanks = (boolean[][]) get("SudokuPuzzle", "blanksTable");
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 9; c++) {
				if (blanks[r][c]) {
					enter(board, r, c, grid[r][c]);
				}
			}
		}
	}

	/**
	 * Scrolls a text down until its line counter, field name of screen, stops, checks the text
	 * reports its end (field end), scrolls back up, and returns the last line reached.
	 */
	int scrollToEndAndBack(Object screen, String name, String end) throws Exception {
		int last = -1;
		while (number(screen, name) != last) {
			last = number(screen, name);
			press(DOWN);
			Thread.sleep(100); // the next paint tells whether the end is on screen
		}
		assertTrue((Boolean) get(screen, end));
		for (int i = 0; i < last; i++) {
			press(UP);
		}
		assertEquals(0, number(screen, name));
		return last;
	}

	/** Plays a new game to its end, enters name in the best-three form, and returns the time. */
	int finish(String name) throws Exception {
		Object board = newGame();
		solve(board);
		waitFor("the name form", () -> display().getCurrent() instanceof Form);
		Form form = (Form) display().getCurrent();
		settle(display());
		((TextField) form.get(0)).setString(name);
		display().commandAction((Command) get("SuDoKu3D", "okCommand"), form);
		waitFor("the menu", () -> "MenuCanvas".equals(current()));
		return number(board, "finishSeconds");
	}

	/** Presses and releases a key, and returns once the game has handled it. */
	void press(int keyCode) throws InterruptedException {
		DisplayAccess access = display(); // a key that ends the MIDlet takes its display access
		access.keyPressed(keyCode);
		access.keyReleased(keyCode);
		settle(access);
	}

	/** Returns once the events queued so far have been handled. */
	static void settle(DisplayAccess access) throws InterruptedException {
		CountDownLatch handled = new CountDownLatch(1);
		access.getDisplay().callSerially(handled::countDown);
		handled.await(10, TimeUnit.SECONDS);
	}

	DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	String current() {
		Displayable shown = display().getCurrent();
		return shown == null ? null : shown.getClass().getName();
	}

	boolean ended() {
		return MIDletBridge.getCurrentMIDlet() != midlet && !(Boolean) get(midlet, "appRunning");
	}

	Object game() {
		return midlet;
	}

	/** A static field of one of the game's classes. */
	Object get(String className, String name) {
		try {
			return field(midlet.getClass().getClassLoader().loadClass(className), name).get(null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	Object get(Object owner, String name) {
		try {
			return field(owner.getClass(), name).get(owner);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Calls one of the game's methods by name. */
	Object call(Object owner, String name, Object... args) {
		try {
			for (Method method : owner.getClass().getMethods()) {
				if (method.getName().equals(name)) {
					return method.invoke(owner, args);
				}
			}
			throw new NoSuchMethodException(name);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	int number(String className, String name) {
		return ((Number) get(className, name)).intValue();
	}

	int number(Object owner, String name) {
		return ((Number) get(owner, name)).intValue();
	}

	private static Field field(Class type, String name) throws NoSuchFieldException {
		for (Class c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}
}
