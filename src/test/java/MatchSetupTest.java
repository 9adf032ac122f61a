/*
 * Builds a match in the match menu. Player 1 is a person whose name is picked letter by letter on
 * a grid, and a grid item takes back the last pick. Player 2 is the computer at the highest skill,
 * and the game type is Opposition. After confirming, the test checks that the mode, both player
 * types and the stored skill reached the game, and that play starts at the start of a round.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatchSetupTest {
  @Test
  public void typePlayersSkillAndNameStartTheChosenMatch() throws Exception {
    Phone.start();
    Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
    Phone.waitFor("the match menu", () -> Phone.atScreen(DartsGame.matchMenu));
    // player 1: a person named on the grid
    Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.FIRE, Phone.FIRE);
    Phone.waitFor("the name grid", () -> Phone.atScreen(DartsGame.nameGrid));
    Phone.press(Phone.FIRE, Phone.RIGHT, Phone.FIRE, Phone.FIRE, Phone.FIRE, Phone.FIRE, Phone.LEFT,
        Phone.FIRE, Phone.FIRE);
    // Name picks are kept as Integer grid indexes in a Vector, so the checks compare index values
    // and not letters.
    assertEquals(6, DartsGame.playerNames[0].size());
    assertEquals(Integer.valueOf(0), DartsGame.playerNames[0].elementAt(0));
    assertEquals(Integer.valueOf(1), DartsGame.playerNames[0].elementAt(1));
    assertEquals(Integer.valueOf(0), DartsGame.playerNames[0].elementAt(5));
    Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT,
        Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
    // Three Downs and six Rights from the earlier position leave the cursor on grid index 27.
    assertEquals(27, DartsGame.gridCursor);
    Phone.press(Phone.FIRE);
    assertEquals(5, DartsGame.playerNames[0].size()); // the last pick is taken back
    assertEquals(Integer.valueOf(0), DartsGame.playerNames[0].elementAt(0));
    assertEquals(Integer.valueOf(1), DartsGame.playerNames[0].elementAt(4));
    // player 2: the computer, most skilled
    Phone.press(Phone.SOFT_RIGHT, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE);
    Phone.waitFor("the skill list", () -> Phone.atScreen(DartsGame.playerTwoSkill));
    // Two Downs pick the third skill row, and the right soft key leaves the skill list.
    Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.SOFT_RIGHT);
    // game type: Opposition
    Phone.press(Phone.UP, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.UP, Phone.FIRE);
    Phone.waitFor("the confirm screen", () -> Phone.atScreen(DartsGame.matchConfirm));
    Phone.press(Phone.SOFT_LEFT);
    Phone.waitFor("the match", Phone::inGame);
    assertEquals(2, DartGame.mode);
    assertEquals(0, DartGame.playerTypes[0]);
    assertEquals(1, DartGame.playerTypes[1]);
    // The chosen skill is stored in screenState under the skill screen's id, so two Downs give 2.
    assertEquals(2, DartsGame.screenState[DartsGame.playerTwoSkill]);
    assertEquals(DartGame.STATE_START_ROUND, DartGame.state);
  }
}
