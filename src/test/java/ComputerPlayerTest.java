/*
 * Sets up a match through the menus in which the first player is the computer. A single Fire then
 * lets the computer aim without further keys. The test checks that the dart's recorded result
 * matches the board rules for where it landed.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ComputerPlayerTest {
  @Test
  public void theComputerAimsByItselfAndItsDartScores() throws Exception {
    Phone.start();
    Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE);
    Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.FIRE, Phone.SOFT_RIGHT);
    Phone.press(Phone.UP, Phone.UP, Phone.FIRE, Phone.SOFT_LEFT);
    Phone.waitFor("the match", Phone::inGame);
    assertEquals(1, DartGame.playerTypes[0]);
    Phone.press(Phone.FIRE);
    Phone.land();
    int result = DartGame.lastResult;
    assertEquals(Phone.scoreOfLanding(), result);
    // A result of -100 leaves 501 untouched, and any other result is taken off 501, so a 20 leaves
    // 481.
    assertEquals(result == -100 ? 501 : 501 - result, DartGame.scores[0]);
  }
}
