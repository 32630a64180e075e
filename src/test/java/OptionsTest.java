import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: letters instead of digits reach the board and the candidate pad; sound toggles. */
public class OptionsTest {
	@Test
	public void lettersAndSoundOff() throws Exception {
		Phone phone = new Phone().toMenu();
		phone.choose(1); // Options
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE); // Letters
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE); // Sound
		assertFalse((Boolean) phone.get("SoundManager", "soundEnabled"));
		phone.press(Phone.RIGHT_SOFT);
		phone.press(Phone.UP); // back to Start

		Object board = phone.newGame();
		assertTrue((Boolean) phone.get(phone.get(phone.game(), "menuCanvas"), "hintsOn"));
		assertEquals(96, phone.number(phone.get(phone.game(), "boardScene"), "texOffset"));
		phone.press('0');
		assertTrue((Boolean) phone.get(board, "showPad"));
		assertEquals(32, phone.number(board, "glyphOffset"));
	}
}
