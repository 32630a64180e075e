/*
 * Hides the running board behind a Form, as an incoming call does, then shows it again and checks
 * that the pause screen comes up and that '*' brings the board back.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Job 10: when a call hides the game the pause screen shows, and '*' returns to the board. */
public class PauseTest {
	@Test
	public void aCallPausesTheBoard() throws Exception {
		Phone phone = new Phone().toMenu();
		phone.newGame();
		Displayable board = phone.display().getCurrent();
		phone.display().setCurrent(new Form("Incoming call"));
		Phone.waitFor("the call", () -> "javax.microedition.lcdui.Form".equals(phone.current()));
		phone.display().setCurrent(board);
		Phone.waitFor("the pause screen", () -> "TitleCanvas".equals(phone.current()));
		phone.press(Phone.STAR);
		Phone.waitFor("the board", () -> "SudokuView3D".equals(phone.current()));
		// The board must still be shown half a second later.
		Thread.sleep(500);
		assertEquals("SudokuView3D", phone.current());
	}
}
