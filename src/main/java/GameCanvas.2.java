import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

// Canvas holding the game's images, with loaders for menu, game and level images.
// Each loader is called repeatedly with a step number and loads one batch per step.
public class GameCanvas extends Canvas {
  int animTick = 0;
  int level = 1;
  /**
   * This is set from level only when a level's step 17 finishes. It stays 0 until the first level
   * load completes.
   */
  int loadedLevel;
  Image logoImage, frame, hLeftRight, backgroundImage, background;
  Image musicImage;
  Image imageBubble;
  Image imageBubbleAlt;
  Image imageButton;
  Image imageButtonAlt;
  Image imageBorder;
  Image cardReady;
  Image cardLocked;
  Image cardSelected;
  Image focusLabel;
  Image imageOverlayAlt;
  Image numberImage1;
  Image numberImage2;
  Image numberImage3;
  Image numberImage4;
  Image[] menuImages = new Image[8];
  Image[] bridgeImages = new Image[6];
  private Image leftTile, rightTile, upTile, downTile, cornerTile1, cornerTile2,
      cornerBottomRight, cornerBottomLeft, cornerTile11, cornerTile22, cornerTile33, cornerTile44;
  private Image leftTileAlt, rightTileAlt, upTileAlt, downTileAlt, cornerTileAlt1, cornerTileAlt2,
      cornerTileAlt3, cornerTileAlt4, cornerTileAlt11, cornerTileAlt22, cornerTileAlt33, cornerTileAlt44;
  public Image brickImage, holeImage, boxImage, boxLabelImage, ballImage, backBuffer, bgImage,
      backgroundImage2, overlayImage, exitImage1;
  Image[] npcImages = new Image[30];
  Image[] frameImages = new Image[12];
  Image[] enemyImages = new Image[17];
  Image[] iconImages = new Image[17];
  Image[] smallDImages = new Image[17];
  Image[] passImages = new Image[5];
  Image[] clearImages = new Image[9];
  Image imageHud;
  Image[] deadImages = new Image[6];
  Image[] sepImages = new Image[6];
  Image[] smokeImages = new Image[3];
  Image swoonImage1;
  Image swoonImage2;
  Image[] backgroundImages = new Image[29];
  Image flagImage, hatImage, hatShadow, moonImage2, doorImage;
  Image[] buttonImages = new Image[4];
  Image birdImage, birdImage1, currentImage, digitImages, hudPanel, checkedBox, ufoImage1,
      ufoImage2, ufoImage3, dPlaneImage, bonusImage, lightImage, restartImage, cNumImage, fruitImage,
      starImage1, button1Image, button3Image, button7Image, button9Image,
      button1AltImage, button3AltImage, button7AltImage, button9AltImage, uiImage1, bannerFrame,
      digitImage2468, stepImage, keyImage, bubbleImage;
  int status;
  int[][] grid;

  /**
   * Each step loads one batch, and only the odd steps 1 to 17 do anything. Step 1 only calls the
   * two release methods and loads nothing.
   */
  public void loadMenuImages(int mode) {
    // One failing createImage ends the rest of this step. Fields assigned before it hold the new
    // images, later ones keep their old values, and the error is only printed.
    try {
      System.out.println("加载菜单中图片");
      switch (mode) {
        case 1:
          releaseTileImages();
          releaseAllImages();
          break;
        case 3:
          this.logoImage = Image.createImage("/logoword.png");
          this.hLeftRight = Image.createImage("/Hleftright.png");
          this.background = Image.createImage("/background.png");
          this.backgroundImage = Image.createImage("/menuback.png");
          this.frame = Image.createImage("/kuang.png");
          break;
        case 5:
          this.musicImage = Image.createImage("/music.png");
          this.imageBubble = Image.createImage("/music1.png");
          this.imageBubbleAlt = Image.createImage("/music2.png");
          this.imageButton = Image.createImage("/music3.png");
          this.imageButtonAlt = Image.createImage("/music4.png");
          this.imageBorder = Image.createImage("/music5.png");
          break;
        case 7:
          // The array length sets the count: entries 0 to 7 load menu1.png to menu8.png.
          for (int i = 0; i < this.menuImages.length; i++)
            this.menuImages[i] = Image.createImage("/menu" + (i + 1) + ".png");
          this.focusLabel = Image.createImage("/word1.png");
          this.numberImage1 = Image.createImage("/1.png");
          this.numberImage2 = Image.createImage("/2.png");
          this.numberImage3 = Image.createImage("/3.png");
          this.numberImage4 = Image.createImage("/4.png");
          break;
        case 9:
          this.imageOverlayAlt = Image.createImage("/wordback.png");
          break;
        case 11:
          for (int i = 0; i < this.bridgeImages.length; i++)
            this.bridgeImages[i] = Image.createImage("/lv1/bridge" + (i + 1) + ".png");
          break;
        case 13:
          // Menu steps 11, 13 and 17 load level 1 bridge, crack and exit images into the same
          // fields the level loader fills. A later loadLevelImages call overwrites them.
          this.boxImage = Image.createImage("/lv1/crack1.png");
          this.boxLabelImage = Image.createImage("/lv1/crack11.png");
          this.ballImage = Image.createImage("/lv1/crack2.png");
          this.backBuffer = Image.createImage("/lv1/crack22.png");
          break;
        case 15:
          this.cardReady = Image.createImage("/num1.png");
          this.cardLocked = Image.createImage("/num2.png");
          this.cardSelected = Image.createImage("/num3.png");
          break;
        case 17:
          this.exitImage1 = Image.createImage("/lv1/exit1.png");
          this.overlayImage = Image.createImage("/lv1/exit2.png");
          this.backgroundImage2 = Image.createImage("/lv1/exit3.png");
          this.bgImage = Image.createImage("/lv1/exit4.png");
          break;
      }
    } catch (Exception err) {
      System.out.println("error in readmenuImage" + err);
    }
  }

  /**
   * This uses the same step scheme: 1 calls releaseSecondaryImages, the odd steps 3 to 17 each
   * load one batch, and any other value does nothing. The message prints on every call, even for
   * steps that load nothing.
   */
  public void loadGameImages(int mode) {
    System.out.println("加载游戏中图片");
    // As in the menu loader, a failure ends the rest of the step and leaves the remaining fields
    // with their previous values.
    try {
      if(mode == 1) {
        releaseSecondaryImages();
      } else if(mode == 3) {
        this.button1Image = Image.createImage("/button1.png");
        this.button3Image = Image.createImage("/button3.png");
        this.button7Image = Image.createImage("/button7.png");
        this.button9Image = Image.createImage("/button9.png");
        // The alternate buttons load only on levels 1 and 2. On other levels those fields keep
        // whatever they held before.
        if (this.level == 1 || this.level == 2) {
          this.button1AltImage = Image.createImage("/button1_1.png");
          this.button3AltImage = Image.createImage("/button3_1.png");
          this.button7AltImage = Image.createImage("/button7_1.png");
          this.button9AltImage = Image.createImage("/button9_1.png");
        }
        this.uiImage1 = Image.createImage("/ui1.png");
        this.bannerFrame = Image.createImage("/ui2.png");
        this.digitImage2468 = Image.createImage("/2468.png");
        this.stepImage = Image.createImage("/step.png");
        this.keyImage = Image.createImage("/key.png");
        this.bubbleImage = Image.createImage("/No.png");
      } else if(mode == 5){
        this.currentImage = Image.createImage("/fail.png");

        this.digitImages = Image.createImage("/scoreNum.png");
        for (int i = 0; i < this.smallDImages.length; i++)
          this.smallDImages[i] = Image.createImage("/npc/small/d" + (i + 1) + ".png");
        this.restartImage = Image.createImage("/restart.png");
        this.cNumImage = Image.createImage("/cnum.png");
      } else if(mode == 7){
        for (int i = 0; i < this.passImages.length; i++)
          this.passImages[i] = Image.createImage("/pass" + (i + 1) + ".png");
        for (int i = 0; i < this.deadImages.length; i++)
          this.deadImages[i] = Image.createImage("/dead" + (i + 1) + ".png");
      } else if(mode == 9){
        for (int i = 0; i < this.sepImages.length; i++)
          this.sepImages[i] = Image.createImage("/sep" + (i + 1) + ".png");
        for (int i = 0; i < this.smokeImages.length; i++)
          this.smokeImages[i] = Image.createImage("/smoke" + (i + 1) + ".png");
        this.imageHud = Image.createImage("/yipe.png");
        this.swoonImage1 = Image.createImage("/swoon1.png");
        this.swoonImage2 = Image.createImage("/swoon2.png");
        this.flagImage = Image.createImage("/flag.png");
      }else if(mode == 11){
        // The loop starts at index 3, so /npc/4.png to /npc/30.png fill entries 3 to 29. Entries 0
        // to 2 are never set by this method.
        for (int i = 3; i < this.npcImages.length; i++) {
          this.npcImages[i] = Image.createImage("/npc/" + (i + 1) + ".png");
        }
      }else if(mode == 13){
        for (int i = 0; i < this.frameImages.length; i++)
          this.frameImages[i] = Image.createImage("/npc/small/s" + (i + 1) + ".png");
      }else if(mode == 15){
        for (int i = 0; i < this.enemyImages.length; i++) 
          this.enemyImages[i] = Image.createImage("/npc/stand/b" + (i + 1) + ".png");
      }else if(mode == 17){
        for (int i = 0; i < this.iconImages.length; i++)
          this.iconImages[i] = Image.createImage("/npc/lie/" + (i + 1) + ".png");
      }
    } catch (Exception err) {
      System.out.println("error in readGameImage " + err);
    }
  }

  /**
   * levelID picks the level (1 to 4) and mode picks the batch: 1 releases, while 3, 7, 10, 13, 15
   * and 17 load. Any other levelID or mode loads nothing. Step 17 is each level's last batch.
   */
  public void loadLevelImages(int levelID, int mode) {
    // One failing createImage ends the rest of this step. Fields assigned before it keep the new
    // images, later ones keep their old values, and the error is only printed.
    try {
      // Step 1 still falls through to the levelID branches below, but none of them handle mode 1,
      // so this step loads nothing.
      if (mode == 1) {
        releaseAllImages();
      }
      if (levelID == 1) {
        System.out.println("加载第1关");
        if (mode == 3) {
          this.leftTile = Image.createImage("/lv1/left_2_1.png");
          this.rightTile = Image.createImage("/lv1/right_2_1.png");
          this.upTile = Image.createImage("/lv1/up_2_1.png");
          this.downTile = Image.createImage("/lv1/down_2_1.png");
        } else if (mode == 7) {
          this.cornerTile1 = Image.createImage("/lv1/corner1_2_1.png");
          this.cornerTile2 = Image.createImage("/lv1/corner2_2_1.png");
          this.cornerBottomRight = Image.createImage("/lv1/corner3_2_1.png");
          this.cornerBottomLeft = Image.createImage("/lv1/corner4_2_1.png");
          this.cornerTile11 = Image.createImage("/lv1/corner11_2_1.png");
          this.cornerTile22 = Image.createImage("/lv1/corner22_2_1.png");
          this.cornerTile33 = Image.createImage("/lv1/corner33_2_1.png");
          this.cornerTile44 = Image.createImage("/lv1/corner44_2_1.png");
        } else if (mode == 10) {
          this.brickImage = Image.createImage("/lv1/1.png");
          this.holeImage = Image.createImage("/lv1/2.png");
          this.boxImage = Image.createImage("/lv1/crack1.png");
          this.boxLabelImage = Image.createImage("/lv1/crack11.png");
        } else if (mode == 13) {
          this.ballImage = Image.createImage("/lv1/crack2.png");
          this.backBuffer = Image.createImage("/lv1/crack22.png");
          this.exitImage1 = Image.createImage("/lv1/exit1.png");
          this.overlayImage = Image.createImage("/lv1/exit2.png");
          this.backgroundImage2 = Image.createImage("/lv1/exit3.png");
          this.bgImage = Image.createImage("/lv1/exit4.png");
        } else if (mode == 15) {
          // Entry i holds /gameback/(i+1).png, so entry 15 is 16.png. Only the listed entries are
          // set; the rest keep their earlier contents.
          this.backgroundImages[4] = Image.createImage("/gameback/5.png");
          this.backgroundImages[5] = Image.createImage("/gameback/6.png");
          this.backgroundImages[6] = Image.createImage("/gameback/7.png");
          this.backgroundImages[7] = Image.createImage("/gameback/8.png");
          this.backgroundImages[15] = Image.createImage("/gameback/16.png");
          this.backgroundImages[18] = Image.createImage("/gameback/19.png");
          this.backgroundImages[19] = Image.createImage("/gameback/20.png");
          this.hudPanel = Image.createImage("/gameback/gas.png");
        } else if (mode == 17) {
          for (int i = 0; i < this.bridgeImages.length; i++)
            this.bridgeImages[i] = Image.createImage("/lv1/bridge" + (i + 1) + ".png");
          // loadedLevel is written only after the bridge loop, so a failure earlier in step 17
          // leaves it unchanged. It copies the level field, not levelID, so it matches what was
          // loaded only when the caller passes the same value.
          this.loadedLevel = this.level;
        }
      } else if (levelID == 4) {
        if (mode == 3) {
          this.leftTile = Image.createImage("/lv4/left.png");
          this.rightTile = Image.createImage("/lv4/right.png");
          this.upTile = Image.createImage("/lv4/up.png");
          this.downTile = Image.createImage("/lv4/down.png");
          this.cornerTile1 = Image.createImage("/lv4/corner1.png");
          this.cornerTile2 = Image.createImage("/lv4/corner2.png");
          this.cornerBottomRight = Image.createImage("/lv4/corner3.png");
          this.cornerBottomLeft = Image.createImage("/lv4/corner4.png");
          this.cornerTile11 = Image.createImage("/lv4/corner11.png");
          this.cornerTile22 = Image.createImage("/lv4/corner22.png");
          this.cornerTile33 = Image.createImage("/lv4/corner33.png");
          this.cornerTile44 = Image.createImage("/lv4/corner44.png");
        } else if (mode == 7) {
          this.leftTileAlt = Image.createImage("/lv4/left_1.png");
          this.rightTileAlt = Image.createImage("/lv4/right_1.png");
          this.upTileAlt = Image.createImage("/lv4/up_1.png");
          this.downTileAlt = Image.createImage("/lv4/down_1.png");
          this.cornerTileAlt1 = Image.createImage("/lv4/corner1_1.png");
          this.cornerTileAlt2 = Image.createImage("/lv4/corner2_1.png");
          this.cornerTileAlt3 = Image.createImage("/lv4/corner3_1.png");
          this.cornerTileAlt4 = Image.createImage("/lv4/corner4_1.png");
          this.cornerTileAlt11 = Image.createImage("/lv4/corner11_1.png");
          this.cornerTileAlt22 = Image.createImage("/lv4/corner22_1.png");
          this.cornerTileAlt33 = Image.createImage("/lv4/corner33_1.png");
          this.cornerTileAlt44 = Image.createImage("/lv4/corner44_1.png");
        } else if (mode == 10) {
          this.brickImage = Image.createImage("/lv4/1.png");
          this.holeImage = Image.createImage("/lv4/2.png");
          this.boxImage = Image.createImage("/lv4/crack1.png");
          this.boxLabelImage = Image.createImage("/lv4/crack11.png");
          this.ballImage = Image.createImage("/lv4/crack2.png");
          this.backBuffer = Image.createImage("/lv4/crack22.png");
        } else if(mode == 13) {
          this.exitImage1 = Image.createImage("/lv4/exit1.png");
          this.overlayImage = Image.createImage("/lv4/exit2.png");
          this.backgroundImage2 = Image.createImage("/lv4/exit3.png");
          this.bgImage = Image.createImage("/lv4/exit4.png");
          this.birdImage = Image.createImage("/gameback/bird.png");
          this.birdImage1 = Image.createImage("/gameback/bird1.png");
          this.fruitImage = Image.createImage("/lv4/star.png");
          this.starImage1 = Image.createImage("/lv4/star1.png");
        }else if(mode == 15){
          // This loads /gameback/1.png to 18.png into entries 0 to 17. It skips entries 4 to 7 and
          // 15, which are the ones level 1's step 15 loads.
          for (int i = 0; i < 18; i++) {
            if (i == 4 || i == 5 || i == 6 || i == 7 || i == 15 || i == 19)
              continue;
            this.backgroundImages[i] = Image.createImage("/gameback/" + (i + 1) + ".png");
          }
          this.hatImage = Image.createImage("/gameback/moon.png");
          this.hatShadow = Image.createImage("/gameback/moon1.png");
          this.moonImage2 = Image.createImage("/gameback/moon2.png");
          this.doorImage = Image.createImage("/gameback/moon3.png");
          // Unlike most numbered files here, the sun images are zero-based: entries 0 to 3 load
          // sun0.png to sun3.png.
          for (int i = 0; i < this.buttonImages.length; i++)
            this.buttonImages[i] = Image.createImage("/gameback/sun" + i + ".png");
        }else if(mode == 17) {
          // Entries 0 and 1 come from /lv1/bridge1.png and bridge2.png. Entries 2 to 5 load
          // /lv4/bridge3.png to bridge6.png.
          for (int i = 0; i < this.bridgeImages.length; i++) {
            if (i != 0 && i != 1)
              this.bridgeImages[i] = Image.createImage("/lv4/bridge" + (i + 1) + ".png");
            else
              this.bridgeImages[i] = Image.createImage("/lv1/bridge" + (i + 1) + ".png");
          }
          // These names are zero-based too: entries 0 to 8 load tongguan0.png to tongguan8.png.
          for (int i = 0; i < this.clearImages.length; i++)
            this.clearImages[i] = Image.createImage("/tongguan" + i + ".png");
          // As for level 1, set only after the bridge and clear images load, and taken from level,
          // not levelID.
          this.loadedLevel = this.level;
        }
        // Levels 2 and 4 print after loading and levels 1 and 3 before. All four print on every
        // call, whatever the mode.
        System.out.println("加载第4关");
      } else if (levelID == 2) {
        if (mode == 3) {
          this.leftTile = Image.createImage("/lv2/left_2_1.png");
          this.rightTile = Image.createImage("/lv2/right_2_1.png");
          this.upTile = Image.createImage("/lv2/up_2_1.png");
          this.downTile = Image.createImage("/lv2/down_2_1.png");
          this.cornerTile1 = Image.createImage("/lv2/corner1_2_1.png");
          this.cornerTile2 = Image.createImage("/lv2/corner2_2_1.png");
          this.cornerBottomRight = Image.createImage("/lv2/corner3_2_1.png");
          this.cornerBottomLeft = Image.createImage("/lv2/corner4_2_1.png");
        } else if (mode == 7) {
          this.cornerTile11 = Image.createImage("/lv2/corner11_2_1.png");
          this.cornerTile22 = Image.createImage("/lv2/corner22_2_1.png");
          this.cornerTile33 = Image.createImage("/lv2/corner33_2_1.png");
          this.cornerTile44 = Image.createImage("/lv2/corner44_2_1.png");
        } else if (mode == 10) {
          this.brickImage = Image.createImage("/lv2/1.png");
          this.holeImage = Image.createImage("/lv2/2.png");
          this.boxImage = Image.createImage("/lv2/crack1.png");
          this.boxLabelImage = Image.createImage("/lv2/crack11.png");
          this.ballImage = Image.createImage("/lv2/crack2.png");
          this.backBuffer = Image.createImage("/lv2/crack22.png");
          // Level 2 takes its exit images from /lv4/ and loads them at step 10, together with its
          // crack images.
          this.exitImage1 = Image.createImage("/lv4/exit1.png");
          this.overlayImage = Image.createImage("/lv4/exit2.png");
          this.backgroundImage2 = Image.createImage("/lv4/exit3.png");
          this.bgImage = Image.createImage("/lv4/exit4.png");
        } else if (mode == 13) {
          // Level 2 loads its bridges at step 13 instead of 17. Entries 0 and 1 come from /lv1/
          // and entries 2 to 5 from /lv2/.
          for (int i = 0; i < this.bridgeImages.length; i++) {
            if (i != 0 && i != 1) {
              this.bridgeImages[i] = Image.createImage("/lv2/bridge" + (i + 1) + ".png");
            } else {
              this.bridgeImages[i] = Image.createImage("/lv1/bridge" + (i + 1) + ".png");
            }
          }
        }else if(mode == 15) {
          this.backgroundImages[6] = Image.createImage("/gameback/7.png");
          this.backgroundImages[7] = Image.createImage("/gameback/8.png");
          this.backgroundImages[20] = Image.createImage("/gameback/21.png");
          this.backgroundImages[21] = Image.createImage("/gameback/22.png");
          this.backgroundImages[22] = Image.createImage("/gameback/23.png");
          this.backgroundImages[23] = Image.createImage("/gameback/24.png");
          this.backgroundImages[19] = Image.createImage("/gameback/20.png");
        }else if(mode == 17){
          this.checkedBox = Image.createImage("/lv2/ufo.png");
          this.ufoImage1 = Image.createImage("/lv2/ufo1.png");
          this.ufoImage2 = Image.createImage("/lv2/ufo2.png");
          this.ufoImage3 = Image.createImage("/lv2/ufo3.png");
          // As for level 1, set only after the ufo images load, and taken from level, not levelID.
          this.loadedLevel = this.level;
        }
        System.out.println("加载第2关");
      } else if (levelID == 3) {
        System.out.println("加载第3关");
        if (mode == 3) {
          this.leftTile = Image.createImage("/lv3/left_2_1.png");
          this.rightTile = Image.createImage("/lv3/right_2_1.png");
          this.upTile = Image.createImage("/lv3/up_2_1.png");
          this.downTile = Image.createImage("/lv3/down_2_1.png");
        } else if (mode == 7) {
          this.cornerTile1 = Image.createImage("/lv3/corner1_2_1.png");
          this.cornerTile2 = Image.createImage("/lv3/corner2_2_1.png");
          this.cornerBottomRight = Image.createImage("/lv3/corner3_2_1.png");
          this.cornerBottomLeft = Image.createImage("/lv3/corner4_2_1.png");
          this.cornerTile11 = Image.createImage("/lv3/corner11_2_1.png");
          this.cornerTile22 = Image.createImage("/lv3/corner22_2_1.png");
          this.cornerTile33 = Image.createImage("/lv3/corner33_2_1.png");
          this.cornerTile44 = Image.createImage("/lv3/corner44_2_1.png");
        } else if (mode == 10) {
          this.brickImage = Image.createImage("/lv3/1.png");
          this.holeImage = Image.createImage("/lv3/2.png");
          this.boxImage = Image.createImage("/lv3/crack1.png");
          this.boxLabelImage = Image.createImage("/lv3/crack11.png");
          this.ballImage = Image.createImage("/lv3/crack2.png");
          this.backBuffer = Image.createImage("/lv3/crack22.png");
        } else if (mode == 13) {
          // Level 3 also uses the /lv4/ exit images.
          this.exitImage1 = Image.createImage("/lv4/exit1.png");
          this.overlayImage = Image.createImage("/lv4/exit2.png");
          this.backgroundImage2 = Image.createImage("/lv4/exit3.png");
          this.bgImage = Image.createImage("/lv4/exit4.png");
          this.dPlaneImage = Image.createImage("/lv3/Dplane.png");
          this.bonusImage = Image.createImage("/lv3/Splane.png");
          this.lightImage = Image.createImage("/lv3/light.png");
        }else if(mode == 15){
          this.backgroundImages[24] = Image.createImage("/gameback/25.png");
          this.backgroundImages[25] = Image.createImage("/gameback/26.png");
          this.backgroundImages[26] = Image.createImage("/gameback/27.png");
          this.backgroundImages[27] = Image.createImage("/gameback/28.png");
          this.backgroundImages[28] = Image.createImage("/gameback/29.png");
        } else if(mode == 17) {
          // This loop draws on three directories: entries 0 and 1 from /lv1/, 2 and 3 from /lv2/,
          // and 4 and 5 from /lv3/. Each file is named bridge(i+1), so entry 4 is
          // /lv3/bridge5.png.
          for (int i = 0; i < this.bridgeImages.length; i++) {
            if (i != 0 && i != 1) {
              if(i == 2 || i == 3) this.bridgeImages[i] = Image.createImage("/lv2/bridge" + (i + 1) + ".png");
              else {
                System.out.println("i" + i);
                this.bridgeImages[i] = Image.createImage("/lv3/bridge" + (i + 1) + ".png");
              }
            } else
              this.bridgeImages[i] = Image.createImage("/lv1/bridge" + (i + 1) + ".png");
          }
          // As for level 1, set only after all six bridges load, and taken from level, not
          // levelID.
          this.loadedLevel = this.level;
        }
      }
    } catch (Exception err) {
      System.out.println("error int read level image " + err);
    }
  }
}
