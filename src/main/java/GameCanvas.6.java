import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas {
  int screenWidth = 240;
  int screenHeight = 320;
  protected int menuIndex = 0;
  int backColor = 0xefefef;
  DemarcGame game3;
  int cardFrame2 = 0;
  Image tileImage;
  boolean isPaused;
  int bubbleTimer;
  int animTick = 0;
  int bannerSide = 0;
  int level = 1;
  int stage = 1;
  int frameCounter = 0;
  int animLoop = 0;
  protected boolean paused = false;
  protected boolean crashAnimActive = false;
  boolean hintSkipped = false;
  Image imgMenuFrame;
  Image cornerBadge;
  Image arrowIcon;
  Image arrowIcon2;
  Image bannerA;
  Image bannerB;
  PlayerController game2;
  PlayerController game1;
  int mapRows;
  public int[][] tileMap;
  public int[][] board;
  Image[] bridgeImages = new Image[6];
  private Image cornerShadow;
  private Image cornerShadowAlt;
  public Image brickImage;
  public Image holeImage;
  public Image boxImage;
  public Image boxLabelImage;
  public Image ballImage;
  public Image backBuffer;
  public Image bgImage;
  public Image backgroundImage2;
  public Image overlayImage;
  public Image exitImage1;
  public Image brickCrackImage;
  Image[] heightImages = new Image[3];
  Image[] heightImagesAlt = new Image[3];
  Image[] npcImages = new Image[30];
  Image[] frameImages = new Image[12];
  Image[] enemyImages = new Image[17];
  Image[] iconImages = new Image[17];
  Image[] imageGroupE = new Image[17];
  Image[] clearImages = new Image[9];
  Image[] backgroundImages = new Image[29];
  Image flagImage;
  Image birdImage;
  Image birdImage1;
  Image currentImage;
  Image digitImages;
  Image checkedBox;
  Image stageTwoIdle;
  Image stageTwoCover;
  Image stageTwoAlt;
  Image stageTwoFrames;
  Image stageThreeImage;
  Image stageThreeBadge;
  Image hudPanel;
  Image arrowUpLeft;
  Image arrowUpRight;
  Image arrowDownLeft;
  Image arrowDownRight;
  Image arrowUpLeftLit;
  Image arrowUpRightLit;
  Image arrowDownLeftLit;
  Image arrowDownRightLit;
  Image wipeArrow;
  Image bannerFrame;
  Image wipeMarker;
  Image counterIcon;
  Image hudButtons;
  Image popupImage;
  /**
   * Tutorial direction hints, one row per tutorial level and one entry per step. The only codes
   * are 1, 3, 7 and 9, matching the four arrow checks in drawGameFrame.
   */
  int[][] bridgeTable =
      {
          {
              3, 3, 3, 3, 3}, {
          9, 7, 7, 7, 7, 1, 1, 1, 1, 3, 3, 3, 3, 3, 3, 1
      }
      };
  int hintStep;
  int topWipeY = -58;
  int leftWipeX = -48;
  /**
   * These initialisers run once, in declaration order, with the 240 by 320 defaults. centerX
   * becomes 280, bottomWipeY 350, curtainBottom 320 and rightMargin 280, and they do not follow
   * later changes to the screen size.
   */
  int centerX = screenWidth + 40;
  int bottomWipeY = screenHeight + 30;
  int horizontalSpeed;
  int verticalSpeed;
  boolean spotlightActive;
  int mode;
  int curtainTop;
  int curtainBottom = screenHeight;
  int[][] entities;
  int spriteCount;
  int phase = 1;
  int animTick2;
  int animCounter;
  int delay;
  int blockW = 30;
  int blockH = 15;
  int cellH = 30;
  int cellHeight = 15;
  public int originX = 0;
  public int originY = 0;
  int activePlayer;
  int drawX;
  int drawY;
  int exitFrame;
  public int[][] spriteData;
  public int boardCount;
  EffectSprite[] effectSprites = new EffectSprite[4];
  int baseY;
  int rightMargin = screenHeight - 40;
  int titleY;
  int titleBounce;
  int introY;
  int introTick;
  int introX;
  int crashY;
  int crashSpeed;
  int[] animFrames = {6,7,8,7};
  int animFrameIndex;
  int cameraX2;
  int cameraY;
  int animFrame2;
  int birdFrame;
  int flapCount;
  boolean stageTwoActive;
  boolean blinkActive;
  int barX;
  int barY;
  int barLevel;
  int elapsedTicks;
  int bounceCount;
  int fallSpeed;
  int airTime;
  int jitterY2;
  boolean firstLevel = true;
  boolean wipeActive;
  boolean bothExploding;
  boolean effectsEnabled;
  boolean twoPlayers;
  boolean dialogOpen;
  boolean showHint;
  boolean ended;
  boolean extraFlag;
  boolean overlayActive;
  boolean firstLevelHint = true;
  /**
   * Font size 8 is Font.SIZE_SMALL and 0 is Font.SIZE_MEDIUM.
   */
  Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, 8);
  Font mediumFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, 0);
  int dropSpeed;

  /**
   * Paints one frame. The intro screen is shown while firstLevel is set; otherwise the order is:
   * edge sprites, tiles back to front, shadows, markers, items, effects, entities, penguins, wipe
   * banners, HUD, overlays, spotlight, then the pause or crash screen on top.
   */
  protected void drawGameFrame(Graphics g) {
    //绘制静态背景画面
    if (firstLevel) {
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, screenHeight);
      // Anchor 20 is TOP | LEFT and 17 is TOP | HCENTER. The two badges sit 110 px either side of
      // the centre, at x 10 and x 230 minus the badge width.
      g.drawImage(cornerBadge, screenWidth / 2 - 110, 17, 20);
      drawImageAt(g, cornerBadge, screenWidth / 2 + 110 - cornerBadge.getWidth(), 17, 2);
      g.drawImage(imgMenuFrame, screenWidth / 2, 20, 17);
      // The colour value carries 0xcc in its top byte, above a black RGB.
      fillRectColor(g, 0, 0, screenWidth, screenHeight, 0xcc000000);
      drawIcon(g, (screenWidth - 13) / 2, 120, 13, 13, 0, arrowIcon);
      drawIcon(g, (screenWidth - 13) / 2, screenHeight - 25, 13, 13, 1, arrowIcon);
      g.setColor(0xffff00);
      drawLinesInArea(g, 30, rightMargin);
      g.drawString("跳过", screenWidth - 40, screenHeight - 25, 20);


    } else {
      //主游戏界面
      drawScene(g);
      // Everything in this block is drawn before the tile loop, so it ends up behind every tile.
      // The cases target column 0, which the tile loop never visits, and row mapRows - 1, which it
      // also skips when each column holds mapRows entries.
      if (game2.reason != 0 && ended && !twoPlayers) {

        if (game2.column == 0 && game2.frameCounter > 3 && game2.frameCounter <= 10 && game2.reason == 3) {
          drawImageAt(g, npcImages[25], worldToScreenX(game2.baseX - 28 + (-game2.offsetX)),
              worldToScreenY((game2.baseY - 50 + game2.offsetY)), 2);

        }
        if (game2.row == mapRows - 1 && game2.frameCounter > 3 && game2.frameCounter <= 10 && game2.reason == 1) {
          System.out.println("right");
          g.drawImage(npcImages[25], worldToScreenX(game2.baseX - 33 + game2.offsetX),
              worldToScreenY((game2.baseY - 43 + game2.offsetY)), 20);

        }

      } else if (game2.reason == 0 && ended && !twoPlayers) {
        if (game2.frameCounter >= 2 && game2.frameCounter <= 10) {
          if (game2.column == 0) {
            if (game2.lane == 5) {
              drawImageAt(g, npcImages[25], worldToScreenX(game2.baseX - 28 + (-game2.offsetX)),
                  worldToScreenY((game2.baseY - 50 + game2.offsetY)), 2);

            } else if (game2.lane == 9) {
              game2.drawX = game2.baseX + game2.spriteOffsets[6][1];
              game2.drawY = game2.baseY + game2.spriteOffsets[6][2];
              g.drawImage(npcImages[6], worldToScreenX(game2.baseX + game2.spriteOffsets[6][1]),
                  worldToScreenY((game2.baseY + game2.spriteOffsets[6][2] + 10 + game2.offsetY)), 20);
              g.drawImage(iconImages[11], worldToScreenX(game2.drawX + 28),
                  worldToScreenY((game2.drawY + 24 + 10 + game2.offsetY)), 20);
            } else if (game2.lane == 13) {
              drawImageAt(g, npcImages[25], worldToScreenX(game2.baseX - 28 + (-game2.offsetX)),
                  worldToScreenY((game2.baseY - 50 + game2.offsetY)), 2);
            }
          } else if (game2.row == mapRows - 1) {
            if (game2.lane == 3) {
              g.drawImage(npcImages[25], worldToScreenX(game2.baseX - 5 + (-cellH) + game2.offsetX),
                  worldToScreenY((game2.baseY - 65 + cellHeight + game2.offsetY)), 20);
            } else if (game2.lane == 7) {
              g.drawImage(npcImages[25], worldToScreenX(game2.baseX - 5 + (-cellH) + game2.offsetX),
                  worldToScreenY((game2.baseY - 65 + cellHeight + game2.offsetY)), 20);
            } else if (game2.lane == 11) {
              game2.drawX = game2.baseX + game2.spriteOffsets[6][1];
              game2.drawY = game2.baseY + game2.spriteOffsets[6][2];
              drawImageAt(g, npcImages[6], worldToScreenX(game2.baseX + game2.spriteOffsets[27][1]),
                  worldToScreenY((game2.baseY + game2.spriteOffsets[27][2] + 10 + game2.offsetY)), 2);
              drawImageAt(g, iconImages[11], worldToScreenX(game2.drawX + 28),
                  worldToScreenY((game2.drawY + 24 + 10 + game2.offsetY)), 2);
            }
          }
        }
      } else if (ended && twoPlayers) {
        if (game2.finished && game2.frameCounter >= 2 && game2.frameCounter <= 10) {
          if (game2.column == 0) {
            game2.drawX = worldToScreenX(game2.baseX + game2.drawOffsets[3][1] + 10);
            game2.drawY = worldToScreenY((game2.baseY + game2.drawOffsets[3][2] + 10));
            g.drawImage(frameImages[0], game2.drawX,
                (game2.drawY + game2.offsetY), 20);
            g.drawImage(imageGroupE[11], game2.drawX + 8,
                (game2.drawY + 13 + game2.offsetY), 20);
          } else if (game2.row == mapRows - 1) {
            game2.drawX = worldToScreenX(game2.baseX + game2.drawOffsets[3][1] + 10);
            game2.drawY = worldToScreenY((game2.baseY + game2.drawOffsets[3][2] + 10));
            g.drawImage(frameImages[0], game2.drawX,
                (game2.drawY + game2.offsetY), 20);
            drawImageAt(g, imageGroupE[11], game2.drawX + 8,
                (game2.drawY + 13 + game2.offsetY), 2);
          }
        } else if (game1.finished && game1.frameCounter >= 2 && game1.frameCounter <= 10) {
          if (game1.column == 0) {
            game1.drawX = worldToScreenX(game1.baseX + game1.drawOffsets[3][1] + 10);
            game1.drawY = worldToScreenY((game1.baseY + game1.drawOffsets[3][2] + 10));
            g.drawImage(frameImages[0], game1.drawX,
                (game1.drawY + game1.offsetY), 20);
            g.drawImage(imageGroupE[11], game1.drawX + 8,
                (game1.drawY + 13 + game1.offsetY), 20);
          } else if (game1.row == mapRows - 1) {
            game1.drawX = worldToScreenX(game1.baseX + game1.drawOffsets[3][1] + 10);
            game1.drawY = worldToScreenY((game1.baseY + game1.drawOffsets[3][2] + 10));
            g.drawImage(frameImages[0], game1.drawX,
                (game1.drawY + game1.offsetY), 20);
            drawImageAt(g, imageGroupE[11], game1.drawX + 8,
                (game1.drawY + 13 + game1.offsetY), 2);
          }
        }
      }
      //绘制游戏对象画面
      for (int column = 1; column < tileMap.length - 1; column++) {

        // Columns count up and rows count down. Each later cell therefore lands 15 px lower on
        // screen, so nearer cells overwrite farther ones. Reversing either loop breaks the
        // overlap.
        for (int row = tileMap[column].length - 2; row >= 1; row--) {
          // Isometric projection. A column step moves cellH (30) right and cellHeight (15) down; a
          // row step moves blockW (30) right and blockH (15) up. Example: column 2, row 3, mapRows
          // 10 gives x = originX + 60 + 90 = originX + 150 and y = originY + 30 + 6 * 15 = originY
          // + 120.
          drawX = worldToScreenX(originX + column * cellH + row * blockW);
          drawY = worldToScreenY(originY + column * cellHeight - (row - mapRows + 1) * blockH);

          if (ended && !twoPlayers) {

            if (game2.reason == 5 && game2.row == row && game2.column == column && game2.frameCounter > 15 && game2.frameCounter <= 25) {
              game2.drawX = worldToScreenX(game2.baseX + game2.spriteOffsets[2][1]);
              game2.drawY = worldToScreenY(game2.baseY + game2.spriteOffsets[2][2] + game2.offsetY);
              g.drawImage(npcImages[2], game2.drawX,
                  game2.drawY, 20);
              if (game2.facing == 2) {
                g.drawImage(enemyImages[16], game2.drawX + 13,
                    game2.drawY + 24, 20);
              } else if (game2.facing == 1) {
                drawImageAt(g, enemyImages[16], game2.drawX + 13,
                    game2.drawY + 24, 2);
              } else if (game2.facing == 3) {
                g.drawImage(enemyImages[16], game2.drawX + 13,
                    game2.drawY + 24, 20);
              } else if (game2.facing == 4) {
                drawImageAt(g, enemyImages[16], game2.drawX + 13,
                    game2.drawY + 24, 2);
              }

            } else if (game2.row == row && game2.column == column && game2.frameCounter > 3 && game2.frameCounter <= 10) {
              if (game2.reason == 1) {
                g.drawImage(npcImages[25], worldToScreenX(game2.baseX - 5 + 10 + (-cellH) + game2.offsetX),
                    worldToScreenY((game2.baseY - 65 + 5 + cellHeight + game2.offsetY)), 20);
              } else if (game2.reason == 3) {
                drawImageAt(g, npcImages[25], worldToScreenX(game2.baseX - 28 - 10 + (-game2.offsetX)),
                    worldToScreenY((game2.baseY - 50 + 5 + game2.offsetY)), 2);
              } else if (game2.reason == 2) {
                g.drawImage(npcImages[24], worldToScreenX(game2.baseX - 33 + (-game2.offsetX)),
                    worldToScreenY((game2.baseY - 43 + game2.offsetY)), 20);
              } else if (game2.reason == 4) {
                drawImageAt(g, npcImages[24], worldToScreenX(game2.baseX - 38 + 10 + game2.offsetX),
                    worldToScreenY((game2.baseY - 43 + 5 + game2.offsetY)), 2);
              }
            }
            // This sprite is drawn while visiting the column just before the player's. The tiles
            // of the player's own column are painted later and cover it.
            if (game2.reason == 0 && game2.lane == 11 && game2.frameCounter >= 2 && game2.frameCounter <= 10 && game2.row == row && game2.column - 1 == column && game2.lane == 11) {
              game2.drawX = game2.baseX + game2.spriteOffsets[27][1];
              game2.drawY = game2.baseY + game2.spriteOffsets[27][2];
              drawImageAt(g, npcImages[6], worldToScreenX(game2.baseX + game2.spriteOffsets[27][1]),
                  worldToScreenY((game2.baseY + game2.spriteOffsets[27][2] + 10 + game2.offsetY)), 2);
              drawImageAt(g, iconImages[11], worldToScreenX(game2.drawX + 28),
                  worldToScreenY((game2.drawY + 24 + 10 + game2.offsetY)), 2);
            }

            if (game2.row == row && game2.column == column && game2.frameCounter >= 2 && game2.frameCounter <= 10 && game2.reason == 0) {

              switch (game2.lane) {
                case 3:
                  g.drawImage(npcImages[25],
                      worldToScreenX(game2.baseX - 5 + 20 + (-cellH) + game2.offsetX),
                      worldToScreenY((game2.baseY - 65 + cellHeight + game2.offsetY)), 20);
                  break;
                case 4:
                  g.drawImage(npcImages[24],
                      worldToScreenX(game2.baseX - 33 + (-game2.offsetX)),
                      worldToScreenY((game2.baseY - 43 + game2.offsetY)), 20);
                  break;
                case 5:
                  drawImageAt(g,
                      npcImages[25], worldToScreenX(game2.baseX - 28 - 20 + (-game2.offsetX)),
                      worldToScreenY((game2.baseY - 50 + game2.offsetY)), 2);
                  break;
                case 6:
                  drawImageAt(g,
                      npcImages[24], worldToScreenX(game2.baseX - 38 + 20 + game2.offsetX),
                      worldToScreenY((game2.baseY - 43 + game2.offsetY)), 2);
                  break;
                case 7:
                  g.drawImage(npcImages[25],
                      worldToScreenX(game2.baseX - 5 + 10 + (-cellH) + game2.offsetX),
                      worldToScreenY((game2.baseY - 65 + cellHeight + game2.offsetY)), 20);
                  break;
                case 8:
                  g.drawImage(npcImages[24],
                      worldToScreenX(game2.baseX - 33 - 10 + (-game2.offsetX)),
                      worldToScreenY((game2.baseY - 43 + game2.offsetY)), 20);
                  break;
                case 9:
                  game2.drawX = game2.baseX + game2.spriteOffsets[6][1];
                  game2.drawY = game2.baseY + game2.spriteOffsets[6][2];
                  g.drawImage(npcImages[6], worldToScreenX(game2.baseX + game2.spriteOffsets[6][1]),
                      worldToScreenY((game2.baseY + game2.spriteOffsets[6][2] + 10 + game2.offsetY)), 20);
                  g.drawImage(iconImages[11], worldToScreenX(game2.drawX + 28),
                      worldToScreenY((game2.drawY + 24 + 10 + game2.offsetY)), 20);
                  break;
                case 10:
                  game2.drawX = game2.baseX + game2.spriteOffsets[6][1];
                  game2.drawY = game2.baseY + game2.spriteOffsets[6][2];
                  g.drawImage(npcImages[6], worldToScreenX(game2.baseX + game2.spriteOffsets[6][1]),
                      worldToScreenY((game2.baseY + game2.spriteOffsets[6][2] + 10 + game2.offsetY)), 20);
                  drawImageAt(g, iconImages[10], worldToScreenX(game2.drawX + 22),
                      worldToScreenY((game2.drawY + 20 + 10 + game2.offsetY)), 2);
                  break;
                case 12:
                  game2.drawX = game2.baseX + game2.spriteOffsets[27][1];
                  game2.drawY = game2.baseY + game2.spriteOffsets[27][2];
                  drawImageAt(g, npcImages[6], worldToScreenX(game2.baseX + game2.spriteOffsets[27][1] - 10),
                      worldToScreenY((game2.baseY + game2.spriteOffsets[27][2] + 10 + game2.offsetY)), 2);
                  g.drawImage(iconImages[10], worldToScreenX(game2.drawX + 22),
                      worldToScreenY((game2.drawY + 20 + 10 + game2.offsetY)), 20);
                  break;
                case 13:
                  drawImageAt(g,
                      npcImages[25], worldToScreenX(game2.baseX - 28 + (-game2.offsetX)),
                      worldToScreenY((game2.baseY - 50 + game2.offsetY)), 2);
                  break;
                case 14:
                  drawImageAt(g,
                      npcImages[24], worldToScreenX(game2.baseX - 38 + 20 + game2.offsetX),
                      worldToScreenY((game2.baseY - 43 + game2.offsetY)), 2);
                  break;
                default:
                  break;
              }

            }


          } else if (ended) {
            if (game2.finished && game2.reason == 5 && game2.frameCounter > 15 && game2.frameCounter <= 25) {
              if (game2.column == column && game2.row == row) {
                game2.drawY = worldToScreenY((game2.baseY + game2.drawOffsets[0][2] + game2.offsetY));
                g.drawImage(frameImages[0], game2.drawX,
                    game2.drawY, 20);
                if (game2.facing == 2) {
                  g.drawImage(imageGroupE[16], game2.drawX + 11,
                      game2.drawY + 7, 20);

                } else if (game2.facing == 1) {
                  drawImageAt(g, imageGroupE[16], game2.drawX + 11,
                      game2.drawY + 7, 2);

                } else if (game2.facing == 3) {
                  g.drawImage(imageGroupE[16], game2.drawX + 11,
                      game2.drawY + 7, 20);
                } else if (game2.facing == 4) {

                  drawImageAt(g, imageGroupE[16], game2.drawX + 11,
                      game2.drawY + 7, 2);
                }
              }
            } else if (game2.finished && game2.reason == 0 && game2.frameCounter >= 2 && game2.frameCounter <= 10) {
              if (game2.column == column && game2.row == row) {
                game2.drawX = worldToScreenX(game2.baseX + game2.drawOffsets[3][1] + 10);
                game2.drawY = worldToScreenY((game2.baseY + game2.drawOffsets[3][2] + 10));

                if (game2.facing == 2) {
                  g.drawImage(frameImages[3], game2.drawX - 10,
                      (game2.drawY + game2.offsetY), 20);

                  g.drawImage(imageGroupE[10], game2.drawX + 8 - 10,
                      (game2.drawY + 13 + game2.offsetY), 20);

                } else if (game2.facing == 1) {
                  g.drawImage(frameImages[3], game2.drawX,
                      (game2.drawY + game2.offsetY), 20);

                  drawImageAt(g, imageGroupE[11], game2.drawX + 8,
                      (game2.drawY + 13 + game2.offsetY), 2);
                } else if (game2.facing == 3) {
                  g.drawImage(frameImages[3], game2.drawX,
                      (game2.drawY + game2.offsetY), 20);

                  g.drawImage(imageGroupE[11], game2.drawX + 8,
                      (game2.drawY + 13 + game2.offsetY), 20);
                } else if (game2.facing == 4) {
                  g.drawImage(frameImages[3], game2.drawX,
                      (game2.drawY + game2.offsetY), 20);
                  drawImageAt(g, imageGroupE[10], game2.drawX + 8,
                      (game2.drawY + 13 + game2.offsetY), 2);
                }
              }
            } else if (game1.finished && game1.reason == 5 && game1.frameCounter > 15 && game1.frameCounter <= 25) {
              if (game1.column == column && game1.row == row) {
                game1.drawY = worldToScreenY((game1.baseY + game1.drawOffsets[0][2] + game1.offsetY));
                g.drawImage(frameImages[0], game1.drawX,
                    game1.drawY, 20);
                if (game1.facing == 2) {
                  g.drawImage(imageGroupE[16], game1.drawX + 11,
                      game1.drawY + 7, 20);

                } else if (game1.facing == 1) {
                  drawImageAt(g, imageGroupE[16], game1.drawX + 11,
                      game1.drawY + 7, 2);

                } else if (game1.facing == 3) {
                  g.drawImage(imageGroupE[16], game1.drawX + 11,
                      game1.drawY + 7, 20);
                } else if (game1.facing == 4) {

                  drawImageAt(g, imageGroupE[16], game1.drawX + 11,
                      game1.drawY + 7, 2);
                }
              }
            } else if (game1.finished && game1.reason == 0 && game1.frameCounter >= 2 && game1.frameCounter <= 10) {
              if (game1.column == column && game1.row == row) {
                game1.drawX = worldToScreenX(game1.baseX + game1.drawOffsets[3][1] + 10);
                game1.drawY = worldToScreenY((game1.baseY + game1.drawOffsets[3][2] + 10));
                if (game1.facing == 2) {
                  g.drawImage(frameImages[3], game1.drawX - 10,
                      (game1.drawY + game1.offsetY), 20);

                  g.drawImage(imageGroupE[10], game1.drawX + 8 - 10,
                      (game1.drawY + 13 + game1.offsetY), 20);

                } else if (game1.facing == 1) {
                  g.drawImage(frameImages[3], game1.drawX,
                      (game1.drawY + game1.offsetY), 20);

                  drawImageAt(g, imageGroupE[11], game1.drawX + 8,
                      (game1.drawY + 13 + game1.offsetY), 2);
                } else if (game1.facing == 3) {
                  g.drawImage(frameImages[3], game1.drawX,
                      (game1.drawY + game1.offsetY), 20);

                  g.drawImage(imageGroupE[11], game1.drawX + 8,
                      (game1.drawY + 13 + game1.offsetY), 20);
                } else if (game1.facing == 4) {
                  g.drawImage(frameImages[3], game1.drawX,
                      (game1.drawY + game1.offsetY), 20);
                  drawImageAt(g, imageGroupE[10], game1.drawX + 8,
                      (game1.drawY + 13 + game1.offsetY), 2);
                }
              }
            }
          }
          // Cells are drawn only inside a margin around the screen: 100 px to the left, 50 px on
          // the other sides.
          if (drawX > -100 && drawX < screenWidth + 50 && drawY > -50 && drawY < screenHeight + 50) {
            // Board code 7 draws three bridge pieces, 4 a box and 5 a ball. The negative codes
            // draw the same pieces displaced.
            if (board[column][row] == 7) {
              g.drawImage(bridgeImages[3], drawX, drawY, 20);
              g.drawImage(bridgeImages[4], drawX, drawY + 15, 20);
              g.drawImage(bridgeImages[5], (drawX + 29), (drawY + 15), 20);
            } else if (board[column][row] == 4 || board[column][row] == -4) {
              if (board[column][row] == 4) {
                g.drawImage(boxImage, drawX, drawY, 20);
                g.drawImage(boxLabelImage, drawX + 19, drawY + 7, 20);
              } else if (board[column][row] == -4 && elapsedTicks <= 6) {
                g.drawImage(boxImage, drawX, drawY + jitterOffset(-1, 1), 20);
                g.drawImage(boxLabelImage, drawX + 19, drawY + 7 + jitterOffset(-1, 1), 20);
              } else if (board[column][row] == -4 && elapsedTicks > 6) {
                g.drawImage(boxImage, drawX + fallSpeed, drawY + jitterY2, 20);
                g.drawImage(boxLabelImage, (drawX + 19 - airTime), drawY + 7 + bounceCount, 20);
              }
            } else if (board[column][row] == 5 || board[column][row] == -5) {

              if (board[column][row] == 5) {
                g.drawImage(ballImage, drawX + 15, drawY, 20);
                g.drawImage(backBuffer, drawX, drawY + 7, 20);

              } else if (board[column][row] == -5 && elapsedTicks <= 6) {
                g.drawImage(ballImage, drawX + 15, drawY + jitterOffset(-1, 1), 20);
                g.drawImage(backBuffer, drawX, drawY + 7 + jitterOffset(-1, 1), 20);
              } else if (board[column][row] == -5 && elapsedTicks > 6) {
                g.drawImage(ballImage, (drawX + 15 + fallSpeed), (drawY + bounceCount), 20);
                g.drawImage(backBuffer, (drawX - airTime), (drawY + 7 + jitterY2), 20);
              }
            }

          }

          if (tileMap[column][row] != 0) {

            if (drawX > -100 && drawX < screenWidth + 50 && drawY > -50 && drawY < screenHeight + 50) {
              if (tileMap[column][row] == 1) {
                g.drawImage(brickImage, drawX, drawY, 20);
                // On level 16 the crack overlay goes on the four cells next to column 2, row 2.
                if (level == 16) {
                  if ((column == 2 && row == 3) || (column == 2 && row == 1)
                      || (column == 3 && row == 2) || (column == 1 && row == 2)) {
                    g.drawImage(brickCrackImage, drawX, drawY, 20);
                  }
                }
              } else if (tileMap[column][row] == 2) {
                g.drawImage(holeImage, drawX, drawY, 20);
              } else if (tileMap[column][row] == 3) {
                g.drawImage(brickCrackImage, drawX, drawY, 20);
              } else if (tileMap[column][row] == 6) {
                // exitFrame 0 to 3 selects the exit image; any other value draws nothing.
                if (exitFrame == 0) {
                  g.drawImage(exitImage1, drawX, drawY, 20);
                } else if (exitFrame == 1) {
                  g.drawImage(overlayImage, drawX, drawY, 20);
                }
                if (exitFrame == 2) {
                  g.drawImage(backgroundImage2, drawX, drawY, 20);
                } else if (exitFrame == 3) {
                  g.drawImage(bgImage, drawX, drawY, 20);
                }
              }
            }

            // Walls are drawn for every filled cell, whether or not the on-screen test above
            // passed.
            drawWallsAround(g, column, row);
            drawCornerWalls(g, column, row);
          } else if (twoPlayers
              ? game2.finished
                  ? game2.frameCounter < 2 || game2.frameCounter > 10 || game2.column != column || game2.row != row
                  : !game1.finished || game1.frameCounter < 2 || game1.frameCounter > 10 || game1.column != column || game1.row != row
              : game2.reason != 0
                  ? game2.frameCounter > 10 || game2.column != column || game2.row != row
                  : game2.frameCounter < 2 || game2.frameCounter > 10 || game2.column != column || game2.row != row) {
            // 空格上绘制阴影，并重绘桥
            drawX = worldToScreenX(originX + column * cellH + row * blockW);
            // The shadow sits one block lower than the tile itself. (mapRows - row) * blockH
            // equals the tile term plus blockH: with mapRows 10 and row 3 it gives 7 * 15 = 105,
            // against 6 * 15 = 90 for the tile.
            drawY = worldToScreenY(originY + column * cellHeight + (mapRows - row) * blockH);
            // Reading tileMap[column - 1] and tileMap[column][row + 1] stays in range only because
            // both loops skip the outer ring of the map. The shadow is drawn only when the
            // neighbouring cells in both of those directions are filled.
            if (drawX > -100 && drawX < screenWidth + 50 && drawY > -50 && drawY < screenHeight + 50
                && tileMap[column - 1][row] != 0 && tileMap[column][row + 1] != 0) {
              // On stage 4 the shadow image alternates with phase: phases 1 and 3 use one image, 2
              // and 4 the other.
              if (stage == 4) {
                if (phase == 1 || phase == 3) {
                  g.drawImage(cornerShadowAlt, drawX + 22, drawY - 14, 20);
                } else if (phase == 2 || phase == 4) {
                  g.drawImage(cornerShadow, drawX + 22, drawY - 14, 20);
                }
              } else {
                g.drawImage(cornerShadow, drawX + 22, drawY - 14, 20);
              }
            }
            // drawX and drawY are shared fields that were just moved for the shadow, so the tile
            // position is recomputed before the bridge redraw.
            drawX = worldToScreenX(originX + column * cellH + row * blockW);
            drawY = worldToScreenY(originY + column * cellHeight - (row - mapRows + 1) * blockH);
            if (drawX > -100 && drawX < screenWidth + 50 && drawY > -50 && drawY < screenHeight + 50
                && board[column][row] == 7) {
              g.drawImage(bridgeImages[3], drawX, drawY, 20);
              g.drawImage(bridgeImages[4], drawX, drawY + 15, 20);
              g.drawImage(bridgeImages[5], (drawX + 29), (drawY + 15), 20);
            }
          }

        }

      }
      // Shadows get their own pass after every tile and board piece, so no later tile can paint
      // over them.
      for (int column = 1; column < tileMap.length - 1; column++) {

        for (int row = tileMap[column].length - 2; row >= 1; row--) {
          drawShadows(g, column, row);
        }

      }
      for (int i = 0; i < boardCount; i++) {
        // Entries with 0 in either coordinate are skipped. Field 3 must be 1 to 3, since it
        // indexes a three-image array after the minus one.
        if (spriteData[i][0] != 0 && spriteData[i][1] != 0) {
          drawX = worldToScreenX(originX + spriteData[i][0] * cellH + spriteData[i][1] * blockW);
          // (mapRows - r - 1) * blockH is the same row term as the tile projection, so these
          // markers line up with their cells.
          drawY = worldToScreenY(originY + (spriteData[i][0] * cellHeight + (mapRows - spriteData[i][1] - 1) * blockH));
          if (drawX > -100 && drawX < screenWidth + 50 && drawY > -50 && drawY < screenHeight + 50) {
            if (spriteData[i][2] == 9) {
              g.drawImage(heightImages[spriteData[i][3] - 1], drawX, drawY, 20);
            }
            if (spriteData[i][2] == 10) {

              g.drawImage(heightImagesAlt[spriteData[i][3] - 1], drawX, drawY, 20);


            }
          }
        }
      }
      drawItems(g);

      if (effectsEnabled) {
        // Every slot in effectSprites must be filled whenever effectsEnabled is set.
        for (int i = 0; i < effectSprites.length; i++) {
          effectSprites[i].paint(g);

        }
      }
      for (int row = 0; row < spriteCount; row++) {
        if (worldToScreenX(entities[row][1]) > -100 && worldToScreenX(entities[row][1]) < screenWidth + 100 && worldToScreenY(entities[row][2]) > -100 && worldToScreenY(entities[row][2]) < screenHeight + 100) {
          if (entities[row][0] == 40 || entities[row][0] == 41) {
            // Entity types 40 and 41 switch image with phase. In phases 3 and 4, when animCounter
            // is 3, they alternate on animTick2; even ticks are drawn 4 px lower.
            if (phase == 1 || (phase == 3 && animCounter != 3)) {
              g.drawImage(backgroundImages[12], worldToScreenX(entities[row][1]), worldToScreenY(entities[row][2]), 20);
            } else if (phase == 2 || (phase == 4 && animCounter != 3)) {
              g.drawImage(backgroundImages[11], worldToScreenX(entities[row][1]), worldToScreenY(entities[row][2]), 20);
            } else if (phase == 3 || phase == 4) {
              if (animTick2 % 2 == 0) {
                g.drawImage(backgroundImages[16], worldToScreenX(entities[row][1]), worldToScreenY(entities[row][2] + 4), 20);
              } else {
                g.drawImage(backgroundImages[17], worldToScreenX(entities[row][1]), worldToScreenY(entities[row][2]), 20);
              }

            }
          } else if (entities[row][0] == 26) {
            g.drawImage(backgroundImages[10], worldToScreenX(entities[row][1]), worldToScreenY(entities[row][2]), 20);
          }
        }
      }

      if (!twoPlayers) {
        if (dialogOpen) {
          game2.drawHitPose(g);
        } else {
          game2.drawPenguin(g, game2.sequence[game2.sequenceIndex]);
        }
      } else {
        if (bothExploding) {
          game2.drawExplosion(g);
          game1.drawExplosion(g);
        } else {
          // Penguins follow the same back-to-front order as the tiles. The smaller column is drawn
          // first; on the same column, the one with the larger row is drawn first.
          if (game2.column < game1.column) {
            game2.drawPenguin(g, game2.sequence[game2.sequenceIndex]);
            game1.drawPenguin(g, game1.sequence[game1.sequenceIndex]);
          } else if (game2.column == game1.column) {

            if (game2.row < game1.row) {
              game1.drawPenguin(g, game1.sequence[game1.sequenceIndex]);
              game2.drawPenguin(g, game2.sequence[game2.sequenceIndex]);
            } else {
              game2.drawPenguin(g, game2.sequence[game2.sequenceIndex]);
              game1.drawPenguin(g, game1.sequence[game1.sequenceIndex]);
            }
          } else {
            game1.drawPenguin(g, game1.sequence[game1.sequenceIndex]);
            game2.drawPenguin(g, game2.sequence[game2.sequenceIndex]);
          }
          if (!ended) {
            if (activePlayer == 0) {
              // The flag bobs 5 px, holding each height for four repaints of the eight-repaint
              // cycle.
              if (frameCounter % 8 >= 0 && frameCounter % 8 <= 3) {
                g.drawImage(flagImage, worldToScreenX(game2.baseX - 10), worldToScreenY(game2.baseY - 65), 20);
              } else if (frameCounter % 8 >= 4 && frameCounter % 8 <= 7) {
                g.drawImage(flagImage, worldToScreenX(game2.baseX - 10), worldToScreenY(game2.baseY - 60), 20);
              }
            } else if (activePlayer == 1) {
              if (frameCounter % 8 >= 0 && frameCounter % 8 <= 3) {
                g.drawImage(flagImage, worldToScreenX(game1.baseX - 10), worldToScreenY(game1.baseY - 65), 20);
              } else if (frameCounter % 8 >= 4 && frameCounter % 8 <= 7) {
                g.drawImage(flagImage, worldToScreenX(game1.baseX - 10), worldToScreenY(game1.baseY - 60), 20);
              }
            }
          }
        }
      }


      // 四边提示框滑入/滑出
      if (wipeActive) {
        topWipeY += verticalSpeed;
        bottomWipeY -= verticalSpeed;
        leftWipeX += horizontalSpeed;
        centerX -= horizontalSpeed;
        verticalSpeed += 2;
        horizontalSpeed += 2;

        // Entering speeds grow by 2 per repaint. From -58 the top banner goes -58, -56, -52, -46,
        // -38, -28, -16, -2, 14, 32. At 32 the test passes and it snaps to 22 with speed reset, so
        // every later repaint re-snaps it to 22.
        if (topWipeY + 18 >= 40) {
          verticalSpeed = 0;
          topWipeY = 22;
        }
        // Bottom and right only clamp and never zero the speed. They share verticalSpeed and
        // horizontalSpeed with top and left, so they settle once those snap.
        if (bottomWipeY <= screenHeight - 40) {
          bottomWipeY = screenHeight - 40;
        }
        if (leftWipeX + 18 >= 30) {
          horizontalSpeed = 0;
          leftWipeX = 12;
        }
        if (centerX <= screenWidth - 30) {
          centerX = screenWidth - 30;
        }
        // The banner and button hint appear only while the wipe is active.
        g.drawImage(bannerFrame, 33, 62, 20);
        drawIcon(g, screenWidth - 50, screenHeight - 30, 40, 24, 0, hudButtons);
      } else {
        topWipeY -= verticalSpeed;
        bottomWipeY += verticalSpeed;
        leftWipeX -= horizontalSpeed;
        centerX += horizontalSpeed;
        verticalSpeed += 2;
        horizontalSpeed += 2;

        // The retreat limits -58 and -48 equal the initial values of topWipeY and leftWipeX, so a
        // closed wipe starts fully off screen.
        if (topWipeY <= -58) {
          verticalSpeed = 0;
          topWipeY = -58;
        }
        if (bottomWipeY >= screenHeight + 40) {
          bottomWipeY = screenHeight + 40;
        }
        if (leftWipeX <= -48) {
          horizontalSpeed = 0;
          leftWipeX = -48;
        }
        if (centerX >= screenWidth + 30) {
          centerX = screenWidth + 30;
        }

      }
      //上
      drawIcon(g, (screenWidth - 18) / 2, topWipeY - frameCounter % 3, 18, 18, 0, wipeArrow);
      drawIcon(g, (screenWidth - 18) / 2 + 5, topWipeY + 20, 8, 9, 0, wipeMarker);
      g.setColor(0xb6b0);
      // Three nested strips centred on x = 120: 42 + 156 = 198, 57 + 126 = 183, 84 + 72 = 156. The
      // offsets are fixed and assume a 240-wide screen.
      g.fillRect(42, topWipeY + 15, 156, 2);
      g.setColor(0xfff6);
      g.fillRect(57, topWipeY + 15, 126, 2);
      g.setColor(0xffffff);
      g.fillRect(84, topWipeY + 15, 72, 2);
      //左
      drawIcon(g, leftWipeX - frameCounter % 3, (screenHeight - 18) / 2, 18, 18, 3, wipeArrow);
      drawIcon(g, leftWipeX + 20, (screenHeight - 18) / 2 + 5, 8, 9, 1, wipeMarker);
      g.setColor(0xb6b0);
      // The same strips turned vertical, centred on y = 160 (82 + 156 = 238). This assumes a
      // 320-high screen.
      g.fillRect(leftWipeX + 15, 82, 2, 156);
      g.setColor(0xfff6);
      g.fillRect(leftWipeX + 15, 97, 2, 126);
      g.setColor(0xffffff);
      g.fillRect(leftWipeX + 15, 124, 2, 72);
      //下
      drawIcon(g, (screenWidth - 18) / 2, bottomWipeY + frameCounter % 3, 18, 18, 1, wipeArrow);
      drawIcon(g, (screenWidth - 18) / 2 + 5, bottomWipeY - 11, 8, 9, 3, wipeMarker);
      g.setColor(0xb6b0);
      g.fillRect(42, bottomWipeY - 1, 156, 2);
      g.setColor(0xfff6);
      g.fillRect(57, bottomWipeY - 1, 126, 2);
      g.setColor(0xffffff);
      g.fillRect(84, bottomWipeY - 1, 72, 2);
      //右
      drawIcon(g, centerX + frameCounter % 3, (screenHeight - 18) / 2, 18, 18, 2, wipeArrow);
      drawIcon(g, centerX - 11, (screenHeight - 18) / 2 + 5, 8, 9, 2, wipeMarker);
      g.setColor(0xb6b0);
      g.fillRect(centerX - 1, 82, 2, 156);
      g.setColor(0xfff6);
      g.fillRect(centerX - 1, 97, 2, 126);
      g.setColor(0xffffff);
      g.fillRect(centerX - 1, 124, 2, 72);

      if (!wipeActive) {

        // Clamped so three digit cells suffice; 457 shows as 4, 5, 7.
        if (delay > 999) {
          delay = 999;
        }

        g.drawImage(counterIcon, 5, 10, 20);

        drawIcon(g, 30, 10, 25, 21, delay % 1000 / 100, digitImages);
        drawIcon(g, 50, 10, 25, 21, delay % 100 / 10, digitImages);
        drawIcon(g, 70, 10, 25, 21, delay % 10, digitImages);
        drawIcon(g, 95, 10, 40, 24, 0, hudButtons);
        if (twoPlayers) {
          // Frames 1 and 2 alternate every two repaints.
          if (frameCounter % 4 <= 1) {
            drawIcon(g, 130, 10, 40, 24, 1, hudButtons);
          } else if (frameCounter % 4 >= 2) {
            drawIcon(g, 130, 10, 40, 24, 2, hudButtons);
          }

        } else {
          drawIcon(g, 130, 10, 40, 24, 3, hudButtons);

        }
        // && binds tighter than ||. The tutorial branch below is reached only on levels 1 and 2
        // with extraFlag, showHint and ended all false.
        if (level != 1 && level != 2 || extraFlag || showHint || ended) {
          if (twoPlayers) {
            if (activePlayer == 0) {
              if (!game2.finished && game2.moveState == 2) {
                g.drawImage(arrowUpLeft, worldToScreenX(game2.baseX - 36), worldToScreenY(game2.baseY - 43), 20);
                g.drawImage(arrowUpRight, worldToScreenX(game2.baseX + 4), worldToScreenY(game2.baseY - 43), 20);
                g.drawImage(arrowDownLeft, worldToScreenX(game2.baseX - 36), worldToScreenY(game2.baseY - 23), 20);
                g.drawImage(arrowDownRight, worldToScreenX(game2.baseX + 4), worldToScreenY(game2.baseY - 23), 20);
              }
              if (isPaused) {
                // The bubble timer counts repaints, not time. isPaused is cleared on the sixth
                // repaint, after the bubble has been drawn six times.
                bubbleTimer++;
                g.drawImage(popupImage, worldToScreenX(game2.baseX), worldToScreenY(game2.baseY - 40), 17);
                if (bubbleTimer > 5) {
                  isPaused = false;
                  bubbleTimer = 0;
                }
              }
            } else if (activePlayer == 1) {
              if (!game1.finished && game1.moveState == 2) {
                g.drawImage(arrowUpLeft, worldToScreenX(game1.baseX - 36), worldToScreenY(game1.baseY - 43), 20);
                g.drawImage(arrowUpRight, worldToScreenX(game1.baseX + 4), worldToScreenY(game1.baseY - 43), 20);
                g.drawImage(arrowDownLeft, worldToScreenX(game1.baseX - 36), worldToScreenY(game1.baseY - 23), 20);
                g.drawImage(arrowDownRight, worldToScreenX(game1.baseX + 4), worldToScreenY(game1.baseY - 23), 20);
              }
              if (isPaused) {
                bubbleTimer++;
                g.drawImage(popupImage, worldToScreenX(game1.baseX), worldToScreenY(game1.baseY - 40), 17);
                if (bubbleTimer > 5) {
                  isPaused = false;
                  bubbleTimer = 0;
                }
              }
            }
          } else {
            if (game2.moveState == 2) {
              if (game2.lane == 0) {
                g.drawImage(arrowUpLeft, worldToScreenX(game2.baseX - 39), worldToScreenY(game2.baseY - 76), 20);
                g.drawImage(arrowUpRight, worldToScreenX(game2.baseX + 14), worldToScreenY(game2.baseY - 76), 20);
                g.drawImage(arrowDownLeft, worldToScreenX(game2.baseX - 39), worldToScreenY(game2.baseY - 46), 20);
                g.drawImage(arrowDownRight, worldToScreenX(game2.baseX + 14), worldToScreenY(game2.baseY - 46), 20);
              } else if (game2.lane == 1) {
                g.drawImage(arrowUpLeft, worldToScreenX(game2.baseX - 46), worldToScreenY(game2.baseY - 44), 20);
                g.drawImage(arrowUpRight, worldToScreenX(game2.baseX + 6), worldToScreenY(game2.baseY - 48), 20);
                g.drawImage(arrowDownLeft, worldToScreenX(game2.baseX - 61), worldToScreenY(game2.baseY - 14), 20);
                g.drawImage(arrowDownRight, worldToScreenX(game2.baseX - 6), worldToScreenY(game2.baseY - 16), 20);
              } else if (game2.lane == 2) {
                g.drawImage(arrowUpLeft, worldToScreenX(game2.baseX - 64), worldToScreenY(game2.baseY - 59), 20);
                g.drawImage(arrowUpRight, worldToScreenX(game2.baseX + 3), worldToScreenY(game2.baseY - 59), 20);
                g.drawImage(arrowDownLeft, worldToScreenX(game2.baseX - 54), worldToScreenY(game2.baseY - 20), 20);
                g.drawImage(arrowDownRight, worldToScreenX(game2.baseX + 13), worldToScreenY(game2.baseY - 20), 20);
              }
            }
            if (isPaused) {
              bubbleTimer++;
              if (game2.lane == 0) {
                g.drawImage(popupImage, worldToScreenX(game2.baseX), worldToScreenY(game2.baseY - 70), 17);
              } else if (game2.lane == 1) {
                g.drawImage(popupImage, worldToScreenX(game2.baseX - 15), worldToScreenY(game2.baseY - 30), 17);
              } else if (game2.lane == 2) {
                g.drawImage(popupImage, worldToScreenX(game2.baseX - 15), worldToScreenY(game2.baseY - 50), 17);
              }
              if (bubbleTimer > 5) {
                isPaused = false;
                bubbleTimer = 0;
              }
            }
          }
        } else {
          // 教学关：闪烁提示下一步方向
          if (game2.lane == 0) {
            g.drawImage(arrowUpLeft, worldToScreenX(game2.baseX - 39), worldToScreenY(game2.baseY - 76), 20);
            g.drawImage(arrowUpRight, worldToScreenX(game2.baseX + 14), worldToScreenY(game2.baseY - 76), 20);
            g.drawImage(arrowDownLeft, worldToScreenX(game2.baseX - 39), worldToScreenY(game2.baseY - 46), 20);
            g.drawImage(arrowDownRight, worldToScreenX(game2.baseX + 14), worldToScreenY(game2.baseY - 46), 20);
            if (bridgeTable[level - 1][hintStep] == 1 && frameCounter % 4 <= 1) {
              g.drawImage(arrowUpLeftLit, worldToScreenX(game2.baseX - 39), worldToScreenY(game2.baseY - 76), 20);
            }
            if (bridgeTable[level - 1][hintStep] == 3 && frameCounter % 4 <= 1) {
              g.drawImage(arrowUpRightLit, worldToScreenX(game2.baseX + 14), worldToScreenY(game2.baseY - 76), 20);
            }
            if (bridgeTable[level - 1][hintStep] == 7 && frameCounter % 4 <= 1) {
              g.drawImage(arrowDownLeftLit, worldToScreenX(game2.baseX - 39), worldToScreenY(game2.baseY - 46), 20);
            }
            if (bridgeTable[level - 1][hintStep] == 9 && frameCounter % 4 <= 1) {
              g.drawImage(arrowDownRightLit, worldToScreenX(game2.baseX + 14), worldToScreenY(game2.baseY - 46), 20);
            }
          } else if (game2.lane == 1) {
            g.drawImage(arrowUpLeft, worldToScreenX(game2.baseX - 46), worldToScreenY(game2.baseY - 44), 20);
            g.drawImage(arrowUpRight, worldToScreenX(game2.baseX + 6), worldToScreenY(game2.baseY - 48), 20);
            g.drawImage(arrowDownLeft, worldToScreenX(game2.baseX - 61), worldToScreenY(game2.baseY - 14), 20);
            g.drawImage(arrowDownRight, worldToScreenX(game2.baseX - 6), worldToScreenY(game2.baseY - 16), 20);
            if (bridgeTable[level - 1][hintStep] == 1 && frameCounter % 4 <= 1) {
              g.drawImage(arrowUpLeftLit, worldToScreenX(game2.baseX - 46), worldToScreenY(game2.baseY - 44), 20);
            }
            if (bridgeTable[level - 1][hintStep] == 3 && frameCounter % 4 <= 1) {
              g.drawImage(arrowUpRightLit, worldToScreenX(game2.baseX + 6), worldToScreenY(game2.baseY - 48), 20);
            }
            if (bridgeTable[level - 1][hintStep] == 7 && frameCounter % 4 <= 1) {
              g.drawImage(arrowDownLeftLit, worldToScreenX(game2.baseX - 61), worldToScreenY(game2.baseY - 14), 20);
            }
            if (bridgeTable[level - 1][hintStep] == 9 && frameCounter % 4 <= 1) {
              g.drawImage(arrowDownRightLit, worldToScreenX(game2.baseX - 6), worldToScreenY(game2.baseY - 16), 20);
            }
          } else if (game2.lane == 2) {
            g.drawImage(arrowUpLeft, worldToScreenX(game2.baseX - 64), worldToScreenY(game2.baseY - 59), 20);
            g.drawImage(arrowUpRight, worldToScreenX(game2.baseX + 3), worldToScreenY(game2.baseY - 59), 20);
            g.drawImage(arrowDownLeft, worldToScreenX(game2.baseX - 54), worldToScreenY(game2.baseY - 20), 20);
            g.drawImage(arrowDownRight, worldToScreenX(game2.baseX + 13), worldToScreenY(game2.baseY - 20), 20);
            if (bridgeTable[level - 1][hintStep] == 1 && frameCounter % 4 <= 1) {
              g.drawImage(arrowUpLeftLit, worldToScreenX(game2.baseX - 64), worldToScreenY(game2.baseY - 59), 20);
            }
            if (bridgeTable[level - 1][hintStep] == 3 && frameCounter % 4 <= 1) {
              g.drawImage(arrowUpRightLit, worldToScreenX(game2.baseX + 3), worldToScreenY(game2.baseY - 59), 20);
            }
            if (bridgeTable[level - 1][hintStep] == 7 && frameCounter % 4 <= 1) {
              g.drawImage(arrowDownLeftLit, worldToScreenX(game2.baseX - 54), worldToScreenY(game2.baseY - 20), 20);
            }
            if (bridgeTable[level - 1][hintStep] == 9 && frameCounter % 4 <= 1) {
              g.drawImage(arrowDownRightLit, worldToScreenX(game2.baseX + 13), worldToScreenY(game2.baseY - 20), 20);
            }
          }
          if (isPaused) {
            bubbleTimer++;
            if (game2.lane == 0) {
              g.drawImage(popupImage, worldToScreenX(game2.baseX), worldToScreenY(game2.baseY - 70), 17);
            } else if (game2.lane == 1) {
              g.drawImage(popupImage, worldToScreenX(game2.baseX - 15), worldToScreenY(game2.baseY - 30), 17);
            } else if (game2.lane == 2) {
              g.drawImage(popupImage, worldToScreenX(game2.baseX - 15), worldToScreenY(game2.baseY - 50), 17);
            }
            if (bubbleTimer > 5) {
              isPaused = false;
              bubbleTimer = 0;
            }
          }
        }
      }
      if (overlayActive) {
        if (stage == 1) {
          g.drawImage(backgroundImages[18], worldToScreenX(cameraX2), worldToScreenY(cameraY), 20);
          drawIcon(g, worldToScreenX(cameraX2 + 14), worldToScreenY(cameraY + 90 + 2), 23, 55, animFrame2, checkedBox);
        } else if (stage == 4) {
          if (birdFrame == 0) {
            g.drawImage(birdImage, worldToScreenX(cameraX2), worldToScreenY(cameraY), 20);

          } else if (birdFrame == 1) {
            g.drawImage(birdImage1, worldToScreenX(cameraX2), worldToScreenY(cameraY), 20);
          }
        } else if (stage == 2) {
          if (stageTwoActive) {

            drawIcon(g, worldToScreenX(cameraX2) + 24, worldToScreenY(cameraY) + 35, 9, 9, flapCount, stageTwoFrames);
            g.drawImage(stageTwoCover, worldToScreenX(cameraX2), worldToScreenY(cameraY), 20);

          } else {
            g.drawImage(flapCount == 0 ? stageTwoIdle : stageTwoAlt, worldToScreenX(cameraX2), worldToScreenY(cameraY), 20);
          }
          if (blinkActive) {
            if (barLevel == 0) {
              // barX is converted from world space but barY is used as a screen coordinate. The
              // bar grows 5, 10 and 34 px with barLevel.
              fillRectInView(g, 0xfec602, worldToScreenX(barX) - 10, barY, 5, 1);
            } else if (barLevel == 1) {
              fillRectInView(g, 0xfec602, worldToScreenX(barX) - 20, barY, 10, 1);
            } else if (barLevel >= 2) {
              fillRectInView(g, 0xfec602, worldToScreenX(barX) - 30, barY, 34, 1);
            }
          }

        } else if (stage == 3) {
          g.drawImage(stageThreeImage, worldToScreenX(cameraX2), worldToScreenY(cameraY), 20);
        }
      }
      // The top-right badge depends on the stage: stages 1 and 2 share one image, stage 3 has its
      // own, stage 4 alternates with phase, and any other stage draws none.
      if (stage != 1 && stage != 2) {
        if (stage == 4) {
          if (phase == 1 || phase == 3) {
            g.drawImage(backgroundImages[8], screenWidth - 105, 0, 20);
          } else if (phase == 2 || phase == 4) {
            g.drawImage(backgroundImages[9], screenWidth - 105, 0, 20);
          }
        } else if (stage == 3) {
          g.drawImage(stageThreeBadge, screenWidth - 105, 0, 20);
        }
      } else {
        g.drawImage(backgroundImages[19], screenWidth - 105, 0, 20);
      }
      // 聚光灯提示：上下黑幕收拢到目标点
      if (spotlightActive && menuIndex==0) {
        if (level == 1) {
          // Spotlight targets use the tile projection plus a fixed (29, 14) offset. Level 1 aims
          // at column 5, row 9.
          drawX = originX + 5 * cellH + 9 * blockW + 29;
          drawY = originY + 5 * cellHeight - (9 - mapRows + 1) * blockH + 14;
        } else if (level == 2) {
          drawX = originX + 7 * cellH + 2 * blockW + 29;
          drawY = originY + 7 * cellHeight - (2 - mapRows + 1) * blockH + 14;
        } else if (level == 3) {
          drawX = originX + 11 * cellH + 8 * blockW + 29;
          drawY = originY + 11 * cellHeight - (8 - mapRows + 1) * blockH + 14;
        } else if (level == 4) {
          drawX = originX + 7 * cellH + 11 * blockW + 29;
          drawY = originY + 7 * cellHeight - (11 - mapRows + 1) * blockH + 14;
        } else if (level == 5) {
          drawX = originX + 5 * cellH + 5 * blockW + 29;
          drawY = originY + 5 * cellHeight - (5 - mapRows + 1) * blockH + 14;
        }
        if (mode == 1) {

          if (trackPoint(drawX, drawY)) {
            g.setColor(0);
            curtainTop += 20;
            // Mode 1 closes black curtains 20 px per repaint. Each is clamped 25 px from the
            // target, which leaves a 50 px band around it.
            if (curtainTop >= worldToScreenY(drawY-25)) {
              curtainTop = worldToScreenY(drawY-25);
            }
            g.fillRect(0, 0, screenWidth, curtainTop);
            curtainBottom -= 20;
            if (curtainBottom <= worldToScreenY(drawY+25)) {
              curtainBottom = worldToScreenY(drawY+25);
            }
            g.fillRect(0,curtainBottom,  screenWidth,screenHeight - worldToScreenY(drawY));
            // Reaching either limit moves to mode 2 and loads the story text for this level once.
            if (curtainTop >= worldToScreenY(drawY-25) || curtainBottom <= worldToScreenY(drawY+25)) {
              mode = 2;

              setText(storyPages[level], 200);
            }
          }

        } else if (mode == 2) {
          g.setColor(0);
          g.fillRect(0, 0, screenWidth, worldToScreenY(drawY-25));
          g.fillRect(0, worldToScreenY(drawY+25),screenWidth,  screenHeight -worldToScreenY(drawY));
          // The arrow sits 30 px below the target and drops 2 px when frameCounter % 4 is 0 or 1.
          drawIcon(g, worldToScreenX(drawX-9), worldToScreenY(drawY+30) - (frameCounter % 4 <= 1 ? -2 : 0), 18, 18, 0, wipeArrow);
          g.setColor(0xffff00);
          // The caption is placed 68 px (30 + 18 + 20) above the target.
          g.drawString(storyPages[0], screenWidth / 2, worldToScreenY(drawY-30-18-20), 17);
          g.setColor(0xff0000);
          // mediumFont is used only for the number; font is restored right after, so later text
          // keeps the small font.
          g.setFont(mediumFont);
          g.drawString("5", screenWidth / 2 - 40, worldToScreenY(drawY-30-18-20), 17);
          g.setFont(font);
          drawColoredLines(g, 20, worldToScreenY(drawY+50));


        } else if (mode == 3) {
          g.setColor(0);
          // The curtains reopen by 20 px per repaint. The decrement and increment happen inside
          // fillRect's arguments, so these calls also advance the state.
          g.fillRect(0, 0, screenWidth,curtainTop>0?(curtainTop -= 20):0);
          g.fillRect(0, curtainBottom<screenHeight?(curtainBottom+=20):screenHeight, screenWidth, screenHeight- worldToScreenY(drawY));
          // The spotlight ends once either curtain is fully open and trackPoint accepts the player
          // position.
          if ((curtainTop<= 0 || curtainBottom>=screenHeight) && trackPoint(game2.baseX,game2.savedY)) {
            spotlightActive =false;
            // On level 3 this sets game3.gameState to 3 once; clearing firstLevelHint stops it
            // from repeating.
            if (level == 3 && !hintSkipped && firstLevelHint) {
              game3.gameState =3;
              firstLevelHint = false;
            }

          }
        }

      }
      if (paused) {
        // 8 by 10 tiles of 32 px cover 256 by 320, enough for a 240 by 320 screen. Despite the
        // names, row steps across and column steps down.
        for (int row = 0; row < 8; row++) {
          for (int column = 0; column < 10; column++) {
            g.drawImage(tileImage, row * 32, column * 32, 20);
          }
        }
        g.drawImage(currentImage, screenWidth / 2, titleY, 17);
        // The title falls with growing speed until it reaches y 100. It then bounces for seven
        // repaints (titleBounce 1 to 7), alternating 2 px up and down while baseY moves 8 px in
        // step. After that it is pinned at 100.
        if (titleY < 100) {
          titleY += dropSpeed;
          dropSpeed += 2;
        } else if (titleBounce <= 6) {
          titleBounce++;
          if (titleBounce % 2 == 0) {
            titleY += 2;
            baseY += 8;
          } else if (titleBounce % 2 == 1) {
            titleY -= 2;
            baseY -= 8;
          }
        } else {
          titleY = 100;

        }


        if (titleBounce > 6) {
          g.drawImage(hudPanel, screenWidth / 2, screenHeight / 2 + 60, 17);
          // bannerSide is reset as soon as it is read, so a swapped banner pair shows for a single
          // repaint.
          if (bannerSide == 1) {
            bannerSide = 0;
            // Both right-hand banners are placed using bannerB's width.
            g.drawImage(bannerA, 0, screenHeight - bannerB.getHeight(), 20);
            g.drawImage(bannerB, screenWidth - bannerB.getWidth(), screenHeight - bannerB.getHeight(), 20);
          } else if (bannerSide == 2) {
            bannerSide = 0;
            g.drawImage(bannerB, 0, screenHeight - bannerB.getHeight(), 20);
            g.drawImage(bannerA, screenWidth - bannerB.getWidth(), screenHeight - bannerB.getHeight(), 20);
          } else {
            g.drawImage(bannerB, 0, screenHeight - bannerB.getHeight(), 20);
            g.drawImage(bannerB, screenWidth - bannerB.getWidth(), screenHeight - bannerB.getHeight(), 20);
          }
          drawIcon(g, 13, screenHeight - 20, 13, 13, 0, arrowIcon2);
          drawIcon(g, screenWidth - 13 * 2, screenHeight - 20, 13, 13, 1, arrowIcon2);
        }
      } else if (crashAnimActive) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The crash scene runs in stages. First the sprite falls, then 15 ticks of frames, then a
        // walk to the right. Once introX passes screenWidth + 20 (260), the clear title drops in.
        if (introX > screenWidth + 20) {
          g.drawImage(clearImages[0], screenWidth / 2, introY, 17);
          if (introY < 100) {
            introY += dropSpeed;
            dropSpeed += 2;
            // animLoop is reset to 40 on every falling repaint; the bounce branch runs only while
            // it stays above 34.
            animLoop = 40;
          } else if (animLoop > 34) {
            if (animLoop % 2 == 0) {
              introY += 2;
              baseY += 8;
            } else if (animLoop % 2 == 1) {
              introY -= 2;
              baseY -= 8;
            }
          }

        } else {
          // With a 320-high screen the fall ends once crashY passes 210.
          if (crashY > screenHeight / 2 + 50) {

            // playTrack(200) is called on each of ticks 0 to 6, alongside the shake.
            if (introTick <= 6) {
              playTrack(200);
              if (introTick % 2 == 0) {
                crashY += 2;
                baseY += 8;
              } else if (introTick % 2 == 1) {
                crashY -= 2;
                baseY -= 8;
              }

            }


            // Each picture holds for three ticks: 0–2, 3–5, 6–8, 9–11 and 12–14. The walk starts
            // at tick 15.
            if (introTick / 3 == 0) {
              g.drawImage(npcImages[1], screenWidth / 2, crashY - npcImages[1].getHeight(), 17);
              drawImageAt(g, enemyImages[10], screenWidth / 2 - 20, crashY - npcImages[1].getHeight() + 41, 2);

            } else if (introTick / 3 == 1) {
              // The second copy is placed one width left of centre, so the pair meets at
              // screenWidth / 2.
              g.drawImage(clearImages[1], screenWidth / 2, crashY - clearImages[1].getHeight(), 20);
              drawImageAt(g, clearImages[1], screenWidth / 2 - clearImages[1].getWidth(), crashY - clearImages[1].getHeight(), 2);
              g.drawImage(clearImages[3], screenWidth / 2, crashY - clearImages[3].getHeight(), 17);

            } else if (introTick / 3 == 2) {
              g.drawImage(clearImages[2], screenWidth / 2, crashY - clearImages[2].getHeight(), 20);
              drawImageAt(g, clearImages[2], screenWidth / 2 - clearImages[2].getWidth(), crashY - clearImages[2].getHeight(), 2);
              g.drawImage(clearImages[3], screenWidth / 2, crashY - clearImages[3].getHeight(), 17);

            } else if (introTick / 3 == 3) {
              g.drawImage(clearImages[4], screenWidth / 2, crashY - clearImages[4].getHeight(), 17);
            } else if (introTick / 3 == 4) {
              g.drawImage(clearImages[5], screenWidth / 2, crashY - clearImages[5].getHeight(), 17);
            } else {
              // The walk cycles clearImages 6, 7, 8, 7, advancing every third tick and wrapping at
              // the end of animFrames.
              if (introTick % 3 == 0) {
                animFrameIndex++;
                if (animFrameIndex > animFrames.length - 1) {
                  animFrameIndex = 0;
                }
              }
              g.drawImage(clearImages[animFrames[animFrameIndex]], introX, crashY - clearImages[animFrames[animFrameIndex]].getHeight(), 17);
              // The walker moves 3 px per tick.
              introX += 3;
            }
            introTick++;


          } else {
            g.drawImage(npcImages[0], screenWidth / 2, crashY - npcImages[0].getHeight(), 17);
            drawImageAt(g, enemyImages[16], screenWidth / 2 - 14, crashY - npcImages[0].getHeight() + 28, 2);
            // The fall speed grows by 3 per repaint.
            crashY += crashSpeed;
            crashSpeed += 3;
          }
        }
      }
    }
  }

}
