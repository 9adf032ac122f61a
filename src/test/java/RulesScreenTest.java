import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesScreenTest {
  @Test
  public void eachGameTypeOpensItsTextThatScrollsAndKeysOpensTheControls() throws Exception {
    Phone.start();
    Phone.choose(3);
    for (int type = 0; type < 3; type++) {
      Phone.waitFor("the rules list", () -> Phone.atScreen(DartsGame.gameDiffMenu));
      Phone.press(Phone.FIRE);
      Phone.waitFor("a rules text", () -> Phone.atScreen(DartsGame.optionMenu));
      assertEquals(type, DartsGame.screenState[DartsGame.gameDiffMenu]);
      assertEquals(SpriteSheet.splitLines(GameScene.textFrames[type], 108, 0).size(),
          DartsGame.grid.size());
      Phone.press(Phone.SOFT_RIGHT, Phone.DOWN);
    }
    Phone.press(Phone.UP, Phone.UP, Phone.FIRE);
    assertTrue(DartsGame.grid.size() > DartsGame.visibleRows);
    Phone.press(Phone.DOWN, Phone.DOWN);
    assertEquals(2, DartsGame.listScroll);
    Phone.press(Phone.UP);
    assertEquals(1, DartsGame.listScroll);

    Phone.press(Phone.SOFT_RIGHT, Phone.SOFT_LEFT);
    Phone.waitFor("the controls", () -> Phone.atScreen(DartsGame.selJB));
    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor("the rules list", () -> Phone.atScreen(DartsGame.gameDiffMenu));
    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor("the main menu", () -> Phone.atScreen(DartsGame.mainMenu));
  }
}
