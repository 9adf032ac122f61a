/*
 * Drives the 128x128 game display: a thread started by startLoop asks for a repaint about every 20
 * ms, and paint has the current scene draw into a shared off-screen image that is then copied to
 * the screen in one call. Key events fill a held-key list and pressed and released queues, and
 * GameScene drains these during its frames. Both soft commands are forwarded to the current scene.
 * While the splash flag is set, paint draws a fixed screen instead and asks for another repaint.
 * State sits in static fields that scenes read directly.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {
  private static GameScene currentScene;
  public static GameCanvas instance;
  /**
   * Keys currently down, stored as Integer objects; GameScene calls onHeld for each of them on
   * every frame it processes.
   */
  public static final Vector heldKeys = new Vector();
  /**
   * Pending presses. A scene takes at most one per processed frame through popPressedKey.
   */
  private static final Vector pressedQueue = new Vector();
  private static final Vector releasedQueue = new Vector();
  public static GameMidlet midlet;
  /**
   * True until startLoop runs. While it is true, paint draws nothing and run leaves its loop.
   */
  public static boolean stopped = true;
  private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  /**
   * paint draws the scene only while the time since this value is not negative.
   */
  private static long startTime = System.currentTimeMillis();
  /**
   * All scene drawing goes into this 128x128 image, which paint then copies to the screen.
   */
  public static final Image backBuffer = Image.createImage(128, 128);
  public static final Graphics backGraphics = backBuffer.getGraphics();
  private static long lastFrameTime = 0L;
  private static long lastTickTime = 0L;
  private static long spareTime = 0L;
  private static long paintTime;
  public static long lastInputTime = 0L;
  public static boolean showingSplash = false;
  public static Command[] commands = new Command[11];

  public GameCanvas(GameMidlet midlet) {
    this.midlet = midlet;
    this.instance = this;
    this.setFullScreenMode(true);
    this.setCommandListener(this);
    // The two soft commands differ only by priority: commandAction sends priority 1 to onSoftRight
    // and anything else to onSoftLeft.
    instance.addCommand(new Command(" ", Command.OK, 1));
    instance.addCommand(new Command(" ", Command.OK, 2));
  }

  public void showNotify() {
  }

  public void hideNotify() {
    SoundManager.stopSounds();
  }

  public final void keyPressed(int key) {
    // Input is ignored while a scene change is in progress, so keys pressed on a loading frame do
    // not reach the incoming scene.
    if (GameScene.transitionState != 0) {
      return;
    }

    lastInputTime = System.currentTimeMillis();

    // keys 21 and 22 are queued even when already held or pending
    if (key != 21 && key != 22
        && (heldKeys.contains(new Integer(key)) || pressedQueue.contains(new Integer(key)))) {
      return;
    }
    heldKeys.addElement(new Integer(key));
    pressedQueue.addElement(new Integer(key));

    // More than two unconsumed entries clear all three lists. For example, a third press before
    // any frame has taken the first two drops the whole backlog instead of letting it grow.
    if (pressedQueue.size() > 2) {
      heldKeys.removeAllElements();
      pressedQueue.removeAllElements();
      releasedQueue.removeAllElements();
    }
  }

  public final void keyReleased(int key) {
    if (GameScene.transitionState != 0) {
      return;
    }

    // removeElement matches by Integer.equals, so a new Integer removes the stored one with the
    // same value.
    heldKeys.removeElement(new Integer(key));
    releasedQueue.addElement(new Integer(key));

    // Releases follow the same rule: a third unconsumed release clears every list.
    if (releasedQueue.size() > 2) {
      heldKeys.removeAllElements();
      pressedQueue.removeAllElements();
      releasedQueue.removeAllElements();
    }
  }

  public final void keyRepeated(int key) {
    lastInputTime = System.currentTimeMillis();
  }

  public static void setScene(GameScene gameScene) {
    currentScene = gameScene;
  }

  public final void paint(Graphics graphics) {
    if (showingSplash) {
      graphics.setColor(0x0000AA);
      graphics.fillRect(0, 0, 128, 128);
      GameScene.drawSprite(8, 64, 64, Graphics.HCENTER | Graphics.VCENTER, graphics);
      GameScene.drawSprite(68, 1, 127, Graphics.LEFT | Graphics.BOTTOM, graphics);
      repaint();
      return;
    }
    try {
      if (stopped) {
        return;
      }

      // currentScene stays null until setScene is called. In that case the back buffer is copied
      // unchanged.
      if (System.currentTimeMillis() - startTime >= 0 && currentScene != null) {
        currentScene.paintFrame(backGraphics);
      }

      graphics.setClip(0, 0, 128, 128);
      graphics.drawImage(backBuffer, 0, 0, 0);

    } catch (Exception ex) {
      ex.printStackTrace();
    }
    paintTime = System.currentTimeMillis();
  }

  public static void stopLoop() {
    stopped = true;
  }

  public void run() {
    try {
      // Each pass requests a repaint and waits for it with serviceRepaints before sleeping 20 ms.
      // Each scene's frameDelay throttles its own work further.
      while (!stopped) {
        repaint();
        serviceRepaints();
        Thread.yield();
        Thread.sleep(20);
      }
    } catch (Exception e) {
      startLoop();
    }
    midlet.destroyApp(true);
  }

  public void startLoop() {
    stopped = false;
    new Thread(this).start();
  }

  public static boolean hasPressedKey() {
    return pressedQueue.size() > 0;
  }

  public static boolean hasReleasedKey() {
    return releasedQueue.size() > 0;
  }

  public static int popPressedKey() {
    // Takes the newest entry, not the oldest. Callers must check hasPressedKey first, because
    // lastElement throws on an empty Vector.
    int j = ((Integer) pressedQueue.lastElement()).intValue();
    pressedQueue.removeElement(pressedQueue.lastElement());
    pressedQueue.trimToSize();
    return j;
  }

  public static int popReleasedKey() {
    int j = ((Integer) releasedQueue.lastElement()).intValue();
    releasedQueue.removeElement(releasedQueue.lastElement());
    return j;
  }

  public void commandAction(Command command, Displayable displayable) {
    // Calls the scene's handler directly, so a scene must already have been set with setScene.
    if (command.getPriority() == 1) {
      currentScene.onSoftRight();
      return;
    }
    currentScene.onSoftLeft();
    return;
  }

  public static void prepare() {
  }
}
