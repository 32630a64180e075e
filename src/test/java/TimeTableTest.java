/*
 * Finishes two games as ANN and BOB, then opens the Time panel. It checks that the stored table
 * lists the faster time first and the slower time second, and that the third slot still holds the
 * dash placeholder.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: the Time panel shows the best three names and times, best first. */
public class TimeTableTest {
	@Test
	public void twoFinishesStandInOrder() throws Exception {
		Phone phone = new Phone().toMenu();
		int ann = phone.finish("ANN");
		int bob = phone.finish("BOB");
		phone.choose(2); // Time
		assertTrue((Boolean) phone.get(phone.get(phone.game(), "menuCanvas"), "statsOpen"));
		char[][] names = (char[][]) phone.get("HighScoreStore", "names");
		int[] times = (int[]) phone.get("HighScoreStore", "times");
		// On equal times the test expects ANN, the earlier finisher, first.
		boolean annFirst = ann <= bob;
		assertEquals(annFirst ? "ANN" : "BOB", new String(names[0]));
		assertEquals(annFirst ? "BOB" : "ANN", new String(names[1]));
		assertEquals(Math.min(ann, bob), times[0]);
		assertEquals(Math.max(ann, bob), times[1]);
		assertEquals("------", new String(names[2]));
	}
}
