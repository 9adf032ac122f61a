/*
 * Changes settings rows so that sound, vibration and difficulty all read 0. It then starts a game
 * and checks that the first aiming bar moves at speeds[0] and that aiming takes two Fire presses
 * instead of the three needed on Normal.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsTest {
  @Test
  public void rowsChangeAndEasyAimsWithFewerSlowerPresses() throws Exception {
    Phone.start();
    Phone.choose(2);
    Phone.waitFor("the settings", () -> Phone.atScreen(DartsGame.settingsMenu));
    Phone.press(Phone.RIGHT, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.LEFT);
    assertEquals(0, DartsGame.sound);
    assertEquals(0, DartsGame.vibration);
    assertEquals(0, DartsGame.difficulty);

    Phone.press(Phone.SOFT_RIGHT);
    Phone.choose(1);
    Phone.press(Phone.FIRE);
    Phone.waitFor("the game", Phone::inGame);
    assertEquals(DartGame.speeds[0], Math.abs(DartGame.positions[0][1]));
    assertEquals(2, Phone.aim());
  }
}
