/*
 * Opens the rules list from main-menu item 3. For each of the three game types, it checks that the
 * text shown has as many lines as splitLines gives for that type's text wrapped at width 108. The
 * right soft key goes back and Down moves to the next type. It then scrolls the last text, checks
 * the scroll-bar arrows drawn off-screen, and reaches the controls screen with the left soft key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class RulesScreenTest {
  @Test
  public void eachGameTypeOpensItsTextThatScrollsAndKeysOpensTheControls() throws Exception {
    Phone.start();
    Phone.choose(3);
    for (int type = 0; type < 3; type++) {
      Phone.waitFor("the rules list", () -> Phone.atScreen(DartsGame.rulesMenu));
      Phone.press(Phone.FIRE);
      Phone.waitFor("a rules text", () -> Phone.atScreen(DartsGame.rulesText));
      assertEquals(type, DartsGame.screenState[DartsGame.rulesMenu]);
      assertEquals(SpriteSheet.splitLines(GameScene.textFrames[type], 108, 0).size(),
          DartsGame.textLines.size());
      // After going back, Down moves the list cursor to the next game type.
      Phone.press(Phone.SOFT_RIGHT, Phone.DOWN);
    }
    Phone.press(Phone.UP, Phone.UP, Phone.FIRE);
    // The text must be longer than the visible rows, or the scrolling below would not move.
    assertTrue(DartsGame.textLines.size() > DartsGame.visibleRows);
    Phone.press(Phone.DOWN, Phone.DOWN);
    assertEquals(2, DartsGame.listScroll);
    Phone.press(Phone.UP);
    assertEquals(1, DartsGame.listScroll);
    // a text a row longer than the screen: the up arrow is dark at the top, the down one at the end
    Image bar = Image.createImage(128, 128);
    int[] up = new int[1], down = new int[1];
    // Drawn first at position 0 of 1 (the top), then at 1 of 1 (the end).
    DartsGame.drawScrollBar(64, 120, bar.getGraphics(), 0, 1);
    // The up arrow is sampled 2 pixels right of the bar's centre x of 64, and the down arrow 4
    // pixels left of it.
    bar.getRGB(up, 0, 1, 66, 120, 1, 1);
    DartsGame.drawScrollBar(64, 120, bar.getGraphics(), 1, 1);
    bar.getRGB(down, 0, 1, 60, 120, 1, 1);
    assertEquals(0, up[0] & 0xFFFFFF);
    assertEquals(0, down[0] & 0xFFFFFF);

    Phone.press(Phone.SOFT_RIGHT, Phone.SOFT_LEFT);
    Phone.waitFor("the controls", () -> Phone.atScreen(DartsGame.controlsText));
    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor("the rules list", () -> Phone.atScreen(DartsGame.rulesMenu));
    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor("the main menu", () -> Phone.atScreen(DartsGame.mainMenu));
  }
}
