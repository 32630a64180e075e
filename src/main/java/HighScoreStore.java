import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * The best three times and one saved game, kept in a record store of two records: the table,
 * and the saved game (an empty record while none waits).
 */
public final class HighScoreStore {
	private static final String STORE_NAME = "SuDoKu3D";
	private static final int TABLE_RECORD = 1;
	private static final int GAME_RECORD = 2;
	/** An empty place: its name, and a time that any game beats. */
	private static final String EMPTY_NAME = "------";
	private static final int EMPTY_TIME = Integer.MAX_VALUE;

	public static char[][] names = new char[3][];
	/** Seconds, best first. */
	public static int[] times = new int[3];
	public static byte[][] savedCells;
	public static int[][] savedValues;
	public static boolean[][] savedFixed;
	public static int savedGameCount;
	public static boolean savedHints;
	/** Milliseconds played when the game was saved. */
	public static long timerOffset;
	public int mode;
	private RecordStore store;
	private final SuDoKu3D game;

	public HighScoreStore(SuDoKu3D game) {
		this.game = game;
	}

	/** Opens the store and reads the table and any saved game. */
	public final void openStore() {
		try {
			store = open();
			readTable(store.getRecord(TABLE_RECORD));
			readGame(store.getRecord(GAME_RECORD));
		} catch (Exception e) {
			System.out.println("open store " + e);
		}
	}

	public final void closeStore() {
		try {
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("close store " + e);
		}
		store = null;
	}

	/** Reads the store again and lays the menu out for what it holds, as MenuCanvas does when built. */
	public final void load() {
		openStore();
		closeStore();
		if (savedGameCount > 0) {
			game.menuCanvas.showResume();
		} else {
			game.menuCanvas.showNewGame();
		}
	}

	/** Sets the table in memory back to what the store holds. */
	public static void reset() {
		try {
			RecordStore table = open();
			readTable(table.getRecord(TABLE_RECORD));
			table.closeRecordStore();
		} catch (Exception e) {
			System.out.println("read table " + e);
		}
	}

	/** Stores the game in progress and puts the menu in its resume layout. */
	public final void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int r = 0; r < 9; r++) {
				for (int c = 0; c < 9; c++) {
					out.writeByte(SudokuPuzzle.grid[r][c]);
					out.writeByte(SudokuPuzzle.predictedValues[r][c]);
					out.writeBoolean(SudokuPuzzle.givenNumbers[r][c]);
				}
			}
			out.writeBoolean(game.menuCanvas.hintsOn);
			out.writeLong(game.puzzleScreen.elapsedTime);
			write(GAME_RECORD, bytes.toByteArray());
			readGame(bytes.toByteArray());
		} catch (IOException e) {
			System.out.println("save " + e);
		}
		game.menuCanvas.showResume();
	}

	/** Keeps the running puzzle's elapsed time: stores the game as save does. */
	public final void stopTimer() {
		save();
	}

	public static void deleteSavedGame() {
		savedGameCount = 0;
		write(GAME_RECORD, new byte[0]);
	}

	/** Puts an "mm:ss" time in its place among the best three and stores the table. */
	public final void addScore(String mmss, String name) {
		int colon = mmss.indexOf(':');
		int seconds = Integer.parseInt(mmss.substring(0, colon)) * 60 + Integer.parseInt(mmss.substring(colon + 1));
		int place = 0;
		while (place < 3 && times[place] <= seconds) {
			place++;
		}
		if (place == 3) {
			return;
		}
		for (int i = 2; i > place; i--) {
			times[i] = times[i - 1];
			names[i] = names[i - 1];
		}
		times[place] = seconds;
		names[place] = name.toCharArray();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < 3; i++) {
				out.writeUTF(new String(names[i]));
				out.writeInt(times[i]);
			}
			write(TABLE_RECORD, bytes.toByteArray());
		} catch (IOException e) {
			System.out.println("add score " + e);
		}
	}

	/** Opens the store, making its two records the first time. */
	private static RecordStore open() throws Exception {
		RecordStore opened = RecordStore.openRecordStore(STORE_NAME, true);
		if (opened.getNumRecords() == 0) {
			opened.addRecord(new byte[0], 0, 0);
			opened.addRecord(new byte[0], 0, 0);
		}
		return opened;
	}

	private static void write(int record, byte[] data) {
		try {
			RecordStore opened = open();
			opened.setRecord(record, data, 0, data.length);
			opened.closeRecordStore();
		} catch (Exception e) {
			System.out.println("write store " + e);
		}
	}

	private static void readTable(byte[] data) throws IOException {
		DataInputStream in = data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
		for (int i = 0; i < 3; i++) {
			boolean stored = in != null && in.available() > 0;
			names[i] = (stored ? in.readUTF() : EMPTY_NAME).toCharArray();
			times[i] = stored ? in.readInt() : EMPTY_TIME;
		}
	}

	private static void readGame(byte[] data) throws IOException {
		if (data == null || data.length == 0) {
			savedGameCount = 0;
			return;
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		savedCells = new byte[9][9];
		savedValues = new int[9][9];
		savedFixed = new boolean[9][9];
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 9; c++) {
				savedCells[r][c] = in.readByte();
				savedValues[r][c] = in.readByte();
				savedFixed[r][c] = in.readBoolean();
			}
		}
		savedHints = in.readBoolean();
		timerOffset = in.readLong();
		savedGameCount = 1;
	}
}
