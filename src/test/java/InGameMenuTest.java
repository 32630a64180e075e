/*
 * Drives one game through the in-game menu: a solution digit is entered, then Clear All, New
 * Puzzle and Solution are each checked against the puzzle's static arrays, and Quit ends the
 * MIDlet with the game saved. A second run quits on a screen 256 pixels wide. The arrays are read
 * once and seen to change because the game writes into them in place.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Job 4: the right soft key's menu: Clear All, New Puzzle, Solution, Quit; the left soft key backs out. */
public class InGameMenuTest {
	private Phone phone;
	private Object board;

	private void openMenu() throws Exception {
		phone.press(Phone.RIGHT_SOFT);
		// Keys are pressed only once the board reports the menu open and input enabled.
		Phone.waitFor("the menu", () -> (Boolean) phone.get(board, "menuOpen") && (Boolean) phone.get(board, "inputEnabled"));
	}

	private void menu(int entry) throws Exception {
		openMenu();
		for (int i = 0; i < entry; i++) {
			phone.press(Phone.DOWN);
		}
		phone.press(Phone.RIGHT_SOFT);
		// Entries count from New Puzzle (0) through Solution (1) to Clear All (2); each is done
		// once the board is back in state 7 and taking input.
		Phone.waitFor("the entry done", () -> phone.number(board, "state") == 7 && (Boolean) phone.get(board, "inputEnabled"));
	}

	@Test
	public void clearAllNewPuzzleSolutionAndQuit() throws Exception {
		phone = new Phone().toMenu();
		board = phone.newGame();
		int[][] values = (int[][]) phone.get("SudokuPuzzle", "predictedValues");
		byte[][] grid = (byte[][]) phone.get("SudokuPuzzle", "grid");
		int blanks = phone.number("SudokuPuzzle", "blanksLeft");
		int r = 0, c = 0;
		// Finds the first blank in row-major order; the row steps on only after column 8.
		while (values[r][c] != 0) {
			r = c == 8 ? r + 1 : r;
			c = (c + 1) % 9;
		}
		phone.enter(board, r, c, grid[r][c]);
		// Playing past 1.5 seconds lets the restarted clock be told apart below.
		Phone.waitFor("a second of play", () -> (Long) phone.get(board, "elapsedTime") > 1500);

		menu(2); // Clear All
		assertEquals(0, values[r][c]);
		assertEquals(blanks, phone.number("SudokuPuzzle", "blanksLeft"));
		Phone.waitFor("the clock restarted", () -> (Long) phone.get(board, "elapsedTime") < 1500); // read at the next paint

		// The old solution is kept as a row-by-row copy because generate overwrites grid in place.
		byte[][] before = new byte[9][];
		for (int i = 0; i < 9; i++) {
			before[i] = grid[i].clone();
		}
		menu(0); // New Puzzle
		assertNotEquals(Arrays.deepToString(before), Arrays.deepToString(grid));
		int newBlanks = 0;
		for (int[] row : values) {
			for (int value : row) {
				newBlanks += value == 0 ? 1 : 0;
			}
		}
		assertEquals(newBlanks, phone.number("SudokuPuzzle", "blanksLeft"));

		menu(1); // Solution
		assertFalse((Boolean) phone.get(board, "playing"));
		Object[][] tiles = (Object[][]) phone.get("BoardScene", "tiles");
		Object[] appearances = (Object[]) phone.get(phone.get(phone.game(), "boardScene"), "numberAppearances");
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				Object shown = ((Object[]) phone.get(tiles[i][j], "appearances"))[0];
				// Each tile's first appearance must be one of the scene's two entries for its
				// solution digit, at digit - 1 or digit + 26.
				assertTrue(shown == appearances[grid[i][j] - 1] || shown == appearances[grid[i][j] + 26]);
			}
		}
		openMenu();
		// The left soft key closes the menu without choosing an entry.
		phone.press(Phone.LEFT_SOFT);
		assertFalse((Boolean) phone.get(board, "menuOpen"));

		menu(0); // New Puzzle, to play again
		openMenu();
		phone.press(Phone.UP); // up from the first entry wraps to Quit
		phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the MIDlet to end", phone::ended);
		// Quitting mid-game stores the game in progress.
		assertEquals(1, phone.number("HighScoreStore", "savedGameCount"));
	}

	@Test
	public void quitEndsTheGameOnAScreen256Wide() throws Exception {
		phone = new Phone("--resizableDevice", "256", "320").toMenu();
		board = phone.newGame();
		assertEquals(256, phone.number(board, "width"));
		openMenu();
		phone.press(Phone.UP);
		phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the MIDlet to end", phone::ended);
	}
}
