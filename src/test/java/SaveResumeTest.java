/*
 * Stores a running game with the left soft key and resumes it from the menu twice: once in the
 * same run, and once after quitting the MIDlet and starting it again. resumeAndCheck is shared by
 * both rounds and expects the digit entered before storing to come back. It also expects the
 * restored clock to run on from at least the stored offset.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 5: the left soft key stores the game; Resume brings it back, also after a restart. */
public class SaveResumeTest {
	private Phone phone;

	/**
	 * Expects the main menu in mode 0. It reads timerOffset before choosing Resume, so the
	 * restored clock is compared with the value that was stored.
	 */
	private void resumeAndCheck(int r, int c, int digit) throws Exception {
		assertEquals(0, phone.number(phone.get(phone.game(), "menuCanvas"), "menuMode"));
		long saved = (Long) phone.get("HighScoreStore", "timerOffset");
		phone.choose(0);
		Object board = phone.waitForBoard();
		assertEquals(digit, ((int[][]) phone.get("SudokuPuzzle", "predictedValues"))[r][c]);
		// Waits for the clock to start before comparing, so a board whose timer has not yet begun
		// does not fail the check.
		Phone.waitFor("the clock", () -> (Long) phone.get(board, "elapsedTime") > 0);
		assertTrue((Long) phone.get(board, "elapsedTime") >= saved);
	}

	@Test
	public void resumeInTheSameRunAndAfterARestart() throws Exception {
		phone = new Phone().toMenu();
		Object board = phone.newGame();
		int[][] values = (int[][]) phone.get("SudokuPuzzle", "predictedValues");
		// Scans row by row for the first empty cell. When c wraps from 8 to 0, r advances by one,
		// so (0,8) steps to (1,0).
		int r = 0, c = 0;
		while (values[r][c] != 0) {
			r = c == 8 ? r + 1 : r;
			c = (c + 1) % 9;
		}
		int digit = ((byte[][]) phone.get("SudokuPuzzle", "grid"))[r][c];
		phone.enter(board, r, c, digit);
		Phone.waitFor("a second of play", () -> (Long) phone.get(board, "elapsedTime") > 1500);
		phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the menu", () -> "MenuCanvas".equals(phone.current()));
		// The check passes because more than 1500 ms of play elapsed before storing.
		assertTrue((Long) phone.get("HighScoreStore", "timerOffset") > 1500);
		resumeAndCheck(r, c, digit);

		phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the menu", () -> "MenuCanvas".equals(phone.current()));
		phone.choose(6); // Quit
		phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the MIDlet to end", phone::ended);

		// After the restart, the stored game must come back from storage alone.
		phone.toMenu();
		resumeAndCheck(r, c, digit);
	}
}
