import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: Help scrolls to the end of its text and back, About fits its panel, Quit ends the MIDlet. */
public class HelpAboutQuitTest {
	@Test
	public void helpAboutAndQuit() throws Exception {
		Phone phone = new Phone().toMenu();
		Object menu = phone.get(phone.game(), "menuCanvas");
		phone.choose(3); // Help
		assertTrue((Boolean) phone.get(menu, "helpOpen"));
		assertTrue(phone.scrollToEndAndBack(menu, "sliderValue", "hasSelection") > 0);
		phone.press(Phone.RIGHT_SOFT);

		phone.choose(1); // About
		assertTrue((Boolean) phone.get(menu, "aboutOpen"));
		Thread.sleep(100);
		assertTrue((Boolean) phone.get(menu, "hasSelection"));
		phone.press(Phone.RIGHT_SOFT);

		phone.choose(1); // Quit
		assertTrue((Boolean) phone.get(menu, "quitOpen"));
		phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the MIDlet to end", phone::ended);
	}
}
