/*
 * Drives the menus of the shared headless phone through Phone's key presses and frame runs,
 * checking the canvas's state number and screen fields after each step. Most tests start from the
 * main menu, state 3, through Phone.toMenu or Phone.choose, which turns the eight-item wheel until
 * the wanted item is centred and presses FIRE. State numbers seen here are 0 for the sound
 * question, 7 level choice, 8 help, 9 text page, 10 sound setting and 11 ranking. A test that
 * changes a shared field such as savedLevel puts it back.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    static GameCanvas canvas;

    @BeforeClass
    public static void setUp() throws Exception {
        canvas = Phone.start();
    }

    @Test
    public void startsThroughLogoLoadingAndSoundQuestion() {
        Phone.toMenu();
        assertEquals(3, canvas.currentState);
        assertNotNull(canvas.menuImages[7]);
        assertTrue(canvas.pointTable[29][0] + canvas.pointTable[29][1] > 0);
    }

    @Test
    public void soundQuestionYesOrNoAndNotBeforeLoading() {
        Phone.toMenu();
        // Back to the sound question as if loading had just begun: the answer is taken at once,
        // but the menu waits until loading finishes.
        canvas.currentState = 0;
        canvas.soundAsked = false;
        canvas.animLoop = 0;
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(SoundManager.soundEnabled);
        assertEquals("waits for the loading line", 0, canvas.currentState);
        Phone.frames(50);
        assertEquals(3, canvas.currentState);
        // Second run of the question: the left soft key enables sound and plays sound 8.
        canvas.currentState = 0;
        canvas.soundAsked = false;
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(SoundManager.soundEnabled);
        assertEquals("the logo sound", 8, SoundManager.currentSound);
    }

    @Test
    public void wheelTurnsBothWaysAndFocusFollowsTheCentre() {
        Phone.toMenu();
        int centre = canvas.menuRow2, below = canvas.menuRow3, above = canvas.menuRow1;
        Phone.press(Phone.down);
        // slideDirection 2 marks a turn in progress; four frames finish it.
        assertEquals("turning", 2, canvas.slideDirection);
        Phone.frames(4);
        assertEquals(below, canvas.menuRow2);
        assertEquals(below, canvas.focusIndex);
        assertEquals(0, canvas.bobOffset);
        Phone.press(Phone.up);
        Phone.frames(4);
        assertEquals(centre, canvas.menuRow2);
        Phone.press(Phone.up);
        Phone.frames(4);
        assertEquals(above, canvas.menuRow2);
        for (int i = 0; i < 8; i++) {
            // The wheel is a ring mod 8: with centre 2, menuRow1 is 3 and menuRow3 is 1, and a
            // down press centres the old menuRow3, so eight presses come full circle.
            assertEquals("a ring of the eight items", (canvas.menuRow2 + 1) % 8, canvas.menuRow1);
            assertEquals((canvas.menuRow2 + 7) % 8, canvas.menuRow3);
            Phone.press(Phone.down);
            Phone.frames(4);
        }
    }

    @Test
    public void soundSettingAppliesOnOkAndBackLeavesIt() {
        SoundManager.soundEnabled = true;
        Phone.choose(1);
        assertEquals(10, canvas.currentState);
        // right moves the choice to menuStep 1; the right soft key leaves without applying it, the
        // left soft key applies it.
        Phone.press(Phone.right);
        assertEquals(1, canvas.menuStep);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, canvas.currentState);
        assertTrue("back does not apply", SoundManager.soundEnabled);
        Phone.choose(1);
        Phone.press(Phone.right);
        Phone.press(Phone.LEFT_SOFT);
        assertFalse(SoundManager.soundEnabled);
        // Reopened with sound off, the screen starts at menuStep 1 and its blink animation halts
        // at index 5 within 30 frames; moving left restarts it before the on choice is applied.
        Phone.choose(1);
        assertEquals(1, canvas.menuStep);
        Phone.frames(30);
        assertEquals("the off animation stops at 5", 5, canvas.blinkIndex);
        Phone.press(Phone.left);
        assertTrue("restarts for the on animation", canvas.blinkIndex <= 1);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(SoundManager.soundEnabled);
    }

    @Test
    public void levelChoiceOpensOnlyReachedLevels() {
        // With savedLevel 7 the choice opens on stage 2, the group of levels 6 to 10, as stage =
        // (level + 4) / 5 gives (7 + 4) / 5 = 2.
        canvas.savedLevel = 7;
        Phone.choose(2);
        assertEquals(7, canvas.currentState);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("back", 3, canvas.currentState);
        Phone.choose(2);
        assertEquals(2, canvas.stage);
        Phone.press(Phone.down);
        assertEquals("stage 3 is not reached", 2, canvas.stage);
        // Three right presses reach menuStep 4, which is level 5 * (2 - 1) + 4 = 9, beyond
        // savedLevel, so FIRE starts no ring transition.
        Phone.press(Phone.right);
        Phone.press(Phone.right);
        Phone.press(Phone.right);
        assertEquals(4, canvas.menuStep);
        Phone.press(Phone.fire);
        assertEquals("level 9 is locked", 0, canvas.ringPhase);
        // up stops at stage 1; menuStep 4 there is level 4, which the left soft key starts.
        Phone.press(Phone.up);
        assertEquals(1, canvas.stage);
        Phone.press(Phone.up);
        assertEquals(1, canvas.stage);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(4, canvas.level);
        Phone.settle();
        assertEquals(1, canvas.currentState);
        assertEquals(1, canvas.stage);
        // Reset so later tests see only level 1 reached unless they raise it.
        canvas.savedLevel = 1;
    }

    @Test
    public void rankingPagesStayWithinOneToFour() {
        Phone.choose(4);
        assertEquals(11, canvas.currentState);
        // Ranking opens on page 1; left at page 1 and five rights from it both stay within 1 to 4.
        assertEquals(1, canvas.menuStep);
        Phone.press(Phone.left);
        assertEquals(1, canvas.menuStep);
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.right);
            Phone.frames(4);
        }
        assertEquals(4, canvas.menuStep);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, canvas.currentState);
    }

    @Test
    public void helpPagesSlideAndPutEachPictureBesideItsWords() {
        Phone.choose(5);
        assertEquals(8, canvas.currentState);
        // The help text spans 17 pages of linesPerPage lines; pageIndex runs from 0 to 17 and
        // stops at both ends.
        assertEquals("pictures sit on pages 1-15", 17, canvas.lineCount / canvas.linesPerPage);
        Phone.press(Phone.left);
        assertEquals(0, canvas.pageIndex);
        Phone.press(Phone.right);
        assertEquals(1, canvas.pageIndex);
        // A page change slides the text over 8 frames until it sits one screen width to the left.
        Phone.frames(8);
        assertEquals(-canvas.screenWidth, canvas.scrollOffsetX);
        for (int i = 0; i < 20; i++) {
            Phone.press(Phone.right);
        }
        assertEquals(17, canvas.pageIndex);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, canvas.currentState);
    }

    @Test
    public void textPageAndShopFromTheMenu() {
        Phone.choose(3);
        assertEquals(9, canvas.currentState);
        assertTrue(canvas.lines[0].length() > 0);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose(6);
        // Item 6 asks for the purchase prompt, which one more frame shows; the right soft key
        // closes it back to the menu.
        Phone.frames(1);
        assertTrue(canvas.game3.showing);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(canvas.game3.showing);
        assertEquals(3, canvas.currentState);
    }

    @Test
    public void pauseOverlayHoldsFramesUntilAKey() throws Exception {
        Phone.toMenu();
        // pauseApp raises the overlay; the first key after startApp only clears it, so the wheel
        // does not turn.
        Phone.game.pauseApp();
        assertTrue(canvas.pauseShown);
        Phone.game.startApp();
        int tick = canvas.menuRow2;
        Phone.press(Phone.down);
        assertFalse(canvas.pauseShown);
        Phone.frames(4);
        assertEquals("the clearing key did nothing else", tick, canvas.menuRow2);
    }
}
