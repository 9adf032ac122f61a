/*
 * Plays one dart of the default game and leaves it with the right soft key. The main menu then
 * selects Continue as item 0 with loopMenu off. Continuing restores the score and the dart count.
 * Those fields are then overwritten, and the test checks that loadGame reads the saved values
 * back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SaveAndContinueTest {
  @Test
  public void aLeftGameContinuesAndTheSaveIsReadBack() throws Exception {
    Phone.start();
    Phone.press(Phone.FIRE, Phone.FIRE);
    Phone.waitFor("the game", Phone::inGame);
    Phone.aim();
    Phone.land();
    Phone.press(Phone.FIRE);
    int score = DartGame.scores[0];

    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor("the main menu", () -> Phone.atScreen(DartsGame.mainMenu));
    assertFalse(DartsGame.loopMenu);
    assertEquals(0, DartsGame.selectedMenuItem);
    Phone.press(Phone.FIRE);
    Phone.waitFor("the game", Phone::inGame);
    assertEquals(score, DartGame.scores[0]);
    assertEquals(1, DartGame.throwCount);

    // what leaving saved, the next start reads back
    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor("the main menu", () -> Phone.atScreen(DartsGame.mainMenu));
    // Overwriting first makes the checks below depend on loadGame and not on values left from
    // play.
    DartGame.scores[0] = 0;
    DartGame.throwCount = 0;
    DartGame.mode = 1;
    DartsGame.loopMenu = true;
    DartsGame.loadGame();
    assertEquals(score, DartGame.scores[0]);
    assertEquals(1, DartGame.throwCount);
    // The mode reads back as the saved 100, not the 1 written over it.
    assertEquals(100, DartGame.mode);
    assertFalse(DartsGame.loopMenu);
  }
}
