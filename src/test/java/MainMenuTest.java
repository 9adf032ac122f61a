/*
 * Drives the main menu with no unfinished game. Left from item 1 wraps to item 5 and Right comes
 * back to 1. Right then Fire on item 2 opens the settings, and the right soft key returns. Fire on
 * item 5 stops the game loop and ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest {
  @Test
  public void itemsMoveOpenAndExitEndsTheMidlet() throws Exception {
    Phone.start();
    // no unfinished game: Continue (0) is passed over both ways
    Phone.press(Phone.LEFT);
    assertEquals(5, DartsGame.selectedMenuItem);
    Phone.press(Phone.RIGHT);
    assertEquals(1, DartsGame.selectedMenuItem);
    Phone.press(Phone.RIGHT, Phone.FIRE);
    Phone.waitFor("the settings", () -> Phone.atScreen(DartsGame.settingsMenu));
    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor("the main menu", () -> Phone.atScreen(DartsGame.mainMenu));

    Phone.press(Phone.LEFT, Phone.LEFT);
    assertEquals(5, DartsGame.selectedMenuItem);
    // The key goes straight to the canvas, without Phone.press waiting for idle and letting the
    // key up.
    GameCanvas.instance.keyPressed(Phone.FIRE);
    Phone.waitFor("the loop to stop", () -> GameCanvas.stopped);
    Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != GameMidlet.midlet);
  }
}
