/*
 * Plays short feedback sounds through the system alert types, plus one MIDI track that is loaded
 * when the class initializes, and vibrates the display. Both are gated by DartsGame settings.
 */
import java.io.InputStream;

import javax.microedition.lcdui.AlertType;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundManager implements Runnable {
  private static AlertType[]
      alertTypes =
      {AlertType.INFO, AlertType.WARNING, AlertType.INFO,
       AlertType.CONFIRMATION, AlertType.INFO, AlertType.ALARM};
  /**
   * loadPlayer returns null if the stream or player cannot be set up. playSound(2) then only
   * prints the exception it hits.
   */
  private static Player midiPlayer = loadPlayer("/start.mid");
  public static boolean soundEnabled = true;
  public static SoundManager instance;
  private static long lastSoundTime = 0L;
  private static int lastSoundId = -1;

  public static final void preloadSound(int soundId) {
  }

  public static Player loadPlayer(String path) {
    // The path is absolute, so it is resolved from the root of the application's resources.
    InputStream s = (new Object()).getClass().getResourceAsStream(path);
    try {
      Player player = Manager.createPlayer(s, "audio/midi");
      player.realize();
      return player;
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  public SoundManager() {
    instance = this;
  }

  public static final void playSound(int id) {
    if (id < 0) {
      return;
    }
    if (DartsGame.sound == 0) {
      return;
    }
    // Any request, the MIDI track included, is dropped within 1000 ms of the last alert sound; for
    // example, calls at 0 ms and 600 ms play only the first. The MIDI track does not start a new
    // window.
    if (System.currentTimeMillis() - lastSoundTime < 1000) {
      return;
    }

    // realize and prefetch return at once when the player is already in that state, so repeated
    // calls only start playback again.
    if (id == 2) {
      try {
        midiPlayer.realize();
        midiPlayer.prefetch();
        midiPlayer.start();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return;
    } else {
      lastSoundTime = System.currentTimeMillis();
    }

    stopSounds();
    if (alertTypes[id] == null) {
      preloadSound(id);
    }
    try {
      lastSoundId = id;
      // Ids index alertTypes, so the valid ids are 0 to 5.
      if (alertTypes[id] != null) {
        alertTypes[id].playSound(GameMidlet.display);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static final void stopSounds() {
  }

  public static void vibrate() {
    // A vibration setting of 0 turns this off. Otherwise the display vibrates for 200 ms.
    if (DartsGame.vibration == 0) {
      return;
    }
    try {
      GameMidlet.display.vibrate(200);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void run() {
  }
}
