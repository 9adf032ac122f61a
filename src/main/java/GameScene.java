/*
 * Base class for screens drawn by GameCanvas. On each paint, paintFrame does its work no more
 * often than frameDelay allows: it takes one pressed and one released key from the canvas queues,
 * reports held keys, maps the pressed key to direction, fire or soft-key callbacks, then calls
 * render. changeScene runs a transition through the static transitionState, drawing a loading box
 * until the pending scene is installed. Static helpers draw sprites, wrapped text lines and
 * numbers through SpriteSheet, clipped to the 128x128 screen.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameScene {
  /**
   * These are read once, when the class initializes. If sheets 0 and 1 have not been loaded by
   * then, they hold the array defaults.
   */
  public static final int firstSpriteHeight = SpriteSheet.getHeight(0);
  public static final int secondSpriteHeight = SpriteSheet.getHeight(1) + 2;
  private long lastTick = System.currentTimeMillis();
  private long now;
  /**
   * Minimum milliseconds between processed frames. A paint that comes in between leaves the back
   * buffer as it was, and the canvas copies that buffer again.
   */
  public long frameDelay = 10;
  public static final GameMidlet midlet = GameCanvas.midlet;
  public boolean inactive = false;
  public static Command[] commands = GameCanvas.commands;
  /**
   * 0 means idle, 1 means a change was requested, and 2 means the switch happens on the next
   * paint.
   */
  public static int transitionState = 0;
  public static GameScene pendingScene = null;
  public static int activeCommand = -1;
  public static int secondCommand = -1;
  private static final Random random = new Random();
  public static final int[] fullScreenRect = {0, 0, 128, 128};
  public static final int[] frameIndexes = {0, 1, 2, 3, 4, 5};
  public static final int[] barFrames = {6, 7, 8, 9};
  public static final int[] menuFrames = {10, 11, 12, 13, 14, 15};
  public static final int[][] buttonFrames = {{16, 17, 18}, {19, 20}, {21, 22, 23}};
  public static final int[] textFrames = {26, 32, 34};
  public static final int[] startMenuFrames = {38, 39};
  public static final int[] modeFrames = {40, 41, 42};
  public static final int[] playerFrames = {43, 44};
  public static final int[] playerTypeFrames = {45, 46};
  public static final int[] skillFrames = {49, 50, 51};
  public static final int[] headerFrames = {61, 62, 63};
  public static final int[] noNameFrames = {66, 67};

  public final void changeScene(GameScene gameScene) {
    // The first call only records the target and sets state 1. paintFrame then draws loading
    // frames and calls this again once the state reaches 2.
    if (transitionState == 0) {
      transitionState = 1;
      pendingScene = gameScene;
      return;
    }

    // While a change is pending, further requests are ignored, so the first target wins.
    if (transitionState == 1) {
      return;
    }
    // At state 2 the new scene is entered and installed, and the old one is marked inactive so its
    // paintFrame returns at once.
    gameScene.inactive = false;
    inactive = true;
    gameScene.onEnter();
    GameCanvas.setScene(gameScene);
    transitionState = 0;
    GameCanvas.instance.serviceRepaints();
    onExit();
  }

  public void onPressed(int key) {
  }

  public void onReleased(int key) {
  }

  public void onHeld(int key) {
  }

  /**
   * Dispatch logical key codes to the corresponding movement/action callback.
   */
  private void handleKey(int key) {
    // Each direction and fire handler is reached by two codes. Codes 21 and 22 go to the soft-key
    // handlers, and any other code reaches only onPressed.
    switch (key) {
      case -1:
      case 50:
        onUp();
        break;

      case -3:
      case 52:
        onLeft();
        break;

      case -5:
      case 53:
        onFire();
        break;

      case -4:
      case 54:
        onRight();
        break;

      case -2:
      case 56:
        onDown();
        break;

      case 21:
        onSoftLeft();
        break;

      case 22:
        onSoftRight();
        break;

      default:
        break;
    }
  }

  public void onLeft() {
  }

  public void onRight() {
  }

  public void onUp() {
  }

  public void onDown() {
  }

  public void onSoftLeft() {
  }

  public void onSoftRight() {
  }

  public void onFire() {
  }

  public final void paintFrame(Graphics graphics) {
    if (inactive) {
      return;
    }
    // State 0 runs a normal frame. States 1 and 2 draw the loading box instead.
    if (transitionState < 1) {
      now = System.currentTimeMillis();
      // For example, with frameDelay 600, a paint 300 ms after the last processed frame returns
      // here and leaves its keys queued for a later frame.
      if (now - lastTick < frameDelay) {
        return;
      }
      if (GameCanvas.hasPressedKey()) {
        // Only one press and one release are handled per frame. Any others stay queued.
        int key = nextPressedKey();
        onPressed(key);
        handleKey(key);
      }
      if (GameCanvas.hasReleasedKey()) {
        onReleased(nextReleasedKey());
      }
      for (int i = 0; i < GameCanvas.heldKeys.size(); i++) {
        onHeld(((Integer) GameCanvas.heldKeys.elementAt(i)).intValue());
      }

      lastTick = now;
      render(graphics);
      return;
    }
    drawLoading(graphics);
    // State 1 becomes 2 after one loading frame, and the next paint performs the switch, so the
    // loading box is shown for two paints.
    if (transitionState == 2) {
      changeScene(pendingScene);
      return;
    }
    transitionState++;
  }

  public abstract void render(Graphics graphics);

  private static int nextPressedKey() {
    return GameCanvas.popPressedKey();
  }

  private static int nextReleasedKey() {
    return GameCanvas.popReleasedKey();
  }

  public void onEnter() {
  }

  public void onExit() {
  }

  /**
   * Stores the given sheet-0 entries as the current labels and draws them at the bottom-left and
   * bottom-right corners. A negative value skips that corner.
   */
  public static final void drawSoftLabels(int activeCommand, int secondCommand,
      Graphics graphics) {
    GameScene.activeCommand = activeCommand;
    GameScene.secondCommand = secondCommand;
    if (GameScene.activeCommand >= 0) {
      drawSpriteSet(GameScene.activeCommand, 1, 128,
        Graphics.LEFT | Graphics.BOTTOM, 0, graphics);
    }
    if (GameScene.secondCommand >= 0) {
      drawSpriteSet(GameScene.secondCommand, 127, 128,
        Graphics.RIGHT | Graphics.BOTTOM, 0, graphics);
    }
  }

  public static int randomInt(int bound) {
    // For example, a bound of 6 gives 0 to 5. The bound must be positive, because a zero modulus
    // throws.
    return Math.abs(random.nextInt()) % bound;
  }

  /**
   * Centers a 60x20 box on the screen, with its corner at 64-30=34 and 64-10=54. clearScreen only
   * resets the clip to the full screen, so an earlier clip cannot cut the box.
   */
  public static final void drawLoading(Graphics graphics) {
    int contentWidth = 60;
    int contentHeight = 20;
    clearScreen(graphics);
    drawBox(64 - (contentWidth >> 1), 64 - (contentHeight >> 1),
      contentWidth, contentHeight, 0x444444, 0xFFFFFF, graphics);
    drawSprite(58, 64, 64, Graphics.HCENTER | Graphics.VCENTER, graphics);
  }

  /**
   * Copies the region of image that starts at (clip[0], clip[1]) so that it lands at (x, y), using
   * clip[2] and clip[3] as width and height. Nothing is drawn if that area lies off the screen.
   */
  public static final void drawImage(Image image, int x, int y, int[] clip,
      Graphics graphics) {
    if (!clipTo(x, y, clip[2], clip[3], graphics)) {
      return;
    }
    graphics.drawImage(image, x - clip[0], y - clip[1],
      Graphics.LEFT | Graphics.TOP);
  }

  public static final void drawImageAligned(Image image, int x, int y,
      int[] clip, int align, Graphics graphics) {
    // For example, a width of 20 at x 100 draws from x 80 when aligned RIGHT and from x 90 when
    // aligned HCENTER.
    if ((align & Graphics.RIGHT) == Graphics.RIGHT) {
      x -= clip[2];
    } else if ((align & Graphics.HCENTER) == Graphics.HCENTER) {
      x -= clip[2] >> 1;
    }
    if ((align & Graphics.BOTTOM) == Graphics.BOTTOM) {
      y -= clip[3];
    } else if ((align & Graphics.VCENTER) == Graphics.VCENTER) {
      y -= clip[3] >> 1;
    }

    if (!clipTo(x, y, clip[2], clip[3], graphics)) {
      return;
    }
    graphics.drawImage(image, x - clip[0], y - clip[1],
      Graphics.LEFT | Graphics.TOP);
  }

  public static final void drawBox(int x, int y, int width, int height,
      int backgroundColor, int borderColor, Graphics graphics) {
    graphics.setColor(backgroundColor);
    graphics.fillRect(x, y, width, height);
    graphics.setColor(borderColor);
    // drawRect covers one pixel more than fillRect in each direction, so the border sits just
    // outside the fill on the right and bottom.
    graphics.drawRect(x, y, width, height);
  }

  public static final void clearScreen(Graphics graphics) {
    clipTo(0, 0, 128, 128, graphics);
  }

  public static final boolean clipTo(int x, int y, int width, int height,
      Graphics graphics) {
    return SpriteSheet.clipToScreen(x, y, width, height, graphics);
  }

  public static final void drawSprite(int frame, int x, int y, int align,
      Graphics graphics) {
    SpriteSheet.drawEntry(graphics, 0, frame, x, y, align, fullScreenRect);
  }

  public static final void drawSpriteSet(int frame, int x, int y, int align,
      int sheet, Graphics graphics) {
    SpriteSheet.drawEntry(graphics, sheet, frame, x, y, align, fullScreenRect);
  }

  /**
   * lines holds {start, length} pairs within entry, as built by SpriteSheet.splitLines. The
   * starting y depends on the total number of lines, but only lines offset to offset+count-1 are
   * drawn, each one sheet height below the last.
   */
  public static final void drawTextLines(int entry, int x, int y, int align,
      int sheet, Graphics graphics, Vector lines, int offset, int count) {
    int drawY = y;
    if ((align & Graphics.BOTTOM) == Graphics.BOTTOM) {
      drawY = y - lines.size() * SpriteSheet.getHeight(sheet);
    } else if ((align & Graphics.VCENTER) == Graphics.VCENTER) {
      // For example, 4 lines of height 8 centered at y 64 give the first line a drawY of 48.
      drawY = y - lines.size() * SpriteSheet.getHeight(sheet) / 2;
    }
    int[] line;
    int endIndex = offset + count;
    // A count that runs past the end draws only the remaining lines.
    if (endIndex > lines.size()) {
      endIndex = lines.size();
    }
    for (int i = offset; i < endIndex; i++) {
      line = (int[]) lines.elementAt(i);
      drawSpriteRegion(entry, line[0], line[1], x, drawY, align, sheet,
        graphics);
      drawY += SpriteSheet.getHeight(sheet);
    }
  }

  public static final void drawSpriteRegion(int entry, int offset, int length,
      int x, int y, int align, int sheet, Graphics graphics) {
    SpriteSheet.drawEntryRange(graphics, sheet, entry, offset, length, x, y,
      align, fullScreenRect);
  }

  /**
   * Draws up to seven digits of a number, with negatives clamped to 0. Each digit is the frame at
   * that digit's offset in entry 48, spaced a fixed 6 pixels on sheet 0 and 5 on other sheets.
   */
  public static void drawNumber(int number, int x, int y, int align, int sheet,
      Graphics graphics) {
    if (number < 0) {
      number = 0;
    }

    int[] divisors = {1000000, 100000, 10000, 1000, 100, 10, 1};
    int[] digits = new int[divisors.length];
    int digitWidth = (sheet == 0) ? 6 : 5;
    int visibleDigits = 0;
    int totalWidth = 0;
    for (int i = 0; i < divisors.length; i++) {
      // For example, for 305 the first divisor it reaches is 100, at i=4, so visibleDigits is 3
      // and digits[4..6] become 3, 0 and 5. The middle 0 is never written and stays at its
      // default.
      if (number >= divisors[i]) {
        digits[i] = number / divisors[i];
        number = number % divisors[i];
        if (visibleDigits == 0) {
          visibleDigits = divisors.length - i;
        }
      }
    }
    // Zero matches no divisor, so one digit is forced and digits[6], which is 0, is drawn.
    if (visibleDigits == 0) {
      visibleDigits = 1;
    }
    totalWidth = visibleDigits * digitWidth;
    int horizontalAlign = 0;
    int verticalAlign = 0;
    if ((align & Graphics.RIGHT) == Graphics.RIGHT) {
      horizontalAlign = Graphics.RIGHT;
    } else if ((align & Graphics.HCENTER) == Graphics.HCENTER) {
      horizontalAlign = Graphics.HCENTER;
    }
    if ((align & Graphics.BOTTOM) == Graphics.BOTTOM) {
      verticalAlign = Graphics.BOTTOM;
    } else if ((align & Graphics.VCENTER) == Graphics.VCENTER) {
      verticalAlign = Graphics.VCENTER;
    }
    // Horizontal alignment is applied once to the whole number. Each digit is then drawn
    // left-aligned, keeping only the vertical part of align.
    int drawX = x;
    if (horizontalAlign == Graphics.RIGHT) {
      drawX = x - totalWidth;
    } else if (horizontalAlign == Graphics.HCENTER) {
      drawX = x - totalWidth / 2;
    }
    for (int i = 0; i < visibleDigits; i++) {
      drawSpriteRegion(48, digits[i + divisors.length - visibleDigits], 1,
        drawX + i * digitWidth, y,
        Graphics.LEFT | verticalAlign, sheet, graphics);
    }
  }
}
