import javax.microedition.lcdui.Graphics;

/**
 * The game's SMS purchase module and its frame loop. run() shows the canvas and drives one
 * GameCanvas.tick() a frame; while its prompt is up (showing) the frames go to the prompt
 * instead. It keeps the one SoundManager that the canvas, PlayerController and CellAnimation play
 * through.
 */
public class DemarcGame extends Thread {
    static SoundManager sound = new SoundManager();
    // 每帧的毫秒数
    static final int FRAME_TIME = 80;

    GameCanvas canvas;
    Game game;
    SmsBilling billing = new SmsBilling();
    // While set, paint draws only this module's prompt.
    boolean showing;
    // Kept while the prompt is up, so hiding the canvas does not raise the pause overlay.
    boolean paused;
    // Purchases made, saved with the records in "DemarcStarsave".
    int progress;
    // 3 asks for the prompt (the canvas and PlayerController set it), 4 not paid, 5 paid.
    int gameState;
    // Lines 2-17 of /sms.txt, read by GameCanvas.loadSmsText: 2-10 the offer, 11 the purchase
    // text, 12 its number, 13-15 the not-paid answer, 16-17 the paid answer.
    String smsLine2, smsLine3, smsLine4, smsLine5, smsLine6, smsLine7, smsLine8, smsLine9,
        smsLine10, smsLine11, smsLine12, smsLine13, smsLine14, smsLine15, smsLine16, smsLine17;

    public DemarcGame(GameCanvas canvas, Game game) {
        this.canvas = canvas;
        this.game = game;
    }

    public void run() {
        try {
            // start() runs inside GameCanvas's constructor: wait until the MIDlet holds the canvas
            while (game.canvas != canvas) {
                Thread.sleep(FRAME_TIME);
            }
        } catch (InterruptedException e) {
            return;
        }
        canvas.show();
        // Game.destroyApp drops the canvas when the MIDlet quits.
        while (game.canvas == canvas) {
            long start = System.currentTimeMillis();
            frame();
            long rest = FRAME_TIME - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 10 ? rest : 10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // One frame: the prompt while it is up, else the canvas; then the repaint.
    void frame() {
        if (gameState == 3 && !showing) {
            showing = true;
            paused = true;
        }
        if (showing) {
            promptFrame();
        } else {
            canvas.tick();
        }
        canvas.repaint();
        canvas.serviceRepaints();
    }

    // 购买提示: left soft buys, right soft closes; an answer closes on any key
    void promptFrame() {
        if (gameState != 3) {
            if (canvas.anyKeyPressed == 1) {
                close();
            }
        } else if (canvas.bridgeLength == 1) {
            if (billing.send(smsLine12, smsLine11)) {
                progress++;
                canvas.loadingDone = true;
                canvas.storeRecords();
                gameState = 5;
            } else {
                gameState = 4;
            }
        } else if (canvas.animTick == 1) {
            close();
        }
        canvas.showSoftKey();
        canvas.clearKeyStates();
    }

    void close() {
        gameState = 0;
        showing = false;
        paused = false;
    }

    public void draw(Graphics g) {
        int width = canvas.screenWidth;
        int height = canvas.screenHeight;
        g.setClip(0, 0, width, height);
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        String[] words;
        if (gameState == 4) {
            words = new String[] { smsLine13, smsLine14, smsLine15 };
        } else if (gameState == 5) {
            words = new String[] { smsLine16, smsLine17 };
        } else {
            words = new String[] { smsLine2, smsLine3, smsLine4, smsLine5, smsLine6, smsLine7,
                smsLine8, smsLine9, smsLine10 };
        }
        g.setColor(0xFFFF00);
        for (int i = 0; i < words.length; i++) {
            if (words[i] != null) {
                g.drawString(words[i], width / 2, 40 + i * (canvas.fontHeight + 6),
                    Graphics.TOP | Graphics.HCENTER);
            }
        }
        if (gameState == 3) {
            int bannerTop = height - canvas.bannerRaised.getHeight();
            g.drawImage(canvas.bannerSide == 1 ? canvas.bannerPressed : canvas.bannerRaised, 0,
                bannerTop, Graphics.TOP | Graphics.LEFT);
            g.drawImage(canvas.bannerSide == 2 ? canvas.bannerPressed : canvas.bannerRaised,
                width - canvas.bannerRaised.getWidth(), bannerTop, Graphics.TOP | Graphics.LEFT);
            g.drawImage(canvas.leftButtonLabel, 7, bannerTop + 6, Graphics.TOP | Graphics.LEFT);
            g.drawImage(canvas.rightButtonLabel, width - canvas.bannerRaised.getWidth() + 7,
                bannerTop + 6, Graphics.TOP | Graphics.LEFT);
            canvas.bannerSide = 0;
        }
    }
}
