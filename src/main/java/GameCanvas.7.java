import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas{

	int screenWidth = 240;
	int screenHeight = 320;
	protected int colorMode = -2;
	protected int menuIndex = 0;
	DemarcGame game3;
	int arrowDir =0;
	/** Level page shown on the ranking screen (1-4). */
	int frameCounter2 =0;
	Image imgPauseScreen;
	Image tileImage;
	int animTick=0;
	int[] highScores =new int[20];
	/** Current level. */
	int stage =1;
	int frameCounter =0;
	int animLoop =0;
	/** Paused. */
	protected boolean paused = false;
	protected boolean busy = false;
	protected boolean flagCq = false;
	protected boolean exitRequested = false;
	Image arrowIcon;
	Image digitImage2;
	PlayerController game2;
	PlayerController mapSeparator;
	int mapRows;
	public int[][] tileMap;
	public int[][] board;
	Image[] bridgeImages = new Image[6];
	private Image imgPrivate1;
	private Image imgPrivate2;
	private Image imgPrivate3;
	private Image downTile;
	private Image cornerTile1;
	private Image cornerTile2;
	private Image cornerBottomRight;
	private Image cornerBottomLeft;
	private Image cornerTile11;
	private Image cornerTile22;
	private Image cornerTile33;
	private Image imgPrivate13;
	private Image imgPrivate14;
	private Image imgPrivate15;
	private Image downTileAlt;
	private Image cornerDarkA;
	private Image cornerDarkB;
	private Image cornerDarkC;
	private Image cornerDarkD;
	private Image cornerTileAlt11;
	private Image cornerTileAlt22;
	private Image cornerTileAlt33;
	public Image bgImage;
	public Image overlayImage;
	Image[] clearImages = new Image[9];
	boolean flagEw;
	int phase = 1;
	int blockH = 30;
	int blockW = 15;
	int cellH = 30;
	int cellHeight = 15;
	public int originX = 0;
	public int originY = 0;
	int drawX;
	int drawY;
	int animFrame2;
	boolean flagEY;
	boolean dialogOpen;
	boolean ended;
	Font font = Font.getFont(32,1,Font.SIZE_SMALL);
	boolean debugMode = false;
	public static final int PAGE_1 = 1;
	String shopHint = "\u6309*\u952e\u8fdb\u5165\u5546\u5e97";

	public void drawClearEffect(Graphics g, int sx1, int sy1, int type) {
		if (type == 0) {
			drawRegion(g, 0, 0, 10, 30, sx1, sy1, clearImages[1]);
		} else if (type == 1) {
			drawRegion(g, 20, 0, 24, 21, sx1, sy1, clearImages[1]);
		} else if (type == 2) {
			// Types 2 to 4 shift left by about half the region width (111→55, 147→74, 163→82),
			// centring the effect horizontally on sx1. Any type outside 0 to 4 draws nothing.
			drawRegion(g, 163, 0, 111, 94, sx1 - 55, sy1 - 39, clearImages[2]);
		} else if (type == 3) {
			drawRegion(g, 274, 0, 147, 123, sx1 - 74, sy1 - 55, clearImages[2]);
		} else if (type == 4) {
			drawRegion(g, 0, 0, 163, 136, sx1 - 82, sy1 - 62, clearImages[2]);
		}
	}

	/** Draws the edges of tile (i, j) that border empty cells; level 4 swaps images by phase. */
	public void drawTileEdges(Graphics g, int i, int j) {
		// Callers must keep i and j at least one cell inside tileMap, because all four neighbours
		// are read without bounds checks. A 0 in tileMap counts as an empty cell.
		drawX = worldToScreenX(originX + i * cellH + j * blockH);
		// Isometric projection, before screen mapping. For example, with i=2, j=3, mapRows=10 and
		// origin 0: x = 2*30 + 3*30 = 150 and y = 2*15 + 7*15 = 135.
		drawY = worldToScreenY(originY + i * cellHeight + (mapRows - j)
				* blockW);

		// The cull box is wider than the screen so that pieces drawn up to 60 px right of or 21 px
		// above the anchor still appear. The left margin of 100 is wider than the right margin of
		// 50.
		if (drawX > -100 && drawX < screenWidth + 50 && drawY > -50
				&& drawY < screenHeight + 50) {

			if (tileMap[i - 1][j] == 0) {
				// On stage 4, phases 1 and 3 use the alternate image set and phases 2 and 4 use
				// the normal one. Any other phase value draws nothing there.
				if (stage == 4) {
					if (phase == 1 || phase == 3)
						g.drawImage(imgPrivate15, drawX - 6, drawY - 16, 20);

					else if (phase == 2 || phase == 4)
						g.drawImage(imgPrivate3, drawX - 6, drawY - 16, 20);

				} else {
					g.drawImage(imgPrivate3, drawX - 6, drawY - 16, 20);
				}

			}

			if (tileMap[i][j - 1] == 0) {
				if (stage == 4) {
					if (phase == 1 || phase == 3)
						g.drawImage(imgPrivate13, drawX - 7, drawY + 1, 20);

					else if (phase == 2 || phase == 4)
						g.drawImage(imgPrivate1, drawX - 7, drawY + 1, 20);

				} else {
					g.drawImage(imgPrivate1, drawX - 7, drawY + 1, 20);
				}
			}

			if (tileMap[i][j + 1] == 0) {
				if (stage == 4) {

					if (phase == 1 || phase == 3)
						g.drawImage(imgPrivate14, drawX + 30, drawY - 16, 20);

					else if (phase == 2 || phase == 4)
						g.drawImage(imgPrivate2, drawX + 30, drawY - 16, 20);

				} else {
					g.drawImage(imgPrivate2, drawX + 30, drawY - 16, 20);
				}
			}

			if (tileMap[i + 1][j] == 0) {
				if (stage == 4) {
					if (phase == 1 || phase == 3)
						g.drawImage(downTileAlt, drawX + 30, drawY + 1, 20);

					else if (phase == 2 || phase == 4)
						g.drawImage(downTile, drawX + 30, drawY + 1, 20);

				} else {
					g.drawImage(downTile, drawX + 30, drawY + 1, 20);
				}
			}
		}
	}

	public void drawTileCorners(Graphics g, int i, int j) {
		drawX = worldToScreenX(originX + i * cellH + j * blockH);
		drawY = worldToScreenY(originY + i * cellHeight + (mapRows - j)
				* blockW);

		if (drawX > -100 && drawX < screenWidth + 50 && drawY > -50
				&& drawY < screenHeight + 50) {

			if (tileMap[i - 1][j - 1] == 0 && tileMap[i - 1][j] == 0
					&& tileMap[i][j - 1] == 0) {
				if (stage == 4) {
					if (phase == 1 || phase == 3)
						g.drawImage(cornerDarkA, drawX - 14, drawY - 1, 20);

					else if (phase == 2 || phase == 4)
						g.drawImage(cornerTile1, drawX - 14, drawY - 1, 20);

				} else {
					g.drawImage(cornerTile1, drawX - 14, drawY - 1, 20);
				}
			}

			if (tileMap[i + 1][j - 1] == 0 && tileMap[i][j - 1] == 0
					&& tileMap[i + 1][j] == 0) {
				if (stage == 4) {
					if (phase == 1 || phase == 3)
						g.drawImage(cornerDarkD, drawX + 23, drawY + 16, 20);

					else if (phase == 2 || phase == 4)
						g.drawImage(cornerBottomLeft, drawX + 23, drawY + 16,
								20);

				} else {
					g
							.drawImage(cornerBottomLeft, drawX + 23,
									drawY + 16, 20);

				}
			}

			if (tileMap[i + 1][j + 1] == 0 && tileMap[i + 1][j] == 0
					&& tileMap[i][j + 1] == 0) {
				if (stage == 4) {
					if (phase == 1 || phase == 3)
						g.drawImage(cornerDarkB, drawX + 60, drawY - 1, 20);

					else if (phase == 2 || phase == 4)
						g.drawImage(cornerTile2, drawX + 60, drawY - 1, 20);

				} else {

					g.drawImage(cornerTile2, drawX + 60, drawY - 1, 20);
				}
			}

			if (tileMap[i - 1][j + 1] == 0 && tileMap[i - 1][j] == 0
					&& tileMap[i][j + 1] == 0) {
				if (stage == 4) {
					if (phase == 1 || phase == 3)
						g.drawImage(cornerDarkC, drawX + 24, drawY - 18, 20);

					else if (phase == 2 || phase == 4)
						g.drawImage(cornerBottomRight, drawX + 24, drawY - 18,
								20);

				} else {
					g.drawImage(cornerBottomRight, drawX + 24, drawY - 18, 20);

				}
			}
		}
	}

	/** Draws inner corners and bridges; stops early where a player is passing over the corner. */
	public void drawInnerCorners(Graphics g, int i, int j) {
		drawX = worldToScreenX(originX + i * cellH + j * blockH);
		drawY = worldToScreenY(originY + i * cellHeight + (mapRows - j)
				* blockW);

		if (drawX > -100 && drawX < screenWidth + 50 && drawY > -50
				&& drawY < screenHeight + 50) {

			if (tileMap[i - 1][j - 1] == 0 && tileMap[i - 1][j] != 0
					&& tileMap[i][j - 1] != 0) {
				// Any return here ends the whole method, not just this corner. The corners after
				// it and the bridge at board[i][j] are then skipped for this frame while a player
				// is passing.
				if (flagEY)
					if (game2.finished) {
						if (game2.column >= i - 1 && game2.row == j - 1
								&& game2.frameCounter >= 1
								&& game2.frameCounter <= 10)
							return;
					} else {
						if (mapSeparator.finished) {
							if (mapSeparator.column >= i - 1
									&& mapSeparator.row == j - 1
									&& mapSeparator.frameCounter >= 1
									&& mapSeparator.frameCounter <= 10)
								return;
						}
					}
				else if (game2.column >= i - 1 && game2.row == j - 1
						&& game2.frameCounter > 3 && game2.frameCounter <= 10)
					return;

				if (stage == 4) {
					if (phase == 1 || phase == 3)
						g.drawImage(cornerTileAlt11, drawX - 18, drawY - 2, 20);

					else if (phase == 2 || phase == 4)
						g.drawImage(cornerTile11, drawX - 18, drawY - 2, 20);

				} else {

					g.drawImage(cornerTile11, drawX - 18, drawY - 2, 20);

				}
				// A board value of 7 marks a bridge, always drawn with bridgeImages[3].
				if (board[i - 1][j - 1] == 7)
					g.drawImage(bridgeImages[3], drawX - 58, drawY - 15, 20);

			}

			if (tileMap[i + 1][j + 1] == 0 && tileMap[i + 1][j] != 0
					&& tileMap[i][j + 1] != 0) {
				// When flagEY is set, game2 is checked if it is finished, otherwise mapSeparator
				// if it is finished. Without flagEY only game2 is checked, and only for
				// frameCounter 4 to 10, so frames 1 to 3 still draw the corner.
				if (flagEY)
					if (game2.finished) {
						if (game2.column >= i + 1 && game2.row == j + 1
								&& game2.frameCounter >= 1
								&& game2.frameCounter <= 10)
							return;
					} else {
						if (mapSeparator.finished) {
							if (mapSeparator.column >= i + 1
									&& mapSeparator.row == j + 1
									&& mapSeparator.frameCounter >= 1
									&& mapSeparator.frameCounter <= 10)
								return;
						}
					}
				else if (game2.column >= i + 1 && game2.row == j + 1
						&& game2.frameCounter > 3 && game2.frameCounter <= 10)
					return;

				if (stage == 4) {
					if (phase == 1 || phase == 3)
						g.drawImage(cornerTileAlt22, drawX + 60, drawY - 4, 20);

					else if (phase == 2 || phase == 4)
						g.drawImage(cornerTile22, drawX + 60, drawY - 4, 20);

				} else {

					g.drawImage(cornerTile22, drawX + 60, drawY - 4, 20);

				}
				if (board[i + 1][j + 1] == 7)
					g.drawImage(bridgeImages[3], drawX + 58, drawY - 15, 20);

			}

			if (tileMap[i - 1][j + 1] == 0 && tileMap[i - 1][j] != 0
					&& tileMap[i][j + 1] != 0) {
				// Unlike the other two corners, this test ignores the player's row. Any column
				// past i hides the corner.
				if (flagEY)
					if (game2.finished) {
						if (game2.column > i && game2.frameCounter >= 1
								&& game2.frameCounter <= 10)
							return;
					} else {
						if (mapSeparator.finished) {
							if (mapSeparator.column > i
									&& mapSeparator.frameCounter >= 1
									&& mapSeparator.frameCounter <= 10)
								return;
						}
					}
				else if (game2.column > i && game2.frameCounter > 3
						&& game2.frameCounter <= 10)
					return;

				if (stage == 4) {
					if (phase == 1 || phase == 3)
						g.drawImage(cornerTileAlt33, drawX + 23, drawY - 21, 20);

					else if (phase == 2 || phase == 4)
						g.drawImage(cornerTile33, drawX + 23, drawY - 21, 20);

				} else {

					g.drawImage(cornerTile33, drawX + 23, drawY - 21, 20);

				}
				if (board[i - 1][j + 1] == 7)
					g.drawImage(bridgeImages[3], drawX, drawY - 15 - 30, 20);
			}
			if (board[i][j] == 7) {
				g.drawImage(bridgeImages[3], drawX, drawY - 15, 20);

			}
		}
	}

	public void drawBridges(Graphics g) {
		for (int i = 0; i < board.length; i++) {
			for (int j = 0; j < board[i].length; j++) {

				drawX = i * cellH + j * blockH;
				// The extra -1 lifts the bridge by one blockW (15 px), matching the drawY - 15
				// used for bridges in drawInnerCorners.
				drawY = i * cellHeight + (mapRows - j - 1) * blockW;

				// The cull test here runs on world coordinates, before worldToScreenX/Y is
				// applied.
				if (drawX > -100 && drawX < screenWidth + 50 && drawY > -50
						&& drawY < screenHeight + 50) {
					if (board[i][j] == 7) {
						g.drawImage(bridgeImages[3], worldToScreenX(drawX),
								worldToScreenY(drawY), 20);
					}
				}
			}
		}
	}

	/** Ranking screen: five scores per level page. */
	protected void drawHighScores(Graphics g) {
		drawTitle(g);
		drawLeftButton(g);
		drawRightButton(g);

		// arrowDir 1 slides the left arrow out by animLoop and arrowDir 2 slides the right arrow
		// out. Any other value leaves both arrows still.
		if (arrowDir == 1) {
			drawFrame(g, 20 - animLoop, 130, 13, 13, 3, arrowIcon);
			drawFrame(g, 210, 130, 13, 13, 2, arrowIcon);
		} else if (arrowDir == 2) {
			drawFrame(g, 20, 130, 13, 13, 3, arrowIcon);
			drawFrame(g, 210 + animLoop, 130, 13, 13, 2, arrowIcon);
		} else {
			drawFrame(g, 20, 130, 13, 13, 3, arrowIcon);
			drawFrame(g, 210, 130, 13, 13, 2, arrowIcon);
		}

		// (slot + 1) % 5 is 0 for the fifth row, so that row draws frame 5 explicitly.
		for (int slot = 0; slot < 5; slot++) {
			drawFrame(g, 50, 90 + 22 * slot, 13, 18, frameCounter2,
					digitImage2);
			drawFrame(g, 65, 90 + 22 * slot, 13, 18, 10, digitImage2);
			if (slot == 4)
				drawFrame(g, 80, 90 + 22 * slot, 13, 18, 5,
						digitImage2);
			else
				drawFrame(g, 80, 90 + 22 * slot, 13, 18,
						(slot + 1) % 5, digitImage2);
		}
		g.setColor(0xFFFFFF);

		// Page p shows highScores[(p-1)*5] to [p*5-1]. Only the last three digits are drawn, so
		// 1234 shows as 234. Any other page value draws the row labels with no scores.
		if (frameCounter2 == 1) {
			for (int slot = 0; slot < 5; slot++) {
				drawFrame(g, 130, 90 + 22 * slot, 13, 18,
						highScores[slot] % 1000 / 100, digitImage2);
				drawFrame(g, 150, 90 + 22 * slot, 13, 18,
						highScores[slot] % 100 / 10, digitImage2);
				drawFrame(g, 170, 90 + 22 * slot, 13, 18, highScores[slot] % 10,
						digitImage2);
			}
		} else if (frameCounter2 == 2) {
			for (int slot = 5; slot < 10; slot++) {
				drawFrame(g, 130, 90 + 22 * (slot % 5), 13,
						18, highScores[slot] % 1000 / 100, digitImage2);
				drawFrame(g, 150, 90 + 22 * (slot % 5), 13,
						18, highScores[slot] % 100 / 10, digitImage2);
				drawFrame(g, 170, 90 + 22 * (slot % 5), 13,
						18, highScores[slot] % 10, digitImage2);
			}
		} else if (frameCounter2 == 3) {

			for (int slot = 10; slot < 15; slot++) {
				drawFrame(g, 130, 90 + 22 * (slot % 5), 13,
						18, highScores[slot] % 1000 / 100, digitImage2);
				drawFrame(g, 150, 90 + 22 * (slot % 5), 13,
						18, highScores[slot] % 100 / 10, digitImage2);
				drawFrame(g, 170, 90 + 22 * (slot % 5), 13,
						18, highScores[slot] % 10, digitImage2);
			}
		} else if (frameCounter2 == 4) {

			for (int slot = 15; slot < 20; slot++) {
				drawFrame(g, 130, 90 + 22 * (slot % 5), 13,
						18, highScores[slot] % 1000 / 100, digitImage2);
				drawFrame(g, 150, 90 + 22 * (slot % 5), 13,
						18, highScores[slot] % 100 / 10, digitImage2);
				drawFrame(g, 170, 90 + 22 * (slot % 5), 13,
						18, highScores[slot] % 10, digitImage2);
			}
		}
	}

	public void paint(Graphics g) {

		if (debugMode) {
		}
		g.setFont(font);

		// While game3 is showing, it replaces every other screen, including the exit overlay.
		if (game3.showing)
			game3.draw(g);

		else {
			g.setFont(font);
			// With menuIndex 3 the white clear is skipped, so the previous frame's pixels stay
			// under whatever is drawn next.
			if (menuIndex != 3) {

				g.setClip(0, 0, screenWidth, screenHeight);

				g.setColor(0xFFFFFF);

				g.fillRect(0, 0, screenWidth, screenHeight);
			}

			if (colorMode == -3) {
				drawTitleProgress(g);

			} else if (colorMode == -2) {
				drawLogo(g);

			} else if (colorMode == -1) {
				drawProgressBar(g);

			} else if (colorMode == 0 || colorMode == 12 || colorMode == 13) {
				drawMainMenu(g);

			} else {

				if (colorMode == 3) {

					if (menuIndex == 0 || menuIndex == 1) {

						drawIntro(g);
					}
				} else if (colorMode == 8) {
					drawLevelSelect(g);
				} else if (colorMode == 9) {

					drawOptions(g);
				} else if (colorMode == 7) {

					if (menuIndex == 0 || menuIndex == 1) {
						drawPageSelect(g);
					}
				} else if (colorMode == 10) {

					drawTitleMenu(g);
				} else if (colorMode == 11) {

					drawHighScores(g);
				} else if (colorMode == 1) {
					if (menuIndex == 0 || menuIndex == 1) {

						drawGameFrame(g);

						if (!flagEw && !paused && !busy && !flagCq && !ended) {
							// The hint is visible for 4 of every 6 frames, which makes it blink. A
							// negative frameCounter gives a negative remainder and hides it.
							if (frameCounter % 6 >= 0
									&& frameCounter % 6 <= 3) {
								g.setColor(0xFFFFFF);
								g.drawString(shopHint, 0, screenHeight - 20,
										Graphics.TOP | Graphics.LEFT);
							}
						}
					}
				}
			}
			if (menuIndex != 0) {
				drawRings(g);
			}

			if (exitRequested) {
				// The clip is reset because earlier drawing may have narrowed it.
				g.setClip(0, 0, screenWidth, screenHeight);
				// 8 by 10 tiles of 32 px cover 256 x 320, enough for the 240 x 320 screen.
				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 10; j++) {
						g.drawImage(tileImage, i * 32, j * 32,
								Graphics.TOP | Graphics.LEFT);
					}
				}
				// Centred on screen, so an image 200 px wide lands at x = 120 - 100 = 20.
				g.drawImage(imgPauseScreen, screenWidth / 2 - imgPauseScreen.getWidth() / 2, screenHeight / 2 - imgPauseScreen.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
			}
		}
		if (debugMode) {
		}
	}
}
