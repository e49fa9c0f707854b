/*
 * Tracks the player's board cell, body lane and penguin frame, advances them once per tick in
 * updateFrame, and paints them in drawPenguin and the effect painters. start() must run first: it
 * fixes the cell, picks the body sequence and the penguin frame row, and clears every counter.
 * While the player rests, updateFrame calls handleInput, which turns game.actionCommands[0] into a
 * move lane and clears active. The move then plays to its last entry and phase becomes
 * PHASE_LANDED; once the lane is back at 0 to 2, landing frame 15 or -15 re-enables input. Flags
 * on the shared game object (ended, exitReached, merging, splitting, droppingIn, blocksSplit)
 * choose the branch in both updateFrame and drawPenguin.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Drives the player's board position, body pose and the penguin riding it for GameCanvas.
 * updateFrame runs once per tick and drawPenguin paints the result. Most sequence and frame steps advance only on
 * ticks where game.togglePhase is 0, so animation runs slower than the tick rate.
 */
public class PlayerController {

    /**
     * The shared game canvas. Almost every method reads flags, board data, images or step sizes
     * through it, so the constructor must receive a non-null canvas.
     */
    GameCanvas game = null;

    /**
     * Current body lane, used as the row of laneSequences, or of splitLaneSequences under
     * blocksSplit. Values 0 to 2 are the resting lanes. handleInput sets 3 to 14 as moves,
     * computed as 3 + 4 * restingLane + k, where k is 0 to 3 for commands 3, 7, 1 and 9. For
     * example, lying rows (lane 1) with command 1 gives 3 + 4 + 2 = 9.
     */
    public int lane = LANE_STANDING;
    /**
     * updateFrame treats any lane other than these three as a move in progress. Outside
     * blocksSplit, drawPenguinFrame draws the penguin only in these three lanes.
     */
    public static final int LANE_STANDING = 0;
    public static final int LANE_LYING_ROWS = 1;
    public static final int LANE_LYING_COLUMNS = 2;
    /**
     * Of POSE_3 to POSE_14, only POSE_6 is read in this class: it is the setFrames row of the
     * mirrored rest pair {-17, -16}, chosen for facings DIR_1 and DIR_4.
     */
    public static final int POSE_3 = 3;
    public static final int POSE_4 = 4;
    public static final int POSE_5 = 5;
    public static final int POSE_6 = 6;
    public static final int POSE_7 = 7;
    public static final int POSE_8 = 8;
    public static final int POSE_9 = 9;
    public static final int POSE_10 = 10;
    public static final int POSE_11 = 11;
    public static final int POSE_12 = 12;
    public static final int POSE_13 = 13;
    public static final int POSE_14 = 14;

    /**
     * One body-frame sequence per lane. Rows 0 to 2 are the resting loops, which advanceSequence
     * mode 1 replays from index 1. Rows 3 to 14 are moves, which mode 0 holds at their last entry.
     * That last entry is also the body frame the fallKind 0 finish draws for the lane. Positive
     * ids draw npcImages[id - 1] and negative ids draw the same image mirrored.
     */
    public int[][] laneSequences = {{3, 3, 2, 1, 2}, {7, 7, 8, 9, 8},
            {-7, -7, -8, -9, -8}, {-10, -11, -12}, {4, 5, 6}, {10, 11, 12},
            {-4, -5, -6}, {17, 18, 19}, {20, 21, 22}, {24, 13, 14},
            {23, 15, 16}, {-24, -13, -14}, {-23, -15, -16}, {-17, -18, -19},
            {-20, -21, -22}};

    // Each row: frame id, x offset, y offset
    public int[][] spriteOffsets = {{1, -27, -65}, {2, -29, -62},
            {3, -29, -58}, {4, -38, -60}, {5, -47, -57}, {6, -70, -39},
            {7, -60, -30}, {8, -58, -36}, {9, -58, -38}, {10, -34, -65},
            {11, -45, -63}, {12, -61, -63}, {13, -64, -37}, {14, -74, -44},
            {15, -53, -35}, {16, -48, -31}, {17, -54, -38}, {18, -47, -48},
            {19, -23, -72}, {20, -58, -36}, {21, -66, -39}, {22, -82, -38},
            {23, -55, -36}, {24, -55, -36},

            {-4, -20, -60}, {-5, -20, -57}, {-6, -17, -39}, {-7, -54, -45},
            {-8, -51, -51}, {-9, -47, -53}, {-10, -22, -65}, {-11, -25, -63},
            {-12, -14, -63}, {-13, -46, -52}, {-14, -42, -59}, {-15, -53, -50},
            {-16, -60, -46}, {-17, -54, -53}, {-18, -60, -63}, {-19, -69, -87},
            {-20, -51, -51}, {-21, -42, -54}, {-22, -7, -53}, {-23, -52, -52},
            {-24, -51, -50}};

    /**
     * Facing directions. handleInput assigns DIR_1, DIR_2, DIR_3 and DIR_4 for commands 3, 7, 1
     * and 9. DIR_1 and DIR_4 rest on the mirrored frame row 6, while DIR_2 and DIR_3 rest on row
     * 0. facing - 1 is the offset within each idle clip's block of four rows.
     */
    public static final int DIR_1 = 1;
    public static final int DIR_2 = 2;
    public static final int DIR_3 = 3;
    public static final int DIR_4 = 4;

    /**
     * start() sets this to DIR_2 again, so every level begins on the unmirrored rest frames.
     */
    public int facing = DIR_2;
    /**
     * start() replaces this with PHASE_REST or PHASE_LANDED before updateFrame or drawPenguin
     * compares it.
     */
    public int phase = 12;

    /**
     * Read by setFrames while playingIdleClip is false. Rows 0 and 6 are the rest pair, unmirrored and
     * mirrored. Rows 1 to 4 follow facing, and row 5 is the phase 5 loop. Entries are penguin frame
     * ids: id n draws image n - 1, and negative ids draw mirrored.
     */
    public int[][] normalSequences = {{17, 16},
            {-12, -12, -14, -15, -15, -15, -15, -15, -15},
            {11, 11, 13, 15, 15, 15, 15, 15, 15},
            {12, 12, 14, 15, 15, 15, 15, 15, 15},
            {-11, -11, -13, -15, -15, -15, -15, -15, -15},
            {5, 6, 7, 8, 5, 6, 7, 8, 5, 6, 7, 8},
            {-17, -16}};

    /**
     * Read by setFrames while playingIdleClip is true, at index idleClip * 4 + facing - 1. That gives
     * 12 rows: 3 clips times 4 facings. Each row has 2 frames, so a clip wraps every 2 advancing
     * ticks.
     */
    public int[][] normalIdleFrames = {{-1, -2},
            {1, 2},
            {1, 2},
            {-1, -2},
            {-3, -4},
            {3, 4},
            {3, 4},
            {-3, -4},
            {-9, -10},
            {9, 10},
            {9, 10},
            {-9, -10}};

    /**
     * advanceSequence and advanceFrame compare their mode argument against the literals 0 (hold at
     * the end) and 1 (loop).
     */
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;

    /**
     * Chosen by lane in start() when game.blocksSplit is set, so only rows 0 to 2 are reached there.
     * Entries are drawOffsets part numbers from 1 to 12. Under blocksSplit the loop restarts at index
     * 2, so the first two entries play only once.
     */
    public int[][] splitLaneSequences = {{4, 4, 3, 2, 1, 2},
            {9, 9, 10},
            {11, 11, 12},
            {5, 5, 6},
            {7, 7, 8}};

    /**
     * Offsets for the blocksSplit body images. Row part - 1 holds the x and y offsets added to
     * baseX and baseY before frameImages[part - 1] is drawn. Unlike spriteOffsets, this table has
     * no mirrored rows.
     */
    public int[][] drawOffsets = {{1, -29, -37}, {2, -29, -35}, {3, -29, -31},
            {4, -31, -28}, {5, -33, -37}, {6, -43, -39}, {7, -24, -36},
            {8, -18, -30}, {9, -33, -36}, {10, -41, -30}, {11, -26, -37},
            {12, -14, -39}};

    /**
     * Phase values tested in updateFrame and drawPenguin. PHASE_DIZZY also doubles as row 5 of the
     * frame tables.
     */
    public static final int PHASE_REST = 0;
    /**
     * Entered when a move's sequence is at its last entry on an advancing tick. In this phase the
     * landing frames play once, and reaching frame 15 or -15 re-enables input.
     */
    public static final int PHASE_LANDED = 1;
    /**
     * Entered from rest after at least 24 rest ticks. The clip then loops until advanceFrame has
     * wrapped it 10 times.
     */
    public static final int PHASE_IDLE = 2;
    public static final int PHASE_DIZZY = 5;

    /**
     * Same layout as normalSequences, used under blocksSplit. Rows 1 to 4 have 8 entries instead of 9,
     * so index 7 is their last frame.
     */
    public int[][] splitFrameSequences = {{17, 16},
            {-12, -12, -14, -15, -15, -15, -15, -15},
            {11, 11, 13, 15, 15, 15, 15, 15},
            {12, 12, 14, 15, 15, 15, 15, 15},
            {-11, -11, -13, -15, -15, -15, -15, -15},
            {5, 6, 7, 8, 5, 6, 7, 8, 5, 6, 7, 8},
            {-17, -16}};

    /**
     * Same shape and values as normalIdleFrames, used under blocksSplit with playingIdleClip set.
     */
    public int[][] splitIdleFrames = {{-1, -2},
            {1, 2},
            {1, 2},
            {-1, -2},
            {-3, -4},
            {3, 4},
            {3, 4},
            {-3, -4},
            {-9, -10},
            {9, 10},
            {9, 10},
            {-9, -10}};

    /**
     * World position of the current cell, set by updatePosition. The drop-in also moves baseY.
     * drawPenguin and the effect painters add their pixel offsets to these values.
     */
    int baseX;
    int baseY;

    int savedY;

    /**
     * Fall displacement during the finish sequence. updateFrame grows it and drawPenguin adds it
     * to the falling body's position; both are set back to 0 when the finish ends.
     */
    int offsetX;
    int offsetY;

    /**
     * Scratch drawing position shared by the painters. In the normal and blocksSplit part paths it
     * is in world units and is the base for markX and markY. In the fallen, split and beam paths
     * it already holds screen coordinates from worldToScreenX and worldToScreenY.
     */
    int drawX;
    int drawY;

    /**
     * Board cell of the player, set only by start(). updatePosition maps it to world coordinates,
     * and handleInput passes it to wouldLeaveBoard with each target lane.
     */
    int column;
    int row;

    /**
     * World anchor of the penguin on the body. It persists between draws, so a body part and
     * penguin frame pair that matches no case keeps the previous anchor.
     */
    int markX;
    int markY;

    /**
     * Counts rest ticks since the last move or idle clip, on every tick rather than only advancing
     * ones. At 24, the next loop start launches an idle clip.
     */
    int stepCounter;
    /**
     * Counts splitting ticks from 1. Its parity drives the screen shake, each multiple of 4
     * advances splitStage, and drawSplit flashes when it is one more than a multiple of 4.
     */
    int shakeCounter;
    /**
     * Advances every 4 shake ticks while splitting. drawSplit draws stages 0 to 4, and above 5 the
     * splitting state ends.
     */
    int splitStage;
    /**
     * Grows by 3 on every finish tick once hitCount has reached 3. For fallKind 0 that covers
     * ticks 16 to 20, giving 15. Only start() clears it.
     */
    int extraTimer = 0;
    /**
     * Counts merge ticks. updateFrame ends the merge at 15 and resets it, and drawMerge reads it
     * for its flash and its image change.
     */
    int mergeTimer;
    /**
     * Counts exit ticks and paces beamStage: one stage every 3 ticks up to stage 3, then one every
     * 2 ticks.
     */
    int beamTimer;

    /**
     * Chooses the finish path. updateFrame distinguishes 0, 5 and other values, and drawPenguin
     * also distinguishes 1 to 4. This class sets it only to 0 in start() and to 5 in the pending
     * fall.
     */
    int fallKind;
    /**
     * Ticks since the finish sequence began. It is incremented before each finish step, so the
     * first finish tick sees 1. drawPenguin and drawDeath choose their images from it.
     */
    int frameCounter;
    /**
     * Beam stage for drawExitBeam, 0 to 8. Only start() sets it back to 0.
     */
    int beamStage;

    /**
     * A 16-step cycle that goes from -1 down to -4, up to 4 and back to 0.
     */
    int[] waveOffsets = {-1, -2, -3, -4, -3, -2, -1, 0, 1, 2, 3, 4, 3, 2, 1, 0};

    /**
     * Set in the pending fall once game.elapsedTicks passes 15. Together with game.ended it
     * selects the finish branch of updateFrame; on its own it sends drawPenguin to its fallen
     * painting.
     */
    boolean fallen;
    /**
     * Cleared on every rest tick and every dizzy tick. The landing check needs it at 10 or more,
     * at frame index 7, to switch to PHASE_DIZZY.
     */
    int rollStreak;
    /**
     * Drop-in fall speed, raised by 3 every tick and cleared when the bounce finishes.
     */
    int velocity;
    /**
     * Counts landing ticks of the drop-in; the drop ends when it reaches 6.
     */
    int bounceCount;
    /**
     * Selects the idle tables in setFrames. It must therefore be set before the call that loads an
     * idle clip, and cleared before the call that returns to rest.
     */
    boolean playingIdleClip;
    boolean dizzy;
    /**
     * Input gate. handleInput and handleDirectionInput return while it is false. A committed move
     * clears it, and landing frame 15 or -15 sets it again.
     */
    boolean active;
    boolean viewReached;
    /**
     * While this is set, drawSmoke advances its own timer and shows the smoke frames, then clears
     * it. start() clears it only on the blocksSplit path.
     */
    boolean smokeActive;
    /**
     * When set, the rest phase stops animating and runs the timed fall instead. elapsedTicks 6
     * starts the fallKind 5 finish, and values above 15 set fallen.
     */
    boolean pending;
    /**
     * Incremented on each drawSmoke call, so the smoke is paced by painting rather than by
     * updateFrame.
     */
    int smokeTimer;
    /**
     * Becomes 25 once the smoke has played, which keeps frameImages[9] drawn 25 pixels to the
     * left; otherwise it is 0.
     */
    int revealOffsetX = 0;
    /**
     * Current body sequence. setSequence compares by reference, so assigning the same row again
     * each tick keeps sequenceIndex.
     */
    int[] sequence;
    /**
     * Position in sequence. The rest loop restarts at 1 in normal play or 2 under blocksSplit, and
     * start() begins normal rest at 3.
     */
    int sequenceIndex;
    /**
     * Cleared by a committed move, and set again by a rest tick, a drop-in tick or a setFrames
     * call. While false, advanceFrame does nothing and drawPenguin skips the penguin overlay.
     */
    boolean penguinAttached;
    /**
     * Current penguin frame row, chosen by setFrames from one of the four frame tables; frameIndex
     * indexes into it.
     */
    int[] frames;

    /**
     * Index into frames. setFrames resets it to 0, advanceFrame moves it, and updateFrame sets it
     * to 0 or 1 to match the body pose.
     */
    int frameIndex;

    /**
     * A value of 1 or 2 picks the lying lane start() gives a merging player and the image pair
     * drawMerge paints. Any other value leaves the lane standing, and drawMerge then draws only
     * the flash.
     */
    int variant;
    /**
     * Counts how many times the idle clip has wrapped; at 10 the player returns to rest. With
     * two-frame clips that takes 20 advancing ticks.
     */
    int waitCounter;

    /**
     * Clip 0, 1 or 2 from game.randomInt, multiplied by 4 to find the first row of that clip in
     * the idle table.
     */
    int idleClip;

    /**
     * Counts impacts during the finish. The screen shakes while it is below 3, and the finish ends
     * once it exceeds 4.
     */
    int hitCount;

    /**
     * Only stores the canvas. sequence and frames stay null until start() runs, so start() must
     * come before updateFrame and drawPenguin.
     */
    public PlayerController(GameCanvas game) {
        this.game = game;
    }

    /**
     * Resets the player onto cell (column, row) for a new level. The lane, sequence and frame
     * setup depend on the game's droppingIn, merging and blocksSplit flags, so those must be set
     * before the call.
     */
    public void start(int column, int row) {
        lane = LANE_STANDING;

        this.column = column;
        this.row = row;

        // Runs before the droppingIn test so that savedY receives the cell's real resting y before
        // baseY is moved off screen.
        updatePosition();

        // savedY keeps the resting y. baseY is moved to -150 so the droppingIn branch of
        // updateFrame drops the player onto the cell.
        if (game.droppingIn) {
            savedY = baseY;

            // Start above the screen and drop in
            baseY = -150;
        }

        // variant 1 or 2 starts the player in lane 1 or 2, matching the two layouts drawMerge
        // paints.
        if (game.merging) {
            if (variant == 1) {
                lane = LANE_LYING_ROWS;
            } else if (variant == 2) {
                lane = LANE_LYING_COLUMNS;
            }
        }

        if (game.blocksSplit) {
            // Only lanes 0 to 2 can be in effect here, so only rows 0 to 2 of splitLaneSequences
            // are reached.
            setSequence(splitLaneSequences[lane]);

            // setSequence keeps the index when it is given the same row again, so the index is
            // forced to 0 when a level restarts with the same lane.
            sequenceIndex = 0;

            facing = DIR_2;

            // Under blocksSplit the player starts in the landing phase with active already true.
            // With facing DIR_2, setFrames(facing) loads splitFrameSequences row 2, {11, 11, 13,
            // 15, ...}.
            phase = PHASE_LANDED;

            playingIdleClip = false;

            setFrames(facing);

            active = true;

            smokeActive = false;

            viewReached = false;

            revealOffsetX = 0;

        } else {
            facing = DIR_2;

            active = true;

            playingIdleClip = false;

            setSequence(laneSequences[lane]);

            // Starting at index 3 shows entry 1 of {3, 3, 2, 1, 2} for lane 0, entry 9 for lane 1
            // and entry -9 for lane 2.
            sequenceIndex = 3;

            phase = PHASE_REST;

            // PHASE_REST is 0, so this loads row 0, the rest pair {17, 16}.
            setFrames(phase);

            pending = false;
        }

        // Reset counters
        extraTimer = 0;
        stepCounter = 0;
        shakeCounter = 0;
        frameCounter = 0;

        beamTimer = 0;
        rollStreak = 0;
        waitCounter = 0;

        beamStage = 0;

        splitStage = 0;

        fallKind = 0;

        frameIndex = 0;

        hitCount = 0;

        // Reset flags
        playingIdleClip = false;

        dizzy = false;

        fallen = false;

        penguinAttached = true;

        // Clears every queued command so that a key pressed before the level began cannot start a
        // move on the first rest tick.
        for (int i = 0; i < game.actionCommands.length; i++) {
            game.actionCommands[i] = 0;
        }
        // Writes penguinAttached to standard output.
        System.out.println("是否贴企鹅" + penguinAttached);

    }

    /**
     * Reads game.actionCommands[0] once per call, from the rest branch of updateFrame. Commands 3,
     * 7, 1 and 9 each choose one of four moves for each resting lane. When flagFe is set,
     * wouldLeaveBoard can refuse the move, which restores the lane and plays the error sound. A
     * committed move turns the player, counts a step and blocks input. Any other nonzero command
     * matches none of the tests and stays in the slot.
     */
    public void handleInput() {

        // Refreshes the command slots before the gate, so the slots are updated even on ticks
        // where this method then returns.
        game.updateActionCommands();

        // This returns before actionCommands[0] is cleared, so a command arriving while inactive
        // or exitReached stays in the slot. active is false from a committed move until phase 1
        // reaches frame 15 or -15.
        if (!active || game.merging || game.ended ||
                game.exitReached || game.splitting) {
            return;
        }

        // On levels 1 and 2 the keys must follow the tutorial keys
        if (game.actionCommands[0] != 0) {
            // On levels 1 and 2 any nonzero command must equal the next tutorialKeys entry. A
            // mismatch shows the No bubble and returns before any lane change. tutorialStep moves only
            // on a match and wraps, so for a row of length 4 the cursor goes 3 to 4, which wraps
            // to 0.
            if (game.level == 1 || game.level == 2) {

                if (game.actionCommands[0] != game.tutorialKeys[game.level - 1][game.tutorialStep]) {

                    // The sound is reset first and the next one plays only when nothing is queued.
                    // This same pattern guards every refused move in this class.
                    DemarcGame.sound.reset();

                    if (SoundManager.queued == 0) {
                        DemarcGame.sound.playError();
                    }

                    game.moveRefused = true;
                    game.actionCommands[0] = 0;

                    return;
                }

                game.tutorialStep++;

                if (game.tutorialStep > game.tutorialKeys[game.level - 1].length - 1) {
                    game.tutorialStep = 0;
                }

            }

        }

        // Command 3 maps lanes 0, 1 and 2 to moves 3, 7 and 11 and faces DIR_1. Unlike commands 7,
        // 1 and 9, it sets facing only when the move commits, so a refused command 3 leaves the
        // facing unchanged.
        if (game.actionCommands[0] == 3) {
            game.actionCommands[0] = 0;

            if (lane == LANE_STANDING) {

                // The move lane is set before wouldLeaveBoard because wouldLeaveBoard receives the target
                // lane.
                lane = 3;

                // When flagFe is set and wouldLeaveBoard returns true, the lane is restored and the
                // move is refused. In every other case the move is committed.
                if (game.flagFe && game.wouldLeaveBoard(lane, column, row)) {
                    lane = LANE_STANDING;

                    game.moveRefused = true;

                    DemarcGame.sound.reset();

                    if (SoundManager.queued == 0) {
                        DemarcGame.sound.playError();
                    }
                } else {
                    // Commit: active false blocks input until the move settles, penguinAttached
                    // false freezes advanceFrame until the next setFrames, and stepCounter restarts the
                    // idle timer.
                    facing = DIR_1;

                    // stepCount counts committed moves only; a refused move leaves it unchanged.
                    game.stepCount++;

                    penguinAttached = false;

                    stepCounter = 0;

                    playingIdleClip = false;

                    dizzy = false;

                    active = false;
                }

            } else if (lane == LANE_LYING_ROWS) {
                // From lying rows (lane 1) the move is lane 7, and a refusal restores lane 1.
                lane = 7;

                if (game.flagFe && game.wouldLeaveBoard(lane, column, row)) {

                    lane = LANE_LYING_ROWS;

                    game.moveRefused = true;

                    DemarcGame.sound.reset();

                    if (SoundManager.queued == 0) {
                        DemarcGame.sound.playError();
                    }
                } else {
                    facing = DIR_1;

                    game.stepCount++;

                    penguinAttached = false;

                    stepCounter = 0;

                    playingIdleClip = false;

                    dizzy = false;

                    active = false;
                }
            } else if (lane == LANE_LYING_COLUMNS) {
                // From lying columns (lane 2) the move is lane 11, and a refusal restores lane 2.
                lane = 11;
                if (game.flagFe && game.wouldLeaveBoard(lane, column, row)) {

                    lane = LANE_LYING_COLUMNS;

                    game.moveRefused = true;

                    DemarcGame.sound.reset();

                    if (SoundManager.queued == 0) {
                        DemarcGame.sound.playError();
                    }
                } else {
                    facing = DIR_1;

                    game.stepCount++;

                    penguinAttached = false;

                    stepCounter = 0;

                    playingIdleClip = false;

                    dizzy = false;

                    active = false;
                }

            }


        } else if (game.actionCommands[0] == 7) {
            // Command 7 gives moves 4, 8 and 12. facing is set to DIR_2 before the refusal test,
            // so even a refused move turns the player.
            facing = DIR_2;

            game.actionCommands[0] = 0;

            if (lane == LANE_STANDING) {

                lane = 4;

                if (game.flagFe && game.wouldLeaveBoard(lane, column, row)) {
                    lane = LANE_STANDING;

                    game.moveRefused = true;

                    DemarcGame.sound.reset();

                    if (SoundManager.queued == 0) {
                        DemarcGame.sound.playError();
                    }
                } else {
                    facing = DIR_2;

                    game.stepCount++;

                    penguinAttached = false;

                    stepCounter = 0;

                    playingIdleClip = false;

                    dizzy = false;

                    active = false;
                }

            } else if (lane == LANE_LYING_ROWS) {
                lane = 8;

                if (game.flagFe && game.wouldLeaveBoard(lane, column, row)) {

                    lane = LANE_LYING_ROWS;

                    game.moveRefused = true;

                    DemarcGame.sound.reset();

                    if (SoundManager.queued == 0) {
                        DemarcGame.sound.playError();
                    }
                } else {
                    facing = DIR_2;

                    game.stepCount++;

                    penguinAttached = false;

                    stepCounter = 0;

                    playingIdleClip = false;

                    dizzy = false;

                    active = false;
                }
            } else if (lane == LANE_LYING_COLUMNS) {
                lane = 12;
                if (game.flagFe && game.wouldLeaveBoard(lane, column, row)) {

                    lane = LANE_LYING_COLUMNS;

                    game.moveRefused = true;

                    DemarcGame.sound.reset();

                    if (SoundManager.queued == 0) {
                        DemarcGame.sound.playError();
                    }
                } else {
                    facing = DIR_2;

                    game.stepCount++;

                    penguinAttached = false;

                    stepCounter = 0;

                    playingIdleClip = false;

                    dizzy = false;

                    active = false;
                }
            }

        } else if (game.actionCommands[0] == 1) {
            // Command 1 gives moves 5, 9 and 13, and turns the player to DIR_3 before the refusal
            // test.
            facing = DIR_3;

            game.actionCommands[0] = 0;
            if (lane == LANE_STANDING) {

                lane = 5;

                if (game.flagFe && game.wouldLeaveBoard(lane, column, row)) {
                    lane = LANE_STANDING;
                    game.moveRefused = true;

                    DemarcGame.sound.reset();

                    if (SoundManager.queued == 0) {
                        DemarcGame.sound.playError();
                    }
                } else {
                    facing = DIR_3;

                    game.stepCount++;

                    penguinAttached = false;

                    stepCounter = 0;

                    playingIdleClip = false;

                    dizzy = false;

                    active = false;
                }


            } else if (lane == LANE_LYING_ROWS) {

                lane = 9;

                if (game.flagFe && game.wouldLeaveBoard(lane, column, row)) {

                    lane = LANE_LYING_ROWS;

                    game.moveRefused = true;

                    DemarcGame.sound.reset();

                    if (SoundManager.queued == 0) {
                        DemarcGame.sound.playError();
                    }
                } else {
                    facing = DIR_3;
                    game.stepCount++;

                    penguinAttached = false;

                    stepCounter = 0;

                    playingIdleClip = false;

                    dizzy = false;

                    active = false;
                }
            } else if (lane == LANE_LYING_COLUMNS) {
                lane = 13;
                if (game.flagFe && game.wouldLeaveBoard(lane, column, row)) {

                    lane = LANE_LYING_COLUMNS;

                    game.moveRefused = true;

                    DemarcGame.sound.reset();

                    if (SoundManager.queued == 0) {
                        DemarcGame.sound.playError();
                    }
                } else {
                    facing = DIR_3;

                    game.stepCount++;

                    penguinAttached = false;

                    stepCounter = 0;

                    playingIdleClip = false;

                    dizzy = false;

                    active = false;
                }
            }


        } else if (game.actionCommands[0] == 9) {
            // Command 9 gives moves 6, 10 and 14, and turns the player to DIR_4 before the refusal
            // test.
            facing = DIR_4;

            game.actionCommands[0] = 0;
            if (lane == LANE_STANDING) {

                lane = 6;

                if (game.flagFe && game.wouldLeaveBoard(lane, column, row)) {
                    lane = LANE_STANDING;
                    game.moveRefused = true;

                    DemarcGame.sound.reset();

                    if (SoundManager.queued == 0) {
                        DemarcGame.sound.playError();
                    }

                } else {

                    facing = DIR_4;

                    game.stepCount++;

                    penguinAttached = false;

                    stepCounter = 0;

                    playingIdleClip = false;

                    dizzy = false;

                    active = false;
                }
            } else if (lane == LANE_LYING_ROWS) {

                lane = 10;

                if (game.flagFe && game.wouldLeaveBoard(lane, column, row)) {

                    lane = LANE_LYING_ROWS;

                    game.moveRefused = true;

                    DemarcGame.sound.reset();

                    if (SoundManager.queued == 0) {
                        DemarcGame.sound.playError();
                    }
                } else {
                    facing = DIR_4;

                    game.stepCount++;

                    penguinAttached = false;

                    stepCounter = 0;

                    playingIdleClip = false;

                    dizzy = false;

                    active = false;
                }
            } else if (lane == LANE_LYING_COLUMNS) {

                lane = 14;

                if (game.flagFe && game.wouldLeaveBoard(lane, column, row)) {

                    lane = LANE_LYING_COLUMNS;

                    game.moveRefused = true;

                    DemarcGame.sound.reset();

                    if (SoundManager.queued == 0) {
                        DemarcGame.sound.playError();
                    }
                } else {
                    facing = DIR_4;

                    game.stepCount++;

                    penguinAttached = false;

                    stepCounter = 0;

                    playingIdleClip = false;

                    dizzy = false;

                    active = false;
                }
            }

        }

    }

    /**
     * Uses the same gate as handleInput, but has no tutorial check and maps commands to lanes
     * directly: 3 gives lane 2 (DIR_1), 7 lane 1 (DIR_2), 1 lane 3 (DIR_3) and 9 lane 4 (DIR_4),
     * whatever the current lane is. A refusal always restores lane 0, and facing changes only when
     * the move commits.
     */
    public void handleDirectionInput() {
        game.updateActionCommands();

        if (!active || game.merging || game.ended ||
                game.exitReached || game.splitting) {
            return;
        }

        if (game.actionCommands[0] == 3) {

            lane = 2;

            // The command is cleared right after the target lane is chosen, so it is used up
            // whether the move commits or is refused.
            game.actionCommands[0] = 0;

            if (game.flagFe && game.wouldLeaveBoard(lane, column, row)) {
                lane = 0;

                game.moveRefused = true;

                DemarcGame.sound.reset();

                if (SoundManager.queued == 0) {
                    DemarcGame.sound.playError();
                }
            } else {
                facing = DIR_1;

                game.stepCount++;

                penguinAttached = false;

                stepCounter = 0;

                playingIdleClip = false;

                dizzy = false;

                active = false;
            }


        } else if (game.actionCommands[0] == 7) {

            lane = 1;

            game.actionCommands[0] = 0;

            if (game.flagFe && game.wouldLeaveBoard(lane, column, row)) {
                lane = 0;

                game.moveRefused = true;

                DemarcGame.sound.reset();

                if (SoundManager.queued == 0) {
                    DemarcGame.sound.playError();
                }
            } else {
                facing = DIR_2;

                game.stepCount++;

                penguinAttached = false;

                stepCounter = 0;

                playingIdleClip = false;

                dizzy = false;

                active = false;
            }


        } else if (game.actionCommands[0] == 1) {

            lane = 3;

            game.actionCommands[0] = 0;

            if (game.flagFe && game.wouldLeaveBoard(lane, column, row)) {
                lane = 0;
                game.moveRefused = true;

                DemarcGame.sound.reset();

                if (SoundManager.queued == 0) {
                    DemarcGame.sound.playError();
                }
            } else {
                facing = DIR_3;

                game.stepCount++;

                penguinAttached = false;

                stepCounter = 0;

                playingIdleClip = false;

                dizzy = false;

                active = false;
            }


        } else if (game.actionCommands[0] == 9) {

            lane = 4;

            game.actionCommands[0] = 0;

            if (game.flagFe && game.wouldLeaveBoard(lane, column, row)) {
                lane = 0;
                game.moveRefused = true;

                DemarcGame.sound.reset();

                if (SoundManager.queued == 0) {
                    DemarcGame.sound.playError();
                }

            } else {

                facing = DIR_4;

                game.stepCount++;

                penguinAttached = false;

                stepCounter = 0;

                playingIdleClip = false;

                dizzy = false;

                active = false;
            }

        }

    }

    /**
     * One game tick. The branches are exclusive and checked in priority order: finish sequence,
     * exitReached, merging, splitting, droppingIn, then normal play.
     */
    public void updateFrame() {
        // Finish sequence. Its motion, vibration and ending depend on fallKind: 0, 5 or any other
        // value.
        if (fallen && game.ended) {
            frameCounter++;

            // fallKind 0 drops on frames 3 to 10: eight ticks of +30 give an offsetY of 240. It
            // then vibrates and shakes from frame 11.
            if (fallKind == 0) {

                if (frameCounter >= 3 && frameCounter <= 10) {
                    offsetY += 30;

                } else if (frameCounter > 10) {
                    // Vibrates for 200 ms on every tick from frame 11 until the end, which is 10
                    // ticks.
                    game.vibrate(200);

                    // Traced for frames 11 to 20: hitCount becomes 1 at frame 12, 2 at 14, 3 at 16
                    // and 4 at 18. At frame 20 the count is no longer below 4, so the even-frame
                    // test raises it to 5, and the finish ends on frame 20.
                    if (frameCounter % 4 == 0 && hitCount < 4) {
                        hitCount++;
                    } else if (frameCounter % 2 == 0) {
                        hitCount++;
                    }


                    // With that count the screen shakes on frames 11 to 15, moving game.baseY 8
                    // down on odd frames and 8 up on even ones. Frames 16 to 20 add to extraTimer
                    // instead.
                    if (hitCount < 3) {
                        // Shake the screen
                        if (frameCounter % 2 == 1) {
                            game.baseY += 8;
                        } else if (frameCounter % 2 == 0) {
                            game.baseY -= 8;
                        }


                    } else {
                        extraTimer += 3;

                    }

                    // End: game.ended is cleared, so this branch stops running. The purchase prompt
                    // (game3.gameState 3) is skipped when loadingDone or flagFe is set.
                    if (hitCount > 4) {

                        // Clearing ended stops this branch. fallen stays true, so drawPenguin
                        // keeps its fallen painting with frameCounter frozen at its final value.
                        game.ended = false;

                        game.levelFailed = true;

                        game.alphaIndex = 10;

                        game.fallEnded = 1;
                        game.slideX = -60;
                        game.slideY = 0;

                        offsetX = 0;
                        offsetY = 0;
                        if (!game.loadingDone && !game.flagFe) {
                            game.game3.gameState = 3;

                        }
                    }

                }
            } else if (fallKind == 5) {

                // Stage 5 falls on frames 16 to 25, ten ticks of +30 for 300. Frames 21 to 25 are
                // taken by the first test, so vibration starts at frame 26 and ends at frame 34 when
                // hitCount reaches 5: 9 ticks.
                if (frameCounter > 15 && frameCounter <= 25) {
                    offsetY += 30;

                } else if (frameCounter > 20) {
                    game.vibrate(200);

                    if (frameCounter % 4 == 0 && hitCount < 4) {
                        hitCount++;
                    } else if (frameCounter % 2 == 0) {
                        hitCount++;

                    }
                    // For fallKind 5, hitCount becomes 1 at frame 26, 2 at 28 and 3 at 30. The
                    // shake therefore covers frames 26 to 29, and frames 30 to 34 add to
                    // extraTimer.
                    if (hitCount < 3) {
                        if (frameCounter % 2 == 1) {

                            game.baseY += 8;
                        } else if (frameCounter % 2 == 0) {
                            game.baseY -= 8;
                        }
                    } else {
                        extraTimer += 3;

                    }
                    // The fallKind 5 ending never sets game3.gameState.
                    if (hitCount > 4) {

                        game.ended = false;

                        game.levelFailed = true;

                        game.alphaIndex = 10;

                        game.fallEnded = 1;
                        game.slideX = -60;
                        game.slideY = 0;
                        offsetX = 0;
                        offsetY = 0;

                    }
                }

            } else {

                // Other stages fall on frames 6 to 10, five ticks giving offsetX 10 and offsetY
                // 250. Vibration and shaking then follow the same frame 11 to 20 timing as fallKind 0.
                if (frameCounter > 5 && frameCounter <= 10) {
                    offsetX += 2;

                    offsetY += 50;

                } else if (frameCounter > 10) {
                    game.vibrate(200);

                    // This test uses hitCount <= 4, so frame 20 takes the multiple-of-4 path.
                    // hitCount still rises to 1, 2, 3, 4 and 5 on frames 12, 14, 16, 18 and 20, as
                    // in fallKind 0.
                    if (frameCounter % 4 == 0 && hitCount <= 4) {
                        hitCount++;
                    } else if (frameCounter % 2 == 0) {
                        hitCount++;

                    }
                    if (hitCount < 3) {
                        if (frameCounter % 2 == 1) {

                            game.baseY += 8;
                        } else if (frameCounter % 2 == 0) {
                            game.baseY -= 8;
                        }
                    } else {
                        extraTimer += 3;

                    }

                    // Only flagFe suppresses the purchase prompt on this path.
                    if (hitCount > 4) {
                        System.out.println("gameover");
                        game.ended = false;

                        game.levelFailed = true;

                        game.alphaIndex = 10;

                        game.fallEnded = 1;
                        game.slideX = -60;
                        game.slideY = 0;
                        offsetX = 0;
                        offsetY = 0;
                        if (!game.flagFe) {
                            game.game3.gameState = 3;

                        }

                    }
                }
            }


        } else if (game.exitReached && phase == PHASE_REST) {
            // beamStage advances every 3 ticks up to 3, then every 2 ticks. It passes 8 at beamTimer
            // 20: ticks 3, 6 and 9, then 10 through 20 in steps of 2.
            beamTimer++;
            if (beamStage <= 2) {
                if (beamTimer % 3 == 0) {
                    beamStage++;

                }
            } else if (beamStage >= 3) {
                if (beamTimer % 2 == 0) {
                    beamStage++;
                }
            }
            if (beamStage > 8) {
                beamTimer = 0;
                // Level 20 also sets up the intro and crash values before marking the game levelPassed.
                if (game.level == 20) {
                    game.levelPassed = true;
                    game.gameCompleted = true;

                    game.alphaIndex = 10;
                    game.introY = -60;

                    game.introTick = 0;

                    game.crashY = -60;
                    game.crashSpeed = 10;
                    game.introX = game.screenWidth / 2;
                } else {
                    game.levelPassed = true;
                }
            }

        } else if (game.merging) {
            // mergeTimer counts from 1. Odd ticks move game.baseX 8 right and even ticks move it 8
            // left, and tick 15 ends the merge. drawMerge reads the same counter, so its flash
            // ticks and its switch to the merged image at tick 6 follow this count.
            mergeTimer++;
            if (mergeTimer % 2 == 1) {
                game.baseX += 8;

            } else if (mergeTimer % 2 == 0) {
                game.baseX -= 8;
            }

            if (mergeTimer >= 15) {
                mergeTimer = 0;
                game.merging = false;

            }
        } else if (game.splitting && phase == PHASE_REST) {
            // Shakes game.baseX by 8 each tick, right on odd ticks and left on even ones.
            shakeCounter++;

            if (shakeCounter % 2 == 1) {
                game.baseX += 8;
            } else if (shakeCounter % 2 == 0) {
                game.baseX -= 8;

            }

            // While splitStage is 0 (shake ticks 1 to 3) the split sound is restarted every
            // tick.
            if (splitStage == 0) {
                DemarcGame.sound.reset();

                if (SoundManager.queued == 0) {
                    DemarcGame.sound.playSplit();
                }
            }
            // splitStage rises at shake ticks 4, 8, 12, 16, 20 and 24, so drawSplit moves through
            // its poses in steps of 4 ticks.
            if (shakeCounter % 4 == 0) {
                splitStage++;

            }
            // splitStage passes 5 at shakeCounter 24. The game then switches to blocksSplit and
            // placeSplitPieces places both cubes. splitStage itself is cleared only by start().
            if (splitStage > 5) {

                shakeCounter = 0;

                // Setting splitting to false and blocksSplit to true hands later ticks to the
                // blocksSplit paths of updateFrame and drawPenguin.
                game.splitting = false;

                game.blocksSplit = true;

                game.splitIntro = true;
                game.placeSplitPieces();

            }
        } else if (game.droppingIn) {
            // While spotlightActive is set the drop is frozen mid-air.
            if (game.spotlightActive) {
                return;
            }
            penguinAttached = true;
            // Speed grows by 3 each tick, so baseY goes -150, -147, -141, -132, -120 and so on,
            // until it reaches the cell's resting y, which the test below computes with the same
            // formula as updatePosition.
            velocity += 3;

            baseY += velocity;
            // Landed on the cell
            if (baseY >= column * game.columnStepY + (game.mapRows - row - 1) * game.rowStepY + 14) {
                // The rest sequence and penguin frames keep looping during the bounce;
                // penguinAttached was set above, so advanceFrame is not frozen.
                advanceSequence(1);

                advanceFrame(1);

                // Snaps to the cell. velocity is not cleared until the end, so every later tick
                // lands again. bounceCount therefore counts ticks: 6 ticks.
                updatePosition();

                game.vibrate(200);
                bounceCount++;
                // Landing ticks 1 to 6 move game.baseY by -8 and +8 in turn, so the view ends
                // where it started.
                if (bounceCount % 2 == 0) {
                    game.baseY += 8;
                } else if (bounceCount % 2 == 1) {
                    game.baseY -= 8;
                }

                if (bounceCount >= 6) {
                    penguinAttached = true;

                    game.droppingIn = false;
                    bounceCount = 0;
                    velocity = 0;
                    // Commands queued during the drop are discarded so the player does not move
                    // the moment the drop ends.
                    for (int i = 0; i < game.actionCommands.length; i++) {

                        game.actionCommands[i] = 0;
                    }
                }
            }

        } else {
            if (!game.blocksSplit) {
                if (lane != LANE_STANDING && lane != LANE_LYING_ROWS && lane != LANE_LYING_COLUMNS) {
                    // Moving: play the move sequence to its end
                    if (!fallen) {
                        active = false;
                        // isLastSequence is checked before the advance, so the last entry stays on
                        // screen for one full advancing step. For a three-entry move such as {-10,
                        // -11, -12}, two advancing ticks reach indices 1 and 2. The third
                        // advancing tick finds index 2, sets moveFinished and PHASE_LANDED, and
                        // mode 0 then keeps the index at 2.
                        if (isLastSequence()) {
                            game.actionCommands[0] = 0;
                            game.moveFinished = true;
                            phase = PHASE_LANDED;
                        }
                        advanceSequence(0);
                    }
                } else {
                    // Set on every rest tick, which ends the freeze that a committed move applied.
                    penguinAttached = true;

                    // Mode 1 loops the rest row from index 1. For lane 0, {3, 3, 2, 1, 2} plays 3,
                    // 2, 1, 2, 3, 2, 1, 2 and so on.
                    advanceSequence(1);

                    // Input is read only here, in the rest branch, after the sequence advance. A
                    // committed move changes lane at once, and the setSequence at the end of this
                    // branch then switches to the move row at index 0.
                    handleInput();

                    if (phase == PHASE_REST) {
                        // pending: at elapsedTicks 6 the fallKind 5 finish begins; above 15 the
                        // fallen flag is set. The early return skips the setSequence and
                        // updatePosition at the end of this branch, so the position is refreshed
                        // here instead.
                        if (pending) {
                            updatePosition();

                            if (game.elapsedTicks == 6) {
                                fallKind = 5;

                                game.ended = true;

                                // When the fall starts, inner cells (the outer rows and columns
                                // are skipped) whose board value is -4 or -5 get tileMap 0.
                                for (int col = 1; col < game.mapColumns - 1; col++) {
                                    for (int row = 1; row < game.mapRows - 1; row++) {
                                        if (game.board[col][row] == -4 || game.board[col][row] == -5) {
                                            game.tileMap[col][row] = 0;
                                        }
                                    }
                                }
                            } else if (game.elapsedTicks > 15) {
                                fallen = true;
                            }
                            return;
                        }

                        rollStreak = 0;
                        advanceFrame(1);

                        // Keeps the penguin frame in step with the body pose. Lane 0's entries 3 and
                        // 1 give frameIndex 0, which is frame 17 in {17, 16}, and entry 2 gives 1,
                        // which is frame 16. Lane 2's entries are negative and match none of
                        // these, so frameIndex keeps the value advanceFrame gave.
                        if (sequence[sequenceIndex] == 1 || sequence[sequenceIndex] == 9) {
                            frameIndex = 0;
                        } else if (sequence[sequenceIndex] == 2 || sequence[sequenceIndex] == 8) {
                            frameIndex = 1;
                        } else if (sequence[sequenceIndex] == 3 || sequence[sequenceIndex] == 7) {
                            frameIndex = 0;
                        }

                        stepCounter++;

                        // Idle long enough: play a random idle animation
                        if (stepCounter >= 24) {
                            // The idle clip starts only when the loop is back at index 1. Once
                            // stepCounter reaches 24 it waits for the next loop start, and
                            // stepCounter keeps counting in the meantime.
                            if (sequenceIndex == 1) {
                                stepCounter = 0;

                                // playingIdleClip must be set before setFrames, because setFrames picks
                                // the table from it.
                                playingIdleClip = true;

                                phase = PHASE_IDLE;

                                idleClip = game.randomInt(0, 2);
                                // Valid only while the index stays within 0 to 11. For example,
                                // idleClip 1 and facing 3 give row 6, which is {3, 4}.
                                setFrames(idleClip * 4 + facing - 1);
                            }
                        }
                    } else if (phase == PHASE_LANDED) {
                        // Landing frames advance only on advancing ticks. The last-index test
                        // below returns to rest before mode 0 would hold the final frame.
                        if (game.togglePhase == 0) {


                            // Once the last landing frame has been shown for one advancing step,
                            // the next advancing tick loads the rest pair that matches facing.
                            if (frameIndex == frames.length - 1) {
                                phase = PHASE_REST;

                                if (facing == DIR_2 || facing == DIR_3) {
                                    setFrames(phase);
                                } else if (facing == DIR_1 || facing == DIR_4) {
                                    setFrames(POSE_6);
                                }
                            } else {
                                advanceFrame(0);
                            }

                            // Reaching frame 15 or -15 re-enables input. If the game is exitReached,
                            // splitting or pending, the player returns to rest and returns early,
                            // skipping setSequence and updatePosition for this tick.
                            if (frames[frameIndex] == 15 || frames[frameIndex] == -15) {
                                if (game.exitReached || game.splitting || pending) {
                                    // The exitReached and splitting branches of updateFrame both
                                    // require phase 0, so returning to PHASE_REST lets them take
                                    // over on the next tick. For pending, it hands control to the
                                    // rest-phase fall.
                                    phase = PHASE_REST;

                                    if (facing == DIR_2 || facing == DIR_3) {
                                        setFrames(phase);
                                    } else if (facing == DIR_1 || facing == DIR_4) {
                                        setFrames(POSE_6);
                                    }
                                    return;
                                }

                                // For row 2, {11, 11, 13, 15, ...}, frame 15 first appears at
                                // index 3, three advancing ticks into the landing. Input is open
                                // from then on while the remaining 15 frames play.
                                active = true;

                                // Index 7 is the second-to-last entry of the nine-entry landing
                                // rows, so this test runs once per landing. A rollStreak of 10 or
                                // more then switches to the dizzy loop instead of finishing the
                                // landing.
                                if (frameIndex == 7) {
                                    if (rollStreak >= 10) {
                                        dizzy = true;

                                        phase = PHASE_DIZZY;

                                        setFrames(phase);

                                        // After setFrames(PHASE_DIZZY) the dizzy row starts {5, 6,
                                        // ...}. Index 0 or 1 is chosen from the body entry in the
                                        // same way as the rest mapping above.
                                        if (sequence[sequenceIndex] == 1 || sequence[sequenceIndex] == 9) {
                                            frameIndex = 0;
                                        } else if (sequence[sequenceIndex] == 2 || sequence[sequenceIndex] == 8) {
                                            frameIndex = 1;
                                        } else if (sequence[sequenceIndex] == 3 || sequence[sequenceIndex] == 7) {
                                            frameIndex = 0;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (phase == PHASE_IDLE) {
                        // Mode 1 wraps the two-frame clip, and inside advanceFrame each wrap in
                        // PHASE_IDLE adds 1 to waitCounter.
                        advanceFrame(1);

                        if (game.togglePhase == 0) {
                            // game.idleTicks counts the advancing ticks of the clip and is cleared
                            // when the clip ends.
                            game.idleTicks++;
                        }

                        // Ten wraps end the clip and restore the rest pair for the current facing.
                        if (waitCounter >= 10) {
                            game.idleTicks = 0;
                            waitCounter = 0;
                            // playingIdleClip is cleared before setFrames so the rest row comes from the
                            // normal table.
                            playingIdleClip = false;

                            phase = PHASE_REST;

                            if (facing == DIR_2 || facing == DIR_3) {
                                setFrames(phase);
                            } else if (facing == DIR_1 || facing == DIR_4) {
                                setFrames(POSE_6);
                            }

                            if (sequence[sequenceIndex] == 1 || sequence[sequenceIndex] == 9) {
                                frameIndex = 0;
                            } else if (sequence[sequenceIndex] == 2 || sequence[sequenceIndex] == 8) {
                                frameIndex = 1;
                            } else if (sequence[sequenceIndex] == 3 || sequence[sequenceIndex] == 7) {
                                frameIndex = 0;
                            }
                        }
                    } else if (phase == PHASE_DIZZY) {
                        // Dizzy plays row 5 once, twelve entries cycling through 5, 6, 7 and 8. On
                        // the advancing tick after index 11 it returns to rest.
                        rollStreak = 0;

                        if (game.togglePhase == 0) {

                            if (frameIndex == frames.length - 1) {
                                phase = PHASE_REST;

                                if (facing == DIR_2 || facing == DIR_3) {
                                    setFrames(phase);
                                } else if (facing == DIR_1 || facing == DIR_4) {
                                    setFrames(POSE_6);
                                }
                            } else {
                                advanceFrame(0);
                            }
                        }
                    }
                }

                // Assigns the row for the current lane every tick. Because setSequence compares
                // references, this keeps the position unless the lane has just changed.
                setSequence(laneSequences[lane]);
            } else if (lane == LANE_STANDING) {
                // Under blocksSplit only lane 0 runs the idle logic, and this path reads no input.
                // Every other lane, including 1 and 2, goes to the move path below.
                advanceSequence(1);

                // Same landing logic as the normal branch, but splitFrameSequences rows 1 to 4
                // have 8 entries, so index 7 is also the last. The frame 15 and dizzy checks still
                // run at index 7 before the next advancing tick returns to rest.
                if (phase == PHASE_LANDED) {

                    if (game.togglePhase == 0) {

                        if (frameIndex == frames.length - 1) {
                            phase = PHASE_REST;
                            if (facing == DIR_2 || facing == DIR_3) {
                                setFrames(phase);
                            } else if (facing == DIR_1 || facing == DIR_4) {
                                setFrames(POSE_6);
                            }

                        } else {
                            advanceFrame(0);
                        }
                        if (frames[frameIndex] == 15 || frames[frameIndex] == -15) {
                            if (game.exitReached || game.splitting || pending) {
                                phase = PHASE_REST;
                                System.out.println("penguinState" + phase);
                                if (facing == DIR_2 || facing == DIR_3) {
                                    setFrames(phase);
                                } else if (facing == DIR_1 || facing == DIR_4) {
                                    setFrames(POSE_6);
                                }
                                return;
                            }

                            // Re-enables input on the first 15 or -15 landing frame, as in the
                            // normal branch.
                            active = true;

                            if (frameIndex == 7) {
                                if (rollStreak >= 10) {
                                    dizzy = true;

                                    phase = PHASE_DIZZY;

                                    setFrames(phase);

                                    // Only entries 1, 2 and 3 occur in splitLaneSequences row 0, so
                                    // only they are mapped here.
                                    if (sequence[sequenceIndex] == 1) {
                                        frameIndex = 0;
                                    } else if (sequence[sequenceIndex] == 2) {
                                        frameIndex = 1;
                                    } else if (sequence[sequenceIndex] == 3) {
                                        frameIndex = 0;
                                    }
                                }
                            }
                        }
                    }
                } else if (phase == PHASE_REST) {
                    // Same timed fall as the normal rest branch, including the early return that
                    // skips the updatePosition at the end.
                    if (pending) {
                        updatePosition();

                        if (game.elapsedTicks == 6) {
                            fallKind = 5;

                            game.ended = true;

                            for (int col = 1; col < game.mapColumns - 1; col++) {
                                for (int row = 1; row < game.mapRows - 1; row++) {
                                    if (game.board[col][row] == -4 || game.board[col][row] == -5) {
                                        game.tileMap[col][row] = 0;
                                    }
                                }
                            }
                        } else if (game.elapsedTicks > 15) {
                            fallen = true;
                        }
                        return;
                    }

                    rollStreak = 0;
                    advanceFrame(1);

                    stepCounter++;

                    if (stepCounter >= 24) {
                        // The blocksSplit loop restarts at index 2, so the idle clip waits for that
                        // index.
                        if (sequenceIndex == 2) {
                            stepCounter = 0;

                            playingIdleClip = true;
                            phase = PHASE_IDLE;

                            idleClip = game.randomInt(0, 2);
                            setFrames(idleClip * 4 + facing - 1);
                        }
                    }
                } else if (phase == PHASE_IDLE) {
                    // Same idle clip handling as the normal branch. The frame mapping below knows
                    // only entries 1, 2 and 3 from splitLaneSequences row 0.
                    advanceFrame(1);

                    if (game.togglePhase == 0) {
                        game.idleTicks++;

                    }

                    if (waitCounter >= 10) {
                        game.idleTicks = 0;
                        waitCounter = 0;
                        playingIdleClip = false;

                        phase = PHASE_REST;


                        if (facing == DIR_2 || facing == DIR_3) {
                            setFrames(phase);
                        } else if (facing == DIR_1 || facing == DIR_4) {
                            setFrames(POSE_6);
                        }

                        if (sequence[sequenceIndex] == 1) {

                            frameIndex = 0;
                        } else if (sequence[sequenceIndex] == 2) {
                            frameIndex = 1;
                        } else if (sequence[sequenceIndex] == 3) {
                            frameIndex = 0;
                        }
                    }
                } else if (phase == PHASE_DIZZY) {
                    rollStreak = 0;

                    if (game.togglePhase == 0) {

                        if (frameIndex == frames.length - 1) {
                            phase = PHASE_REST;


                            if (facing == DIR_2 || facing == DIR_3) {
                                setFrames(phase);
                            } else if (facing == DIR_1 || facing == DIR_4) {
                                setFrames(POSE_6);
                            }
                        } else {
                            advanceFrame(0);
                        }

                    }
                }
            } else if (!fallen) {
                // Under blocksSplit every lane other than 0, including the lying lanes 1 and 2,
                // plays its current sequence once and ends in PHASE_LANDED. No setSequence call
                // changes the row here.
                active = false;
                if (isLastSequence()) {
                    game.actionCommands[0] = 0;
                    game.moveFinished = true;
                    phase = PHASE_LANDED;
                }
                advanceSequence(0);
            }

            // Refreshes baseX and baseY from the cell on every normal tick; the early returns
            // above skip this.
            updatePosition();
        }

    }

    // Position of the current cell on the isometric board
    public void updatePosition() {
        // x grows with both column and row. The row term of y is flipped: row 0 contributes
        // (mapRows - 1) * rowStepY and the last row contributes nothing. For example, with mapRows
        // 8, column 2 and row 1 give baseY = 2 * columnStepY + 6 * rowStepY + 14.
        baseX = column * game.columnStepX + row * game.rowStepX + 29;
        baseY = column * game.columnStepY + (game.mapRows - row - 1) *
                game.rowStepY + 14;
    }

    /**
     * Resets the index only for a different array. Calling it every tick with the current row
     * keeps the position, while a lane change restarts at entry 0.
     */
    public void setSequence(int[] newSequence) {
        if (sequence != newSequence) {
            sequence = newSequence;

            sequenceIndex = 0;
        }
    }

    /**
     * Picks the frame table from blocksSplit and playingIdleClip, restarts at frame 0 and re-enables
     * advanceFrame after a move froze it.
     */
    public void setFrames(int index) {
        penguinAttached = true;

        if (game.blocksSplit) {
            if (!playingIdleClip) {
                frames = splitFrameSequences[index];
            } else {
                frames = splitIdleFrames[index];
            }
        } else {
            if (!playingIdleClip) {
                frames = normalSequences[index];
            } else {
                frames = normalIdleFrames[index];
            }
        }

        // Callers that need a particular first frame set frameIndex after this call, as
        // updateFrame does after loading the dizzy and rest rows.
        frameIndex = 0;
    }

    /**
     * Moves sequenceIndex only on advancing ticks (togglePhase 0). Mode 0 holds the last entry and
     * mode 1 loops. For a five-entry rest row, index 4 advances to 5, which wraps to 1 in normal
     * play or to 2 under blocksSplit.
     */
    public void advanceSequence(int mode) {
        if (game.togglePhase == 0) {
            sequenceIndex++;
            if (sequenceIndex >= sequence.length) {

                if (mode == 0) {
                    // Hold the last entry
                    sequenceIndex = sequence.length - 1;
                } else if (mode == 1) {
                    // Loop, skipping the leading entries
                    if (game.blocksSplit) {
                        sequenceIndex = 2;
                    } else {
                        sequenceIndex = 1;
                    }
                }
            }
        }
    }

    /**
     * Does nothing while penguinAttached is false. Mode 0 holds the last frame and mode 1 wraps. In
     * phase 2 each wrap counts toward the clip's 10 loops.
     */
    public void advanceFrame(int mode) {
        if (!penguinAttached) {
            return;
        }

        if (game.togglePhase == 0) {
            frameIndex++;

            if (frameIndex >= frames.length) {

                if (mode == 0) {
                    // Hold the last frame
                    frameIndex = frames.length - 1;
                } else if (mode == 1) {
                    // Loop the frame set
                    frameIndex = 0;

                    if (phase == PHASE_IDLE) {
                        waitCounter++;
                    }
                }
            }
        }
    }

    /**
     * True only on an advancing tick when the index already sits on the last entry, so
     * updateFrame's move-end handling falls on the same tick as an advance.
     */
    public boolean isLastSequence() {
        if (game.togglePhase == 0) {
            if (sequenceIndex == sequence.length - 1) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Sets the index without changing frames. The value must stay below frames.length, because the
     * update and draw code index frames with it.
     */
    public void setFrameIndex(int index) {
        frameIndex = index;
    }


    /**
     * part is a body frame id. Draw priority: blocksSplit first, then fallen, then splitting, then
     * exitReached, then normal.
     */
    public void drawPenguin(Graphics graphics, int part) {
        // blocksSplit is tested first, so under blocksSplit the split and exit-beam painters are
        // never reached from here.
        if (game.blocksSplit) {

            if (fallen) {
                // Stage 5 shows the standing body for its first 15 ticks, with yipeImage on every
                // third tick. Ticks 16 to 25 draw nothing here.
                if (fallKind == 5 && frameCounter <= 15) {

                    // Draws part 1 with its drawOffsets row, then smallPenguinImages[16], the
                    // image of penguin frame 17, on top at 11 right and 7 down.
                    drawX = game.worldToScreenX(baseX + drawOffsets[0][1]);

                    drawY = game.worldToScreenY(baseY + drawOffsets[0][2]);

                    graphics.drawImage(game.frameImages[0], drawX, drawY, Graphics.TOP | Graphics.LEFT);

                    // DIR_1 and DIR_4 draw the penguin mirrored.
                    if (facing == DIR_2) {
                        graphics.drawImage(game.smallPenguinImages[16],
                                (drawX + 11), (drawY + 7), Graphics.TOP | Graphics.LEFT);
                    } else if (facing == DIR_1) {
                        game.drawImageTransformed(graphics, game.smallPenguinImages[16],
                                (drawX + 11), (drawY + 7), Sprite.TRANS_MIRROR);

                    } else if (facing == DIR_3) {
                        graphics.drawImage(game.smallPenguinImages[16],
                                (drawX + 11), (drawY + 7), Graphics.TOP | Graphics.LEFT);
                    } else if (facing == DIR_4) {
                        game.drawImageTransformed(graphics, game.smallPenguinImages[16],
                                (drawX + 11), (drawY + 7), Sprite.TRANS_MIRROR);
                    }
                    // On frames 3, 6, 9, 12 and 15, yipeImage is added 20 right and 40 above the
                    // body.
                    if (frameCounter % 3 == 0) {
                        graphics.drawImage(game.yipeImage, drawX +
                                20, drawY - 40, Graphics.TOP | Graphics.LEFT);
                    }
                } else if (fallKind != 5 || frameCounter > 25) {
                    // For fallKind 5 this branch runs only with frameCounter above 25, where
                    // neither window below matches, so nothing is drawn.
                    if (frameCounter <= 1) {

                        if (fallKind == 0) {
                            // In any phase other than PHASE_LANDED, fallKind 0 draws part 1 with
                            // the rest penguin, mirrored for DIR_1 and DIR_4.
                            if (phase != PHASE_LANDED) {

                                drawX = game.worldToScreenX(baseX + drawOffsets[0][1]);

                                drawY = game.worldToScreenY(baseY + drawOffsets[0][2]);

                                graphics.drawImage(game.frameImages[0], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                if (facing == DIR_2) {
                                    graphics.drawImage(game.smallPenguinImages[16], (drawX + 11), (drawY + 7), Graphics.TOP | Graphics.LEFT);
                                } else if (facing == DIR_1) {
                                    game.drawImageTransformed(graphics, game.smallPenguinImages[16], drawX + 11, drawY + 7, Sprite.TRANS_MIRROR);
                                } else if (facing == DIR_3) {
                                    graphics.drawImage(game.smallPenguinImages[16], (drawX + 11), (drawY + 7), Graphics.TOP | Graphics.LEFT);
                                } else if (facing == DIR_4) {
                                    game.drawImageTransformed(graphics, game.smallPenguinImages[16], drawX + 11, drawY + 7, Sprite.TRANS_MIRROR);
                                }
                            } else {
                                // A player still in PHASE_LANDED is drawn tipped one cell over in
                                // the facing direction. DIR_1 uses part 12 one row step back,
                                // DIR_2 part 10 one row step forward, DIR_3 part 6 one column step
                                // forward, and DIR_4 part 8 one column step back.
                                switch (facing) {
                                    case DIR_1:
                                        drawX = game.worldToScreenX(baseX + drawOffsets[11][1] - game.rowStepX);
                                        drawY = game.worldToScreenY(baseY + drawOffsets[11][2] + game.rowStepY);
                                        graphics.drawImage(game.frameImages[11], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                        break;
                                    case DIR_2:
                                        drawX = game.worldToScreenX(baseX + drawOffsets[9][1] + game.rowStepX);
                                        drawY = game.worldToScreenY(baseY + drawOffsets[9][2] - game.rowStepY);
                                        graphics.drawImage(game.frameImages[9], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                        break;
                                    case DIR_3:
                                        drawX = game.worldToScreenX(baseX + drawOffsets[5][1] + game.columnStepX);
                                        drawY = game.worldToScreenY(baseY + drawOffsets[5][2] + game.columnStepY);
                                        graphics.drawImage(game.frameImages[5], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                        break;
                                    case DIR_4:
                                        drawX = game.worldToScreenX(baseX + drawOffsets[7][1] - game.columnStepX);
                                        drawY = game.worldToScreenY(baseY + drawOffsets[7][2] - game.columnStepY);
                                        graphics.drawImage(game.frameImages[7], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                        break;
                                }
                            }
                        } else {

                            // Other fall kinds draw part 4 with penguin image 10 or 11 depending
                            // on facing, mirrored for DIR_1 and DIR_4.
                            drawX = game.worldToScreenX(baseX + drawOffsets[3][1]);

                            drawY = game.worldToScreenY(baseY + drawOffsets[3][2]);

                            graphics.drawImage(game.frameImages[3], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                            if (facing == DIR_1) {
                                game.drawImageTransformed(graphics, game.smallPenguinImages[11], drawX + 10, drawY + 8, Sprite.TRANS_MIRROR);
                            } else if (facing == DIR_2) {
                                graphics.drawImage(game.smallPenguinImages[10], (drawX + 10), (drawY + 13), Graphics.TOP | Graphics.LEFT);
                            } else if (facing == DIR_3) {
                                graphics.drawImage(game.smallPenguinImages[11], (drawX + 11), (drawY + 8), Graphics.TOP | Graphics.LEFT);
                            } else if (facing == DIR_4) {
                                game.drawImageTransformed(graphics, game.smallPenguinImages[10], drawX + 7, drawY + 13, Sprite.TRANS_MIRROR);
                            }
                        }
                    } else if (frameCounter <= 10) {
                        // From frame 5 drawDeath shows: frames 5 to 7 are its stage 1 and
                        // frames 8 to 10 its stage 2.
                        if (frameCounter >= 5) {
                            drawDeath(graphics, game.worldToScreenX(baseX), game.worldToScreenY(baseY));
                        }
                        // Frames 2 to 10 draw the falling body only on the board's row 0 edge or
                        // in its last column, moved down by offsetY. Other cells show only
                        // drawDeath, from frame 5.
                        if (row == 0) {

                            drawX = game.worldToScreenX(baseX + drawOffsets[3][1] + 10);

                            drawY = game.worldToScreenY(baseY + drawOffsets[3][2] + 10);

                            graphics.drawImage(game.frameImages[0], drawX, drawY + offsetY, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(game.smallPenguinImages[10], (drawX + 8), (drawY + 13 + offsetY), Graphics.TOP | Graphics.LEFT);
                        } else if (column == game.mapColumns - 1) {

                            drawX = game.worldToScreenX(baseX + drawOffsets[3][1] + 10);

                            drawY = game.worldToScreenY(baseY + drawOffsets[3][2] + 10);

                            graphics.drawImage(game.frameImages[0], drawX, drawY + offsetY, Graphics.TOP | Graphics.LEFT);
                            game.drawImageTransformed(graphics, game.smallPenguinImages[10], drawX + 8, drawY + 13 + offsetY, Sprite.TRANS_MIRROR);
                        }
                    }
                }
            } else {
                // Positive parts draw frameImages[part - 1]. Zero or negative parts draw no body,
                // and drawX and drawY keep their previous values for the anchor below.
                if (part > 0) {

                    // Kept in world units here; drawPenguinFrame converts markX and markY to
                    // screen coordinates.
                    drawX = baseX + drawOffsets[part - 1][1];

                    drawY = baseY + drawOffsets[part - 1][2];

                    graphics.drawImage(game.frameImages[part - 1], game.worldToScreenX(drawX), game.worldToScreenY(drawY), Graphics.TOP | Graphics.LEFT);
                }


                // If no case matches, markX and markY keep their last values, so the penguin stays
                // where it was last anchored.
                if (penguinAttached) {
                    // Anchor for the penguin drawn on top of the body
                    if (phase == PHASE_REST) {

                        // Each case pairs a body part with the penguin frame expected on it at
                        // rest. Mirrored frames have their own offsets, up to two pixels from the
                        // unmirrored ones.
                        if (part == 1 && frames[frameIndex] == 17) {
                            markX = drawX + 11;
                            markY = drawY + 7;
                        } else if (part == 2 && frames[frameIndex] == 16) {
                            markX = drawX + 14;
                            markY = drawY + 6;
                        } else if (part == 3 && frames[frameIndex] == 17) {
                            markX = drawX + 11;
                            markY = drawY + 4;
                        } else if (part == 1 && frames[frameIndex] == -17) {
                            markX = drawX + 12;
                            markY = drawY + 7;
                        } else if (part == 2 && frames[frameIndex] == -16) {
                            markX = drawX + 15;
                            markY = drawY + 6;
                        } else if (part == 3 && frames[frameIndex] == -17) {
                            markX = drawX + 13;
                            markY = drawY + 4;
                        }

                    } else if (phase == PHASE_LANDED) {

                        // Landing anchors cover parts 1 to 4 and frames 11 to 15 in both
                        // orientations, following the landing row as it moves from 11 or 12 to 15.
                        if (part == 4 && frames[frameIndex] == 11) {
                            markX = drawX + 10;
                            markY = drawY + 13;
                        } else if (part == 3 && frames[frameIndex] == 13) {
                            markX = drawX + 14;
                            markY = drawY + 10;
                        } else if (part == 2 && frames[frameIndex] == 15) {
                            markX = drawX + 14;
                            markY = drawY + 6;
                        } else if (part == 3 && frames[frameIndex] == 15) {
                            markX = drawX + 14;
                            markY = drawY + 4;
                        } else if (part == 1 && frames[frameIndex] == 15) {
                            markX = drawX + 14;
                            markY = drawY + 7;
                        } else if (part == 4 && frames[frameIndex] == -11) {
                            markX = drawX + 7;
                            markY = drawY + 13;
                        } else if (part == 3 && frames[frameIndex] == -13) {
                            markX = drawX + 9;
                            markY = drawY + 10;
                        } else if (part == 2 && frames[frameIndex] == -15) {
                            markX = drawX + 15;
                            markY = drawY + 6;
                        } else if (part == 3 && frames[frameIndex] == -15) {
                            markX = drawX + 15;
                            markY = drawY + 4;
                        } else if (part == 1 && frames[frameIndex] == -15) {
                            markX = drawX + 15;
                            markY = drawY + 7;
                        } else if (part == 4 && frames[frameIndex] == 12) {
                            markX = drawX + 11;
                            markY = drawY + 8;
                        } else if (part == 3 && frames[frameIndex] == 14) {
                            markX = drawX + 12;
                            markY = drawY + 7;
                        } else if (part == 4 && frames[frameIndex] == -12) {
                            markX = drawX + 10;
                            markY = drawY + 8;
                        } else if (part == 3 && frames[frameIndex] == -14) {
                            markX = drawX + 11;
                            markY = drawY + 7;
                        }
                    } else if (phase == PHASE_IDLE) {
                        // Idle clips 0, 1 and 2 use the frame pairs 1 and 2, 3 and 4, and 9 and
                        // 10, each anchored on parts 1 to 3.
                        if (part == 1 && frames[frameIndex] == 1) {
                            markX = drawX + 11;
                            markY = drawY + 5;
                        } else if (part == 2 && frames[frameIndex] == 2) {
                            markX = drawX + 12;
                            markY = drawY + 7;
                        } else if (part == 3 && frames[frameIndex] == 1) {
                            markX = drawX + 11;
                            markY = drawY + 3;
                        } else if (part == 1 && frames[frameIndex] == -1) {
                            markX = drawX + 11;
                            markY = drawY + 5;
                        } else if (part == 2 && frames[frameIndex] == -2) {
                            markX = drawX + 12;
                            markY = drawY + 7;
                        } else if (part == 3 && frames[frameIndex] == -1) {
                            markX = drawX + 11;
                            markY = drawY + 3;
                        } else if (part == 1 && frames[frameIndex] == 3) {
                            markX = drawX + 9;
                            markY = drawY + 5;
                        } else if (part == 2 && frames[frameIndex] == 4) {
                            markX = drawX + 8;
                            markY = drawY + 4;
                        } else if (part == 3 && frames[frameIndex] == 3) {
                            markX = drawX + 10;
                            markY = drawY + 2;
                        } else if (part == 1 && frames[frameIndex] == -3) {
                            markX = drawX + 9;
                            markY = drawY + 5;
                        } else if (part == 2 && frames[frameIndex] == -4) {
                            markX = drawX + 8;
                            markY = drawY + 4;
                        } else if (part == 3 && frames[frameIndex] == -3) {
                            markX = drawX + 10;
                            markY = drawY + 2;
                        } else if (part == 1 && frames[frameIndex] == 9) {
                            markX = drawX + 9;
                            markY = drawY + 8;
                        } else if (part == 2 && frames[frameIndex] == 10) {
                            markX = drawX + 9;
                            markY = drawY + 11;
                        } else if (part == 3 && frames[frameIndex] == 9) {
                            markX = drawX + 9;
                            markY = drawY + 6;
                        } else if (part == 1 && frames[frameIndex] == -9) {
                            markX = drawX + 11;
                            markY = drawY + 8;
                        } else if (part == 2 && frames[frameIndex] == -10) {
                            markX = drawX + 11;
                            markY = drawY + 11;
                        } else if (part == 3 && frames[frameIndex] == -9) {
                            markX = drawX + 11;
                            markY = drawY + 6;
                        }
                    } else if (phase == PHASE_DIZZY) {

                        // Only four part and frame pairs are listed for dizzy; on any other pair
                        // the anchor stays where the last match put it.
                        if (part == 1 && frames[frameIndex] == 7) {
                            markX = drawX + 13;
                            markY = drawY + 8;
                        } else if (part == 2 && frames[frameIndex] == 8) {
                            markX = drawX + 12;
                            markY = drawY + 7;
                        } else if (part == 3 && frames[frameIndex] == 5) {
                            markX = drawX + 12;
                            markY = drawY + 5;
                        } else if (part == 2 && frames[frameIndex] == 6) {
                            markX = drawX + 10;
                            markY = drawY + 7;
                        }
                    }

                    // Draws the current frame at the anchor even when no case above matched on
                    // this call.
                    drawPenguinFrame(graphics, markX, markY, frames[frameIndex]);
                }
            }


        } else if (fallen) {


            // Non-blocksSplit finish, with the same frame windows as the blocksSplit one above.
            if (fallKind == 5 && frameCounter <= 15) {

                // Outside blocksSplit, the stage 5 pose is body id 3 with standImages[16], the
                // image of penguin frame 17, at 13 right and 24 down.
                drawX = game.worldToScreenX(baseX + spriteOffsets[2][1]);

                drawY = game.worldToScreenY(baseY + spriteOffsets[2][2]);

                graphics.drawImage(game.npcImages[2], drawX, drawY, Graphics.TOP | Graphics.LEFT);

                if (facing == DIR_2) {
                    graphics.drawImage(game.standImages[16],
                            (drawX + 13), (drawY + 24), Graphics.TOP | Graphics.LEFT);
                } else if (facing == DIR_1) {
                    game.drawImageTransformed(graphics, game.standImages[16],
                            (drawX + 13), (drawY + 24), Sprite.TRANS_MIRROR);

                } else if (facing == DIR_3) {
                    graphics.drawImage(game.standImages[16],
                            (drawX + 13), (drawY + 24), Graphics.TOP | Graphics.LEFT);
                } else if (facing == DIR_4) {
                    game.drawImageTransformed(graphics, game.standImages[16],
                            (drawX + 13), (drawY + 24), Sprite.TRANS_MIRROR);
                }
                if (frameCounter % 3 == 0) {
                    graphics.drawImage(game.yipeImage, drawX +
                            20, drawY - 40, Graphics.TOP | Graphics.LEFT);
                }
            } else if (fallKind != 5 || frameCounter > 25) {
                // fallKind 0 shows the move's final pose on finish frames 0 and 1, then the death
                // images from frame 5.
                if (fallKind == 0) {

                    if (frameCounter <= 1) {

                        // Each case draws the last entry of that lane's move row from
                        // laneSequences, one cell further along the move, or two cells for lanes 8
                        // and 13. Lane 3 ends on -12, so it uses spriteOffsets row 32 (the -12
                        // row) and npcImages[11] mirrored. Resting lanes 0 to 2 draw nothing.
                        switch (lane) {
                            case 3:
                                drawX = game.worldToScreenX(baseX + spriteOffsets[32][1] - game.rowStepX);
                                drawY = game.worldToScreenY(baseY + spriteOffsets[32][2] + game.rowStepY);
                                game.drawImageTransformed(graphics, game.npcImages[11], drawX, drawY, Sprite.TRANS_MIRROR);
                                break;
                            case 4:
                                drawX = game.worldToScreenX(baseX + spriteOffsets[5][1] + game.rowStepX);
                                drawY = game.worldToScreenY(baseY + spriteOffsets[5][2] - game.rowStepY);
                                graphics.drawImage(game.npcImages[5], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                break;
                            case 5:
                                drawX = game.worldToScreenX(baseX + spriteOffsets[11][1] + game.columnStepX);
                                drawY = game.worldToScreenY(baseY + spriteOffsets[11][2] + game.columnStepY);
                                graphics.drawImage(game.npcImages[11], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                break;
                            case 6:
                                drawX = game.worldToScreenX(baseX + spriteOffsets[26][1] - game.columnStepX);
                                drawY = game.worldToScreenY(baseY + spriteOffsets[26][2] - game.columnStepY);
                                game.drawImageTransformed(graphics, game.npcImages[5], drawX, drawY, Sprite.TRANS_MIRROR);
                                break;
                            case 7:
                                drawX = game.worldToScreenX(baseX + spriteOffsets[18][1] - game.rowStepX);
                                drawY = game.worldToScreenY(baseY + spriteOffsets[18][2] + game.rowStepY);
                                graphics.drawImage(game.npcImages[18], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                break;
                            case 8:
                                drawX = game.worldToScreenX(baseX + spriteOffsets[21][1] + game.rowStepX * 2);
                                drawY = game.worldToScreenY(baseY + spriteOffsets[21][2] - game.rowStepY * 2);
                                graphics.drawImage(game.npcImages[21], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                break;
                            case 9:
                                drawX = game.worldToScreenX(baseX + spriteOffsets[13][1] + game.columnStepX);
                                drawY = game.worldToScreenY(baseY + spriteOffsets[13][2] + game.columnStepY);
                                graphics.drawImage(game.npcImages[13], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                break;
                            case 10:
                                drawX = game.worldToScreenX(baseX + spriteOffsets[15][1] - game.columnStepX);
                                drawY = game.worldToScreenY(baseY + spriteOffsets[15][2] - game.columnStepY);
                                graphics.drawImage(game.npcImages[15], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                break;
                            case 11:
                                drawX = game.worldToScreenX(baseX + spriteOffsets[34][1] - game.rowStepX);
                                drawY = game.worldToScreenY(baseY + spriteOffsets[34][2] + game.rowStepY);
                                game.drawImageTransformed(graphics, game.npcImages[13], drawX, drawY, Sprite.TRANS_MIRROR);
                                break;
                            case 12:
                                drawX = game.worldToScreenX(baseX + spriteOffsets[36][1] + game.rowStepX);
                                drawY = game.worldToScreenY(baseY + spriteOffsets[36][2] - game.rowStepY);
                                game.drawImageTransformed(graphics, game.npcImages[15], drawX, drawY, Sprite.TRANS_MIRROR);
                                break;
                            case 13:
                                drawX = game.worldToScreenX(baseX + spriteOffsets[39][1] + game.columnStepX * 2);
                                drawY = game.worldToScreenY(baseY + spriteOffsets[39][2] + game.columnStepY * 2);
                                game.drawImageTransformed(graphics, game.npcImages[18], drawX, drawY, Sprite.TRANS_MIRROR);
                                break;
                            case 14:
                                drawX = game.worldToScreenX(baseX + spriteOffsets[42][1] - game.columnStepX);
                                drawY = game.worldToScreenY(baseY + spriteOffsets[42][2] - game.columnStepY);
                                game.drawImageTransformed(graphics, game.npcImages[21], drawX, drawY, Sprite.TRANS_MIRROR);
                                break;
                            default:
                                break;
                        }
                    } else if (frameCounter <= 10) {

                        if (frameCounter >= 5) {
                            drawDeath(graphics, game.worldToScreenX(baseX), game.worldToScreenY(baseY));
                        }
                        // In the last column only lanes 6, 10 and 14 draw a falling body; on row 0
                        // only lanes 4, 8 and 12 do.
                        if (column == game.mapColumns - 1) {

                            if (lane == 6) {

                                game.drawImageTransformed(graphics, game.npcImages[24],
                                        (game.worldToScreenX(baseX - 38 + offsetX)), (game.worldToScreenY(baseY - 43 + offsetY)), Sprite.TRANS_MIRROR);
                            } else if (lane == 10) {

                                // drawX and drawY stay in world units here, so the lying penguin
                                // is placed 22 right and 30 down from the body before conversion.
                                drawX = baseX + spriteOffsets[6][1];

                                drawY = baseY + spriteOffsets[6][2];

                                graphics.drawImage(game.npcImages[6], game.worldToScreenX(baseX + spriteOffsets[6][1]), game.worldToScreenY(baseY + spriteOffsets[6][2] + 10 + offsetY), Graphics.TOP | Graphics.LEFT);

                                game.drawImageTransformed(graphics, game.lieImages[10],
                                        (game.worldToScreenX(drawX + 22)), (game.worldToScreenY(drawY + 20 + 10 + offsetY)), Sprite.TRANS_MIRROR);
                            } else if (lane == 14) {
                                game.drawImageTransformed(graphics, game.npcImages[24],
                                        (game.worldToScreenX(baseX - 38 + offsetX)), (game.worldToScreenY(baseY - 43 + offsetY)), Sprite.TRANS_MIRROR);
                            }
                        }


                        if (row == 0) {

                            if (lane == 4) {

                                graphics.drawImage(game.npcImages[24], (game.worldToScreenX(baseX - 33 - offsetX)), (game.worldToScreenY(baseY - 43 + offsetY)), Graphics.TOP | Graphics.LEFT);
                            } else if (lane == 8) {

                                graphics.drawImage(game.npcImages[24], (game.worldToScreenX(baseX - 33 - offsetX)), (game.worldToScreenY(baseY - 43 + offsetY)), Graphics.TOP | Graphics.LEFT);
                            } else if (lane == 12) {

                                drawX = baseX + spriteOffsets[27][1];

                                drawY = baseY + spriteOffsets[27][2];

                                game.drawImageTransformed(graphics, game.npcImages[6], game.worldToScreenX(baseX + spriteOffsets[27][1]), game.worldToScreenY(baseY + spriteOffsets[27][2] + 10 + offsetY), Sprite.TRANS_MIRROR);

                                graphics.drawImage(game.lieImages[10], (game.worldToScreenX(drawX + 22)), (game.worldToScreenY(drawY + 20 + 10 + offsetY)), Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                } else if (frameCounter <= 3) {
                    // Fall kinds 1 to 4 show a still body for frames 2 and 3, offset to the cell the
                    // fallKind names.
                    if (fallKind == 1) {
                        // Fall kinds 1 and 2 use body id 7, and kinds 3 and 4 its mirror -7
                        // (spriteOffsets row 27). Kind 2 is shifted one row step and kind 3 one
                        // column step.
                        drawX = game.worldToScreenX(baseX + spriteOffsets[6][1]);

                        drawY = game.worldToScreenY(baseY + spriteOffsets[6][2]);

                        graphics.drawImage(game.npcImages[6], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    } else if (fallKind == 2) {
                        drawX = game.worldToScreenX(baseX + spriteOffsets[6][1] + game.rowStepX);
                        drawY = game.worldToScreenY(baseY + spriteOffsets[6][2] - game.rowStepY);

                        graphics.drawImage(game.npcImages[6], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    } else if (fallKind == 3) {
                        drawX = game.worldToScreenX(baseX + spriteOffsets[27][1] + game.columnStepX);
                        drawY = game.worldToScreenY(baseY + spriteOffsets[27][2] + game.columnStepY);
                        game.drawImageTransformed(graphics, game.npcImages[6], drawX, drawY, Sprite.TRANS_MIRROR);
                    } else if (fallKind == 4) {
                        drawX = game.worldToScreenX(baseX + spriteOffsets[27][1]);

                        drawY = game.worldToScreenY(baseY + spriteOffsets[27][2]);

                        game.drawImageTransformed(graphics, game.npcImages[6], drawX, drawY, Sprite.TRANS_MIRROR);
                    }

                    if (fallKind != 0) {

                        // lieImages[11] is used for DIR_1 (mirrored) and DIR_3, and lieImages[10]
                        // for DIR_2 and DIR_4 (mirrored), each with its own pixel offset from the
                        // body.
                        switch (facing) {
                            case DIR_1:
                                game.drawImageTransformed(graphics, game.lieImages[11], drawX + 22, drawY + 20, Sprite.TRANS_MIRROR);
                                break;
                            case DIR_2:
                                graphics.drawImage(game.lieImages[10], (drawX + 28), (drawY + 24), Graphics.TOP | Graphics.LEFT);
                                break;
                            case DIR_3:
                                graphics.drawImage(game.lieImages[11], (drawX + 22), (drawY + 20), Graphics.TOP | Graphics.LEFT);
                                break;
                            case DIR_4:
                                game.drawImageTransformed(graphics, game.lieImages[10], drawX + 24, drawY + 25, Sprite.TRANS_MIRROR);
                                break;
                        }
                    }
                } else if (frameCounter <= 10) {
                    // These kinds start drawDeath at frame 7, so they show its stage 1 on frame 7
                    // and its stage 2 on frames 8 to 10.
                    if (frameCounter >= 7) {
                        drawDeath(graphics, game.worldToScreenX(baseX), game.worldToScreenY(baseY));
                    }
                    if (fallKind == 4) {
                        if (column == game.mapColumns - 1) {
                            game.drawImageTransformed(graphics, game.npcImages[24],
                                    (game.worldToScreenX(baseX - 38 + offsetX)), (game.worldToScreenY(baseY - 43 + offsetY)), Sprite.TRANS_MIRROR);
                        } else {
                            // Away from the last column, the fallKind 4 body is drawn only on
                            // frames 4 and 5, and only when the board cells at row - 1 in this
                            // column and the next are both 0.
                            if (frameCounter <= 5 && game.board[column][row - 1] == 0 && game.board[column + 1][row - 1] == 0) {

                                game.drawImageTransformed(graphics, game.npcImages[24],
                                        (game.worldToScreenX(baseX - 38 + 10 + offsetX)), (game.worldToScreenY(baseY - 43 + 5 + offsetY)), Sprite.TRANS_MIRROR);
                            }
                        }
                    }


                    // fallKind 2 grows offsetX by 2 each tick. Subtracting it here moves this body
                    // in the opposite x direction from the fallKind 4 last-column body above,
                    // which adds it.
                    if (fallKind == 2 && row == 0) {

                        graphics.drawImage(game.npcImages[24], (game.worldToScreenX(baseX - 33 - offsetX)), (game.worldToScreenY(baseY - 43 + offsetY)), Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        } else if (game.splitting && phase == PHASE_REST) {
            // Here splitting is tested before exitReached.
            drawSplit(graphics);
        } else if (game.exitReached && phase == PHASE_REST) {
            drawExitBeam(graphics);
        } else {
            if (part > 0) {

                // Positive body ids 1 to 24 use spriteOffsets row id - 1 and npcImages[id - 1].
                // drawX and drawY stay in world units as the base for the anchor.
                drawX = baseX + spriteOffsets[part - 1][1];

                drawY = baseY + spriteOffsets[part - 1][2];

                graphics.drawImage(game.npcImages[part - 1], game.worldToScreenX(drawX), game.worldToScreenY(drawY), Graphics.TOP | Graphics.LEFT);
            } else {

                // Mirrored frames use the second half of the offset table
                drawX = baseX + spriteOffsets[Math.abs(part) - 1 + 21][1];

                drawY = baseY + spriteOffsets[Math.abs(part) - 1 + 21][2];
                // Mirrored rows start at index 24 with id -4, so abs(part) - 1 + 21 reaches row 24
                // for -4 and row 44 for -24. The image is the unmirrored npcImages entry, flipped
                // with TRANS_MIRROR.
                game.drawImageTransformed(graphics, game.npcImages[Math.abs(part) - 1], (game.worldToScreenX(drawX)), (game.worldToScreenY(drawY)), Sprite.TRANS_MIRROR);
            }


            // The anchor tables follow the rest sequences: lane 0 uses body parts 1 to 3, lane 1
            // parts 7 to 9, and lane 2 parts -7 to -9. Here a penguin frame and its mirror mostly
            // share one offset.
            if (penguinAttached) {
                if (lane == LANE_STANDING) {

                    if (phase == PHASE_REST) {

                        if (part == 1 && (frames[frameIndex] == 17 || frames[frameIndex] == -17)) {
                            markX = drawX + 12;
                            markY = drawY + 30;
                        } else if (part == 2 && (frames[frameIndex] == 16 || frames[frameIndex] == -16)) {
                            markX = drawX + 16;
                            markY = drawY + 28;
                        } else if (part == 3 && (frames[frameIndex] == 17 || frames[frameIndex] == -17)) {
                            markX = drawX + 13;
                            markY = drawY + 24;
                        }

                    } else if (phase == PHASE_LANDED) {

                        if (part == 3 && (frames[frameIndex] == 11 || frames[frameIndex] == -11)) {
                            markX = drawX + 10;
                            markY = drawY + 41;
                        } else if (part == 2 && (frames[frameIndex] == 13 || frames[frameIndex] == -13)) {
                            markX = drawX + 15;
                            markY = drawY + 39;
                        } else if (part == 1 && (frames[frameIndex] == 15 || frames[frameIndex] == -15)) {
                            markX = drawX + 12;
                            markY = drawY + 30;
                        } else if (part == 2 && (frames[frameIndex] == 15 || frames[frameIndex] == -15)) {
                            markX = drawX + 13;
                            markY = drawY + 28;
                        } else if (part == 3 && (frames[frameIndex] == 15 || frames[frameIndex] == -15)) {
                            markX = drawX + 13;
                            markY = drawY + 24;
                        } else if (part == 3 && (frames[frameIndex] == 12 || frames[frameIndex] == -12)) {
                            markX = drawX + 12;
                            markY = drawY + 37;
                        } else if (part == 2 && (frames[frameIndex] == 14 || frames[frameIndex] == -14)) {
                            markX = drawX + 15;
                            markY = drawY + 36;
                        }
                    } else if (phase == PHASE_IDLE) {

                        if (part == 1 && (frames[frameIndex] == 1 || frames[frameIndex] == -1)) {
                            markX = drawX + 13;
                            markY = drawY + 32;
                        } else if (part == 2 && (frames[frameIndex] == 2 || frames[frameIndex] == -2)) {
                            markX = drawX + 13;
                            markY = drawY + 28;
                        } else if (part == 3 && (frames[frameIndex] == 1 || frames[frameIndex] == -1)) {
                            markX = drawX + 14;
                            markY = drawY + 25;
                        } else if (part == 1 && (frames[frameIndex] == 3 || frames[frameIndex] == -3)) {
                            markX = drawX + 9;
                            markY = drawY + 31;
                        } else if (part == 2 && (frames[frameIndex] == 4 || frames[frameIndex] == -4)) {
                            markX = drawX + 10;
                            markY = drawY + 28;
                        } else if (part == 3 && (frames[frameIndex] == 3 || frames[frameIndex] == -3)) {
                            markX = drawX + 10;
                            markY = drawY + 24;
                        } else if (part == 1 && (frames[frameIndex] == 9 || frames[frameIndex] == -9)) {
                            markX = drawX + 10;
                            markY = drawY + 37;
                        } else if (part == 2 && (frames[frameIndex] == 10 || frames[frameIndex] == -10)) {
                            markX = drawX + 11;
                            markY = drawY + 35;
                        } else if (part == 3 && (frames[frameIndex] == 9 || frames[frameIndex] == -9)) {
                            markX = drawX + 11;
                            markY = drawY + 30;
                        }
                    } else if (phase == PHASE_DIZZY) {

                        if (part == 1 && (frames[frameIndex] == 5 || frames[frameIndex] == -5)) {
                            markX = drawX + 15;
                            markY = drawY + 35;
                        } else if (part == 2 && (frames[frameIndex] == 6 || frames[frameIndex] == -6)) {
                            markX = drawX + 15;
                            markY = drawY + 31;
                        } else if (part == 3 && (frames[frameIndex] == 7 || frames[frameIndex] == -7)) {
                            markX = drawX + 17;
                            markY = drawY + 28;
                        } else if (part == 2 && (frames[frameIndex] == 8 || frames[frameIndex] == -8)) {
                            markX = drawX + 16;
                            markY = drawY + 31;
                        }
                    }
                } else if (lane == LANE_LYING_ROWS) {
                    if (phase == PHASE_REST) {
                        if (part == 7 && (frames[frameIndex] == 17 || frames[frameIndex] == -17)) {
                            markX = drawX + 27;
                            markY = drawY + 9;
                        } else if (part == 8 && (frames[frameIndex] == 16 || frames[frameIndex] == -16)) {
                            markX = drawX + 28;
                            markY = drawY + 11;
                        } else if (part == 9 && (frames[frameIndex] == 17 || frames[frameIndex] == -17)) {
                            markX = drawX + 24;
                            markY = drawY + 10;
                        }
                    } else if (phase == PHASE_LANDED) {
                        if (part == 7 && (frames[frameIndex] == 11 || frames[frameIndex] == -11)) {
                            markX = drawX + 28;
                            markY = drawY + 24;
                        } else if (part == 8 && (frames[frameIndex] == 13 || frames[frameIndex] == -13)) {
                            markX = drawX + 27;
                            markY = drawY + 21;
                        } else if (part == 9 && (frames[frameIndex] == 15 || frames[frameIndex] == -15)) {
                            markX = drawX + 24;
                            markY = drawY + 10;
                        } else if (part == 8 && (frames[frameIndex] == 15 || frames[frameIndex] == -15)) {
                            markX = drawX + 25;
                            markY = drawY + 11;
                        } else if (part == 7 && (frames[frameIndex] == 15 || frames[frameIndex] == -15)) {
                            markX = drawX + 27;
                            markY = drawY + 9;
                        } else if (part == 7 && frames[frameIndex] == 12) {
                            markX = drawX + 22;
                            markY = drawY + 20;
                        } else if (part == 8 && frames[frameIndex] == 14) {
                            markX = drawX + 23;
                            markY = drawY + 18;
                        } else if (part == 7 && frames[frameIndex] == -12) {
                            markX = drawX + 22;
                            markY = drawY + 20;
                        } else if (part == 8 && frames[frameIndex] == -14) {
                            markX = drawX + 23;
                            markY = drawY + 18;
                        }
                    } else if (phase == PHASE_IDLE) {
                        if (part == 9 && (frames[frameIndex] == 1 || frames[frameIndex] == -1)) {
                            markX = drawX + 24;
                            markY = drawY + 11;
                        } else if (part == 8 && (frames[frameIndex] == 2 || frames[frameIndex] == -2)) {
                            markX = drawX + 25;
                            markY = drawY + 14;
                        } else if (part == 7 && (frames[frameIndex] == 1 || frames[frameIndex] == -1)) {
                            markX = drawX + 27;
                            markY = drawY + 12;
                        } else if (part == 9 && (frames[frameIndex] == 3 || frames[frameIndex] == -3)) {
                            markX = drawX + 22;
                            markY = drawY + 12;
                        } else if (part == 8 && (frames[frameIndex] == 4 || frames[frameIndex] == -4)) {
                            markX = drawX + 23;
                            markY = drawY + 12;
                        } else if (part == 7 && (frames[frameIndex] == 3 || frames[frameIndex] == -3)) {
                            markX = drawX + 25;
                            markY = drawY + 13;
                        } else if (part == 9 && (frames[frameIndex] == 9 || frames[frameIndex] == -9)) {
                            markX = drawX + 20;
                            markY = drawY + 18;
                        } else if (part == 8 && (frames[frameIndex] == 10 || frames[frameIndex] == -10)) {
                            markX = drawX + 23;
                            markY = drawY + 22;
                        } else if (part == 7 && (frames[frameIndex] == 9 || frames[frameIndex] == -9)) {
                            markX = drawX + 23;
                            markY = drawY + 17;
                        }
                    } else if (phase == PHASE_DIZZY) {

                        if (part == 9 && frames[frameIndex] == 5) {
                            markX = drawX + 26;
                            markY = drawY + 13;
                        } else if (part == 8 && frames[frameIndex] == 6) {
                            markX = drawX + 27;
                            markY = drawY + 15;
                        } else if (part == 7 && frames[frameIndex] == 7) {
                            markX = drawX + 29;
                            markY = drawY + 10;
                        } else if (part == 8 && frames[frameIndex] == 8) {
                            markX = drawX + 27;
                            markY = drawY + 15;
                        }
                    }
                } else if (lane == LANE_LYING_COLUMNS) {
                    if (phase == PHASE_REST) {

                        if (part == -7 && (frames[frameIndex] == 17 || frames[frameIndex] == -17)) {
                            markX = drawX + 22;
                            markY = drawY + 12;
                        } else if (part == -8 && (frames[frameIndex] == 16 || frames[frameIndex] == -16)) {
                            markX = drawX + 25;
                            markY = drawY + 14;
                        } else if (part == -9 && (frames[frameIndex] == 17 || frames[frameIndex] == -17)) {
                            markX = drawX + 19;
                            markY = drawY + 11;
                        }
                    } else if (phase == PHASE_LANDED) {
                        if (part == -7 && (frames[frameIndex] == 11 || frames[frameIndex] == -11)) {
                            markX = drawX + 24;
                            markY = drawY + 25;
                        } else if (part == -8 && (frames[frameIndex] == 13 || frames[frameIndex] == -13)) {
                            markX = drawX + 26;
                            markY = drawY + 21;
                        } else if (part == -9 && (frames[frameIndex] == 15 || frames[frameIndex] == -15)) {
                            markX = drawX + 19;
                            markY = drawY + 11;
                        } else if (part == -8 && (frames[frameIndex] == 15 || frames[frameIndex] == -15)) {
                            markX = drawX + 22;
                            markY = drawY + 14;
                        } else if (part == -7 && (frames[frameIndex] == 15 || frames[frameIndex] == -15)) {
                            markX = drawX + 22;
                            markY = drawY + 12;
                        } else if (part == -7 && (frames[frameIndex] == 12 || frames[frameIndex] == -12)) {
                            markX = drawX + 22;
                            markY = drawY + 20;
                        } else if (part == -8 && (frames[frameIndex] == 14 || frames[frameIndex] == -14)) {
                            markX = drawX + 23;
                            markY = drawY + 18;
                        }
                    } else if (phase == PHASE_IDLE) {

                        if (part == -7 && (frames[frameIndex] == 1 || frames[frameIndex] == -1)) {
                            markX = drawX + 23;
                            markY = drawY + 12;
                        } else if (part == -8 && (frames[frameIndex] == 2 || frames[frameIndex] == -2)) {
                            markX = drawX + 24;
                            markY = drawY + 13;
                        } else if (part == -9 && (frames[frameIndex] == 1 || frames[frameIndex] == -1)) {
                            markX = drawX + 18;
                            markY = drawY + 10;
                        } else if (part == -7 && (frames[frameIndex] == 3 || frames[frameIndex] == -3)) {
                            markX = drawX + 21;
                            markY = drawY + 12;
                        } else if (part == -8 && (frames[frameIndex] == 4 || frames[frameIndex] == -4)) {
                            markX = drawX + 19;
                            markY = drawY + 12;
                        } else if (part == -9 && (frames[frameIndex] == 3 || frames[frameIndex] == -3)) {
                            markX = drawX + 24;
                            markY = drawY + 10;
                        } else if (part == -7 && (frames[frameIndex] == 9 || frames[frameIndex] == -9)) {
                            markX = drawX + 19;
                            markY = drawY + 17;
                        } else if (part == -8 && (frames[frameIndex] == 10 || frames[frameIndex] == -10)) {
                            markX = drawX + 19;
                            markY = drawY + 21;
                        } else if (part == -9 && (frames[frameIndex] == 9 || frames[frameIndex] == -9)) {
                            markX = drawX + 19;
                            markY = drawY + 15;
                        }
                    } else if (phase == PHASE_DIZZY) {

                        if (part == -7 && frames[frameIndex] == 7) {
                            markX = drawX + 27;
                            markY = drawY + 15;
                        } else if (part == -8 && frames[frameIndex] == 6) {
                            markX = drawX + 21;
                            markY = drawY + 16;
                        } else if (part == -9 && frames[frameIndex] == 5) {
                            markX = drawX + 19;
                            markY = drawY + 13;
                        } else if (part == -8 && frames[frameIndex] == 8) {
                            markX = drawX + 24;
                            markY = drawY + 19;
                        }
                    }
                }
                drawPenguinFrame(graphics, markX, markY, frames[frameIndex]);

            }
        }
    }

    /**
     * Penguin frame id n draws image n - 1; negative ids draw mirrored. The image set depends on
     * blocksSplit and lane; outside blocksSplit, lanes other than 0 to 2 draw nothing. In phase 5 two
     * images alternate by frameIndex parity.
     */
    public void drawPenguinFrame(Graphics graphics, int x, int y, int frame) {
        if (game.blocksSplit) {
            if (frame > 0) {
                graphics.drawImage(game.smallPenguinImages[frame - 1],
                        (game.worldToScreenX(x)), game.worldToScreenY(y), Graphics.TOP | Graphics.LEFT);

            } else {
                game.drawImageTransformed(graphics, game.smallPenguinImages[Math.abs(frame)
                        - 1], (game.worldToScreenX(x)), game.worldToScreenY(y), Sprite.TRANS_MIRROR);
            }
            // Under blocksSplit the dizzy stars alternate between swoonImage1 and swoonImage2 by
            // frameIndex parity, 10 left of and 30 above the anchor. The standing and lying cases
            // below use 15 left, with 60 and 40 above.
            if (phase == PHASE_DIZZY) {
                if (frameIndex % 2 == 0) {
                    graphics.drawImage(game.swoonImage1, (game.worldToScreenX(x - 10)), (game.worldToScreenY(y - 30)), Graphics.TOP | Graphics.LEFT);
                } else if (frameIndex % 2 == 1) {
                    graphics.drawImage(game.swoonImage2, (game.worldToScreenX(x - 10)), (game.worldToScreenY(y - 30)), Graphics.TOP | Graphics.LEFT);
                }
            } else if (phase == PHASE_IDLE) {

            }
        } else {
            if (lane == LANE_STANDING) {
                if (frame > 0) {
                    graphics.drawImage(game.standImages[frame - 1],
                            (game.worldToScreenX(x)), (game.worldToScreenY(y)), Graphics.TOP | Graphics.LEFT);

                } else {
                    game.drawImageTransformed(graphics, game.standImages[Math.abs(frame)
                            - 1], (game.worldToScreenX(x)), (game.worldToScreenY(y)), Sprite.TRANS_MIRROR);

                }
                if (phase == PHASE_DIZZY) {
                    if (frameIndex % 2 == 0) {
                        graphics.drawImage(game.swoonImage1, (game.worldToScreenX(x - 15)), (game.worldToScreenY(y - 60)), Graphics.TOP | Graphics.LEFT);
                    } else if (frameIndex % 2 == 1) {
                        graphics.drawImage(game.swoonImage2, (game.worldToScreenX(x - 15)), (game.worldToScreenY(y - 60)), Graphics.TOP | Graphics.LEFT);
                    }
                } else if (phase == PHASE_IDLE) {

                }
            } else if (lane == LANE_LYING_ROWS || lane == LANE_LYING_COLUMNS) {

                if (frame > 0) {
                    graphics.drawImage(game.lieImages[frame - 1], (game.worldToScreenX(x)), (game.worldToScreenY(y)), Graphics.TOP | Graphics.LEFT);
                } else {
                    game.drawImageTransformed(graphics, game.lieImages[Math.abs(frame)
                            - 1], (game.worldToScreenX(x)), (game.worldToScreenY(y)), Sprite.TRANS_MIRROR);

                }
                if (phase == PHASE_DIZZY) {
                    if (frameIndex % 2 == 0) {
                        graphics.drawImage(game.swoonImage1, (game.worldToScreenX(x - 15)), (game.worldToScreenY(y - 40)), Graphics.TOP | Graphics.LEFT);
                    } else if (frameIndex % 2 == 1) {
                        graphics.drawImage(game.swoonImage2, (game.worldToScreenX(x - 15)), (game.worldToScreenY(y - 40)), Graphics.TOP | Graphics.LEFT);
                    }
                } else if (phase == PHASE_IDLE) {

                }
            }
        }
    }

    /**
     * Flashes the screen on shake ticks 1, 5, 9 and so on. game.stage values other than 1, 2 and 4
     * keep the current colour. splitStage 0 to 4 each draw one pose; stage 5 draws only the flash.
     */
    public void drawSplit(Graphics graphics) {
        // Flash the screen
        if (shakeCounter % 4 == 1) {

            // Stages 1 and 4 use fixed fill colours, and stage 2 uses the first entry of
            // colorGradients row 1. The fill covers the whole screen.
            if (game.stage == 1) {
                graphics.setColor(7866880);
            } else if (game.stage == 2) {
                graphics.setColor(game.colorGradients[1][0]);
            } else if (game.stage == 4) {
                graphics.setColor(23215);
            }
            graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);


        }
        // Stages 0 and 1 each draw a single whole body, npcImages[26] and then [27], mirrored for
        // DIR_1 and DIR_4.
        if (splitStage == 0) {
            drawX = baseX - 26;
            drawY = baseY - 64;
            if (facing == DIR_2 || facing == DIR_3) {
                graphics.drawImage(game.npcImages[26], game.worldToScreenX(drawX), game.worldToScreenY(drawY), Graphics.TOP | Graphics.LEFT);

            } else if (facing == DIR_1 || facing == DIR_4) {
                game.drawImageTransformed(graphics, game.npcImages[26],
                        (game.worldToScreenX(drawX)), (game.worldToScreenY(drawY)), Sprite.TRANS_MIRROR);

            }
        } else if (splitStage == 1) {

            drawX = baseX - 29;
            drawY = baseY - 68;

            if (facing == DIR_2 || facing == DIR_3) {
                graphics.drawImage(game.npcImages[27], game.worldToScreenX(drawX), game.worldToScreenY(drawY), Graphics.TOP | Graphics.LEFT);

            } else if (facing == DIR_1 || facing == DIR_4) {
                game.drawImageTransformed(graphics, game.npcImages[27],
                        (game.worldToScreenX(drawX)), (game.worldToScreenY(drawY)), Sprite.TRANS_MIRROR);

            }
        } else if (splitStage == 2) {

            // Stages 2 to 4 draw a left pair of pieces and its mirror in screen coordinates,
            // moving apart. The upper left piece sits 65, 82 and then 98 pixels left of the cell,
            // and its mirror sits 22, 40 and then 62 pixels right.
            drawX = game.worldToScreenX(baseX);
            drawY = game.worldToScreenY(baseY);
            graphics.drawImage(game.sepImages[3], drawX - 65, drawY - 81, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(game.sepImages[0], drawX - 61, drawY - 23, Graphics.TOP | Graphics.LEFT);

            game.drawImageTransformed(graphics, game.sepImages[3],
                    (drawX + 22), (drawY - 81), Sprite.TRANS_MIRROR);
            game.drawImageTransformed(graphics, game.sepImages[0],
                    (drawX + 20), (drawY - 23), Sprite.TRANS_MIRROR);
        } else if (splitStage == 3) {

            drawX = game.worldToScreenX(baseX);
            drawY = game.worldToScreenY(baseY);
            graphics.drawImage(game.sepImages[4], drawX - 82, drawY - 86, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(game.sepImages[1], drawX - 76, drawY - 16, Graphics.TOP | Graphics.LEFT);

            game.drawImageTransformed(graphics, game.sepImages[4],
                    (drawX + 40), (drawY - 86), Sprite.TRANS_MIRROR);
            game.drawImageTransformed(graphics, game.sepImages[1],
                    (drawX + 34), (drawY - 16), Sprite.TRANS_MIRROR);
        } else if (splitStage == 4) {

            drawX = game.worldToScreenX(baseX);
            drawY = game.worldToScreenY(baseY);
            graphics.drawImage(game.sepImages[5], drawX - 98, drawY - 88, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(game.sepImages[2], drawX - 91, drawY + 2, Graphics.TOP | Graphics.LEFT);

            game.drawImageTransformed(graphics, game.sepImages[5],
                    (drawX + 62), (drawY - 88), Sprite.TRANS_MIRROR);

            game.drawImageTransformed(graphics, game.sepImages[2],
                    (drawX + 43), (drawY + 2), Sprite.TRANS_MIRROR);
        }
    }

    /**
     * Starts after 10 ticks. Ticks 10 to 12 show smokeImages[2], 13 to 15 [1] and 16 to 18 [0]; at tick 19
     * it stops and sets revealOffsetX.
     */
    public void drawSmoke(Graphics graphics) {
        if (smokeActive) {
            smokeTimer++;

            if (smokeTimer >= 10) {
                drawX = game.worldToScreenX(baseX);
                drawY = game.worldToScreenY(baseY);
                // Integer division groups the timer into steps of three: 10 to 12 give 0, 13 to 15
                // give 1, 16 to 18 give 2, and 19 gives 3.
                if ((smokeTimer - 10) / (3) == 0) {
                    graphics.drawImage(game.smokeImages[2], drawX - 39, drawY - 46, Graphics.TOP | Graphics.LEFT);

                } else if ((smokeTimer - 10) / (3) == 1) {

                    graphics.drawImage(game.smokeImages[1], drawX - 30, drawY - 36, Graphics.TOP | Graphics.LEFT);
                } else if ((smokeTimer - 10) / (3) == 2) {

                    graphics.drawImage(game.smokeImages[0], drawX - 22, drawY - 30, Graphics.TOP | Graphics.LEFT);
                } else if ((smokeTimer - 10) / (3) == 3) {

                    revealOffsetX = 25;

                    smokeActive = false;

                    smokeTimer = 0;

                }
            }
        } else {

            // While revealOffsetX is 25, frameImages[9] stays drawn 25 pixels left of the cell. Only the
            // blocksSplit path of start() clears it.
            if (revealOffsetX == 25) {

                // drawX and drawY stay in world units. frameImages[9], body part 10, sits 4 left
                // and 36 up from the cell before the 25-pixel shift.
                drawX = baseX - 4;
                drawY = baseY - 36;

                graphics.drawImage(game.frameImages[9], game.worldToScreenX(drawX - revealOffsetX), game.worldToScreenY(drawY), Graphics.TOP | Graphics.LEFT);

            }
        }
    }

    /**
     * Flashes the screen on dialog ticks 0, 4, 8 and 12. For mergeTimer 5 and below, two frames
     * are drawn; above 5, one image is drawn.
     */
    public void drawMerge(Graphics graphics) {
        if (mergeTimer % 4 == 0) {

            if (game.stage == 1) {
                graphics.setColor(7866880);
            } else if (game.stage == 2) {
                graphics.setColor(game.colorGradients[1][0]);
            } else if (game.stage == 4) {
                graphics.setColor(23215);
            }
            graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);

        }

        // Variant 1 shows parts 9 and 11 side by side, one row step apart, and from tick 6 the
        // single image npcImages[28].
        if (variant == 1) {
            if (mergeTimer <= 5) {
                drawX = baseX - 33;
                drawY = baseY - 36;
                graphics.drawImage(game.frameImages[8], game.worldToScreenX(drawX), game.worldToScreenY(drawY), Graphics.TOP | Graphics.LEFT);

                drawX = baseX - 25;
                drawY = baseY - 34;

                graphics.drawImage(game.frameImages[10], game.worldToScreenX(drawX - game.rowStepX), game.worldToScreenY(drawY + game.rowStepY), Graphics.TOP | Graphics.LEFT);

            } else if (mergeTimer > 5) {

                drawX = baseX - 59;
                drawY = baseY - 33;
                graphics.drawImage(game.npcImages[28], game.worldToScreenX(drawX), game.worldToScreenY(drawY), Graphics.TOP | Graphics.LEFT);
            }
        } else if (variant == 2) {
            // Variant 2 shows part 7 one column step back beside part 5, and from tick 6 the
            // single image npcImages[29].
            if (mergeTimer <= 5) {
                drawX = baseX - 26;
                drawY = baseY - 35;

                graphics.drawImage(game.frameImages[6], game.worldToScreenX(drawX - game.columnStepX), game.worldToScreenY(drawY - game.columnStepY), Graphics.TOP | Graphics.LEFT);

                drawX = baseX - 30;
                drawY = baseY - 36;
                graphics.drawImage(game.frameImages[4], game.worldToScreenX(drawX), game.worldToScreenY(drawY), Graphics.TOP | Graphics.LEFT);

            } else if (mergeTimer > 5) {

                drawX = baseX - 54;
                drawY = baseY - 48;

                graphics.drawImage(game.npcImages[29], game.worldToScreenX(drawX), game.worldToScreenY(drawY), Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * exitFrame 0 to 3 selects the base image. Beam stages exist only for beamStage 0 to 4; from 5
     * on, only the base image is drawn.
     */
    public void drawExitBeam(Graphics graphics) {
        // exitFrame 0 to 3 picks one of four exit images at a fixed offset from the cell; for
        // those values the two if chains together draw exactly one image.
        drawX = game.worldToScreenX(baseX - 29);
        drawY = game.worldToScreenY(baseY - 14);
        if (game.exitFrame == 0) {
            graphics.drawImage(game.exitImage1, drawX, drawY, Graphics.TOP | Graphics.LEFT);

        } else if (game.exitFrame == 1) {
            graphics.drawImage(game.exitImage2, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        }
        if (game.exitFrame == 2) {

            graphics.drawImage(game.exitImage3, drawX, drawY, Graphics.TOP | Graphics.LEFT);

        } else if (game.exitFrame == 3) {

            graphics.drawImage(game.exitImage4, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        }

        // Beam from the top of the screen down to the cell, narrowing each step
        if (beamStage == 0) {

            // Three nested bars run from screen top to the cell's screen y, for example widths 53,
            // 36 and 15 at beamStage 0, narrowing at each later stage.
            graphics.setColor(0x00FFA200);

            graphics.fillRect(game.worldToScreenX(baseX - 28), 0, 53, game.worldToScreenY(baseY));

            graphics.setColor(0x00FCFF00);

            graphics.fillRect(game.worldToScreenX(baseX - 20), 0, 36, game.worldToScreenY(baseY));

            graphics.setColor(0x00FFFFFF);

            graphics.fillRect(game.worldToScreenX(baseX - 11), 0, 15, game.worldToScreenY(baseY));

            // passImages[beamStage] is drawn on top of the bars, at 59, 57, 55, 51 and 39 pixels
            // above baseY for stages 0 to 4.
            drawX = game.worldToScreenX(baseX - 28);
            drawY = game.worldToScreenY(baseY - 59);

            graphics.drawImage(game.passImages[0], drawX, drawY, Graphics.TOP | Graphics.LEFT);
        } else if (beamStage == 1) {

            // Stage 1 narrows the outer bar from 53 to 51 and widens the inner bar from 15 to 16;
            // by stage 4 the widths are 30, 23 and 9.
            graphics.setColor(0x00FFA200);

            graphics.fillRect(game.worldToScreenX(baseX - 26), 0, 51, game.worldToScreenY(baseY));

            graphics.setColor(0x00FCFF00);

            graphics.fillRect(game.worldToScreenX(baseX - 19), 0, 36, game.worldToScreenY(baseY));

            graphics.setColor(0x00FFFFFF);

            graphics.fillRect(game.worldToScreenX(baseX - 10), 0, 16, game.worldToScreenY(baseY));
            drawX = game.worldToScreenX(baseX - 27);
            drawY = game.worldToScreenY(baseY - 57);

            graphics.drawImage(game.passImages[1], drawX, drawY, Graphics.TOP | Graphics.LEFT);
        } else if (beamStage == 2) {

            graphics.setColor(0x00FFA200);

            graphics.fillRect(game.worldToScreenX(baseX - 19), 0, 44, game.worldToScreenY(baseY));

            graphics.setColor(0x00FCFF00);

            graphics.fillRect(game.worldToScreenX(baseX - 14), 0, 33, game.worldToScreenY(baseY));

            graphics.setColor(0x00FFFFFF);

            graphics.fillRect(game.worldToScreenX(baseX - 7), 0, 17, game.worldToScreenY(baseY));
            drawX = game.worldToScreenX(baseX - 21);
            drawY = game.worldToScreenY(baseY - 55);

            graphics.drawImage(game.passImages[2], drawX, drawY, Graphics.TOP | Graphics.LEFT);
        } else if (beamStage == 3) {
            graphics.setColor(0x00FFA200);

            graphics.fillRect(game.worldToScreenX(baseX - 18), 0, 39, game.worldToScreenY(baseY));

            graphics.setColor(0x00FCFF00);

            graphics.fillRect(game.worldToScreenX(baseX - 13), 0, 29, game.worldToScreenY(baseY));

            graphics.setColor(0x00FFFFFF);

            graphics.fillRect(game.worldToScreenX(baseX - 5), 0, 13, game.worldToScreenY(baseY));
            drawX = game.worldToScreenX(baseX - 19);
            drawY = game.worldToScreenY(baseY - 51);

            graphics.drawImage(game.passImages[3], drawX, drawY, Graphics.TOP | Graphics.LEFT);
        } else if (beamStage == 4) {

            graphics.setColor(0x00FFA200);

            graphics.fillRect(game.worldToScreenX(baseX - 11), 0, 30, game.worldToScreenY(baseY));

            graphics.setColor(0x00FCFF00);

            graphics.fillRect(game.worldToScreenX(baseX - 7), 0, 23, game.worldToScreenY(baseY));

            graphics.setColor(0x00FFFFFF);

            graphics.fillRect(game.worldToScreenX(baseX - 1), 0, 9, game.worldToScreenY(baseY));
            drawX = game.worldToScreenX(baseX - 11);
            drawY = game.worldToScreenY(baseY - 39);

            graphics.drawImage(game.passImages[4], drawX, drawY, Graphics.TOP | Graphics.LEFT);
        }
    }


    /**
     * Picks one of three image pairs by frameCounter / 4: frames 0 to 3 use deadImages 0 and 3,
     * frames 4 to 7 use 1 and 4, and frames 8 to 11 use 2 and 5. Frame 12 or later draws nothing.
     * drawPenguin calls it from frame 5 or 7 up to frame 10; for frame 9, 9 / 4 = 2 picks the
     * third pair.
     */
    public void drawDeath(Graphics graphics, int x, int y) {
        if (frameCounter / 4 == 0) {

            graphics.drawImage(game.deadImages[0], x - 22, y - 60, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(game.deadImages[3], x - 23, y - 25, Graphics.TOP | Graphics.LEFT);
        } else if (frameCounter / 4 == 1) {

            graphics.drawImage(game.deadImages[1], x - 30, y - 66, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(game.deadImages[4], x - 37, y - 31, Graphics.TOP | Graphics.LEFT);
        } else if (frameCounter / 4 == 2) {

            graphics.drawImage(game.deadImages[2], x - 39, y - 76, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(game.deadImages[5], x - 46, y - 31, Graphics.TOP | Graphics.LEFT);
        }
    }
}
