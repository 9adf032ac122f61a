/*
 * Starts the game from the constructor rather than startApp. It loads sheets 0 and 1 and table 0,
 * creates the canvas, builds the menu scene on its main menu, shows the splash scene and starts
 * the render loop. Load errors are only printed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {
  public static Display display;
  public static DartGame gameScene;
  public static MIDlet midlet = null;
  private static GameCanvas canvas;
  public static DartsGame menuScene;

  public GameMidlet() {
    midlet = this;
    new SoundManager();
    try {
      // The sheets are read before any scene is built, because GameScene's static heights come
      // from them.
      SpriteSheet.loadSheet(0);
      SpriteSheet.loadTable(0);
      SpriteSheet.loadSheet(1);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    GameCanvas.prepare();
    canvas = new GameCanvas(this);
    this.display = Display.getDisplay(this);
    this.menuScene = new DartsGame();
    menuScene.changeScreen(DartsGame.mainMenu);
    SplashScene splashScene = new SplashScene(this);
    canvas.setScene(splashScene);
    this.display.setCurrent(this.canvas);
    canvas.startLoop();
  }

  public final void startApp() {
  }

  public final void pauseApp() {
    System.out.println("pause");
    SoundManager.stopSounds();
    notifyPaused();
  }

  public final void destroyApp(boolean unconditional) {
    this.canvas.stopLoop();
    notifyDestroyed();
    this.display.setCurrent(null);
  }
}
