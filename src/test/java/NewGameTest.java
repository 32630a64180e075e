import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 2: Start, the how-to-play text (it scrolls to its end and back), then a fresh puzzle on the board with its clock running. */
public class NewGameTest {
	@Test
	public void startGivesAFreshPuzzleAndARunningClock() throws Exception {
		Phone phone = new Phone().toMenu();
		Object text = phone.howToPlay();
		assertTrue(phone.scrollToEndAndBack(text, "level", "textEnded") > 0);
		phone.press(Phone.RIGHT_SOFT);
		Object board = phone.waitForBoard();
		int[][] values = (int[][]) phone.get("SudokuPuzzle", "predictedValues");
		boolean[][] given = (boolean[][]) phone.get("SudokuPuzzle", "givenNumbers");
		byte[][] grid = (byte[][]) phone.get("SudokuPuzzle", "grid");
		int blanks = 0;
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 9; c++) {
				assertEquals(given[r][c] ? grid[r][c] : 0, values[r][c]);
				blanks += values[r][c] == 0 ? 1 : 0;
			}
		}
		assertTrue(blanks > 0);
		assertEquals(blanks, phone.number("SudokuPuzzle", "blanksLeft"));
		long started = (Long) phone.get(board, "elapsedTime");
		Phone.waitFor("the clock", () -> (Long) phone.get(board, "elapsedTime") > started + 1000);
	}
}
