import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import org.microemu.app.Headless;

/**
 * Runs the real GameMidlet in MicroEmulator's headless mode inside the test's JVM, presses its
 * keys and waits, with a deadline, for what they do.
 */
final class Phone {
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
  static final int SOFT_LEFT = 21, SOFT_RIGHT = 22;
  /**
   * Every wait fails the test after 30 seconds instead of hanging the run.
   */
  private static final long DEADLINE_MS = 30000;

  interface Condition {
    boolean holds() throws Exception;
  }

  /** Starts the MIDlet; its classes may be touched once this returns. */
  static void launch() {
    // With the system class loader the MIDlet runs on the test's own classes, so the tests read
    // and set the same static fields it uses.
    Headless.main(new String[] {"--usesystemclassloader", "GameMidlet"});
  }

  /** Starts the MIDlet and waits for the splash to hand over to the main menu. */
  static void start() throws Exception {
    launch();
    waitFor("the main menu", () -> atScreen(DartsGame.mainMenu));
  }

  static Object scene() throws Exception {
    return field(GameCanvas.class, "currentScene");
  }

  /**
   * Holds only on the menu scene with this screen id; no other scene ever matches.
   */
  static boolean atScreen(int screenId) throws Exception {
    return scene() == GameMidlet.menuScene
        && (Integer) field(DartsGame.class, "screenId") == screenId;
  }

  static boolean inGame() throws Exception {
    return scene() == GameMidlet.gameScene;
  }

  private static Object field(Class<?> owner, String name) throws Exception {
    Field field = owner.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(null);
  }

  /**
   * Polls every 5 ms. If the condition throws, the exception ends the wait.
   */
  static void waitFor(String what, Condition condition) throws Exception {
    long deadline = System.currentTimeMillis() + DEADLINE_MS;
    while (!condition.holds()) {
      if (System.currentTimeMillis() > deadline) {
        fail("timed out waiting for " + what);
      }
      Thread.sleep(5);
    }
  }

  /** No scene change, menu slide or key is under way. */
  private static boolean idle() throws Exception {
    // press waits for this before and after each key, so every key starts only when the last one's
    // effects are over.
    return GameScene.transitionState == 0 && !GameCanvas.hasPressedKey()
        && !GameCanvas.hasReleasedKey()
        && (Integer) field(DartsGame.class, "transitionFrame") == 0;
  }

  /** Presses a key and lets it up again once what it started is over, as a person does. */
  static void press(int... keys) throws Exception {
    for (int key : keys) {
      waitFor("the phone to take a key", Phone::idle);
      GameCanvas.instance.keyPressed(key);
      // The release is sent again until the canvas no longer counts the key as held.
      do {
        waitFor("key " + key + " to be handled", Phone::idle);
        GameCanvas.instance.keyReleased(key);
      } while (GameCanvas.heldKeys.contains(Integer.valueOf(key)));
      waitFor("key " + key + " to be let up", Phone::idle);
    }
  }

  /** Moves along the main menu to an item and chooses it. */
  static void choose(int menuItem) throws Exception {
    // menuItem must be reachable with Right, or this never ends. Continue (0) is passed over when
    // there is no game to continue.
    while (DartsGame.selectedMenuItem != menuItem) {
      press(RIGHT);
    }
    press(FIRE);
  }

  /** Presses Fire until the aiming is over; returns how many presses it took. */
  static int aim() throws Exception {
    int presses = 0;
    // Returns 0 if the dart is no longer being aimed when this is called.
    while (DartGame.state == DartGame.STATE_IN_GAME) {
      press(FIRE);
      presses++;
    }
    return presses;
  }

  /** Waits for the dart in the air to land, then shows its score with Fire. */
  static void land() throws Exception {
    // The dart has landed once its tick is past the flight duration and its drawn spot equals the
    // target.
    waitFor("the dart to land", () -> DartGame.state == DartGame.STATE_SHOT
        && DartGame.tick > DartGame.duration && DartGame.drawX == DartGame.targetX
        && DartGame.drawY == DartGame.targetY);
    press(FIRE);
    waitFor("the score", () -> DartGame.state == DartGame.STATE_HIT);
  }

  /** The score that the rules give for where the last dart landed. */
  static int scoreOfLanding() {
    // y is turned round so that up on the screen is positive, which is how scoreShot takes it.
    return DartGame.scoreShot(DartGame.targetX - DartGame.centerX,
        DartGame.centerY - DartGame.targetY);
  }
}
