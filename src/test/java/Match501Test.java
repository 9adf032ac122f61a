/*
 * Starts a two-player 501 match and plays player 1's turn of three darts, each aimed, landed and
 * then dismissed with Fire. After the third dart the round-over screen shows and the turn passes
 * to player 2. Player 1's score must equal 501 minus the three dart scores kept in turnScores[0].
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Match501Test {
  @Test
  public void threeDartsATurnThenTheRoundScreenAndTheOtherPlayer() throws Exception {
    Phone.start();
    Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.FIRE);
    Phone.waitFor("the confirm screen", () -> Phone.atScreen(DartsGame.matchConfirm));
    Phone.press(Phone.SOFT_LEFT);
    Phone.waitFor("the match", Phone::inGame);
    assertEquals(0, DartGame.mode);
    assertEquals(501, DartGame.scores[1]);
    // This Fire leaves the start of the round, so aiming can begin.
    Phone.press(Phone.FIRE);
    for (int dart = 0; dart < 3; dart++) {
      assertEquals(0, DartGame.currentPlayer);
      Phone.aim();
      Phone.land();
      Phone.press(Phone.FIRE);
    }
    assertEquals(DartGame.STATE_ROUND_OVER, DartGame.state);
    assertEquals(1, DartGame.currentPlayer);
    assertEquals(3, DartGame.counts[0]);
    int[] turn = DartGame.turnScores[0];
    assertEquals(501 - turn[0] - turn[1] - turn[2], DartGame.scores[0]);
    // Fire on the round-over screen goes back to aiming with the dart count reset to 0.
    Phone.press(Phone.FIRE);
    assertEquals(DartGame.STATE_IN_GAME, DartGame.state);
    assertEquals(0, DartGame.throwCount);
  }
}
