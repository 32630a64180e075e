import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap font over a glyph sheet of fixed-size cells, 16 to a row, where a character's glyph
 * index is its code - 32. It also holds the game's texts, drawn by id.
 */
public final class GlyphMetrics {
	private static final int CELL_WIDTH = 8;
	private static final int CELL_HEIGHT = 12;
	private static final int CELLS_PER_ROW = 16;
	private static final int GLYPH_COUNT = 96;
	private static String[] texts;
	private Image sheet;
	private final int screenWidth;

	public GlyphMetrics(int screenWidth, String sheetName) {
		this.screenWidth = screenWidth;
		try {
			sheet = Image.createImage(sheetName);
		} catch (Exception e) {
			System.out.println("font " + sheetName + " " + e);
		}
	}

	/** Fills the table of texts shared by every font. */
	public final void initialize() {
		texts = new String[] {
			"SOUND ON?", "ON", "OFF", "SELECT", "DIGITS", "LETTERS", "SOUND",
			"DO YOU WANT", "TO QUIT?", "YES", "NO", ".", "..", "...", "LOADING",
			"BUILDING, # SKIPS", "MENU", "ENTER A DIGIT", "0 FOR CANDIDATES", "",
			"QUITTING", "TIME", "CONTINUE", "NEW PUZZLE", "SOLUTION", "CLEAR ALL", "QUIT",
			"ERROR AT", "", "PAUSED", "PRESS * TO GO ON", "BACK", "BACK",
			"FILL EVERY BLANK SO THAT EACH ROW, COLUMN AND 3X3 BOX HOLDS 1 TO 9 ONCE. "
				+ "THE ARROWS MOVE THE CURSOR, 1-9 ENTERS A DIGIT, * CLEARS A CELL AND "
				+ "0 SHOWS WHAT THE CELL MAY HOLD. THE RIGHT SOFT KEY OPENS THE MENU, THE "
				+ "LEFT ONE SAVES THE GAME AND GOES BACK. # SKIPS THE BUILDING OF THE BOARD.",
			"A", "B", "C", "D", "E", "F", "G", "H", "I",
			"SOLVED!", "ENTER A LETTER", "HOW TO PLAY", "PLAY", "", "",
			"SUDOKU 3D: FILL THE 9X9 BOARD OF 3D TILES. THE MENU KEEPS YOUR BEST THREE "
				+ "TIMES AND ONE SAVED GAME."
		};
	}

	public final void drawString(Graphics g, int id, int x, int y) {
		drawText(g, texts[id], x, y);
	}

	public static int stringWidth(int id) {
		return texts[id].length() * CELL_WIDTH;
	}

	/**
	 * Draws text id wrapped to the screen width, from line firstLine on, one line every
	 * lineHeight pixels from top while a line fits above bottom. Returns true once the last line
	 * is on screen.
	 */
	public final boolean drawScrollingText(Graphics g, int id, int x, int top, int bottom, int firstLine, int lineHeight) {
		Vector lines = wrap(texts[id], (screenWidth - 2 * x) / CELL_WIDTH);
		int line = firstLine;
		for (int y = top; line < lines.size() && y + CELL_HEIGHT <= bottom; y += lineHeight) {
			drawText(g, (String) lines.elementAt(line++), x, y);
		}
		return line >= lines.size();
	}

	public final void drawNumber(Graphics g, int n, int x, int y) {
		drawText(g, String.valueOf(n), x, y);
	}

	/** Draws seconds as mm:ss. */
	public final void drawTime(Graphics g, int seconds, int x, int y) {
		int minutes = seconds / 60;
		int secs = seconds % 60;
		drawText(g, (minutes < 10 ? "0" : "") + minutes + (secs < 10 ? ":0" : ":") + secs, x, y);
	}

	public final void drawChars(Graphics g, char[] chars, int x, int y, int length) {
		drawText(g, new String(chars, 0, length), x, y);
	}

	public final void drawDigit(Graphics g, int glyphIndex, int x, int y) {
		// A code with no glyph on the sheet draws nothing.
		if (glyphIndex >= 0 && glyphIndex < GLYPH_COUNT) {
			g.drawRegion(sheet, (glyphIndex % CELLS_PER_ROW) * CELL_WIDTH, (glyphIndex / CELLS_PER_ROW) * CELL_HEIGHT,
					CELL_WIDTH, CELL_HEIGHT, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	private void drawText(Graphics g, String text, int x, int y) {
		for (int i = 0; i < text.length(); i++) {
			drawDigit(g, text.charAt(i) - 32, x + i * CELL_WIDTH, y);
		}
	}

	/** Splits text at spaces into lines of at most width characters; a longer word stands alone. */
	private static Vector wrap(String text, int width) {
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			if (line.length() > 0 && line.length() + 1 + word.length() > width) {
				lines.addElement(line);
				line = word;
			} else {
				line = line.length() == 0 ? word : line + " " + word;
			}
			start = end + 1;
		}
		if (line.length() > 0) {
			lines.addElement(line);
		}
		return lines;
	}
}
