import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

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
    static Image screen;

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
            screen = Image.createImage(240, 320);
        }
        return canvas;
    }

    /**
     * Runs n frames the way DemarcGame's loop does. The headless phone does not paint on
     * serviceRepaints, so each frame is painted here, as a phone's screen would.
     */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            canvas.game3.frame();
            canvas.paint(screen.getGraphics());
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
        for (int i = 0; i < 8 && canvas.menuRow2 != item; i++) {
            press(down);
            frames(4);
        }
        press(fire);
    }

    /** Runs frames until the ring transition is over. */
    static void settle() {
        frames(1);
        for (int i = 0; i < 200 && canvas.ringPhase != 0; i++) {
            frames(1);
        }
    }

    /** From any screen to the main menu, past the logo, loading and sound question. */
    static void toMenu() {
        canvas.game3.close();
        canvas.pauseShown = false;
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

    static final int[] DIGIT = { Canvas.KEY_NUM0, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3,
        Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7, Canvas.KEY_NUM8,
        Canvas.KEY_NUM9 };

    /** Opens level through the level choice, past the story, the spotlight and the shop hint. */
    static void enterLevel(int level) {
        openLevel(level);
        passIntro();
    }

    /** Opens level through the level choice. */
    static void openLevel(int level) {
        if (canvas.savedLevel < level) {
            canvas.savedLevel = level;
        }
        choose(2);
        int stage = (level + 4) / 5;
        while (canvas.stage > stage) {
            press(up);
        }
        while (canvas.stage < stage) {
            press(down);
        }
        while (canvas.menuStep < level - 5 * (stage - 1)) {
            press(right);
            frames(4);
        }
        press(fire);
        settle();
    }

    /** Past the level's story, its spotlight and the shop hint, to the first key. */
    static void passIntro() {
        passSpotlight();
        if (canvas.game3.showing) {
            press(RIGHT_SOFT);
        }
        waitIdle();
    }

    /** Past the level 1 story and the spotlight of levels 1-5. */
    static void passSpotlight() {
        if (canvas.firstLevel) {
            press(RIGHT_SOFT);
        }
        for (int i = 0; i < 400 && canvas.spotlightActive && canvas.spotlightMode != 2; i++) {
            frames(1);
        }
        if (canvas.spotlightActive) {
            press(fire);
        }
        for (int i = 0; i < 400 && canvas.spotlightActive; i++) {
            frames(1);
        }
        frames(1);
    }

    /** True when the block (or the controlled cube) waits for a key. */
    static boolean idle() {
        GameCanvas c = canvas;
        if (c.bridgeAnimating || c.droppingIn || c.merging || c.splitting || c.refocusing
            || c.exitReached || c.ended || c.levelFailed || c.spotlightActive || c.levelPassed
            || c.ringPhase != 0 || c.game3.showing) {
            return false;
        }
        if (!c.blocksSplit) {
            return c.playerOne.active && c.playerOne.lane <= 2;
        }
        PlayerController cube = c.activePlayer == 1 ? c.playerTwo : c.playerOne;
        int apart = Math.abs(c.playerOne.column - c.playerTwo.column)
            + Math.abs(c.playerOne.row - c.playerTwo.row);
        return !c.splitIntro && apart != 1 && c.playerOne.lane == 0 && c.playerTwo.lane == 0
            && cube.active;
    }

    static void waitIdle() {
        for (int i = 0; i < 2000 && !idle(); i++) {
            frames(1);
        }
    }

    /** Plays the keys 0-9 one by one, each once the block waits; stops at a clear or a fall. */
    static void roll(int[] keys) {
        for (int i = 0; i < keys.length; i++) {
            waitIdle();
            if (!idle()) {
                return;
            }
            press(DIGIT[keys[i]]);
            frames(2);
        }
        for (int i = 0; i < 2000 && !idle() && !canvas.levelPassed && !canvas.levelFailed
            && !canvas.game3.showing; i++) {
            frames(1);
        }
    }
}
