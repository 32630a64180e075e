import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 6: the last blank ends the puzzle; a best-three time asks for a name, another goes back to the menu. */
public class FinishTest {
	@Test
	public void aBestTimeIsNamedAndAnyOtherEndsInTheMenu() throws Exception {
		Phone phone = new Phone().toMenu();
		int seconds = phone.finish("");
		assertEquals("------", new String(((char[][]) phone.get("HighScoreStore", "names"))[0]));
		assertEquals(seconds, ((int[]) phone.get("HighScoreStore", "times"))[0]);

		Object scores = phone.get("SuDoKu3D", "highScores");
		for (int i = 0; i < 3; i++) {
			phone.call(scores, "addScore", "00:00", "FAST");
		}
		Object board = phone.newGame();
		phone.solve(board);
		Phone.waitFor("the ending", () -> (Boolean) phone.get(board, "solved"));
		phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the menu", () -> "MenuCanvas".equals(phone.current()));
		Thread.sleep(1000);
		assertEquals("MenuCanvas", phone.current());
		assertEquals(1, phone.number("SuDoKu3D", "screenState"));
	}
}
