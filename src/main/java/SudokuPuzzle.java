import java.util.Random;

/**
 * The puzzle in play: grid holds the solution, predictedValues the board as the player fills it
 * (0 = blank), givenNumbers the clues, blanksTable the cells still blank, and blanksLeft counts
 * them; SudokuView3D starts the ending when it reaches 0.
 */
public final class SudokuPuzzle {
	/** Clues given in every puzzle; the other cells start blank. */
	private static final int CLUES = 32;
	public static byte[][] grid = new byte[9][9];
	public static int[][] predictedValues = new int[9][9];
	public static boolean[][] givenNumbers = new boolean[9][9];
	public static boolean[][] blanksTable = new boolean[9][9];
	public static byte blanksLeft;

	/**
	 * Makes a new solution and a playable board for it. The solution is a valid base grid with
	 * its digits relabelled, its bands and the rows inside each band reordered, and the same for
	 * stacks and columns; none of these breaks a row, column or box.
	 */
	public final void generate() {
		Random random = SuDoKu3D.random;
		int[] digits = shuffle(random, 9);
		int[] rows = lines(random);
		int[] columns = lines(random);
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 9; c++) {
				grid[r][c] = (byte) (digits[(rows[r] * 3 + rows[r] / 3 + columns[c]) % 9] + 1);
			}
		}
		int[] cells = shuffle(random, 81);
		for (int i = 0; i < 81; i++) {
			givenNumbers[cells[i] / 9][cells[i] % 9] = i < CLUES;
		}
		loadBoard((short) 0, (short) 9);
	}

	/** Fills rows from..to-1 of the board with the clues, blank elsewhere, and counts the blanks. */
	public final void loadBoard(short from, short to) {
		for (int r = from; r < to; r++) {
			for (int c = 0; c < 9; c++) {
				predictedValues[r][c] = givenNumbers[r][c] ? grid[r][c] : 0;
			}
		}
		loadCurrentBoard();
	}

	/** Rebuilds blanksTable and blanksLeft from the board, as after a resume. */
	public static void loadCurrentBoard() {
		// Counted apart and set once: the game loop starts the ending whenever it reads 0.
		byte blanks = 0;
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 9; c++) {
				blanksTable[r][c] = predictedValues[r][c] == 0;
				if (blanksTable[r][c]) {
					blanks++;
				}
			}
		}
		blanksLeft = blanks;
	}

	/** The numbers 0..n-1 in random order. */
	private static int[] shuffle(Random random, int n) {
		int[] order = new int[n];
		for (int i = 0; i < n; i++) {
			order[i] = i;
		}
		for (int i = n - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int swap = order[i];
			order[i] = order[j];
			order[j] = swap;
		}
		return order;
	}

	/** A reordering of nine lines that keeps each band of three together. */
	private static int[] lines(Random random) {
		int[] bands = shuffle(random, 3);
		int[] order = new int[9];
		for (int band = 0; band < 3; band++) {
			int[] inner = shuffle(random, 3);
			for (int i = 0; i < 3; i++) {
				order[band * 3 + i] = bands[band] * 3 + inner[i];
			}
		}
		return order;
	}
}
