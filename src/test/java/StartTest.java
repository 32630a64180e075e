import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the ad stand-in hands over, the splash asks for sound, then the main menu shows. */
public class StartTest {
	@Test
	public void rightSoftKeyTurnsSoundOnAndTheSplashEndsInTheMenu() throws Exception {
		Phone phone = new Phone().toMenu();
		assertTrue((Boolean) phone.get("SoundManager", "soundEnabled"));
		assertEquals("MenuCanvas", phone.current());
		assertEquals(1, phone.number("SuDoKu3D", "screenState"));
	}
}
