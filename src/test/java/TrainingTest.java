/*
 * Plays the game opened by Fire twice from the main menu. A dart is aimed, landed and taken off
 * 501. The left soft key toggles the selection, and the dart that brings the score to 0 ends the
 * game and returns to the menu. It then paints the right-hand aiming panel twice off-screen to
 * check that the ball's old spot is restored from the panel image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TrainingTest {
  @Test
  public void fireAimsTheDartAndItsScoreIsTakenFrom501() throws Exception {
    Phone.start();
    Phone.press(Phone.FIRE);
    Phone.waitFor("the new game menu", () -> Phone.atScreen(DartsGame.gameStartMenu));
    Phone.press(Phone.FIRE);
    Phone.waitFor("the game", Phone::inGame);
    assertEquals(DartGame.GAME_MODE_TEST_501, DartGame.mode);
    assertEquals(501, DartGame.scores[0]);

    assertEquals(3, Phone.aim()); // Normal: the two bars and the first arrow, then the throw
    Phone.land();
    int result = DartGame.lastResult;
    assertEquals(Phone.scoreOfLanding(), result);
    assertEquals(result == -100 ? 501 : 501 - result, DartGame.scores[0]);

    Phone.press(Phone.FIRE);
    Phone.waitFor("the next dart", () -> DartGame.state == DartGame.STATE_IN_GAME);
    assertEquals(1, DartGame.throwCount);
    // Each left soft key press flips the selection, from 0 to 1 and back.
    Phone.press(Phone.SOFT_LEFT);
    assertEquals(1, DartGame.selection);
    Phone.press(Phone.SOFT_LEFT);
    assertEquals(0, DartGame.selection);

    // the dart that reaches 0 wins the training; Fire then goes back to the menu
    Phone.aim();
    Phone.land();
    // After this dart's score has been shown, the score is forced to 0 so that the next Fire ends
    // the game.
    DartGame.scores[0] = 0;
    Phone.press(Phone.FIRE);
    assertEquals(DartGame.STATE_END, DartGame.state);
    Phone.press(Phone.FIRE);
    Phone.waitFor("the main menu", () -> Phone.atScreen(DartsGame.mainMenu));
    assertTrue(DartsGame.loopMenu);

    // the vertical aiming ball is wiped from where it was when it moves on
    DartGame.loadImages();
    Image screen = Image.createImage(128, 128);
    DartGame.dirty = false;
    DartGame.positions[1][0] = 10;
    DartGame.paintPanel(1, screen.getGraphics());
    // Marking 10 as the previous position tells the second paint where the ball was, so that spot
    // gets wiped.
    DartGame.prevPositions[1] = 10;
    DartGame.positions[1][0] = 40;
    DartGame.paintPanel(1, screen.getGraphics());
    int[] pixel = new int[1];
    // The panel is drawn with its left edge at 127 minus its width and its top at y 9. Screen
    // pixel (127 - width + 2, 21) is therefore panel pixel 2,12, where the ball was at 10.
    screen.getRGB(pixel, 0, 1, 127 - DartGame.rightPanel.getWidth() + 2, 9 + 12, 1, 1);
    int[] panel = new int[1];
    DartGame.rightPanel.getRGB(panel, 0, 1, 2, 12, 1, 1);
    assertEquals(panel[0], pixel[0]);
  }
}
