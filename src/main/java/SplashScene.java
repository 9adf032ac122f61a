/*
 * Shows a logo over a few slow frames, then hands the canvas straight to the menu scene without
 * the loading transition.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScene extends GameScene {
  private Image logo;
  private final GameMidlet midlet;
  private int elapsed = -1;

  public SplashScene(GameMidlet midlet) {
    // elapsed starts at -1, so the logo is drawn on the second to fourth frames, 600 ms apart.
    frameDelay = 600L;
    logo = SpriteSheet.loadImage("/logo1.png");
    this.midlet = midlet;
  }

  public final void onPressed(int key) {
  }

  public final void render(Graphics graphics) {
    if (logo != null && elapsed >= 0) {
      graphics.drawImage(logo, 0, 0, Graphics.LEFT | Graphics.TOP);
    }
    if (elapsed == 20000) {
      elapsed = 21;
    }
    elapsed++;
    // The logo is dropped and the MIDI track starts.
    if (elapsed == 3) {
      logo = null;
      SoundManager.playSound(2);
    }
    // frameDelay drops to 0 here, so the next paint, at elapsed 6, installs the menu scene.
    if (elapsed == 5) {
      midlet.gameScene = new DartGame();
      midlet.menuScene.inactive = false;
      midlet.menuScene.onEnter();
      onExit();
      frameDelay = 0;
      midlet.gameScene = new DartGame();
    } else if (elapsed == 6) {
      inactive = true;
      GameCanvas.setScene(midlet.menuScene);
      logo = null;
    }
  }
}
