/*
 * Plays real levels on the shared headless phone with Phone.enterLevel and Phone.roll, which sends
 * the number keys 0 to 9 as moves, each once the block waits for input, then checks level
 * progress, the board and the saved records. The tests depend on the level files and on key
 * sequences that clear or fail particular levels, and they run with sound off. Nothing here
 * replaces the billing, so the purchase prompt appears after a fall and has to be closed before
 * the fail screen.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
    static GameCanvas canvas;

    @BeforeClass
    public static void setUp() throws Exception {
        canvas = Phone.start();
        Phone.toMenu();
        // no sound device here: keep MicroEmulator's player quiet
        SoundManager.soundEnabled = false;
    }

    @Test
    public void levelOneTellsTheStoryThenClearsWithFiveThrees() {
        // firstLevel makes level 1 tell its story first and entering clears it; highScores[0] is
        // zeroed so the five moves become the level's best, 5.
        canvas.firstLevel = true;
        canvas.highScores[0] = 0;
        Phone.enterLevel(1);
        assertFalse(canvas.firstLevel);
        assertEquals(1, canvas.level);
        Phone.roll(new int[] { 3, 3, 3, 3, 3 });
        // The clear may already have moved on to level 2 by the time roll returns.
        assertTrue(canvas.levelPassed || canvas.level == 2);
        Phone.settle();
        assertEquals(2, canvas.level);
        assertEquals(5, canvas.highScores[0]);
        assertTrue(canvas.savedLevel >= 2);
    }

    @Test
    public void levelTwoClearsWithItsTutorialSequence() {
        Phone.enterLevel(2);
        Phone.roll(new int[] { 9, 7, 7, 7, 7, 1, 1, 1, 1, 3, 3, 3, 3, 3, 3, 1 });
        Phone.settle();
        assertEquals(3, canvas.level);
        assertEquals(1, canvas.currentState);
    }

    @Test
    public void tutorialRefusesAnyOtherKey() {
        Phone.enterLevel(1);
        int column = canvas.playerOne.column, row = canvas.playerOne.row;
        // Key 9 is not the tutorial's next move, so it is refused with no step, no move and no
        // tutorial progress.
        Phone.press(Phone.DIGIT[9]);
        assertTrue("the No bubble", canvas.moveRefused);
        Phone.waitIdle();
        assertEquals(0, canvas.stepCount);
        assertEquals(column, canvas.playerOne.column);
        assertEquals(row, canvas.playerOne.row);
        assertEquals(0, canvas.tutorialStep);
    }

    @Test
    public void fallShowsTheShopThenTheFailScreenAndRetries() {
        Phone.enterLevel(3);
        int column = canvas.playerOne.column, row = canvas.playerOne.row;
        // Key 1 from the start of level 3 takes the block off the board.
        Phone.roll(new int[] { 1 });
        Phone.frames(1);
        assertTrue("unpaid: the prompt after a fall", canvas.game3.showing);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(canvas.game3.showing);
        assertTrue(canvas.levelFailed);
        Phone.frames(20);
        // Left soft on the fail screen restarts the same level at its start cell.
        Phone.press(Phone.LEFT_SOFT);
        Phone.settle();
        assertFalse(canvas.levelFailed);
        assertEquals(3, canvas.level);
        assertEquals(column, canvas.playerOne.column);
        assertEquals(row, canvas.playerOne.row);
        Phone.passIntro();
        Phone.roll(new int[] { 1 });
        Phone.frames(1);
        // Second fall: close the prompt, then the fail screen's right soft key leads back to the
        // main menu, where item 0 continues from savedLevel.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.frames(20);
        canvas.alternateFirstItem = false; // as the menu was at a start with only level 1 open
        Phone.press(Phone.RIGHT_SOFT);
        Phone.settle();
        assertEquals("back to the menu", 3, canvas.currentState);
        Phone.choose(0);
        assertEquals("继续游戏 starts the highest open level", canvas.savedLevel, canvas.level);
        Phone.settle();
    }

    @Test
    public void highButtonOpensItsBridgeOnlyForAStandingBlock() {
        Phone.enterLevel(12);
        // These moves leave the block lying on level 12's high button, so its bridge cells 5/2 and
        // 6/2 stay 0.
        Phone.roll(new int[] { 3, 9, 3, 1 });
        Phone.frames(30);
        assertEquals("lying on it: still closed", 0, canvas.board[5][2]);
        assertEquals(0, canvas.board[6][2]);
        Phone.enterLevel(3);
        Phone.roll(new int[] { 3, 3 });
        Phone.frames(30);
        // Standing on level 3's button turns bridge cells 9/8 and 10/8 into tile 7.
        assertEquals("standing on it: open", 7, canvas.board[9][8]);
        assertEquals(7, canvas.board[10][8]);
        Image bridges = Image.createImage(240, 320);
        canvas.drawBridges(bridges.getGraphics());
        // A new mutable MIDP image is all white, -1 as ARGB, so any other pixel was painted by
        // drawBridges.
        int[] rgb = new int[240 * 320];
        bridges.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        int drawn = 0;
        for (int i = 0; i < rgb.length; i++) {
            drawn += rgb[i] != -1 ? 1 : 0;
        }
        assertTrue("the open bridge far in the world is drawn where the camera shows it", drawn > 0);
        Phone.roll(new int[] { 1, 1 });
        Phone.settle();
        assertEquals("crossed the bridge to the exit", 4, canvas.level);
    }

    @Test
    public void crackHoldsALyingBlockAndDropsAStandingOne() {
        Phone.enterLevel(4);
        // Lying flat, the block crosses level 4's cracked ice to the exit.
        Phone.roll(new int[] { 3, 9, 9, 9, 7 });
        Phone.settle();
        assertEquals("crossed the ice lying", 5, canvas.level);
        Phone.enterLevel(12);
        // Standing on level 12's ice it drops; the fail screen, the end state or the prompt each
        // count as the fall.
        Phone.roll(new int[] { 9, 3, 3, 1 });
        Phone.frames(1);
        assertTrue("standing on the ice it falls",
            canvas.levelFailed || canvas.ended || canvas.game3.showing);
        Phone.toMenu();
    }

    @Test
    public void splitCubesRejoinOnlyWhenAdjacent() {
        Phone.enterLevel(5);
        // Two 3s roll onto the splitter and leave two cubes.
        Phone.roll(new int[] { 3, 3 });
        assertTrue("split on the splitter", canvas.blocksSplit);
        Phone.roll(new int[] { 3, 0, 1, 1 });
        assertTrue("two cells apart: still two cubes", canvas.blocksSplit);
        assertEquals(1, canvas.activePlayer);
        // One more 1 brings the cubes side by side, and they merge.
        Phone.roll(new int[] { 1 });
        Phone.waitIdle();
        assertFalse("side by side: one block again", canvas.blocksSplit);
        Phone.roll(new int[] { 7, 1 });
        Phone.settle();
        assertEquals(6, canvas.level);
        // Level 6 begins stage 2, whose images are loaded with it.
        assertEquals("the new stage's map", 2, canvas.stage);
        assertNotNull(canvas.ufoImage);
    }

    @Test
    public void starOpensTheShopInPlay() {
        Phone.enterLevel(6);
        // KEY_NUMn codes equal the ASCII digits, so DIGIT[0] - '0' + '*' is '*', the star key's
        // code 42.
        Phone.press(Phone.DIGIT[0] - '0' + '*');
        Phone.frames(1);
        assertTrue(canvas.game3.showing);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(canvas.game3.showing);
        assertEquals(1, canvas.currentState);
    }

    @Test
    public void recordsAreStoredAndReadBack() {
        Phone.toMenu();
        // The values are changed in memory before loadRecords, so the asserts prove they came back
        // from the record store.
        canvas.highScores[7] = 42;
        canvas.savedLevel = 9;
        canvas.storeRecords();
        canvas.highScores[7] = 0;
        canvas.savedLevel = 1;
        canvas.loadRecords();
        assertEquals(42, canvas.highScores[7]);
        assertEquals(9, canvas.savedLevel);
    }

    @Test
    public void levelTwentyPlaysTheEndingAndReturnsToTheMenu() {
        Phone.enterLevel(20);
        Phone.roll(new int[] { 3, 9, 9, 9, 3, 9, 9, 1, 9, 9, 9, 9, 3, 3, 9 });
        // Fifteen moves clear level 20; the ending then runs in state 1 until it returns to the
        // menu, and both waits are bounded.
        for (int i = 0; i < 60 && !canvas.gameCompleted; i++) {
            Phone.frames(1);
        }
        assertTrue("the ending", canvas.gameCompleted);
        for (int i = 0; i < 1000 && canvas.currentState == 1; i++) {
            Phone.frames(1);
        }
        Phone.settle();
        assertEquals(3, canvas.currentState);
        assertTrue(canvas.highScores[19] > 0);
        assertEquals(20, canvas.savedLevel);
    }
}
