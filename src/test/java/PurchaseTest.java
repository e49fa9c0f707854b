/*
 * Exercises DemarcGame's SMS purchase prompt: shown by level 3's hint, opened with the star key in
 * play, answered unpaid by the default SmsBilling and paid by PaidBilling. After each test the
 * unpaid state is restored and stored again, so a paid purchase saved to the records does not
 * carry into later tests.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class PurchaseTest {
    static GameCanvas canvas;

    /** Test-only billing that confirms every charge. */
    static class PaidBilling extends SmsBilling {
        /**
         * The number and text of the last send, for the test to compare with smsLine12 and
         * smsLine11.
         */
        String number, text;

        public boolean send(String number, String text) {
            this.number = number;
            this.text = text;
            return true;
        }
    }

    @BeforeClass
    public static void setUp() throws Exception {
        canvas = Phone.start();
        Phone.toMenu();
        SoundManager.soundEnabled = false;
    }

    @After
    public void unpaid() {
        canvas.game3.billing = new SmsBilling();
        canvas.loadingDone = false;
        canvas.game3.progress = 0;
        // Stored too, or loadRecords would bring back the paid progress.
        canvas.storeRecords();
        canvas.firstLevelHint = true;
    }

    private void reachLevelThreePrompt() {
        // With firstLevelHint set, level 3 shows its hint prompt after the spotlight while unpaid.
        canvas.firstLevelHint = true;
        Phone.openLevel(3);
        Phone.passSpotlight();
    }

    @Test
    public void levelThreeHintOpensThePromptAndBackGoesOn() {
        reachLevelThreePrompt();
        assertTrue(canvas.game3.showing);
        assertTrue(canvas.game3.paused);
        // While the prompt is up, paused stays set, so pauseApp raises no overlay.
        canvas.game.pauseApp();
        assertFalse("no pause overlay over the prompt", canvas.pauseShown);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(canvas.game3.showing);
        assertFalse(canvas.game3.paused);
        assertEquals(1, canvas.currentState);
        assertEquals(3, canvas.level);
        Phone.frames(30);
        assertFalse("shown once", canvas.game3.showing);
    }

    @Test
    public void buyingAnswersUnpaidAndTheGameGoesOn() {
        Phone.enterLevel(6);
        Phone.press('*');
        Phone.frames(1);
        // Here the default billing does not confirm the charge, so state 4 shows the not-paid
        // lines until any key.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("the not-paid words", 4, canvas.game3.gameState);
        assertTrue(canvas.game3.showing);
        Phone.frames(5);
        assertTrue("waits for a key", canvas.game3.showing);
        Phone.press(Phone.fire);
        assertFalse(canvas.game3.showing);
        assertEquals(0, canvas.game3.progress);
        assertFalse(canvas.loadingDone);
        Phone.waitIdle();
        Phone.roll(new int[] { 9 });
        assertEquals("play goes on", 1, canvas.stepCount);
    }

    @Test
    public void paidPurchaseIsStoredAndTheHintPromptStaysAway() {
        PaidBilling billing = new PaidBilling();
        canvas.game3.billing = billing;
        Phone.enterLevel(6);
        Phone.press('*');
        Phone.frames(1);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("the paid words", 5, canvas.game3.gameState);
        assertEquals(canvas.game3.smsLine11, billing.text);
        assertEquals(canvas.game3.smsLine12, billing.number);
        Phone.press(Phone.fire);
        Phone.toMenu();
        // Zeroed in memory first, so loadRecords restoring 1 and true proves the purchase was
        // stored.
        canvas.game3.progress = 0;
        canvas.loadingDone = false;
        canvas.loadRecords();
        assertEquals(1, canvas.game3.progress);
        assertTrue(canvas.loadingDone);
        // Once paid, neither level 3's hint nor a fall opens the prompt.
        reachLevelThreePrompt();
        assertFalse(canvas.game3.showing);
        Phone.roll(new int[] { 1 });
        Phone.frames(2);
        assertTrue(canvas.levelFailed);
        assertFalse("no prompt after a fall either", canvas.game3.showing);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.settle();
    }
}
