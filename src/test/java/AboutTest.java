/*
 * Checks that main-menu item 4 opens the about screen and that the right soft key then returns to
 * the main menu.
 */
import org.junit.Test;

public class AboutTest {
  @Test
  public void aboutOpensAndBackReturnsToTheMenu() throws Exception {
    Phone.start();
    Phone.choose(4);
    Phone.waitFor("the about screen", () -> Phone.atScreen(DartsGame.aboutText));
    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor("the main menu", () -> Phone.atScreen(DartsGame.mainMenu));
  }
}
