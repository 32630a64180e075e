/*
 * Checks the game's rules without keys. A seeded generate must give a valid solution and a board
 * that matches it, and loadCurrentBoard must recount a board edited by hand. The score table must
 * keep its order and come back from the store, and wrapped text must report when its last line is
 * drawn.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, called directly on a phone where the game has started. */
public class RulesTest {
	@BeforeClass
	public static void startPhone() throws Exception {
		new Phone().toMenu();
		// A fixed seed makes every generate in this class repeatable.
		SuDoKu3D.random = new Random(3);
	}

	@Test
	public void generateMakesAValidSolutionAndAPlayableBoard() {
		new SudokuPuzzle().generate();
		for (int i = 0; i < 9; i++) {
			boolean[] row = new boolean[10], column = new boolean[10], box = new boolean[10];
			for (int j = 0; j < 9; j++) {
				row[SudokuPuzzle.grid[i][j]] = true;
				column[SudokuPuzzle.grid[j][i]] = true;
				// i picks the box: for i = 4 and j = 5 the cell is (4, 5), in the centre box. With
				// nine cells, seeing all nine digits means none repeats.
				box[SudokuPuzzle.grid[i / 3 * 3 + j / 3][i % 3 * 3 + j % 3]] = true;
			}
			for (int digit = 1; digit <= 9; digit++) {
				assertTrue(row[digit] && column[digit] && box[digit]);
			}
		}
		int blanks = 0;
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 9; c++) {
				boolean given = SudokuPuzzle.givenNumbers[r][c];
				assertEquals(given ? SudokuPuzzle.grid[r][c] : 0, SudokuPuzzle.predictedValues[r][c]);
				assertEquals(!given, SudokuPuzzle.blanksTable[r][c]);
				blanks += given ? 0 : 1;
			}
		}
		// Since generate sets 32 clues, this count is 49.
		assertEquals(blanks, SudokuPuzzle.blanksLeft);
	}

	@Test
	public void loadCurrentBoardRecountsARestoredBoard() {
		new SudokuPuzzle().generate();
		int blanks = SudokuPuzzle.blanksLeft;
		int filled = 0;
		// Fills up to three blanks of row 0 with their solution digits, so filled may be less than
		// three.
		for (int c = 0; c < 9 && filled < 3; c++) {
			if (SudokuPuzzle.predictedValues[0][c] == 0) {
				SudokuPuzzle.predictedValues[0][c] = SudokuPuzzle.grid[0][c];
				filled++;
			}
		}
		// A fresh all-false table shows that the flags are rebuilt from predictedValues rather
		// than kept.
		SudokuPuzzle.blanksTable = new boolean[9][9];
		SudokuPuzzle.loadCurrentBoard();
		assertEquals(blanks - filled, SudokuPuzzle.blanksLeft);
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 9; c++) {
				assertEquals(SudokuPuzzle.predictedValues[r][c] == 0, SudokuPuzzle.blanksTable[r][c]);
			}
		}
	}

	@Test
	public void scoresStayInOrderAndOutlastTheStore() {
		// No game is needed, since none of the calls here reach the menu.
		HighScoreStore scores = new HighScoreStore(null);
		scores.openStore();
		scores.closeStore();
		assertEquals("------", new String(HighScoreStore.names[0]));
		scores.addScore("02:05", "B");
		scores.addScore("100:00", "C");
		scores.addScore("01:00", "A");
		// An equal time goes after the one already stored, so D lands second and 100:00 (6000 s)
		// falls off the table.
		scores.addScore("01:00", "D");
		assertArrayEquals(new int[] {60, 60, 125}, HighScoreStore.times);
		assertEquals("ADB", "" + HighScoreStore.names[0][0] + HighScoreStore.names[1][0] + HighScoreStore.names[2][0]);
		// 3599 s is beaten by all three, so nothing changes.
		scores.addScore("59:59", "E");
		assertEquals(125, HighScoreStore.times[2]);

		HighScoreStore.times[0] = 999;
		// reset, and then openStore, replace the edited table in memory with what addScore wrote.
		HighScoreStore.reset();
		assertArrayEquals(new int[] {60, 60, 125}, HighScoreStore.times);
		HighScoreStore.names[0] = "X".toCharArray();
		scores.openStore();
		scores.closeStore();
		assertEquals("A", new String(HighScoreStore.names[0]));
	}

	@Test
	public void scrollingTextReportsItsEnd() throws Exception {
		GlyphMetrics font = new GlyphMetrics(176, "/7s_Font.png");
		font.initialize();
		Set<Integer> lineTops = new TreeSet<>();
		// Records each glyph's top, so the set's size is the number of lines drawn.
		Graphics counting = new Graphics() {
			public void drawRegion(Image src, int xSrc, int ySrc, int w, int h, int transform, int x, int y, int anchor) {
				lineTops.add(y);
			}
		};
		// For the how-to-play text at x = 15, a line holds (176 - 30) / 8 = 18 characters.
		assertTrue(font.drawScrollingText(counting, 33, 15, 0, 10000, 0, 20));
		int lines = lineTops.size();
		assertTrue(lines > 3);
		// Three lines fit in 70 pixels (a fourth would start at 60 and end at 72): the end is
		// reported once the last three lines are in the window.
		assertFalse(font.drawScrollingText(counting, 33, 15, 0, 70, lines - 4, 20));
		assertTrue(font.drawScrollingText(counting, 33, 15, 0, 70, lines - 3, 20));
		// Lines start at 72, 92, … 192 while y + 12 ≤ 220, giving seven lines. The about text,
		// wrapped at (176 - 10) / 8 = 20 characters, must take no more than that.
		assertTrue(font.drawScrollingText(counting, 49, 5, 72, 220, 0, 20));
	}
}
