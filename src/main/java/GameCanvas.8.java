import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Canvas that holds the game state. It advances one frame per call to updateGame and
 * updateSprites.
 */
public class GameCanvas extends Canvas {

    int screen_width = 240;	//屏幕高宽
    int screen_height = 320;
    int backColor = 0x00EFEFEF;
    DemarcGame game3;										//DemarcGame实例，为与游戏的接口
    int[] list = new int[2];
    int isTouch = 0;
    int counter = 0;
    int backetLevel = 1;
    int month = 1;
    int loadCounter = 0;
    protected boolean flagk4 = false;
    int flyState;
    boolean flagZ;
    PlayerController player_2;
    PlayerController player_1;
    int mapPixelWidth;
    public int[][] bgData;
    public Image mgt;
    public Image ppt;
    int[][] elementss;
    int[] star11 = {-1, -2, -3, -2, -1, 0, 1, 2, 3, 2, 1, 0};
    int now_count;
    int cc;
    int add_x;
    int add_y;
    int add_x2;
    int add_y2;
    int jump = 1;
    int phaseTimer;
    int now_count2;
    boolean gliding;
    int s_select;
    int togglePhase;
    public int[] stepTable;
    public int[] scrXY;
    int stepIndex;
    boolean usePreset;
    int presetIndex;
    ViewPoint[] view = new ViewPoint[4];
    int maxX;
    int minX;
    int now_x;
    int now_y;
    int riseFrame;
    int floatFrame;
    int star;
    int lineShooter;
    boolean isXP2;
    boolean lightCount;
    int isXP;
    int isYP;
    int shotTimer;
    int diveSpeed = 20;
    int cancelX;
    int driftY;
    int driftX;
    int driftX2;
    int driftY2;
    boolean isGetStar;
    boolean pendingStep;
    boolean NOIndex;
    boolean refocusing;
    boolean effectSprite;
    boolean showSava;
    boolean merged;
    boolean forStart;
    boolean stopped;
    boolean isHaveBg;
    boolean isCollsion;

    public void updateGame() {
        if (effectSprite) {
            list[0] = 0;
            // pendingStep is handled once. An early return clears it first so that the step is not
            // repeated next frame.
            if (pendingStep) {
                if (!showSava) {
                    stepWalker(player_2.lane, player_2.column, player_2.row);
                } else {
                    moveSprite(player_1);
                    moveSprite(player_2);
                    // player_2 is tested first, so if both players finish in the same frame,
                    // s_select becomes 0.
                    if (player_2.finished) {
                        s_select = 0;
                        effectSprite = false;
                        pendingStep = false;
                        return;
                    }
                    if (player_1.finished) {
                        s_select = 1;
                        effectSprite = false;
                        pendingStep = false;
                        return;
                    }
                }
                pendingStep = false;
            }
            // View points are visited in order 0 to 3, and each later branch needs every earlier
            // one inactive. This method only sets active and never clears it. The camera returns
            // to a player only in the last branch, once no point is pending or active.
            if (view[0].skip) {//轮到第一个记录点移动的时候
                if (scrollViewToward((view[0]).pixelX, (view[0]).pixelY)) {
                    view[0].skip = false;
                    view[0].active = true;
                }
                // Integer division groups step entries in fours, so entries 4 to 7 give 1 and stop
                // this frame after view point 0 has scrolled. For example, an entry of 6 gives 6 /
                // 4 = 1. Entries 0 to 3 never match any of the four checks.
                if (stepTable[stepIndex] / 4 == 1) {
                    return;
                }
            } else if (view[1].skip && !view[0].active) { //轮到第二个记录点移动的时候
                if (scrollViewToward((view[1]).pixelX, (view[1]).pixelY)) {
                    view[1].skip = false;
                    view[1].active = true;
                }
                if (stepTable[stepIndex] / 4 == 2) {
                    return;
                }
            } else if (view[2].skip && !view[1].active && !view[0].active) {//轮到第三个记录点移动的时候
                if (scrollViewToward((view[2]).pixelX, (view[2]).pixelY)) {

                    view[2].skip = false;
                    view[2].active = true;
                }
                if (stepTable[stepIndex] / 4 == 3) {
                    return;
                }
            } else if (view[3].skip && !view[2].active && !view[1].active && !view[0].active) {
                if (scrollViewToward((view[3]).pixelX, (view[3]).pixelY)) {
                    view[3].skip = false;
                    view[3].active = true;
                }
                if (stepTable[stepIndex] / 4 == 4) {
                    return;
                }
            } else if (!view[0].skip && !view[1].skip && !view[2].skip && !view[3].skip && !view[0].active && !view[1].active && !view[2].active && !view[3].active) {
                if (showSava) {
                    if (s_select == 0) {
                        if (scrollViewToward((player_2).drawX, player_2.drawY)) {
                            effectSprite = false;
                        }
                    } else if (s_select == 1) {
                        if (scrollViewToward((player_1).drawX, player_1.drawY)) {
                            effectSprite = false;
                        }
                    }
                } else {
                    if (scrollViewToward((player_2).drawX, player_2.drawY)) {
                        effectSprite = false;
                    }
                }
            }
        } else {
            // togglePhase alternates 0 and 1 each frame, except during the NOIndex intro.
            if (!NOIndex) {
                togglePhase++;
                if (togglePhase == 2) {
                    togglePhase = 0;
                }
            }

            if (!showSava) {
                if (refocusing) {
                    if (scrollViewToward(player_2.baseX, player_2.baseY)) {
                        refocusing = false;
                    }
                } else {
                    if (player_2.pending) {
                        // cancelX counts frames while pending. Drift starts only from its 7th
                        // frame, then moves 0 to 5 pixels sideways and 10 to 20 pixels down per
                        // frame.
                        cancelX++;
                        if (cancelX > 6) {
                            driftX += randomBetween(0, 5);
                            driftY += randomBetween(10, 20);
                            driftX2 += randomBetween(0, 5);
                            driftY2 += randomBetween(10, 20);
                        }
                    }
                    if (!forStart && !isHaveBg) {
                        nudgeViewToward(player_2.baseX, player_2.baseY);
                    }

                    if (isGetStar) {
                        stepWalker(player_2.lane, player_2.column, player_2.row);
                        activateAt(player_2.lane, player_2.column, player_2.row);
                    }
                    if (player_2.finished) {
                        // The end sound is tried only in the frame where frameCounter equals 15.
                        // It plays only if nothing is queued after the reset.
                        if (player_2.frameCounter == 15) {
                            game3.sound.reset();
                            if (game3.sound.queued == 0) {
                                game3.sound.playOver();
                            }
                        }
                    }
                    player_2.updateFrame();
                }
            } else {
                if (refocusing) {
                    if (s_select == 0) {
                        if (scrollViewToward((player_2).baseX, player_2.baseY)) {
                            refocusing = false;
                        }
                    } else if (s_select == 1) {
                        if (scrollViewToward((player_1).baseX, player_1.baseY)) {
                            refocusing = false;
                        }
                    }
                } else {

                    // This intro pans to player_2, then to player_1, and then back to player_2.
                    // The player_1 pan waits until player_2.flagC is false again, and this method
                    // never clears it. togglePhase stays frozen until NOIndex is cleared here.
                    if (NOIndex) {
                        if (!player_2.flagB) {
                            if (scrollViewToward((player_2).baseX, player_2.baseY)) {
                                player_2.flagB = true;
                                player_2.flagC = true;

                            }
                        } else {
                            if (!player_1.flagB && player_2.flagC == false) {
                                if (scrollViewToward((player_1).baseX, player_1.baseY)) {
                                    player_1.flagB = true;
                                    player_1.flagC = true;
                                }
                            }
                        }

                        if ((player_2.flagB == true && player_1.flagB == true) && player_2.flagC == false && player_1.flagC == false) {
                            if (scrollViewToward(player_2.drawX, player_2.drawY)) {
                                NOIndex = false;
                            }
                        }
                    } else {
                        // Both lanes 0 plus a touch swaps the controlled player. refocusing makes
                        // the next frames scroll to the newly selected one before input resumes.
                        if (player_2.lane == 0 && player_1.lane == 0 && isTouch == 1) {
                            list[0] = 0;
                            refocusing = true;
                            if (s_select == 0) {
                                s_select = 1;
                            } else if (s_select == 1) {
                                s_select = 0;
                            }
                        }
                        if (s_select == 0) {
                            if (player_2.pending) {
                                cancelX++;
                                if (cancelX > 6) {
                                    driftX += randomBetween(0, 5);
                                    driftY += randomBetween(10, 20);
                                    driftX2 += randomBetween(0, 5);
                                    driftY2 += randomBetween(10, 20);
                                }
                            }
                            if (!isHaveBg) {
                                nudgeViewToward(player_2.baseX, player_2.baseY);
                            }

                            player_2.handleDirectionInput();
                            if (isGetStar) {
                                moveSprite(player_2);
                                checkTrigger(player_2);
                            }
                            player_2.setSequence(player_2.spriteSequence[player_2.lane]);
                            if (player_2.finished) {
                                if (player_2.frameCounter == 15) {
                                    game3.sound.reset();
                                    if (game3.sound.queued == 0) {
                                        game3.sound.playOver();
                                    }
                                }
                            }
                        } else if (s_select == 1) {
                            if (player_1.pending) {
                                cancelX++;
                                if (cancelX > 6) {
                                    driftX += randomBetween(0, 5);
                                    driftY += randomBetween(10, 20);
                                    driftX2 += randomBetween(0, 5);
                                    driftY2 += randomBetween(10, 20);
                                }
                            }
                            if (!isHaveBg) {
                                nudgeViewToward((player_1).baseX, player_1.baseY);
                            }
                            player_1.handleDirectionInput();
                            if (isGetStar) {
                                moveSprite(player_1);
                                checkTrigger(player_1);
                            }
                            player_1.setSequence(player_1.spriteSequence[player_1.lane]);
                            if (player_1.finished) {
                                if (player_1.frameCounter == 15) {
                                    game3.sound.reset();
                                    if (game3.sound.queued == 0) {
                                        game3.sound.playOver();
                                    }
                                }
                            }
                        }
                        player_2.updateFrame();
                        player_1.updateFrame();

                        // While stopped or flagk4 is set, frames still update, but the players can
                        // never merge.
                        if (stopped || flagk4) {
                            return;
                        }

                        // 两个角色相邻时合体
                        if ((player_2.column - 1 == player_1.column && player_2.row == player_1.row)
                                || (player_2.column + 1 == player_1.column && player_2.row == player_1.row)
                                || (player_2.column == player_1.column && player_2.row - 1 == player_1.row)
                                || (player_2.column == player_1.column && player_2.row + 1 == player_1.row)) {

                            System.out.println("合体啦```");

                            merged = true;
                            showSava = false;

                            int tempX = 0;
                            int tempY = 0;
                            int maxX2, maxY2;
                            // id is 1 for a vertical pair (same column) and 2 for a horizontal
                            // pair. The cell passed on is the one with the larger row or column.
                            // For example, player_2 at column 3, row 5 and player_1 at column 3,
                            // row 6 give id 1 and cell (3, 6).
                            if (player_2.column == player_1.column) {
                                player_2.id = 1;
                                if (player_2.row < player_1.row) {
                                    maxX2 = player_1.column;
                                    maxY2 = player_1.row;
                                } else {
                                    maxX2 = player_2.column;
                                    maxY2 = player_2.row;
                                }
                            } else {
                                player_2.id = 2;
                                if (player_2.column < player_1.column) {
                                    maxX2 = player_1.column;
                                    maxY2 = player_1.row;
                                } else {
                                    maxX2 = player_2.column;
                                    maxY2 = player_2.row;
                                }
                            }
                            player_2.setSequence2(maxX2, maxY2);

                        }
                    }
                }
            }
        }
    }

    /**
     * 逐帧更新背景元素与场景动画
     */
    public void updateSprites() {
        int i = 0;

        for (i = 0; i < cc; i++) {
            // Column 0 holds the element type, 1 its x and 2 its y. These types drift left 1 pixel
            // every second frame and wrap from 50 pixels past the left edge to 50 pixels past the
            // map's right edge.
            if (elementss[i][0] == 22 || elementss[i][0] == 46 || elementss[i][0] == 23 || elementss[i][0] == 25 || elementss[i][0] == 30 || elementss[i][0] == 31) {
                if (loadCounter % 2 == 0) {
                    elementss[i][1]--;
                }
                if (elementss[i][1] < -50) {
                    elementss[i][1] = mapPixelWidth + 50;
                }
            }
            // These types drift left every frame, with the same wrap.
            if (elementss[i][0] == 18 || elementss[i][0] == 24 || elementss[i][0] == 27 || elementss[i][0] == 34) {
                elementss[i][1]--;
                if (elementss[i][1] < -50) {
                    elementss[i][1] = mapPixelWidth + 50;
                }
            }
            // Type 16 wanders left and down at random. It respawns at the right map edge with y
            // between -screen_height / 2 and screen_height (-160 to 320 by default).
            if (elementss[i][0] == 16) {
                if (loadCounter % 3 == 0 && randomBetween(0, 1) == 1) {
                    elementss[i][1]--;
                }
                if (loadCounter % 4 == 0 && randomBetween(0, 1) == 1) {
                    elementss[i][2]++;
                }
                if (elementss[i][1] < -100) {
                    elementss[i][1] = mapPixelWidth;
                    elementss[i][2] = randomBetween(-this.screen_height / 2, this.screen_height);
                }
            }
            // Types 17 and 44 move diagonally, 1 pixel left and 1 pixel down per frame.
            if (elementss[i][0] == 17 || elementss[i][0] == 44) {
                elementss[i][1]--;
                elementss[i][2]++;
                if (elementss[i][1] < -100) {
                    elementss[i][1] = mapPixelWidth;
                    elementss[i][2] = randomBetween(-this.screen_height / 2, this.screen_height);
                }
            }
        }

        if (month == 2) {
            if (isCollsion == false) {
                // A new object spawns only when isCollsion is false on a frame that is a multiple
                // of 500. If the old one leaves between multiples, the next spawn waits for the
                // following multiple.
                if (loadCounter % 500 == 0) {
                    //初始位置
                    isCollsion = true;
                    // Month 2 and month 3 objects start just past the right screen edge, at a
                    // random height in the top half of the screen. Month 1 and month 4 objects
                    // start below the bottom edge instead.
                    now_x = (this.screen_width) + maxX;
                    now_y = (randomBetween(0, this.screen_height / 2)) + minX;
                }
            }
            // Leaving the screen in month 2 also resets all firing state, so the next object
            // starts its cycle from zero.
            if (worldToScreenX((now_x)) < -60) {
                isCollsion = false;
                isXP2 = false;
                lightCount = false;
                lineShooter = 0;
                star = 0;
                shotTimer = 0;
            }
        } else if (month == 3) {
            if (isCollsion == false) {
                if (loadCounter % 500 == 0) {
                    //初始位置
                    isCollsion = true;
                    now_x = (this.screen_width) + maxX;
                    now_y = (randomBetween(0, this.screen_height / 2)) + minX;

                }
            }
            if (worldToScreenX((now_x)) < -200) {
                isCollsion = false;
            }
        } else if (month == 1 || month == 4) {
            if (isCollsion == false) {
                if (loadCounter % 500 == 0) {
                    //初始位置
                    isCollsion = true;
                    now_x = (randomBetween(0, this.screen_width)) + maxX;
                    now_y = (this.screen_height) + minX;
                }
            }
            if (worldToScreenY((now_y)) < -100) {
                isCollsion = false;
            }
        }

        if (isCollsion == true) {
            if (month == 1) {
                now_y -= 2;
                // riseFrame cycles 0, 1, 2 every frame.
                riseFrame += 1;
                if (riseFrame == 3) {
                    riseFrame = 0;
                }
            } else if (month == 4) {
                // Month 4 objects rise diagonally up and left. floatFrame alternates 0 and 1 every
                // 5 frames.
                now_y -= 2;
                now_x -= 2;
                if (loadCounter % 5 == 0) {
                    floatFrame++;
                }
                if (floatFrame == 2) {
                    floatFrame = 0;
                }
            } else if (month == 2) {
                if (!isXP2) {
                    now_y += 1;
                    now_x -= 1;
                }
                if (loadCounter % 5 == 0) {
                    star++;
                    lineShooter++;
                }

                // lineShooter is 0 right after a despawn reset, and 0 % 15 == 0, so a fresh month
                // 2 object stops and starts firing on its first frame. After that, lineShooter
                // rises every 5 frames, so a new fire cycle is allowed every 75 frames.
                if (!isXP2 && !lightCount && lineShooter % 15 == 0) {

                    isXP2 = true;
                }
                if (isXP2) {
                    // Each fire cycle counts star up to 3, then places the shot at offset (24, 35)
                    // from the object. The cycle ends when shotTimer reaches 2, which resets star.
                    if (star == 3) {
                        lightCount = true;
                        isXP = now_x + 24;
                        isYP = now_y + 35;
                    }
                    if (shotTimer == 2) {
                        isXP2 = false;
                        star = 0;
                    }

                } else {
                    // When not firing, star only alternates between 0 and 1.
                    if (star == 2) {
                        star = 0;
                    }
                }

                if (lightCount) {
                    shotTimer++;
                    if (shotTimer > 2) {
                        // The shot waits 2 frames, then moves left diveSpeed pixels per frame (20
                        // by default). It is cleared 50 pixels past the left edge.
                        isXP -= diveSpeed;
                    }
                    if (worldToScreenX(isXP + 34) < -50) {
                        lightCount = false;
                        shotTimer = 0;
                    }
                }
            } else if (month == 3) {
                now_y += 2;
                now_x -= 2;
            }
        }

        // Levels up to 5 only animate the star11 offsets. The month 4 flyers run only from level 6
        // on.
        if (backetLevel <= 5) {
            if (loadCounter % 3 == 0) {
                now_count += 1;
                // now_count wraps when it reaches length - 1, so it cycles 0 to 10 and advances
                // every third frame.
                if (now_count == (((star11).length) - 1)) {
                    now_count = 0;
                }
            }
        } else if (month == 4) {
            // phaseTimer counts only while now_count2 is 0. After 400 such frames, jump moves
            // through the cycle 1, 3, 2, 4, 1.
            if (now_count2 == 0) {
                phaseTimer += 1;
            }
            if (jump == 1) {
                if (now_count2 == 0 && phaseTimer >= 400) {
                    phaseTimer = 0;
                    jump = 3;
                    now_count2 = 1;
                }

                // State 0 moves right 2 pixels per frame until past screen_width - 50 (190 at the
                // default width of 240), then turns back.
                if (flyState == 0) {
                    add_x += 2;
                    if (add_x > (this.screen_width - 50)) {
                        flyState = 1;
                        gliding = false;
                    }
                } else {

                    if (flagZ == true) {
                        if (flyState == 1) {
                            add_x -= randomBetween(5, 8);
                            add_y -= 1;
                        } else if (flyState == 2) {
                            add_x -= randomBetween(5, 8);
                            add_y += 1;
                        }
                    }
                    // Every 50 counts the flyer switches between climbing (state 1) and sinking
                    // (state 2) and starts moving. Ten counts later it glides again.
                    if (phaseTimer % 50 == 0) {
                        if (flyState == 2) {
                            flyState = 1;
                            flagZ = true;
                        } else if (flyState == 1) {
                            flyState = 2;
                            flagZ = true;
                        }
                    } else if (flagZ == true && (phaseTimer % 10 == 0)) {
                        gliding = true;
                        flagZ = false;
                    }
                    if (add_x < -50) {
                        flyState = 0;
                        flagZ = false;
                        gliding = true;
                    }
                }
            } else if (jump == 2) {
                if (now_count2 == 0 && phaseTimer >= 400) {
                    phaseTimer = 0;
                    jump = 4;
                    now_count2 = 1;
                }
                if (phaseTimer % 50 == 0) {
                    if (flyState == 0) {
                        flyState = 1;
                        flagZ = true;
                    } else if (flyState == 2) {
                        flyState = 1;
                        flagZ = true;
                    } else if (flyState == 1) {
                        flyState = 2;
                        flagZ = true;
                    }
                } else if (flagZ == true && (phaseTimer % 10 == 0)) {
                    gliding = true;
                    flagZ = false;
                }
                if (add_x2 < -150) {
                    add_x2 = this.screen_width;
                }
                if (flagZ == true) {
                    if (flyState == 1) {
                        add_x2 -= randomBetween(5, 8);
                        add_y2 -= 1;
                    } else if (flyState == 2) {
                        add_x2 -= randomBetween(5, 8);
                        add_y2 += 1;
                    }
                }

            } else if (jump == 3) {
                // In stage 1 the first flyer leaves off the right edge. In stage 2 the second one
                // enters until it is between screen_width / 3 and screen_width (80 to 240 by
                // default). Stage 3 waits 7 counts, taken every other frame, about 14 frames.
                if (now_count2 == 1) {
                    add_x += 5;
                    add_y += 1;
                    if (add_x > this.screen_width) {
                        now_count2 = 2;
                        phaseTimer = 0;
                        add_x = -150;
                        add_y = 80;
                    }
                } else if (now_count2 == 2) {
                    add_x = -150;
                    add_y = 80;
                    add_x2 += 5;
                    add_y2 -= 1;
                    if (add_x2 > this.screen_width / 3) {
                        if (add_x2 < this.screen_width) {
                            now_count2 = 3;
                        }
                    }
                } else if (now_count2 == 3) {
                    add_x = -150;
                    add_y = 80;
                    if (loadCounter % 2 == 0) {
                        phaseTimer++;
                    }

                    if (phaseTimer == 7) {
                        jump = 2;
                        phaseTimer = 0;
                        now_count2 = 0;
                    }
                }
            } else if (jump == 4) {
                if (now_count2 == 1) {
                    add_x2 += 5;
                    add_y2 += 1;
                    if (add_x2 > this.screen_width) {
                        now_count2 = 2;
                        phaseTimer = 0;
                        add_x2 = -150;
                        add_y2 = 80;
                    }
                } else if (now_count2 == 2) {
                    add_x += 5;
                    add_y -= 1;
                    add_x2 = -150;
                    add_y2 = 80;
                    if (add_x > this.screen_width / 3) {
                        if (add_x < this.screen_width) {
                            now_count2 = 3;
                        }
                    }
                } else if (now_count2 == 3) {
                    add_x2 = -150;
                    add_y2 = 80;
                    if (loadCounter % 2 == 0) {
                        phaseTimer++;
                    }
                    if (phaseTimer == 7) {
                        jump = 1;
                        phaseTimer = 0;
                        now_count2 = 0;
                    }
                }
            }
        } else if (month == 2 || month == 3) {
        }
    }

    public void applyMoves() {
        s_select = 0;
        // A preset applies only once, because usePreset is cleared even for an index outside 1 to
        // 4, which moves nobody.
        if (usePreset) {
            if (presetIndex == 1) {
                player_2.setSequence2(2, 1);
                player_1.setSequence2(2, 3);
            } else if (presetIndex == 2) {
                player_2.setSequence2(1, 2);
                player_1.setSequence2(2, 3);
            } else if (presetIndex == 3) {
                player_2.setSequence2(2, 1);
                player_1.setSequence2(3, 2);
            } else if (presetIndex == 4) {
                player_2.setSequence2(2, 6);
                player_1.setSequence2(2, 8);
            }
            usePreset = false;
        } else {
            // scrXY holds player_2's pair at 0 and 1, and player_1's pair at 2 and 3.
            player_2.setSequence2(scrXY[0], scrXY[1]);
            player_1.setSequence2(scrXY[2], scrXY[3]);
        }
    }

    // 按方向检查目标格子是否为空
    public boolean canMoveTo(final int dir, final int row, final int col) {
        // In two-player mode, directions 1 to 4 check only the single neighbour at col - 1, col +
        // 1, row - 1 and row + 1. The same numbers check other cells in the single-player switch
        // below.
        if (showSava) {
            switch (dir) {
                case 1:
                    if (bgData[row][col - 1] == 0) {
                        return true;
                    }
                    break;

                case 2:
                    if (bgData[row][col + 1] == 0) {
                        return true;
                    }
                    break;

                case 3:
                    if (bgData[row - 1][col] == 0) {
                        return true;
                    }
                    break;

                case 4:
                    if (bgData[row + 1][col] == 0) {
                        return true;
                    }
                    break;

                default:
                    return false;
            }
            return false;
        }
        switch (dir) {
            case 0:
                if (bgData[row][col] == 0) {
                    return true;
                }
                break;

            case 1:
                if (bgData[row][col] == 0) {
                    return true;
                }

                if (bgData[row][col - 1] == 0) {
                    return true;
                }
                break;

            case 2:
                if (bgData[row][col] == 0) {
                    return true;
                }

                if (bgData[row - 1][col] == 0) {
                    return true;
                }
                break;

            case 3:
                if (bgData[row][col + 1] == 0) {
                    return true;
                }
                if (bgData[row][col + 2] == 0) {
                    return true;
                }
                break;

            case 4:
                if (bgData[row][col - 1] == 0) {
                    return true;
                }
                if (bgData[row][col - 2] == 0) {
                    return true;
                }
                break;

            case 5:
                if (bgData[row - 1][col] == 0) {
                    return true;
                }
                if (bgData[row - 2][col] == 0) {
                    return true;
                }
                break;

            case 6:
                if (bgData[row + 1][col] == 0) {
                    return true;
                }
                if (bgData[row + 2][col] == 0) {
                    return true;
                }
                break;

            case 7:
                if (bgData[row][col + 1] == 0) {
                    return true;
                }
                break;

            case 8:
                if (bgData[row][col - 2] == 0) {
                    return true;
                }
                break;

            case 9:
                if (bgData[row - 1][col] == 0 && bgData[row - 1][col - 1] == 0) {
                    return true;
                }
                if (bgData[row - 1][col] == 0) {
                    return true;
                }
                if (bgData[row - 1][col - 1] == 0) {
                    return true;
                }
                break;

            case 10:
                if (bgData[row + 1][col] == 0 && bgData[row + 1][col - 1] == 0) {
                    return true;
                }
                if (bgData[row + 1][col] == 0) {
                    return true;
                }
                if (bgData[row + 1][col - 1] == 0) {
                    return true;
                }
                break;

            case 11:
                if (bgData[row][col + 1] == 0 && bgData[row - 1][col + 1] == 0) {
                    return true;
                }
                if (bgData[row][col + 1] == 0) {
                    return true;
                }
                if (bgData[row - 1][col + 1] == 0) {
                    return true;
                }
                break;

            case 12:
                if (bgData[row][col - 1] == 0 && bgData[row - 1][col - 1] == 0) {
                    return true;
                }
                if (bgData[row][col - 1] == 0) {
                    return true;
                }
                if (bgData[row - 1][col - 1] == 0) {
                    return true;
                }
                break;

            case 13:
                if (bgData[row - 2][col] == 0) {
                    return true;
                }
                break;

            case 14:
                if (bgData[row + 1][col] == 0) {
                    return true;
                }
                break;

            default:
                return false;
        }
        return false;
    }
}
