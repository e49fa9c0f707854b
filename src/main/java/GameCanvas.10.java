import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Screen size is fixed at 240x320 here, and all view-scrolling thresholds below are derived from
 * these two fields.
 */
public class GameCanvas extends Canvas {
	int screenWidth = 240;
    int screenHeight = 320;
    /**
     * With 0, hiding the canvas does not call handleHide. With 1, key code -11 is handled as a
     * normal key in keyPressed.
     */
    protected int colorMode = -2;
    DemarcGame game3;
    int anyKeyPressed = 0;
    int[] actionCommands = new int[2];
    int leftHeld = 0;
    int rightHeld = 0;
    int bestScore = 0;
    int downHeld = 0;
    int bridgeIndex = 0;
    int key0Held = 0;
    int fadeTimer = 0;
    int key9Held = 0;
    int key1Held = 0;
    int gainIndex = 0;
    int brightnessIndex = 0;
    int downPressed = 0;
    int leftPressed = 0;
    int bonusValue = 0;
    int fireTapped = 0;
    int bridgeLength = 0;
    int animTick = 0;
    int cursorY = 0;
    int dragStartX = 0;
    int dragStartY = 0;
    int dragDeltaX = 0;
    int dragDeltaY = 0;
    int starTapped = 0;
    int lastKey = 0;
    int keyRepeat = 0;
    int[] savedScores = new int[20];
    int level = 1;
    int savedLevel = 1;// in record store
    protected boolean pauseOnHide = true;
    protected boolean exitRequested = false;
    boolean savedFlag = false;

    public Image backgroundImage2, overlayImage;
    Image frameImages2[] = new Image[3];
    int levelIndex, baseX, baseY; // baseX, baseY: view scroll offsets
    
    int elapsedTicks;
    boolean dialogOpen;
    
    
    /**
     * Proportional face, bold style, small size, using the Font constants 32, 1 and 8.
     */
    Font font = Font.getFont(32, 1, 8);
    int fontHeight = font.getHeight();

    /**
     * Dead zone of 10 px either side of the screen centre, and both axes can move 10 px in one
     * call. With width 240 the centre is 120, so a point at screen x 135 raises baseX to bring it
     * to 125.
     */
    public void nudgeViewToward(int x, int y) {
        if (worldToScreenX(x) > this.screenWidth / 2 + 10) {
            this.baseX += 10;
        } else if (worldToScreenX(x) < this.screenWidth / 2 - 10) {
            this.baseX -= 10;
        }
        if (worldToScreenY(y) > this.screenHeight / 2 + 10) {
            this.baseY += 10;
        } else if (worldToScreenY(y) < this.screenHeight / 2 - 10) {
            this.baseY -= 10;
        }
    }
    
    


    /**
     * Moves only one axis per call, checking X before Y. Returns true only once the point lies
     * within 110..130 by 150..170 on a 240x320 screen, so callers can repeat it until it returns
     * true.
     */
    public boolean trackPoint(int x, int y) {
    	if (this.worldToScreenX(x) > this.screenWidth / 2 + 10) {
            this.baseX += 10;
        } else if (this.worldToScreenX(x) < this.screenWidth / 2 - 10) {
            this.baseX -= 10;
        } else if (this.worldToScreenY(y) > this.screenHeight / 2 + 10) {
            this.baseY += 10;
        } else if (this.worldToScreenY(y) < this.screenHeight / 2 - 10) {
            this.baseY -= 10;
        } else {
            return true;
        }
    	return false;
    }
    
    /**
     * Step size grows with the distance from the centre: 20 px when off screen, 10 px in the outer
     * quarter, and a smaller step nearer the middle. Both axes can move in one call. Returns true
     * only when X is within centre ±20 and Y is within centre ±10, which is 100..140 and 150..170
     * on 240x320.
     */
    public boolean scrollViewToward(int x, int y) {
        if (this.worldToScreenX(x) < 0) {
            this.baseX -= 20;
            if (this.worldToScreenY(y) < 0) {
                this.baseY -= 20;
            } else if (this.worldToScreenY(y) < this.screenHeight / 4) {
                this.baseY -= 10;
            } else if (this.worldToScreenY(y) < this.screenHeight / 2 - 10) {
                this.baseY -= 5;
            } else if (this.worldToScreenY(y) > this.screenHeight) {
                this.baseY += 20;
            } else if (this.worldToScreenY(y) > this.screenHeight / 4 * 3) {
                this.baseY += 10;
            } else if (this.worldToScreenY(y) > this.screenHeight / 2 + 10) {
                this.baseY += 5;
            }
        } else if (this.worldToScreenX(x) < this.screenWidth / 4) {
            this.baseX -= 10;
            if (this.worldToScreenY(y) < 0) {
                this.baseY -= 20;
            } else if (this.worldToScreenY(y) < this.screenHeight / 4) {
                this.baseY -= 10;
            } else if (this.worldToScreenY(y) < this.screenHeight / 2 - 10) {
                this.baseY -= 5;
            } else if (this.worldToScreenY(y) > this.screenHeight) {
                this.baseY += 20;
            } else if (this.worldToScreenY(y) > this.screenHeight / 4 * 3) {
                this.baseY += 10;
            } else if (this.worldToScreenY(y) > this.screenHeight / 2 + 10) {
                this.baseY += 5;
            }
        } else if (this.worldToScreenX(x) < this.screenWidth / 2 - 20) {
            this.baseX -= 10;
            if (this.worldToScreenY(y) < 0) {
                this.baseY -= 20;
            } else if (this.worldToScreenY(y) < this.screenHeight / 4) {
                this.baseY -= 10;
            } else if (this.worldToScreenY(y) < this.screenHeight / 2 - 10) {
                this.baseY -= 5;
            } else if (this.worldToScreenY(y) > this.screenHeight) {
                this.baseY += 20;
            } else if (this.worldToScreenY(y) > this.screenHeight / 4 * 3) {
                this.baseY += 10;
            } else if (this.worldToScreenY(y) > this.screenHeight / 2 + 10) {
                this.baseY += 5;
            }
        } else if (this.worldToScreenX(x) > this.screenWidth) {
            this.baseX += 20;
            if (this.worldToScreenY(y) < 0) {
                this.baseY -= 20;
            } else if (this.worldToScreenY(y) < this.screenHeight / 4) {
                this.baseY -= 10;
            } else if (this.worldToScreenY(y) < this.screenHeight / 2 - 10) {
                this.baseY -= 5;
            } else if (this.worldToScreenY(y) > this.screenHeight) {
                this.baseY += 20;
            } else if (this.worldToScreenY(y) > this.screenHeight / 4 * 3) {
                this.baseY += 10;
            } else if (this.worldToScreenY(y) > this.screenHeight / 2 + 10) {
                this.baseY += 5;
            }
        } else if (this.worldToScreenX(x) > this.screenWidth / 4 * 3) {
            this.baseX += 10;
            if (this.worldToScreenY(y) < 0) {
                this.baseY -= 20;
            } else if (this.worldToScreenY(y) < this.screenHeight / 4) {
                this.baseY -= 10;
            } else if (this.worldToScreenY(y) < this.screenHeight / 2 - 20) {
                this.baseY -= 5;
            } else if (this.worldToScreenY(y) > this.screenHeight) {
                this.baseY += 20;
            } else if (this.worldToScreenY(y) > this.screenHeight / 4 * 3) {
                this.baseY += 10;
            } else if (this.worldToScreenY(y) > this.screenHeight / 2 + 10) {
                this.baseY += 5;
            }
        } else if (this.worldToScreenX(x) > this.screenWidth / 2 + 20) {
            this.baseX += 10;
            if (this.worldToScreenY(y) < 0) {
                this.baseY -= 20;
            } else if (this.worldToScreenY(y) < this.screenHeight / 4) {
                this.baseY -= 10;
            } else if (this.worldToScreenY(y) < this.screenHeight / 2 - 10) {
                this.baseY -= 5;
            } else if (this.worldToScreenY(y) > this.screenHeight) {
                this.baseY += 20;
            } else if (this.worldToScreenY(y) > this.screenHeight / 4 * 3) {
                this.baseY += 10;
            } else if (this.worldToScreenY(y) > this.screenHeight / 2 + 10) {
                this.baseY += 5;
            }
        } else if (this.worldToScreenY(y) < 0) {
            this.baseY -= 20;
        } else if (this.worldToScreenY(y) < this.screenHeight / 4) {
            this.baseY -= 10;
        } else if (this.worldToScreenY(y) < this.screenHeight / 2 - 10) {
            this.baseY -= 5;
        } else if (this.worldToScreenY(y) > this.screenHeight) {
            this.baseY += 20;
        } else if (this.worldToScreenY(y) > this.screenHeight / 4 * 3) {
            this.baseY += 10;
        } else if (this.worldToScreenY(y) > this.screenHeight / 2 + 10) {
            this.baseY += 5;
        } else {
            return true;
        }
        return false;
    }
    
    /**
     * The screen position is the world position minus the scroll offset, so raising baseX moves
     * content left.
     */
    public int worldToScreenX(int x) {
        return x - this.baseX;
    }

    public int worldToScreenY(int y) {
        return y - this.baseY;
    }

    /**
     * Each key sets two flags. The "held" flag is cleared by keyReleased, and the "pressed/tapped"
     * flag is cleared only by clearKeyStates, so a tap made between two frames is not lost. Keys
     * -7 and -11, unless colorMode is 1, only set animTick.
     */
    public void keyPressed(int keyCode) {
        this.anyKeyPressed = 1;
        if (keyCode == -6) {
            this.bridgeLength = 1;
        } else if (keyCode == -5) {
            this.fireTapped = 1;
            this.bridgeIndex = 1;
        } else if (keyCode != -7 && (this.colorMode == 1 || keyCode != -11)) {
            // Canvas game actions: 1 is UP, 2 LEFT, 5 RIGHT, 6 DOWN, 8 FIRE. A key can set both a
            // game-action flag and a digit flag.
            switch (this.getGameAction(keyCode)) {
                case 1:
                    this.bestScore = 1;
                    this.brightnessIndex = 1;
                    break;
                case 2:
                    this.leftHeld = 1;
                    this.leftPressed = 1;
                    break;
                case 5:
                    this.rightHeld = 1;
                    this.bonusValue = 1;
                    break;
                case 6:
                    this.downHeld = 1;
                    this.downPressed = 1;
                    break;
                case 8:
                    this.bridgeIndex = 1;
                    this.fireTapped = 1;
                    break;
            }
            // Key codes are the ASCII values of '0', '7', '1', '9', '3', '*' and '#'. keyRepeat is
            // set here but is not reset in keyReleased or clearKeyStates.
            if (keyCode > 0) {
                switch (keyCode) {
                    case 0x30:
                        this.cursorY = 1;
                        this.key0Held = 1;
                        return;
                    case 0x37:
                        this.dragStartX = 1;
                        this.fadeTimer = 1;
                        return;
                    case 49:
                        this.dragDeltaX = 1;
                        this.key1Held = 1;
                        return;
                    case 0x39:
                        this.dragStartY = 1;
                        this.key9Held = 1;
                        return;
                    case 0x33:
                        this.dragDeltaY = 1;
                        this.gainIndex = 1;
                        return;
                    case 0x2a:
                        this.starTapped = 1;
                        this.lastKey = 1;
                        this.keyRepeat = 1;
                        return;
                    case 0x23:
                        this.keyRepeat = 1;
                        return;
                }
            }

        } else {
            this.animTick = 1;
        }
    }

    /**
     * Only the "held" flags are cleared on release. Key -5 clears bridgeIndex but, being negative,
     * skips the digit switch.
     */
    public void keyReleased(int keyCode) {
        if (keyCode == -5) {
            this.bridgeIndex = 0;
        } else {
            switch (this.getGameAction(keyCode)) {
                case 1:
                    this.bestScore = 0;
                    break;
                case 2:
                    this.leftHeld = 0;
                    break;
                case 5:
                    this.rightHeld = 0;
                    break;
                case 6:
                    this.downHeld = 0;
                    break;
                case 8:
                    this.bridgeIndex = 0;
                    break;
            }
        }
        if (keyCode > 0) {
            switch (keyCode) {
                case 0x30:
                    this.key0Held = 0;
                    return;
                case 0x37:
                    this.fadeTimer = 0;
                    return;
                case 49:
                    this.key1Held = 0;
                    return;
                case 0x39:
                    this.key9Held = 0;
                    return;
                case 0x33:
                    this.gainIndex = 0;
                    return;
                case 0x2a:
                    this.lastKey = 0;
                    return;
            }
        }
    }

    /**
     * Resets the one-shot flags. The held flags are left alone so a key still down keeps acting.
     */
    public void clearKeyStates() {
        this.anyKeyPressed = 0;
        this.brightnessIndex = 0;
        this.downPressed = 0;
        this.leftPressed = 0;
        this.bonusValue = 0;
        this.bridgeLength = 0;
        this.fireTapped = 0;
        this.animTick = 0;
        this.dragDeltaX = 0;
        this.dragDeltaY = 0;
        this.cursorY = 0;
        this.dragStartX = 0;
        this.dragStartY = 0;
        this.starTapped = 0;
    }

    /**
     * Priority is left, right, up, down. When nothing is active, actionCommands[0] keeps its
     * previous value.
     */
    public void updateActionCommands() {
        if (this.leftPressed == 1 || this.dragDeltaX == 1 || this.leftHeld == 1 || this.key1Held == 1) {
            this.actionCommands[0] = 1;
            return;
        }
        if (this.bonusValue == 1 || this.dragStartY == 1 || this.rightHeld == 1 || this.key9Held == 1) {
            this.actionCommands[0] = 9;
            return;
        }
        if (this.brightnessIndex == 1 || this.dragDeltaY == 1 || this.bestScore == 1 || this.gainIndex == 1) {
            this.actionCommands[0] = 3;
        } else if (this.downPressed == 1 || this.dragStartX == 1 || this.downHeld == 1 || this.fadeTimer == 1) {
            this.actionCommands[0] = 7;
        }
    }

    /**
     * Clears held flags as well, so no key stays held from before the canvas was hidden.
     */
    public void showNotify() {
        this.pauseOnHide = true;
        this.clearKeyStates();
        this.bestScore = 0;
        this.downHeld = 0;
        this.leftHeld = 0;
        this.rightHeld = 0;
        this.bridgeIndex = 0;
        this.key1Held = 0;
        this.gainIndex = 0;
        this.key0Held = 0;
        this.fadeTimer = 0;
        this.key9Held = 0;
    }

    public void hideNotify() {
        if (this.colorMode != 0 && this.pauseOnHide) {
            this.handleHide();
        }
    }

    /**
     * Stops sound every time, but requests exit only when the game is not already paused.
     */
    public void handleHide() {
        DemarcGame game3 = this.game3;
        SoundManager soundManager = DemarcGame.soundManager;
        SoundManager.stopSound();
        if (!this.game3.paused) {
            this.exitRequested = true;
        }
    }

    /**
     * Scores are zeroed first so a missing record leaves defaults. If the record is shorter than
     * expected, readInt throws, and the fields read before the failure keep their new values.
     */
    public void loadRecords() {
        for (int i = 0; i < this.savedScores.length; ++i) {
            this.savedScores[i] = 0;
            this.level = 1;
        }
        try {
            RecordStore store = RecordStore.openRecordStore("DemarcStarsave", true);
            RecordEnumeration enumerateRecords = store.enumerateRecords(null, null, true);
            // Reads the record returned by the first backward step of the enumeration.
            if (enumerateRecords.hasPreviousElement()) {
                final int previousRecordId = enumerateRecords.previousRecordId();
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(store.getRecord(previousRecordId));
                final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                // Field order must match storeRecords exactly: 20 ints, savedLevel, progress, then
                // a boolean, which comes to 20*4+4+4+1 = 89 bytes.
                for (int j = 0; j < this.savedScores.length; ++j) {
                    this.savedScores[j] = dataInputStream.readInt();
                }
                this.savedLevel = dataInputStream.readInt();
                this.game3.progress = dataInputStream.readInt();
                this.savedFlag = dataInputStream.readBoolean();
            }
            enumerateRecords.destroy();
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("error in loadRmsData--").append(ex.toString()).toString());
        }
    }

    /**
     * Only one record is kept: the first record found is overwritten, and a new one is added only
     * when the store is empty. Errors are printed and not rethrown.
     */
    public void storeRecords() {
        this.prepareSave();
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            for (int i = 0; i < this.savedScores.length; ++i) {
                dataOutputStream.writeInt(this.savedScores[i]);
            }
            dataOutputStream.writeInt(this.savedLevel);
            dataOutputStream.writeInt(this.game3.progress);
            dataOutputStream.writeBoolean(this.savedFlag);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            final RecordStore store = RecordStore.openRecordStore("DemarcStarsave", true);
            final RecordEnumeration enumerateRecords = store.enumerateRecords(null, null, true);
            enumerateRecords.reset();
            if (enumerateRecords.hasNextElement()) {
                int nextRecordId = enumerateRecords.nextRecordId();
                store.setRecord(nextRecordId, byteArray, 0, byteArray.length);
            } else {
                store.addRecord(byteArray, 0, byteArray.length);
            }
            enumerateRecords.destroy();
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("error in storeData--").append(ex.toString()).toString());
        }
    }
 
    /**
     * Called before every save, and currently does nothing.
     */
    public void prepareSave() {
    }

    
    
    /**
     * An x of 999 centres the panel horizontally. The clip is reset to the full screen so a clip
     * left over from earlier drawing cannot cut the panel. The panel draws an outer 1 px black
     * edge, then a fill, with state 1 changing the fill colour, then an inner outline.
     */
    private void drawPanel(Graphics g, int x, int y, int width, int height, int state) {
    	if (x == 999) {
                x = (screenWidth - width) / 2;
            }
    	g.setClip(0, 0, screenWidth, screenHeight);
    	g.setColor(0);
    	g.fillRect(x, y, width, height);
    	
    	g.setColor(8072200);

    	if (state == 1) g.setColor(16753242);
    	g.fillRect(x + 1, y + 1, width - 2, height - 2);
    	
    	g.setColor(14063211);
    	g.drawRect(x + 1, y + 1, width - 3, height - 3 );
    }
    
    /**
     * The panel is the text width plus 20 wide and the font height plus 8 high, with the text
     * drawn at 10 px in and 4 px down. Alignment 1 treats x as the right edge.
     */
    private void drawLabel(Graphics g, int x, int y, String label, int alignment, int state) {
        g.setClip(0, 0, screenWidth, screenHeight);
        int paddedWidth = this.font.stringWidth(label) + 20;
        int height = this.fontHeight + 8;
        if (alignment == 1) {
            x -= paddedWidth;
        }
        if (x == 999) {
            x = (screenWidth - paddedWidth) / 2;
        }
        drawPanel(g, x, y, paddedWidth, height, state);
        drawOutlinedStringDefault(g, label, x + 10, y + 4);
    }
 

    /**
     * Fills a rectangle at a world-space Y position, offset by baseY.
     */
    public void fillRectInView(Graphics g, int color, int x, int worldY, int width, int height) {
        // Skips drawing unless the rect overlaps the visible rows baseY..baseY+screenHeight. Only
        // Y is offset, and x is used as given.
        if (worldY + height >= baseY && worldY <= baseY + screenHeight) {
            g.setColor(color);
            g.fillRect(x, worldY - baseY, width, height);
        }
    }
}
