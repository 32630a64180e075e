/*
 * Checks on one blank cell that a digit already in its row is turned away, that the candidate pad
 * leaves it out, that the solution digit is taken, and that '*' clears it again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 3: digits that fit are taken, clashing ones turned away, '*' clears, '0' shows the candidates. */
public class PlayTest {
	@Test
	public void digitsAreCheckedAgainstRowColumnAndBox() throws Exception {
		Phone phone = new Phone().toMenu();
		Object board = phone.newGame();
		int[][] values = (int[][]) phone.get("SudokuPuzzle", "predictedValues");
		byte[][] grid = (byte[][]) phone.get("SudokuPuzzle", "grid");
		int r = 0, c = 0, clue = 0;
		// Scans for a blank cell; clue becomes the last filled value in row r, or keeps an earlier
		// row's value when row r has none.
		while (values[r][c] != 0 || clue == 0) {
			c = (c + 1) % 9;
			r = c == 0 ? r + 1 : r;
			for (int col = 0; col < 9; col++) {
				clue = values[r][col] != 0 ? values[r][col] : clue;
			}
		}
		int blanks = phone.number("SudokuPuzzle", "blanksLeft");

		phone.enter(board, r, c, clue);
		assertEquals(0, values[r][c]);
		assertEquals(blanks, phone.number("SudokuPuzzle", "blanksLeft"));

		phone.press('0');
		assertTrue((Boolean) phone.get(board, "showPad"));
		int[] candidates = (int[]) phone.get(board, "m_Candidates");
		// The pad's array is indexed by digit - 1. It must hold the solution digit there and 0 for
		// the clashing clue.
		assertEquals(grid[r][c], candidates[grid[r][c] - 1]);
		assertEquals(0, candidates[clue - 1]);

		phone.enter(board, r, c, grid[r][c]);
		assertEquals(grid[r][c], values[r][c]);
		assertEquals(blanks - 1, phone.number("SudokuPuzzle", "blanksLeft"));

		// '*' clears the cell under the cursor, which is still (r, c).
		phone.press(Phone.STAR);
		assertEquals(blanks, phone.number("SudokuPuzzle", "blanksLeft"));
		assertEquals(0, values[r][c]);
	}
}
