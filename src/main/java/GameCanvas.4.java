import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas {
    /**
     * The screen size is fixed at 240x320 rather than taken from getWidth() and getHeight(). The
     * largest transition ring and several pixel offsets below match this size.
     */
    int SCREEN_WIDTH = 240;
    int SCREEN_HEIGHT = 320;
    protected int SCREEN_MODE = -2;
    protected int STATE = -99;
    protected int drawMode = 0;
    protected int frame2 = 0;
    int BACK_COLOR = 15724527;
    int color = 15066597;
    int color2 = 9474192;
    Image imageMain;
    Image arrows;
    Image footerImage;
    Image bar;
    Image softKeys;
    int time = 0;
    int bannerSide = 0;
    int animCounter = 0;
    int level = 1;
    int stage = 1;
    int animTier = 0;
    int frameCounter = 0;
    int progress = 0;
    protected boolean paused = false;
    protected boolean runThread = false;
    protected boolean progreFinish = false;
    protected boolean reStart = false;
    Image imgMenuBack;
    Image imgMenuFrame;
    Image cornerBadge;
    Image arrowIcon2;
    Image imgLoad;
    Image bannerB;
    Image bannerA;
    Image digitImage;
    int plc;
    boolean flagZ;
    int rowIndex;
    PlayerController game2;
    public Image bgImage;
    public Image overlayImage;
    Image[] npcImages = new Image[30];
    Image currentImage;
    int cursorIndex;
    boolean flagEw;
    int mode;
    int lineY0;
    /**
     * Field initializers run in declaration order, so lineY1 starts at 320 from SCREEN_HEIGHT
     * above. A later change to SCREEN_HEIGHT does not update it.
     */
    int lineY1 = SCREEN_HEIGHT;
    boolean flagP;
    int characterX;
    int characterY;
    int altX;
    int altY;
    int phase = 1;
    int effectTimer;
    int phaseCounter;
    boolean phaseActive;
    int delay;
    private int mapTypeA;
    private int levelVariant;
    int speedX;
    int speedY;
    int jumpCount;
    int cooldown;
    CellAnimation[] effect = new CellAnimation[4];
    int off1;
    int off2;
    int m1off1;
    int m1off2;
    int baseX;
    int timeCount;
    int m1font1;
    int m1font2;
    int m1font3;
    int animTime;
    boolean isFirst = true;
    boolean flagD;
    boolean flagF;
    boolean flagE;
    boolean flagEY;
    boolean flagEZ;
    boolean flagEa;
    boolean flagEb;
    boolean hasNpc;
    boolean levelFinish;
    /**
     * This is a monospace, bold, small font (FACE_MONOSPACE, STYLE_BOLD, SIZE_SMALL).
     */
    Font font = Font.getFont(32, 1, 8);
    boolean isSound = false;
    int[][] npcPositions = new int[30][2];
    /**
     * Each row belongs to one stage and is read at indexes 0 to 5, so the rows for stages 1 to 3
     * need at least six entries. The stage 4 row is empty because that stage takes its colours
     * from the phase.
     */
    int[][] colorGradients = {{7866880, 8456960, 9243648, 9636864, 10358272, 11013376, 11343616, 11673088, 11675392},
            {2752512, 3276800, 4063232, 4521984, 5373952, 6160384, 6619392, 7078400},
            {9110928, 7536772, 6358393, 5637746, 5244530, 4457580}, new int[0]};

    // Concentric rings used for screen transitions; drawMode 3 grows them, 1 shrinks them, 2 shows the loading screen.
    public void drawRings(final Graphics graphics) {
        // Reset the clip to the full screen, because drawProgressBar and others leave narrow clips
        // set.
        graphics.setClip(0, 0, this.SCREEN_WIDTH, this.SCREEN_HEIGHT);
        graphics.setColor(16777215);
        // Rings are painted largest first, so each smaller disc covers the centre of the one
        // before. Dividing frame2 by 2 makes each step last two frames.
        if (this.drawMode == 3) {
            // The outermost disc appears only when the step is exactly 5, so it drops out again
            // from frame2 = 12. Its radius of 200 equals the centre-to-corner distance of a
            // 240x320 screen (120² + 160² = 200²), so it just covers the screen.
            if (this.frame2 / 2 == 5) {
                // Outside SCREEN_MODE 1 a fixed palette is used. In mode 1 the colour comes from
                // the stage's row, or for stage 4 from the phase. If the stage or phase matches
                // none of these, the colour from the previous setColor stays in effect.
                if (this.SCREEN_MODE != 1) {
                    graphics.setColor(11075589);
                }
                else if (this.stage == 1) {
                    graphics.setColor(this.colorGradients[this.stage - 1][5]);
                }
                else if (this.stage == 4) {
                    if (this.phase == 1 || this.phase == 3) {
                        graphics.setColor(33277);
                    }
                    else if (this.phase == 2 || this.phase == 4) {
                        graphics.setColor(2178188);
                    }
                }
                else if (this.stage == 2) {
                    graphics.setColor(this.colorGradients[this.stage - 1][5]);
                }
                else if (this.stage == 3) {
                    graphics.setColor(this.colorGradients[this.stage - 1][5]);
                }
                graphics.fillArc(this.SCREEN_WIDTH / 2 - 200, this.SCREEN_HEIGHT / 2 - 200, 400, 400, 0, 360);
            }
            // For example, frame2 = 6 gives step 3, so the 212, 144, 92 and 44 pixel rings are
            // drawn.
            if (this.frame2 / 2 >= 4) {
                if (this.SCREEN_MODE != 1) {
                    graphics.setColor(9895941);
                }
                else if (this.stage == 1) {
                    graphics.setColor(this.colorGradients[this.stage - 1][4]);
                }
                else if (this.stage == 4) {
                    if (this.phase == 1 || this.phase == 3) {
                        graphics.setColor(30956);
                    }
                    else if (this.phase == 2 || this.phase == 4) {
                        graphics.setColor(2244244);
                    }
                }
                else if (this.stage == 2) {
                    graphics.setColor(this.colorGradients[this.stage - 1][4]);
                }
                else if (this.stage == 3) {
                    graphics.setColor(this.colorGradients[this.stage - 1][4]);
                }
                graphics.fillArc(this.SCREEN_WIDTH / 2 - 146, this.SCREEN_HEIGHT / 2 - 146, 292, 292, 0, 360);
            }
            if (this.frame2 / 2 >= 3) {
                if (this.SCREEN_MODE != 1) {
                    graphics.setColor(8257540);
                }
                else if (this.stage == 1) {
                    graphics.setColor(this.colorGradients[this.stage - 1][3]);
                }
                else if (this.stage == 4) {
                    if (this.phase == 1 || this.phase == 3) {
                        graphics.setColor(28375);
                    }
                    else if (this.phase == 2 || this.phase == 4) {
                        graphics.setColor(2050974);
                    }
                }
                else if (this.stage == 2) {
                    graphics.setColor(this.colorGradients[this.stage - 1][3]);
                }
                else if (this.stage == 3) {
                    graphics.setColor(this.colorGradients[this.stage - 1][3]);
                }
                graphics.fillArc(this.SCREEN_WIDTH / 2 - 106, this.SCREEN_HEIGHT / 2 - 106, 212, 212, 0, 360);
            }
            if (this.frame2 / 2 >= 2) {
                if (this.SCREEN_MODE != 1) {
                    graphics.setColor(7471108);
                }
                else if (this.stage == 1) {
                    graphics.setColor(this.colorGradients[this.stage - 1][2]);
                }
                else if (this.stage == 4) {
                    if (this.phase == 1 || this.phase == 3) {
                        graphics.setColor(26828);
                    }
                    else if (this.phase == 2 || this.phase == 4) {
                        graphics.setColor(1005739);
                    }
                }
                else if (this.stage == 2) {
                    graphics.setColor(this.colorGradients[this.stage - 1][2]);
                }
                else if (this.stage == 3) {
                    graphics.setColor(this.colorGradients[this.stage - 1][2]);
                }
                graphics.fillArc(this.SCREEN_WIDTH / 2 - 72, this.SCREEN_HEIGHT / 2 - 72, 144, 144, 0, 360);
            }
            if (this.frame2 / 2 >= 1) {
                if (this.SCREEN_MODE != 1) {
                    graphics.setColor(6160387);
                }
                else if (this.stage == 1) {
                    graphics.setColor(this.colorGradients[this.stage - 1][1]);
                }
                else if (this.stage == 4) {
                    if (this.phase == 1 || this.phase == 3) {
                        graphics.setColor(24508);
                    }
                    else if (this.phase == 2 || this.phase == 4) {
                        graphics.setColor(1009323);
                    }
                }
                else if (this.stage == 2) {
                    graphics.setColor(this.colorGradients[this.stage - 1][1]);
                }
                else if (this.stage == 3) {
                    graphics.setColor(this.colorGradients[this.stage - 1][1]);
                }
                graphics.fillArc(this.SCREEN_WIDTH / 2 - 46, this.SCREEN_HEIGHT / 2 - 46, 92, 92, 0, 360);
            }
            // This holds for any frame2 above -2, so the 44 pixel core is drawn from the first
            // frame.
            if (this.frame2 / 2 >= 0) {
                if (this.SCREEN_MODE != 1) {
                    graphics.setColor(5111810);
                }
                else if (this.stage == 1) {
                    graphics.setColor(this.colorGradients[this.stage - 1][0]);
                }
                else if (this.stage == 4) {
                    if (this.phase == 1 || this.phase == 3) {
                        graphics.setColor(23215);
                    }
                    else if (this.phase == 2 || this.phase == 4) {
                        graphics.setColor(1013931);
                    }
                }
                else if (this.stage == 2) {
                    graphics.setColor(this.colorGradients[this.stage - 1][0]);
                }
                else if (this.stage == 3) {
                    graphics.setColor(this.colorGradients[this.stage - 1][0]);
                }
                graphics.fillArc(this.SCREEN_WIDTH / 2 - 22, this.SCREEN_HEIGHT / 2 - 22, 44, 44, 0, 360);
            }
        }
        else if (this.drawMode == 2) {
            // The loading background uses the outermost ring's colour, so it continues seamlessly
            // from a finished grow transition.
            if (this.SCREEN_MODE != 1) {
                graphics.setColor(11075589);
            }
            else if (this.stage == 1) {
                graphics.setColor(this.colorGradients[this.stage - 1][5]);
            }
            else if (this.stage == 4) {
                if (this.phase == 1 || this.phase == 3) {
                    graphics.setColor(33277);
                }
                else if (this.phase == 2 || this.phase == 4) {
                    graphics.setColor(2178188);
                }
            }
            else if (this.stage == 2) {
                graphics.setColor(this.colorGradients[this.stage - 1][5]);
            }
            else if (this.stage == 3) {
                graphics.setColor(this.colorGradients[this.stage - 1][5]);
            }
            // Outside STATE 1, or while restarting, only the 47x47 loading icon at frame rowIndex
            // is shown.
            if (this.STATE == 1) {
                graphics.fillRect(0, 0, this.SCREEN_WIDTH, this.SCREEN_HEIGHT);
                if (!this.reStart) {
                    // Once frame2 passes 10, the icon gives way to the stage and level numbers.
                    if (this.frame2 <= 10) {
                        this.drawImageAt(graphics, (this.SCREEN_WIDTH - 47) / 2, (this.SCREEN_HEIGHT - 47) / 2, 47, 47, this.rowIndex, this.imgLoad);
                    }
                    else {
                        // stage digit, separator and level digit
                        this.drawImageAt(graphics, this.SCREEN_WIDTH / 2 - 26, this.SCREEN_HEIGHT / 2 - 10, 16, 23, this.stage - 1, this.digitImage);
                        this.drawImageAt(graphics, this.SCREEN_WIDTH / 2 - 8, this.SCREEN_HEIGHT / 2 - 10, 16, 23, 5, this.digitImage);
                        // This is the level within its stage. Level 7 gives 7 % 5 = 2 and digit
                        // cell 1, while every fifth level gives 0 and uses cell 4.
                        if (this.level % 5 == 0) {
                            this.drawImageAt(graphics, this.SCREEN_WIDTH / 2 + 10, this.SCREEN_HEIGHT / 2 - 10, 16, 23, 4, this.digitImage);
                        }
                        else {
                            this.drawImageAt(graphics, this.SCREEN_WIDTH / 2 + 10, this.SCREEN_HEIGHT / 2 - 10, 16, 23, this.level % 5 - 1, this.digitImage);
                        }
                    }
                }
                else {
                    this.drawImageAt(graphics, (this.SCREEN_WIDTH - 47) / 2, (this.SCREEN_HEIGHT - 47) / 2, 47, 47, this.rowIndex, this.imgLoad);
                }
            }
            else {
                graphics.fillRect(0, 0, this.SCREEN_WIDTH, this.SCREEN_HEIGHT);
                this.drawImageAt(graphics, (this.SCREEN_WIDTH - 47) / 2, (this.SCREEN_HEIGHT - 47) / 2, 47, 47, this.rowIndex, this.imgLoad);
            }
        }
        else if (this.drawMode == 1) {
            // This mirrors mode 3, with the outer rings dropping out as frame2 grows. Frame2 = 6
            // leaves only the 144, 92 and 44 pixel rings, and from frame2 = 12 nothing is drawn.
            if (this.frame2 / 2 == 0) {
                if (this.SCREEN_MODE != 1) {
                    graphics.setColor(11075589);
                }
                else if (this.stage == 1) {
                    graphics.setColor(this.colorGradients[this.stage - 1][5]);
                }
                else if (this.stage == 4) {
                    if (this.phase == 1 || this.phase == 3) {
                        graphics.setColor(33277);
                    }
                    else if (this.phase == 2 || this.phase == 4) {
                        graphics.setColor(2178188);
                    }
                }
                else if (this.stage == 2) {
                    graphics.setColor(this.colorGradients[this.stage - 1][5]);
                }
                else if (this.stage == 3) {
                    graphics.setColor(this.colorGradients[this.stage - 1][5]);
                }
                graphics.fillArc(this.SCREEN_WIDTH / 2 - 200, this.SCREEN_HEIGHT / 2 - 200, 400, 400, 0, 360);
            }
            if (this.frame2 / 2 <= 1) {
                if (this.SCREEN_MODE != 1) {
                    graphics.setColor(9895941);
                }
                else if (this.stage == 1) {
                    graphics.setColor(this.colorGradients[this.stage - 1][4]);
                }
                else if (this.stage == 4) {
                    if (this.phase == 1 || this.phase == 3) {
                        graphics.setColor(30956);
                    }
                    else if (this.phase == 2 || this.phase == 4) {
                        graphics.setColor(2244244);
                    }
                }
                else if (this.stage == 2) {
                    graphics.setColor(this.colorGradients[this.stage - 1][4]);
                }
                else if (this.stage == 3) {
                    graphics.setColor(this.colorGradients[this.stage - 1][4]);
                }
                graphics.fillArc(this.SCREEN_WIDTH / 2 - 146, this.SCREEN_HEIGHT / 2 - 146, 292, 292, 0, 360);
            }
            if (this.frame2 / 2 <= 2) {
                if (this.SCREEN_MODE != 1) {
                    graphics.setColor(8257540);
                }
                else if (this.stage == 1) {
                    graphics.setColor(this.colorGradients[this.stage - 1][3]);
                }
                else if (this.stage == 4) {
                    if (this.phase == 1 || this.phase == 3) {
                        graphics.setColor(28375);
                    }
                    else if (this.phase == 2 || this.phase == 4) {
                        graphics.setColor(2050974);
                    }
                }
                else if (this.stage == 2) {
                    graphics.setColor(this.colorGradients[this.stage - 1][3]);
                }
                else if (this.stage == 3) {
                    graphics.setColor(this.colorGradients[this.stage - 1][3]);
                }
                graphics.fillArc(this.SCREEN_WIDTH / 2 - 106, this.SCREEN_HEIGHT / 2 - 106, 212, 212, 0, 360);
            }
            if (this.frame2 / 2 <= 3) {
                if (this.SCREEN_MODE != 1) {
                    graphics.setColor(7471108);
                }
                else if (this.stage == 1) {
                    graphics.setColor(this.colorGradients[this.stage - 1][2]);
                }
                else if (this.stage == 4) {
                    if (this.phase == 1 || this.phase == 3) {
                        graphics.setColor(26828);
                    }
                    else if (this.phase == 2 || this.phase == 4) {
                        graphics.setColor(1005739);
                    }
                }
                else if (this.stage == 2) {
                    graphics.setColor(this.colorGradients[this.stage - 1][2]);
                }
                else if (this.stage == 3) {
                    graphics.setColor(this.colorGradients[this.stage - 1][2]);
                }
                graphics.fillArc(this.SCREEN_WIDTH / 2 - 72, this.SCREEN_HEIGHT / 2 - 72, 144, 144, 0, 360);
            }
            if (this.frame2 / 2 <= 4) {
                if (this.SCREEN_MODE != 1) {
                    graphics.setColor(6160387);
                }
                else if (this.stage == 1) {
                    graphics.setColor(this.colorGradients[this.stage - 1][1]);
                }
                else if (this.stage == 4) {
                    if (this.phase == 1 || this.phase == 3) {
                        graphics.setColor(24508);
                    }
                    else if (this.phase == 2 || this.phase == 4) {
                        graphics.setColor(1009323);
                    }
                }
                else if (this.stage == 2) {
                    graphics.setColor(this.colorGradients[this.stage - 1][1]);
                }
                else if (this.stage == 3) {
                    graphics.setColor(this.colorGradients[this.stage - 1][1]);
                }
                graphics.fillArc(this.SCREEN_WIDTH / 2 - 46, this.SCREEN_HEIGHT / 2 - 46, 92, 92, 0, 360);
            }
            if (this.frame2 / 2 <= 5) {
                if (this.SCREEN_MODE != 1) {
                    graphics.setColor(5111810);
                }
                else if (this.stage == 1) {
                    graphics.setColor(this.colorGradients[this.stage - 1][0]);
                }
                else if (this.stage == 4) {
                    if (this.phase == 1 || this.phase == 3) {
                        graphics.setColor(23215);
                    }
                    else if (this.phase == 2 || this.phase == 4) {
                        graphics.setColor(1013931);
                    }
                }
                else if (this.stage == 2) {
                    graphics.setColor(this.colorGradients[this.stage - 1][0]);
                }
                else if (this.stage == 3) {
                    graphics.setColor(this.colorGradients[this.stage - 1][0]);
                }
                graphics.fillArc(this.SCREEN_WIDTH / 2 - 22, this.SCREEN_HEIGHT / 2 - 22, 44, 44, 0, 360);
            }
        }
    }

    public void resetLevel() {
        this.paused = false;
        this.runThread = false;
        this.reStart = false;
        this.progreFinish = false;
        this.flagD = false;
        this.flagF = false;
        this.flagE = false;
        this.flagEY = false;
        this.flagEZ = false;
        this.flagEa = false;
        this.flagEb = false;
        this.flagP = false;
        this.levelFinish = false;
        this.speedX = 0;
        this.speedY = 0;
        this.jumpCount = 0;
        this.cooldown = 0;
        this.timeCount = 0;
        this.m1font2 = 0;
        this.m1font3 = 0;
        this.m1font1 = 0;
        this.animTime = 0;
        this.effectTimer = 0;
        // This is integer division, so level must never be 0. Level 1 gives 200, level 7 gives 28
        // and level 20 gives 10.
        this.animTier = 200 / this.level;
        this.animCounter = 0;
        this.delay = 0;
        this.cursorIndex = 0;
        // Both branches set lineY0 and lineY1 the same way. Only flagEw and mode depend on the
        // level, with mode 1 for levels 1 to 5.
        if (this.level <= 5) {
            this.flagEw = true;
            this.mode = 1;
            this.lineY0 = 0;
            this.lineY1 = this.SCREEN_HEIGHT;
        }
        else {
            this.flagEw = false;
            this.mode = 0;
            this.lineY0 = 0;
            this.lineY1 = this.SCREEN_HEIGHT;
        }
        // isFirst is only cleared here and never set back to true. Once any level other than 1 is
        // reset, it stays false.
        if (this.level != 1) {
            this.isFirst = false;
        }
        // five levels per stage
        if (this.level <= 5) {
            this.stage = 1;
        }
        else if (this.level > 5 && this.level <= 10) {
            this.stage = 2;
        }
        else if (this.level > 10 && this.level <= 15) {
            this.stage = 3;
        }
        else if (this.level > 15 && this.level <= 20) {
            this.stage = 4;
        }
        this.loadMap(this.level);
        this.hasNpc = true;
        // start receives mapTypeA and levelVariant as they stand after loadMap(level) returns.
        this.game2.start(this.mapTypeA, this.levelVariant);
        this.game2.moving = true;
        // The effects are rebuilt on every reset, so none of the previous level's animations carry
        // over.
        for (int n = 0; n < this.effect.length; n++) {
            this.effect[n] = new CellAnimation(this);
        }
        // Centre the view on the player first. On a 240-wide screen, baseX 300 gives off1 = 180.
        this.off1 = this.game2.baseX - this.SCREEN_WIDTH / 2;
        this.off2 = this.game2.savedY - this.SCREEN_HEIGHT / 2;
        this.nudgeViewToward(this.game2.baseX, this.game2.savedY);
        // m1off1 and m1off2 are computed after nudgeViewToward, so they pick up any change it
        // makes to the offsets.
        this.m1off1 = centerOffset(0, this.SCREEN_WIDTH) + this.off1;
        this.m1off2 = this.SCREEN_HEIGHT + this.off2;
        // Only stage 4 gets extra setup here. Stages 2 and 3 fall into an empty branch.
        if (this.stage != 1) {
            if (this.stage == 4) {
                this.phaseActive = true;
                this.flagZ = false;
                this.plc = 0;
                this.characterX = this.worldToScreenX(this.game2.baseX);
                this.characterY = 50;
                this.altX = -150;
                this.altY = 50;
                this.phase = 1;
                this.phaseCounter = 0;
            }
            else if (this.stage == 2 || this.stage == 3) {}
        }
    }

    protected void drawTitleProgress(final Graphics graphics) {
        // The first clip is a 55 pixel band at the top of the image, drawn only once progress
        // passes 10.
        graphics.setClip(0, (this.SCREEN_HEIGHT - this.imageMain.getHeight()) / 2, this.SCREEN_WIDTH, 55);
        if (this.progress > 10) {
            graphics.drawImage(this.imageMain, (this.SCREEN_WIDTH - this.imageMain.getWidth()) / 2, (this.SCREEN_HEIGHT - this.imageMain.getHeight()) / 2, 20);
        }
        // The second clip is a 30 pixel band starting 60 pixels below the image top. It widens by
        // 12 pixels per progress step, so progress 5 reveals 60 pixels. Anchor 20 is TOP|LEFT.
        graphics.setClip((this.SCREEN_WIDTH - this.imageMain.getWidth()) / 2, (this.SCREEN_HEIGHT - this.imageMain.getHeight()) / 2 + 60, this.progress * 12, 30);
        graphics.drawImage(this.imageMain, (this.SCREEN_WIDTH - this.imageMain.getWidth()) / 2, (this.SCREEN_HEIGHT - this.imageMain.getHeight()) / 2, 20);
    }

    protected void drawLogo(final Graphics graphics) {
        // Subtraction binds tighter than >>, so y is (SCREEN_HEIGHT - height) / 2. Anchor 17 is
        // TOP|HCENTER.
        graphics.drawImage(this.imgMenuBack, this.SCREEN_WIDTH >> 1, this.SCREEN_HEIGHT - this.imgMenuBack.getHeight() >> 1, 17);
    }

    protected void drawSoundPrompt(final Graphics graphics) {
        if (!this.isSound) {
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, this.SCREEN_WIDTH, this.SCREEN_HEIGHT);
            graphics.setColor(16711680);
            // The soft-key image holds two 38x26 cells side by side, and the left clip shows the
            // first one.
            graphics.setClip(4, this.SCREEN_HEIGHT - 4 - 26, 38, 26);
            graphics.drawImage(this.softKeys, 4, this.SCREEN_HEIGHT - 4 - 26, 0);
            graphics.setClip(this.SCREEN_WIDTH - 38 - 4, this.SCREEN_HEIGHT - 4 - 26, 38, 26);
            // Drawing the image 38 pixels left of the right clip puts its second cell inside that
            // clip.
            graphics.drawImage(this.softKeys, this.SCREEN_WIDTH - 38 - 4 - 38, this.SCREEN_HEIGHT - 4 - 26, 0);
            final String s = "\u5f00\u542f\u58f0\u97f3?";
            graphics.setClip(0, 0, this.SCREEN_WIDTH, this.SCREEN_HEIGHT);
            // The x uses the same precedence: (width - text width) >> 1 centres the prompt.
            this.drawOutlinedString(graphics, s, this.SCREEN_WIDTH - this.font.stringWidth(s) >> 1, this.SCREEN_HEIGHT - 43, this.color, this.color2);
        }
    }

    protected void drawProgressBar(final Graphics graphics) {
        graphics.setClip(0, 0, this.SCREEN_WIDTH, this.SCREEN_HEIGHT);
        graphics.setColor(14474460);
        graphics.fillRect(0, 0, this.SCREEN_WIDTH, this.SCREEN_HEIGHT);
        graphics.drawImage(this.footerImage, (this.SCREEN_WIDTH - this.footerImage.getWidth()) / 2, this.SCREEN_HEIGHT - 20, 20);
        int clipIndex = 0;
        int n;
        // The bar slides down 14 pixels per step: progress 0 gives y = -22 and progress 4 gives
        // 34. From progress 5 on it rests at 61.
        if (this.progress < 5) {
            n = 34 - (4 - this.progress) * 14;
        }
        else {
            n = 61;
        }
        graphics.setClip((this.SCREEN_WIDTH - this.bar.getWidth()) / 2, n, 98, 22);
        graphics.drawImage(this.bar, (this.SCREEN_WIDTH - this.bar.getWidth()) / 2, n, 20);
        final int n2 = (this.SCREEN_WIDTH - this.bar.getWidth()) / 2 + 54;
        final int n3 = 64;
        // pick one 8x9 cell of the arrow sheet per progress step
        if (this.progress == 6) {
            graphics.setClip(n2, n3, 8, 9);
            graphics.drawImage(this.arrows, n2, n3, 20);
        }
        else if (this.progress == 7) {
            graphics.setClip(n2, n3, 8, 9);
            graphics.drawImage(this.arrows, n2 - 8, n3, 20);
        }
        else if (this.progress == 8) {
            graphics.setClip(n2, n3, 8, 9);
            graphics.drawImage(this.arrows, n2, n3 - 9, 20);
        }
        else if (this.progress == 9) {
            // Progress 9 uses an 11 pixel clip starting one row higher, which shows sheet rows 18
            // to 28 of column 0.
            graphics.setClip(n2, n3 - 1, 8, 11);
            graphics.drawImage(this.arrows, n2, n3 - 1 - 18, 20);
        }
        else if (this.progress == 10) {
            graphics.setClip(n2, n3, 8, 9);
            graphics.drawImage(this.arrows, n2 - 8, n3 - 9, 20);
        }
        else if (this.progress == 11) {
            graphics.setClip(n2, n3, 8, 9);
            graphics.drawImage(this.arrows, n2 - 8, n3 - 18, 20);
        }
        else if (this.progress > 11) {
            graphics.setClip(n2, n3, 8, 9);
            graphics.drawImage(this.arrows, n2 - 8, n3 - 27, 20);
        }
    }

    protected void drawMainMenu(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.SCREEN_WIDTH, this.SCREEN_HEIGHT);
        graphics.drawImage(this.cornerBadge, this.SCREEN_WIDTH / 2 - 110, 17, 20);
        this.drawImageWithTransform(graphics, this.cornerBadge, this.SCREEN_WIDTH / 2 + 110 - this.cornerBadge.getWidth(), 17, 2);
        graphics.drawImage(this.imgMenuFrame, this.SCREEN_WIDTH / 2, 20, 17);
        this.fillRectColor(graphics, 0, 0, this.SCREEN_WIDTH, this.SCREEN_HEIGHT, -872415232);
        graphics.setColor(13827840);
        // This equals SCREEN_WIDTH * progress / 50 in integer math. At 240 wide, progress 25 gives
        // 48000 * 25 / 10000 = 120, and progress 50 reaches the full width.
        graphics.drawLine(0, this.SCREEN_HEIGHT - 40, this.SCREEN_WIDTH * 10000 / 50 * this.progress / 10000, this.SCREEN_HEIGHT - 40);
        // Frames run 0, 1, 2, 1, so three images give a back-and-forth loop, each at its own
        // offset. A negative frameCounter matches no branch and draws no figure.
        if (this.frameCounter % 4 == 0) {
            graphics.drawImage(this.npcImages[0], this.SCREEN_WIDTH / 2 - 27, this.SCREEN_HEIGHT - 60 - 65, 20);
        }
        else if (this.frameCounter % 4 == 1) {
            graphics.drawImage(this.npcImages[1], this.SCREEN_WIDTH / 2 - 29, this.SCREEN_HEIGHT - 60 - 62, 20);
        }
        else if (this.frameCounter % 4 == 2) {
            graphics.drawImage(this.npcImages[2], this.SCREEN_WIDTH / 2 - 29, this.SCREEN_HEIGHT - 60 - 58, 20);
        }
        else if (this.frameCounter % 4 == 3) {
            graphics.drawImage(this.npcImages[1], this.SCREEN_WIDTH / 2 - 29, this.SCREEN_HEIGHT - 60 - 62, 20);
        }
        // The question and its banners are drawn only while isSound is false.
        if (!this.isSound) {
            graphics.drawString("\u662f\u5426\u9700\u8981\u58f0\u97f3", this.SCREEN_WIDTH / 2, this.SCREEN_HEIGHT / 2, 17);
            // highlight the pressed side once, then reset
            if (this.bannerSide == 1) {
                this.bannerSide = 0;
                graphics.drawImage(this.bannerB, 0, this.SCREEN_HEIGHT - this.bannerA.getHeight(), 20);
                graphics.drawImage(this.bannerA, this.SCREEN_WIDTH - this.bannerA.getWidth(), this.SCREEN_HEIGHT - this.bannerA.getHeight(), 20);
            }
            else if (this.bannerSide == 2) {
                this.bannerSide = 0;
                graphics.drawImage(this.bannerA, 0, this.SCREEN_HEIGHT - this.bannerA.getHeight(), 20);
                graphics.drawImage(this.bannerB, this.SCREEN_WIDTH - this.bannerA.getWidth(), this.SCREEN_HEIGHT - this.bannerA.getHeight(), 20);
            }
            else {
                graphics.drawImage(this.bannerA, 0, this.SCREEN_HEIGHT - this.bannerA.getHeight(), 20);
                graphics.drawImage(this.bannerA, this.SCREEN_WIDTH - this.bannerA.getWidth(), this.SCREEN_HEIGHT - this.bannerA.getHeight(), 20);
            }
            this.drawImageAt(graphics, 13, this.SCREEN_HEIGHT - 20, 13, 13, 0, this.arrowIcon2);
            this.drawImageAt(graphics, this.SCREEN_WIDTH - 26, this.SCREEN_HEIGHT - 20, 13, 13, 1, this.arrowIcon2);
        }
    }
}
