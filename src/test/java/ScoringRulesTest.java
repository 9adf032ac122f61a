/*
 * Checks the scoring rules by calling DartGame's static methods directly on a phone started once
 * for the whole class. Because all tests share DartGame's static fields, each scenario resets them
 * through play(). Results are then fed through recordResult, and the scores, state and isGameOver
 * are read back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoringRulesTest {
  @BeforeClass
  public static void startThePhone() throws Exception {
    Phone.start();
  }

  /**
   * Sets the mode, makes player 0 current with no darts thrown, and gives player 0 a starting
   * score.
   */
  private static void play(int mode, int score) {
    DartGame.mode = mode;
    DartGame.currentPlayer = 0;
    DartGame.throwCount = 0;
    DartGame.scores[0] = score;
  }

  @Test
  public void eachRingAndSectorOfTheBoardScores() {
    // scoreShot takes x to the right and y upward from the centre. So 0,0 is the bull (50), 3,0
    // the outer bull (25), 0,24 a treble 20 (60) and 0,36 a double 20 (40).
    assertEquals(50, DartGame.scoreShot(0, 0));
    assertEquals(25, DartGame.scoreShot(3, 0));
    assertEquals(60, DartGame.scoreShot(0, 24));
    assertEquals(40, DartGame.scoreShot(0, 36));
    assertEquals(20, DartGame.scoreShot(0, 10));
    assertEquals(6, DartGame.scoreShot(10, 0));
    assertEquals(3, DartGame.scoreShot(0, -10));
    assertEquals(11, DartGame.scoreShot(-10, 0));
    // Both misses score -100, and classifyShot's second element still tells them apart as 4 and 5.
    assertEquals(-100, DartGame.scoreShot(0, 45));
    assertEquals(-100, DartGame.scoreShot(40, -40));
    assertEquals(4, DartGame.classifyShot(0, 45)[1]);
    assertEquals(5, DartGame.classifyShot(40, -40)[1]);
  }

  @Test
  public void in501ADartReachingZeroCountsOnlyAsTheBullseye() {
    play(0, 501);
    DartGame.recordResult(60);
    assertEquals(441, DartGame.scores[0]);
    // A miss leaves the score alone and goes into the turn as 0.
    DartGame.recordResult(-100);
    assertEquals(441, DartGame.scores[0]);
    assertEquals(0, DartGame.turnScores[0][0]);
    // From 40, a 40 would reach 0 but leaves the score at 40. A 50 brings it to 0 and ends the
    // game in STATE_END.
    play(0, 40);
    DartGame.recordResult(40);
    assertEquals(40, DartGame.scores[0]);
    assertFalse(DartGame.isGameOver());
    DartGame.recordResult(50);
    assertEquals(0, DartGame.scores[0]);
    assertTrue(DartGame.isGameOver());
    assertEquals(DartGame.STATE_END, DartGame.state);
  }

  @Test
  public void cricketScoresOnlyTheBullsAndEndsAt500() {
    // In mode 1 a 60 is recorded as -100 and the score is unchanged. A 25 adds, so 450 becomes
    // 475, and a further 50 ends the game.
    play(1, 450);
    DartGame.recordResult(60);
    assertEquals(-100, DartGame.lastResult);
    assertEquals(450, DartGame.scores[0]);
    DartGame.recordResult(25);
    assertEquals(475, DartGame.scores[0]);
    assertFalse(DartGame.isGameOver());
    DartGame.recordResult(50);
    assertTrue(DartGame.isGameOver());
  }

  @Test
  public void oppositionAddsEveryDartAndTheHigherScoreWinsAfter100() {
    // In mode 2 every dart adds, so 100 plus 60 gives 160.
    play(2, 100);
    DartGame.recordResult(60);
    assertEquals(160, DartGame.scores[0]);
    DartGame.scores[1] = 200;
    DartGame.currentPlayer = 1;
    // With player 0 at 100 darts, the game goes on while player 1 has 98 and ends at 99. The
    // current player stays 1, the one holding the higher score of 200.
    DartGame.counts[0] = 100;
    DartGame.counts[1] = 98;
    assertFalse(DartGame.isGameOver());
    DartGame.counts[1] = 99;
    assertTrue(DartGame.isGameOver());
    assertEquals(1, DartGame.currentPlayer);
  }

  @Test
  public void near501sEndTheComputerValuesTheCentre() {
    // At 300 the point 0,24 is valued at its score, 60. At 40 it is valued at 10000 minus its
    // squared distance 24*24, so the centre 0,0 rates higher.
    play(0, 300);
    assertEquals(60, DartGame.evaluateTarget(0, 24));
    play(0, 40);
    assertEquals(10000 - 24 * 24, DartGame.evaluateTarget(0, 24));
    assertTrue(DartGame.evaluateTarget(0, 0) > DartGame.evaluateTarget(0, 24));
  }
}
