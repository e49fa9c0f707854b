import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet Game once in MicroEmulator's headless phone, stops its frame
 * thread and lets the tests run the frames themselves, pressing keys with the codes a phone sends.
 */
public class Phone {
    static Game game;
    static GameCanvas canvas;

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static int up, down, left, right, fire;

    static synchronized GameCanvas start() throws Exception {
        if (canvas == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", "memory",
                "--appclassloader", "system", "Game" });
            game = (Game) MIDletBridge.getCurrentMIDlet();
            canvas = game.canvas;
            canvas.game3.interrupt();
            canvas.game3.join();
            up = canvas.getKeyCode(Canvas.UP);
            down = canvas.getKeyCode(Canvas.DOWN);
            left = canvas.getKeyCode(Canvas.LEFT);
            right = canvas.getKeyCode(Canvas.RIGHT);
            fire = canvas.getKeyCode(Canvas.FIRE);
        }
        return canvas;
    }

    /** Runs n frames the way DemarcGame's loop does, painting each. */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            canvas.game3.frame();
        }
    }

    /** Presses and releases a key within one frame, then runs the frame. */
    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        frames(1);
    }

    /** Turns the main menu's wheel until item is in the centre, then picks it with FIRE. */
    static void choose(int item) {
        toMenu();
        for (int i = 0; i < 8 && canvas.cardFrame2 != item; i++) {
            press(down);
            frames(4);
        }
        press(fire);
    }

    /** Runs frames until the ring transition is over. */
    static void settle() {
        for (int i = 0; i < 200 && canvas.menuIndex != 0; i++) {
            frames(1);
        }
    }

    /** From any screen to the main menu, past the logo, loading and sound question. */
    static void toMenu() {
        canvas.game3.close();
        canvas.exitRequested = false;
        settle();
        while (canvas.currentState < 0) {
            frames(1);
        }
        if (canvas.currentState == 0) {
            for (int i = 0; i < 60 && canvas.currentState == 0; i++) {
                press(LEFT_SOFT);
            }
        }
        if (canvas.currentState == 1) {
            canvas.changeScreen(3);
            settle();
        }
        if (canvas.currentState != 3) {
            press(RIGHT_SOFT);
        }
    }
}
