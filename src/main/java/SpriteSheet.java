/*
 * Loads bitmap sheets and a table of frame strings, then draws those strings one frame at a time.
 * Each sheet is a PNG plus a definition giving each frame's source position and width, along with
 * one shared height, a blank width and a spacing value. The table stores every entry back to back
 * as frame bytes, and entry i spans entryStarts[i] up to entryStarts[i+1]. Drawing measures a
 * range so alignment can be applied once, then draws each frame clipped to its own cell, advancing
 * by its width. splitLines wraps an entry at -1 frames.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {
  private static final byte[][] frameOffsetsX = new byte[3][];
  private static final byte[][] frameOffsetsY = new byte[3][];
  private static final byte[][] frameWidths = new byte[3][];
  private static final byte[] frameHeights = new byte[3];
  private static final byte[] blankWidths = new byte[3];
  private static final byte[] letterSpacings = new byte[3];
  public static final Image[] sheetImages = new Image[3];
  private static short[] entryStarts;
  private static byte[] entryFrames;

  public static final DataInputStream openResource(String name) {
    return new DataInputStream(
      GameMidlet.midlet.getClass().getResourceAsStream("/" + name));
  }

  public static final byte[] readBytes(DataInputStream in, int length)
      throws Exception {
    byte[] bytes = new byte[length];
    in.read(bytes);
    return bytes;
  }

  public static final short[] readShorts(DataInputStream in, int length)
      throws Exception {
    short[] shorts = new short[length];
    for (int i = 0; i < length; i++) {
      shorts[i] = in.readShort();
    }
    return shorts;
  }

  public static final void loadSheet(int sheet) throws Exception {
    // Each sheet is loaded only once. The definition holds a frame count, then that many X
    // offsets, Y offsets and widths as signed bytes, then the height, blank width and spacing.
    if (sheetImages[sheet] == null) {
      DataInputStream in = openResource("f" + sheet + ".def");
      int frameCount = in.readUnsignedByte();
      frameOffsetsX[sheet] = readBytes(in, frameCount);
      frameOffsetsY[sheet] = readBytes(in, frameCount);
      frameWidths[sheet] = readBytes(in, frameCount);
      frameHeights[sheet] = in.readByte();
      blankWidths[sheet] = in.readByte();
      letterSpacings[sheet] = in.readByte();
      sheetImages[sheet] = loadImage("/f" + sheet + ".png");
    }
  }

  /**
   * A negative frame is a blank and advances blankWidth+2. For example, a blank width of 3
   * advances 5.
   */
  public static final int getFrameWidth(int sheet, int frame) {
    if (frame < 0) {
      return blankWidths[sheet] + 2;
    }
    return frameWidths[sheet][frame];
  }

  public static final int drawGlyph(Graphics graphics, int sheet, int frame,
      int x, int y, int align, int[] clip) {
    // Frame bytes arrive sign-extended. Any value whose low byte is below 240 is mapped back to
    // 0..239, so only -16 to -1 stay negative and draw nothing. For example, byte -56 becomes
    // frame 200.
    if ((frame & 255) < 240) {
      frame &= 255;
    }
    int width = (frame < 0) ? blankWidths[sheet] : frameWidths[sheet][frame];
    if (frame >= 0) {
      int height = getHeight(sheet);
      int drawX = x + horizontalOffset(width, align);
      int drawY = y + verticalOffset(height, align);
      // The clip is first reset to the caller's rectangle, then narrowed to this frame's cell, so
      // only that part of the sheet image appears.
      setClipRect(graphics, clip);
      graphics.clipRect(drawX, drawY, width, height);
      graphics.drawImage(sheetImages[sheet],
        drawX - frameOffsetsX[sheet][frame],
        drawY - frameOffsetsY[sheet][frame],
        0);
    }
    // drawBytes adds the returned advance to its running x.
    return getFrameWidth(sheet, frame);
  }

  /**
   * HCENTER is checked before RIGHT. For example, a width of 21 centered gives an offset of -10.
   */
  public static final int horizontalOffset(int width, int align) {
    if ((align & Graphics.HCENTER) == Graphics.HCENTER) {
      return -(width >>> 1);
    } else if ((align & Graphics.RIGHT) == Graphics.RIGHT) {
      return -width;
    } else {
      return 0;
    }
  }

  public static final int verticalOffset(int height, int align) {
    if ((align & Graphics.VCENTER) == Graphics.VCENTER) {
      return -(height >>> 1);
    } else if ((align & Graphics.BOTTOM) == Graphics.BOTTOM) {
      return -height;
    } else {
      return 0;
    }
  }

  public static final void loadTable(int index) throws Exception {
    DataInputStream in = openResource("t" + index);
    // The table holds an unsigned short count and that many start shorts, then an unsigned short
    // count and that many frame bytes.
    entryStarts = readShorts(in, in.readUnsignedShort());
    entryFrames = readBytes(in, in.readUnsignedShort());
  }

  public static final int getEntryLength(int index) {
    // This needs the next entry's start, so the last start value acts as the end marker.
    return entryStarts[index + 1] - entryStarts[index];
  }

  public static final int measureBytes(int sheet, byte[] data, int start,
      int end) {
    int width = 0;
    for (int i = start; i < end; i++) {
      // Each frame counts its width plus 1, minus the sheet's spacing. For example, widths 4 and 5
      // with spacing 0 measure 11.
      width += getFrameWidth(sheet, data[i]) + 1 - letterSpacings[sheet];
    }
    return width;
  }

  public static final int getHeight(int sheet) {
    return frameHeights[sheet];
  }

  public static final void drawEntry(Graphics graphics, int sheet, int entry,
      int x, int y, int align, int[] clip) {
    // entry indexes entryStarts, not a frame.
    drawBytes(graphics, sheet, entryFrames, entryStarts[entry],
      entryStarts[entry + 1], x, y, align, clip);
  }

  public static final void drawEntryRange(Graphics graphics, int sheet,
      int entry, int offset, int length, int x, int y, int align, int[] clip) {
    drawBytes(graphics, sheet, entryFrames,
      entryStarts[entry] + offset,
      entryStarts[entry] + offset + length,
      x, y, align, clip);
  }

  /**
   * The width is measured once so alignment places the whole string. Each frame is then drawn
   * top-left aligned at the running x.
   */
  public static final void drawBytes(Graphics graphics, int sheet, byte[] data,
      int start, int end, int x, int y, int align, int[] clip) {
    int width = measureBytes(sheet, data, start, end);
    int drawX = x + horizontalOffset(width, align);
    int drawY = y + verticalOffset(getHeight(sheet), align);
    for (int i = start; i < end; i++) {
      drawX += drawGlyph(graphics, sheet, data[i], drawX, drawY, 0, clip);
    }
  }

  public static final void setClipRect(Graphics graphics, int[] clip) {
    // clip holds left, top, right and bottom, and width and height are derived from them. So
    // {0,0,128,128} gives the full screen.
    graphics.setClip(clip[0], clip[1], clip[2] - clip[0], clip[3] - clip[1]);
  }

  public static final boolean clipToScreen(int x, int y, int width, int height,
      Graphics graphics) {
    // A left or top edge that lies before the visible origin is moved onto it, taking translation
    // into account, and the size shrinks by the same amount. For example, x -10 with width 30 and
    // no translation becomes x 0 with width 20.
    if (x < -graphics.getTranslateX()) {
      width += x + graphics.getTranslateX();
      x = -graphics.getTranslateX();
    }
    if (y < -graphics.getTranslateY()) {
      height += y + graphics.getTranslateY();
      y = -graphics.getTranslateY();
    }
    if (x + width > 128) {
      width = 128 - x;
    }
    if (y + height > 128) {
      height = 128 - y;
    }
    // When nothing is visible, this returns false without touching the clip, and callers skip
    // drawing.
    if (width <= 0 || height <= 0) {
      return false;
    }
    graphics.setClip(x, y, width, height);
    return true;
  }

  public static Image loadImage(String name) {
    Image image = null;
    System.out.println("getImage " + name);
    try {
      // Returns null if the image cannot be read, so callers must check for null.
      image = Image.createImage(name);
    } catch (IOException ex) {
      System.out.println("Error " + name);
      ex.printStackTrace();
    }
    return image;
  }

  /**
   * Greedy wrap at -1 frames into {start, length} pairs for drawTextLines. j is the next break at
   * or after end, and measureRange(start, j-1) is compared to width. If it fits, end moves past
   * that break; otherwise a line is cut at end. For example, frames A B -1 C D, each measuring 5,
   * with width 12: the break at 2 fits, so end becomes 3; the span up to the end measures 20,
   * giving line {0,3}; then C D fits and gives the last line, {3,2}.
   */
  public static final Vector splitLines(int entry, int width, int sheet) {
    Vector lines = new Vector();
    int start = 0;
    int end = 1;
    int j;
    int[] line;
    while (true) {
      j = findIndex(entry, -1, end);
      if (j == -1) {
        j = getEntryLength(entry);
      }
      if (measureRange(sheet, entry, start, j - 1) > width) {
        line = new int[2];
        line[0] = start;
        line[1] = end - start;
        lines.addElement(line);
        start = end;
        end++;
      } else if (j == getEntryLength(entry)) {
        line = new int[2];
        line[0] = start;
        line[1] = j - start;
        lines.addElement(line);
        break;
      } else {
        end = j + 1;
      }
    }
    return lines;
  }

  public static int findIndex(int entry, int frame, int start) {
    // Returns the position relative to the entry's start, or -1 if frame does not occur from start
    // onward.
    for (int i = entryStarts[entry] + start; i < entryStarts[entry + 1]; i++) {
      if (entryFrames[i] == frame) {
        return i - entryStarts[entry];
      }
    }
    return -1;
  }

  public static int measureRange(int sheet, int entry, int start, int end) {
    return measureBytes(sheet, entryFrames,
      entryStarts[entry] + start,
      entryStarts[entry] + end);
  }
}
