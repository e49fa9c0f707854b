import javax.microedition.lcdui.Graphics;

/**
 * The game's SMS purchase module: its prompt overlays every screen while showing, and it keeps
 * the one SoundManager that the canvas, PlayerController and CellAnimation play through.
 */
public class DemarcGame extends Thread {
    static SoundManager sound = new SoundManager();

    GameCanvas canvas;
    Game game;
    // While set, paint draws only this module's prompt.
    boolean showing;
    // Kept while the prompt is up, so hiding the canvas does not raise the pause overlay.
    boolean paused;
    // Saved with the records in "DemarcStarsave".
    int progress;
    // 3 asks for the purchase prompt.
    int gameState;
    // Lines 2-17 of /sms.txt, read by GameCanvas.loadSmsText.
    String smsLine2, smsLine3, smsLine4, smsLine5, smsLine6, smsLine7, smsLine8, smsLine9,
        smsLine10, smsLine11, smsLine12, smsLine13, smsLine14, smsLine15, smsLine16, smsLine17;

    public DemarcGame(GameCanvas canvas, Game game) {
        this.canvas = canvas;
        this.game = game;
    }

    public void draw(Graphics g) {
    }
}
