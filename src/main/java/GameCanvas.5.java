import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The draw methods also advance introStep, bobIndex and blinkIndex. Repainting twice under the
 * same frameCount advances them twice.
 */
public class GameCanvas extends Canvas {
    int screenWidth = 240;
    int screenHeight = 320;
    int focusIndex = 0;
    int menuState = 0;
    int menuItemTop = 2;
    int labelAlpha = 1;
    int menuItemLower = 6;
    int menuItemBottom = 5;
    int canvasState = 0;
    int arrowDir = 0;
    int selection = 0;
    int lineCount = 0;
    int linesPerPage = 6;

    // 状态变量
    int subState = 0;
    int stage = 1;
    int savedLevel = 1;
    int frameCount = 0;
    int arrowOffset = 0;

    // UI 资源
    Image imgMenuFrame;
    Image cornerBadge;
    Image imageTileA;
    Image footerBanner;
    Image frame;
    Image arrowIcon;
    Image hLeftRight;
    Image imageTileF;
    Image imageBubble;
    Image imageBubbleAlt;
    Image imageButton;
    Image imageButtonAlt;
    Image imageBorder;
    Image cardReady;
    Image cardLocked;
    Image cardSelected;
    Image focusLabel;
    Image imageEffectA;
    Image imageEffectB;
    Image imageEffectC;
    Image imageEffectD;
    Image[] menuImages = new Image[8];
    Image[] bridgeImages = new Image[6];
    public Image boxImage;
    public Image boxLabelImage;
    public Image ballImage;
    public Image backBuffer;
    public Image bgImage;
    public Image backgroundImage2;
    public Image overlayImage;
    public Image exitImage1;
    public Image pageImage;
    Image frameImages2[] = new Image[3];
    Image heightImages[] = new Image[3];
    int characterX;
    int altX;
    int animFrame3;

    public static final int PAGE_1 = 1;

    //========== 开场动画相关 ==========
    int introStep = 0;
    // 开场淡入遮罩颜色 (ARGB)
    int[] alphaTable = {
            0xcc000000, 0xc0000000, 0x99000000, 0x8c000000,
            0x80000000, 0x73000000, 0x66000000,
            0x59000000, 0x4c000000, 0x40000000, 0x33000000
    };
    int bobOffset;
    int[] bobTable = {0, -1, -2, -3, -2, -1};
    int bobIndex;
    int blinkIndex;
    int scrollOffsetX = 0;
    int menuY = 80;

    protected void drawIntro(Graphics g) {
        // introStep walks 0 to 10 through the eleven alphaTable entries. This bound must match the
        // table length, or the index runs past the end.
        if (introStep <= 10) {
            drawStarfield(g);
            // Anchor 17 is TOP|HCENTER and anchor 20 is TOP|LEFT.
            g.drawImage(cornerBadge, screenWidth / 2 - 110, 17, 20);
            this.drawImageAt(g, cornerBadge, (screenWidth / 2 + 110) - cornerBadge.getWidth(), 17, 2);
            g.drawImage(imgMenuFrame, screenWidth / 2, 20, 17);
            fillRectColor(g, 0, 0, screenWidth, screenHeight, alphaTable[introStep]);
            if (frameCount % 2 == 0) {
                // Stepping on every second frame makes the fade last 22 frames before the menu
                // branch takes over.
                introStep++;
            }
        } else {
            drawStarfield(g);
            g.drawImage(cornerBadge, screenWidth / 2 - 110, 17, 20);
            this.drawImageAt(g, cornerBadge, (screenWidth / 2 + 110) - cornerBadge.getWidth(), 17, 2);
            g.drawImage(imgMenuFrame, screenWidth / 2, 20 + bobTable[bobIndex], 17);
            g.drawImage(imageTileA, screenWidth / 2, 80, 17);
            g.drawImage(footerBanner, screenWidth / 2, screenHeight - 20, 17);
            // Because of the &&, bobIndex only moves on every fifth frame. Wrapping at 6 matches
            // the bobTable length, giving a 30-frame bob cycle.
            if (frameCount % 5 == 0 && ++bobIndex == 6) {
                bobIndex = 0;
            }
            // The clip spans y 175 to 273, so menu rows sliding past the window edges are cut off.
            // The full-screen clip has to be restored before the arrows are drawn.
            g.setClip((screenWidth - this.frame.getWidth()) / 2, 175, this.frame.getWidth(), 98);
            g.drawImage(frame, screenWidth / 2, 142 + bobOffset, 17);
            g.drawImage(frame, screenWidth / 2, 175 + bobOffset, 17);
            g.drawImage(frame, screenWidth / 2, 208 + bobOffset, 17);
            g.drawImage(frame, screenWidth / 2, 241 + bobOffset, 17);
            g.drawImage(frame, screenWidth / 2, 274 + bobOffset, 17);
            // Text rows sit 9 pixels below each 33-pixel frame slot. The middle row at 217 shows
            // menuState, level with the arrows and the focus label.
            g.drawImage(menuImages[menuItemTop], screenWidth / 2, 151 + bobOffset, 17);
            g.drawImage(menuImages[labelAlpha], screenWidth / 2, 184 + bobOffset, 17);
            g.drawImage(menuImages[menuState], screenWidth / 2, 217 + bobOffset, 17);
            g.drawImage(menuImages[menuItemLower], screenWidth / 2, 250 + bobOffset, 17);
            g.drawImage(menuImages[menuItemBottom], screenWidth / 2, 283 + bobOffset, 17);
            g.setClip(0, 0, screenWidth, screenHeight);
            // While an arrow animates, both arrows spread outward by arrowOffset and the focus
            // label is hidden.
            if (arrowDir != 0) {
                drawIcon(g, screenWidth / 2 - 44 - 13 - arrowOffset, 217, 13, 13, 2, arrowIcon);
                drawIcon(g, screenWidth / 2 + 44 + arrowOffset, 217, 13, 13, 3, arrowIcon);
            } else {
                // With width 240 the arrows sit at x 63 and 164, 44 pixels either side of the
                // centre.
                drawIcon(g, screenWidth / 2 - 44 - 13, 217, 13, 13, 2, arrowIcon);
                drawIcon(g, screenWidth / 2 + 44, 217, 13, 13, 3, arrowIcon);
                drawIcon(g, (screenWidth - focusLabel.getWidth()) / 2, 217, 69, 13, focusIndex, focusLabel);
            }
        }
    }

    protected void drawLevelSelect(Graphics g) {
        drawTitle(g);
        drawLeftButton(g);
        drawRightButton(g);
        // 16776960 is 0xFFFF00, which is yellow.
        g.setColor(16776960);
        // Drawing below is held to a 160x210 box from (40,30), so pictures for other pages fall
        // outside it and are cut off.
        g.setClip(40, 30, 160, 210);
        drawPagedLines(g, 50, menuY);
        if (hasPrevPage()) {
            // The left page arrow shows only when an earlier page exists, and it slides left while
            // arrowDir is 1. The right arrow does the same for arrowDir 2.
            drawIcon(g, arrowDir == 1 ? (screenWidth / 2 - 95 - arrowOffset) : (screenWidth / 2 - 95), 122, 13, 13, 3, arrowIcon);
        }
        if (hasNextPage()) {
            drawIcon(g, arrowDir == 2 ? (((screenWidth / 2) + 95 - 12) + arrowOffset) : ((screenWidth / 2) + 95 - 12), 122, 13, 13, 2, arrowIcon);
        }
        g.setClip(40, 30, 160, 210);
        // Each picture sits one screen width per page apart. It is centred when lineCount /
        // linesPerPage equals the number subtracted: lineCount 96 with linesPerPage 6 gives page
        // 16, which centres frameImages2[2]. Integer division keeps a partial page on the lower
        // page.
        g.drawImage(frameImages2[2], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 16), menuY, 17);
        g.drawImage(bridgeImages[4], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 16) - 29, menuY + 15, 20);
        g.drawImage(bridgeImages[5], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 16), menuY + 15, 20);
        g.drawImage(frameImages2[1], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 14), menuY, 17);
        g.drawImage(bridgeImages[4], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 14) - 29, menuY + 15, 20);
        g.drawImage(bridgeImages[5], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 14), menuY + 15, 20);
        g.drawImage(frameImages2[0], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 12), menuY, 17);
        g.drawImage(bridgeImages[4], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 12) - 29, menuY + 15, 20);
        g.drawImage(bridgeImages[5], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 12), menuY + 15, 20);
        g.drawImage(heightImages[2], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 10), menuY, 17);
        g.drawImage(bridgeImages[4], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 10) - 29, menuY + 15, 20);
        g.drawImage(bridgeImages[5], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 10), menuY + 15, 20);
        g.drawImage(heightImages[1], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 8), menuY, 17);
        g.drawImage(bridgeImages[4], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 8) - 29, menuY + 15, 20);
        g.drawImage(bridgeImages[5], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 8), menuY + 15, 20);
        g.drawImage(heightImages[0], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 6), menuY, 17);
        g.drawImage(bridgeImages[4], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 6) - 29, menuY + 15, 20);
        g.drawImage(bridgeImages[5], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 6), menuY + 15, 20);
        g.drawImage(pageImage, scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 4), menuY, 17);
        g.drawImage(bridgeImages[4], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 4) - 29, menuY + 15, 20);
        g.drawImage(bridgeImages[5], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 4), menuY + 15, 20);

        // animFrame3 picks one of four pictures for this page. Any other value leaves only its
        // bridge pieces.
        if (animFrame3 == 0) {
            g.drawImage(exitImage1, scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 3), menuY, 17);
        } else if (animFrame3 == 1) {
            g.drawImage(overlayImage, scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 3), menuY, 17);
        }
        if (animFrame3 == 2) {
            g.drawImage(backgroundImage2, scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 3), menuY, 17);
        } else if (animFrame3 == 3) {
            g.drawImage(bgImage, scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 3), menuY, 17);
        }
        g.drawImage(bridgeImages[4], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 3) - 29, menuY + 15, 20);
        g.drawImage(bridgeImages[5], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 3), menuY + 15, 20);

        // This last group is placed by its left edge (anchor 20 is TOP|LEFT) rather than centred.
        g.drawImage(boxImage, scrollOffsetX + screenWidth / 2 - 60 + screenWidth * (lineCount / linesPerPage - 2), menuY, 20);
        g.drawImage(boxLabelImage, scrollOffsetX + screenWidth / 2 - 60 + 19 + screenWidth * (lineCount / linesPerPage - 2), menuY + 7, 20);
        g.drawImage(ballImage, scrollOffsetX + screenWidth / 2 + 2 + 15 + screenWidth * (lineCount / linesPerPage - 2), menuY, 20);
        g.drawImage(backBuffer, scrollOffsetX + screenWidth / 2 + 2 + screenWidth * (lineCount / linesPerPage - 2), menuY + 7, 20);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    protected void drawOptions(Graphics g) {
        drawTitle(g);
        drawLeftButton(g);
        drawRightButton(g);
        g.setColor(16776960);
        drawLines(g, 50, menuY);
        if (hasPrevPage()) {
            drawIcon(g, arrowDir == 1 ? (screenWidth / 2 - 95 - arrowOffset) : (screenWidth / 2 - 95), 122, 13, 13, 3, arrowIcon);
        }
        if (hasNextPage()) {
            drawIcon(g, arrowDir == 2 ? ((screenWidth / 2 + 95 - 12) + arrowOffset) : ((screenWidth / 2 + 95 - 12)), 122, 13, 13, 2, arrowIcon);
        }
    }

    protected void drawPageSelect(Graphics g) {
        drawTitle(g);
        // Only the arrow on the pressed side moves out by arrowOffset.
        if (arrowDir == 1) {
            drawIcon(g, 65 - arrowOffset, 250, 13, 13, 3, arrowIcon);
            drawIcon(g, 165, 250, 13, 13, 2, arrowIcon);
        } else if (arrowDir == 2) {
            drawIcon(g, 65, 250, 13, 13, 3, arrowIcon);
            drawIcon(g, 165 + arrowOffset, 250, 13, 13, 2, arrowIcon);
        } else {
            drawIcon(g, 65, 250, 13, 13, 3, arrowIcon);
            drawIcon(g, 165, 250, 13, 13, 2, arrowIcon);
        }
        // Stage n shows levels 5n-4 to 5n, and a card opens once savedLevel reaches its level. So
        // stage 2's first card needs a savedLevel of 6.
        if (stage == 1) {
            g.drawImage(imageEffectA, screenWidth / 2, 92, 17);
            // A selected card rises to 245, and this takes precedence over canvasState, which
            // sinks the matching card to 253. All other cards rest at 250.
            int yPos = selection == 1 ? 245 : canvasState == 1 ? 253 : 250;
            drawIcon(g, 82, yPos, 13, 18, 0, savedLevel >= 1 ? (selection == 1 ? cardSelected : cardReady) : cardLocked);
            yPos = selection == 2 ? 245 : canvasState == 2 ? 253 : 250;
            drawIcon(g, 98, yPos, 13, 18, 1, savedLevel >= 2 ? (selection == 2 ? cardSelected : cardReady) : cardLocked);
            yPos = selection == 3 ? 245 : canvasState == 3 ? 253 : 250;
            drawIcon(g, 114, yPos, 13, 18, 2, savedLevel >= 3 ? (selection == 3 ? cardSelected : cardReady) : cardLocked);
            yPos = selection == 4 ? 245 : canvasState == 4 ? 253 : 250;
            drawIcon(g, 130, yPos, 13, 18, 3, savedLevel >= 4 ? (selection == 4 ? cardSelected : cardReady) : cardLocked);
            yPos = selection == 5 ? 245 : canvasState == 5 ? 253 : 250;
            drawIcon(g, 146, yPos, 13, 18, 4, savedLevel >= 5 ? (selection == 5 ? cardSelected : cardReady) : cardLocked);
            // The flat marker shows until savedLevel passes this stage's last level. Only after
            // that does the down arrow appear.
            if (savedLevel <= 5) {
                drawIcon(g, (screenWidth - 13) / 2, 203, 13, 8, 1, hLeftRight);
            } else {
                drawIcon(g, (screenWidth - 13) / 2, 200, 13, 13, 1, arrowIcon);
            }
        } else if (stage == 2) {
            g.drawImage(imageEffectB, screenWidth / 2, 92, 17);
            int yPos = selection == 1 ? 245 : canvasState == 1 ? 253 : 250;
            drawIcon(g, 82, yPos, 13, 18, 0, savedLevel >= 6 ? (selection == 1 ? cardSelected : cardReady) : cardLocked);
            yPos = selection == 2 ? 245 : canvasState == 2 ? 253 : 250;
            drawIcon(g, 98, yPos, 13, 18, 1, savedLevel >= 7 ? (selection == 2 ? cardSelected : cardReady) : cardLocked);
            yPos = selection == 3 ? 245 : canvasState == 3 ? 253 : 250;
            drawIcon(g, 114, yPos, 13, 18, 2, savedLevel >= 8 ? (selection == 3 ? cardSelected : cardReady) : cardLocked);
            yPos = selection == 4 ? 245 : canvasState == 4 ? 253 : 250;
            drawIcon(g, 130, yPos, 13, 18, 3, savedLevel >= 9 ? (selection == 4 ? cardSelected : cardReady) : cardLocked);
            yPos = selection == 5 ? 245 : canvasState == 5 ? 253 : 250;
            drawIcon(g, 146, yPos, 13, 18, 4, savedLevel >= 10 ? (selection == 5 ? cardSelected : cardReady) : cardLocked);
            // The up arrow appears on every stage after the first.
            drawIcon(g, (screenWidth - 13) / 2, 75, 13, 13, 0, arrowIcon);
            if (savedLevel <= 10) {
                drawIcon(g, (screenWidth - 13) / 2, 203, 13, 8, 1, hLeftRight);
            } else {
                drawIcon(g, (screenWidth - 13) / 2, 200, 13, 13, 1, arrowIcon);
            }
        } else if (stage == 3) {
            g.drawImage(imageEffectC, screenWidth / 2, 92, 17);
            int yPos = selection == 1 ? 245 : canvasState == 1 ? 253 : 250;
            drawIcon(g, 82, yPos, 13, 18, 0, savedLevel >= 11 ? (selection == 1 ? cardSelected : cardReady) : cardLocked);
            yPos = selection == 2 ? 245 : canvasState == 2 ? 253 : 250;
            drawIcon(g, 98, yPos, 13, 18, 1, savedLevel >= 12 ? (selection == 2 ? cardSelected : cardReady) : cardLocked);
            yPos = selection == 3 ? 245 : canvasState == 3 ? 253 : 250;
            drawIcon(g, 114, yPos, 13, 18, 2, savedLevel >= 13 ? (selection == 3 ? cardSelected : cardReady) : cardLocked);
            yPos = selection == 4 ? 245 : canvasState == 4 ? 253 : 250;
            drawIcon(g, 130, yPos, 13, 18, 3, savedLevel >= 14 ? (selection == 4 ? cardSelected : cardReady) : cardLocked);
            yPos = selection == 5 ? 245 : canvasState == 5 ? 253 : 250;
            drawIcon(g, 146, yPos, 13, 18, 4, savedLevel >= 15 ? (selection == 5 ? cardSelected : cardReady) : cardLocked);
            drawIcon(g, (screenWidth - 13) / 2, 75, 13, 13, 0, arrowIcon);
            if (savedLevel <= 15) {
                drawIcon(g, (screenWidth - 13) / 2, 203, 13, 8, 1, hLeftRight);
            } else {
                drawIcon(g, (screenWidth - 13) / 2, 200, 13, 13, 1, arrowIcon);
            }
        } else if (stage == 4) {
            g.drawImage(imageEffectD, screenWidth / 2, 92, 17);
            int yPos = selection == 1 ? 245 : canvasState == 1 ? 253 : 250;
            drawIcon(g, 82, yPos, 13, 18, 0, savedLevel >= 16 ? (selection == 1 ? cardSelected : cardReady) : cardLocked);
            yPos = selection == 2 ? 245 : canvasState == 2 ? 253 : 250;
            drawIcon(g, 98, yPos, 13, 18, 1, savedLevel >= 17 ? (selection == 2 ? cardSelected : cardReady) : cardLocked);
            yPos = selection == 3 ? 245 : canvasState == 3 ? 253 : 250;
            drawIcon(g, 114, yPos, 13, 18, 2, savedLevel >= 18 ? (selection == 3 ? cardSelected : cardReady) : cardLocked);
            yPos = selection == 4 ? 245 : canvasState == 4 ? 253 : 250;
            drawIcon(g, 130, yPos, 13, 18, 3, savedLevel >= 19 ? (selection == 4 ? cardSelected : cardReady) : cardLocked);
            yPos = selection == 5 ? 245 : canvasState == 5 ? 253 : 250;
            drawIcon(g, 146, yPos, 13, 18, 4, savedLevel >= 20 ? (selection == 5 ? cardSelected : cardReady) : cardLocked);
            drawIcon(g, (screenWidth - 13) / 2, 75, 13, 13, 0, arrowIcon);
        }
        drawRightButton(g);
        drawLeftButton(g);
    }

    protected void drawTitleMenu(Graphics g) {
        drawTitle(g);
        if (selection == 0) {
            drawIcon(g, (screenWidth - 105) / 2, 144, 13, 13, 0, arrowIcon);
            if (blinkIndex == 0) {
                g.drawImage(imageBubble, (screenWidth - 90) / 2 + 1, 94, 17);
            } else if (blinkIndex == 1) {
                g.drawImage(imageBubbleAlt, (screenWidth - 90) / 2 + 1, 94, 17);
            }
            g.drawImage(imageButton, (screenWidth + 90) / 2, 110, 17);
            // While the first item is selected, blinkIndex toggles between 0 and 1 every fifth
            // frame. A leftover value of 2 or more draws no bubble until this reset.
            if (frameCount % 5 == 0) {
                blinkIndex++;
                if (blinkIndex >= 2) {
                    blinkIndex = 0;
                }
            }
        } else if (selection == 1) {
            drawIcon(g, (screenWidth + 80) / 2, 144, 13, 13, 0, arrowIcon);
            if (blinkIndex == 0 || blinkIndex == 3) {
                g.drawImage(imageButton, (screenWidth + 90) / 2, 110, 17);
            } else if (blinkIndex == 1 || blinkIndex == 4) {
                g.drawImage(imageButtonAlt, (screenWidth + 90) / 2, 110, 17);
            } else {
                if (blinkIndex == 2 || blinkIndex == 5) {
                    g.drawImage(imageButton, (screenWidth + 90) / 2, 110, 17);
                    g.drawImage(imageBorder, (screenWidth + 90) / 2, 117, 17);
                }
            }
            g.drawImage(imageTileF, (screenWidth - 90) / 2, 108, 17);
            // On the second item, blinkIndex counts up to 5 and stops. The plain, alternate and
            // bordered button sequence plays twice and ends on the bordered button.
            if (frameCount % 5 == 0 && blinkIndex < 5) {
                blinkIndex++;
            }
        }
        drawRightButton(g);
        drawLeftButton(g);
    }
}
