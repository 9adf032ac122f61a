/*
 * Launches the MIDlet without waiting and checks that the splash scene comes first. It then checks
 * that the splash hands over to the main menu with its image loaded and item 1 selected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
  @Test
  public void theSplashHandsOverToTheMainMenu() throws Exception {
    Phone.launch();
    assertTrue(Phone.scene() instanceof SplashScene);
    Phone.waitFor("the main menu", () -> Phone.atScreen(DartsGame.mainMenu));
    assertNotNull(DartsGame.menuImage);
    assertEquals(1, DartsGame.selectedMenuItem);
  }
}
