import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas {   
    //屏幕高宽
    int screenWidth=240;
    int screenHeight=320;
    //状态常量
    public static final int STATE_MINUS_3 = -3;
    public static final int STATE_MINUS_2 = -2;
    public static final int STATE_MINUS_1 = -1;
    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_THREE = 3;
    public static final int STATE_SIX = 6;
    public static final int STATE_SEVEN = 7;
    public static final int STATE_EIGHT = 8;
    public static final int STATE_NINE = 9;
    public static final int STATE_TEN = 10;
    public static final int STATE_ELEVEN = 11;
    public static final int STATE_TWELVE = 12;
    public static final int STATE_THIRTEEN = 13;
    public static final int STATE_NINETY_NINE = 99;
    public static final int STATE_MINUS_NINETY_NINE = -99;
    
    /**
     * Starts at -2, the same value as STATE_MINUS_2, so renumbering that constant means changing
     * this too.
     */
    protected int currentState = -2;     //游戏当前状态
    /**
     * Starts at -99, the same value as STATE_MINUS_NINETY_NINE.
     */
    protected int requestedState = -99;   // 指定的下一个状态
    protected int menuIndex = 0;// 当前菜单的索引
    protected int frame2 = 0;
    
    //颜色表
    int[] colorTable = new int[]{
        0xff, 0xffffff, 0xffffff, 
        0, 0, 0xffffff, 
        0x000000, 0x0000000,0xffffff, 
        0xffffff,0xffffff,0xffffff, 0xffffff};
        
    int backColor=0xefefef;

    int colorDark=0x909090;
    
    int colorBack=0xe5e5e5;
    int colorShadow=0x909090;
    
    Game game;            // 游戏 MIDLet
    DemarcGame game3;
    Display display;      // 显示控制
    Random random;        // 随机数生成器
    
    int focusIndex=0; 
    
    int cardFrame2=0;
    int cardFrame0=2;
    int cardFrame1=1;
    int cardFrame3=6;
    int cardFrame4=5;
    int coinCount=0;
    //菜单项文字
    String[] menuItems = new String[]{
        "开始游戏", "声音设置", "关卡设置",
        "刷屏设置", "游戏排行", "游戏帮助",
        "寻宝行动", "退出游戏", "继续游戏"};
    int menuTick=0;
    int menuStep=0;
    
    //背景故事文字
    String[] lines=new String[150];
    String currentLine = null; // 当前未处理完的句子
    int lineCount = 0;
    int cameraX=0;
    int linesPerPage=6;
    int jumpCount2=0;
    int fallCount=0;
    
  
    Image imageMain;
    Image imageFrame;
    Image flashImage;
    Image imageHeader;
    Image bannerImage;
    Image buttonImage;        //公司标志
    Image imageIcon;
    Image imgLeftRight;
    Image imgBackground;
    Image imgPauseScreen;     //暂停背景

    Image tileImage;     //暂停背景
    String messageText;
    String detailText;
    //背景故事
    String storyText = "       普尔城童军吉克，在一次任务中不慎被邪恶的迪玛人捕获，并关押在迪玛人的太空监狱中，监狱里道路迂回曲折，机关重重，但为避免迪玛人借此要挟普尔城，吉克必须发挥聪明才智，逃脱出去，他最终能够成功吗？";
    int anyKeyPressed = 0;
    int[] actionCommands = new int[2];	
    
    boolean isPaused;         // 游戏是否暂停
    
    int bubbleTimer;
    int leftHeld = 0;
    int rightHeld = 0;   
    int bestScore = 0;
    
    int downHeld = 0;

	int bridgeIndex = 0;

    int lifeTimer = 0;

    int flashTimer = 0;
    int key0Held = 0;
    int key2Held = 0;
    int key9Held = 0;

    int key1Held = 0;
    
    int gainIndex = 0;
    int brightnessIndex = 0;

    int downPressed = 0;
    int leftPressed = 0;
    int bonusValue = 0;
    
    int fireTapped= 0;
    int bridgeLength = 0;
    int animTick = 0;
    
    int cursorY = 0;
    int dragStartX = 0;
    int dragStartY = 0;
    int dragDeltaX = 0;
    int dragDeltaY = 0;
    
    int starTapped = 0;
    int bannerSide = 0;
    int lastKey = 0;
    int keyRepeat = 0;
	
    /**
     * 20 slots, the same as maxLevel.
     */
    int[] highScores=new int[20];
    int scoreRank=0;
    
    int level=1;
    int maxLevel=20;
    int stage=1;
    int savedLevel=1;
    int loadedLevel;
    int animFrame = 0;
    int frameCounter = 0;
    int animLoop = 0;
    
    protected boolean paused=false;
    protected boolean busy;
    protected boolean menuLocked;
    protected boolean keyLocked;
    protected boolean inputReady;
    protected boolean menuEnabled = true;
    protected boolean exitRequested;
    protected boolean redrawNeeded;
    boolean loadingDone;
    
    Image imgMenuBack;
    Image imgMenuFrame;
    Image cornerBadge;
    Image imageTileA;
    Image footerBanner;
    Image frame;
    Image arrowIcon;
    Image hLeftRight;
    Image imgPanel;
    
    Image arrowIcon2;
    Image imgLoad;
    Image imgTile;
    Image imgTileAlt;
    Image imgTileBack;
    Image backgroundImage;
    Image background;
    Image bannerA;
    Image bannerB;
    
    Image imgCursor;
    Image imgWater;
    Image imgRock;
    Image imgWave;
    Image imgSpark;
    
    Image imageTileF;
    
    Image imageBubble;
    Image imageBubbleAlt;
    
    Image imageButton;
    Image imageButtonAlt;
    Image imageBorder;
    
    Image digitImage2;
    Image cardReady;
    Image cardLocked;
    Image cardSelected;
    
    Image digitImage;//Cstart
    Image focusLabel;
    Image titleWord;
    //ok和back
    Image leftButtonLabel;
    Image rightButtonLabel;
    
    Image imageOverlayAlt;//wordback
    Image imageEffectA;//1
    Image imageEffectB;//2
    Image imageEffectC;//3
    Image imageEffectD;//4
    
    /**
     * 8 images against 9 entries in menuItems.
     */
    Image[] menuImages=new Image[8];
    
    int menuFrame;
    
    boolean menuShifting;
    
    int layerIndex;
    
    int rowIndex;
    PlayerController game2;
    PlayerController playerTwo;
    int mapPixelWidth;   
    int mapPixelHeight;  
    int mapColumns; 
    int mapRows;  
    
    public int[][] tileMap;
	public int[][] board;
    

    Image[] bridgeImages=new Image[6];
    Image imgBri1;
    Image imgBri2;
  
    private Image moveTile1;
    private Image moveTile2;
    private Image moveTile3;
    
    private Image downTile;
    private Image cornerTile1;
    private Image cornerTile2;
     private Image cornerBottomRight;
    private Image cornerBottomLeft;
    
    private Image cornerTile11;
    private Image cornerTile22;
    private Image cornerTile33;
    private Image cornerTile44;
    
    private Image plainTile1;
    private Image plainTile2;
    private Image plainTile3;

    private Image downTileAlt;
    private Image cornerDarkA;
    private Image cornerDarkB;
    private Image cornerDarkC;
    private Image cornerDarkD;
    
    private Image cornerTileAlt11;
    private Image cornerTileAlt22;
    private Image cornerTileAlt33;
    private Image cornerTileAlt44;
    
    
    public Image brickImage;
	public Image holeImage;

    public Image boxImage;
    public Image boxLabelImage;
    public Image ballImage;
    public Image backBuffer;
    public Image bgImage;
    public Image backgroundImage2;
	public Image overlayImage;
    public Image exitImage1;     //出口图片
    public Image imgSlot2;
    public Image imgSlot1;

    public Image imgSlot3;

    public Image brickCrackImage;
    
    Image[] frameImages2 = new Image[3];
    Image[] heightImages = new Image[3];
    Image[] npcImages = new Image[30];

    Image[] frameImages = new Image[12];
    
    Image[] enemyImages = new Image[17];
    Image[] iconImages = new Image[17];
    Image[] levelTileImages = new Image[17];

    Image[] lockImages = new Image[5];
    Image[] clearImages = new Image[9];
    Image imageHud;
    Image[] bridgeFrames = new Image[6];
        Image[] buttonLabelImages = new Image[6];
    Image[] levelWordImages = new Image[3];
    
    
    Image sceneImage;
    Image boneImage;

    Image[] backgroundImages = new Image[29];
    
    Image flagImage; 
    Image hatImage;  //帽子图片
    Image hatShadow;
    Image gateImage;
    Image doorImage; 
    Image[] buttonImages = new Image[4];
    Image birdImage;
    Image birdImage1;
    Image currentImage;
    
    Image digitImages;
    Image hudPanel;
    Image checkedBox;
    Image panelImage;
    Image panelImageAlt;
    Image panelFrame;
    
    Image planeImage;
    Image bonusImage;
    Image iconImage;
    Image shadowImage;
    Image numberImage;
    Image fruitImage;
    Image fruitShadow;
    Image avatarTopLeft;
    Image avatarTopRight;
    Image avatarBottomLeft;

    Image avatarBottomRight;
    Image button1AltImage;
    Image button3AltImage;
    Image button2Image;
    Image button9AltImage;
    Image keyHintImage;

    Image bannerFrame;
    Image digitImage2468;
    Image markerImage;
    Image markerImageAlt;

    Image bubbleImage;
    
    /**
     * The two rows differ in length, 5 and 16, so each row must be indexed within its own length.
     */
    int[][] bridgeTable = new int[][]{
        {3, 3, 3, 3, 3},
        {9, 7, 7, 7, 7, 1, 1, 1, 1, 3, 3, 3, 3, 3, 3, 1}};   
    
    int cursorIndex;
    int wipeOffset=-58;
    int leftWipeX=-48;
    
    /**
     * This is computed from screenWidth once, when the field is set, giving 240+40 = 280. Later
     * changes to screenWidth do not update it.
     */
    int centerX=screenWidth+40;
    /**
     * This uses screenHeight at field setup: 320+30 = 350.
     */
    int bottomWipeY=screenHeight+30;
    
    int horizontalSpeed;
    
    int levelIndex;
    
    boolean wipeDone;
    
    int mode;
    
    int curtainTop;
    /**
     * This starts at the full screen height, 320.
     */
    int curtainBottom=screenHeight;
    
    String[] storyPages=new String[]
    { 
      "按   键继续游戏",  //0
      "$rr空间传送门：\n$y迪玛人的物资运送通道，可以帮助吉克到达监狱的下一层。",  //1
      "$rr低压按钮：\n$y激光桥面的开关按钮，任意部位均可触发。不同颜色不同效果。",  //2
      "$rr高压按钮：\n$y激光桥面的开关按钮，只有直立状态才能触发。不同颜色不同效果。",  //3
      "$rr裂冰地面：\n$y存在于太空中脆弱冰面，只能横向滚动通过。",  //4
      "$rr冰体分割系统：\n$y将吉克分离成两个等大的四方体，可触发低压按钮，不可单独过关。",  //5
    };
   
    boolean hintShown;
    
    int[][] entities;
    /**
     * 12 entries rising and falling between -3 and 3, so an index into it must wrap at 12.
     */
    int[] waveOffsets = new int[] { -1, -2, -3, -2, -1, 0, 1, 2, 3, 2, 1, 0 };
    
    int waveIndex;
    
    int spriteCount;
    
    int characterX;
    int characterY;
    
    int airshipX;
    
    int altX;
    int altY;
    
    
    int phase=1;
    
    int animTick2;
    
    int animCounter;
    
    int animStep;
    
    
    boolean fireReady;
    
    int delay;
    
    //高58,中36,薄30，宽15
    int pivotH=58;
    int pivotL=36;

    
    int blockH= 30;
    int blockW= 15;
    
    int cellH= 30;
    int cellHeight= 15;
    
    public int originX= 0;
    public int originY= 0;
    
    private int mapType;
    private int levelVariant;
    
    int mapOffsetX;
    int mapOffsetY;
    int scrollX;
    int scrollY;
    int targetX;
    int targetY;
    int moveStep;
    int moveCount;
    int rollState;
    int rollFrame;
    int fallFrame;
    int fallTimer;
    int winTimer;
    int loseTimer;
    
    public int[][] layerMap;
    public int layerCount;
    public int[][] objectMap;
	
	public int[] columnHeights;

    public int[] columnOffsets;
    
    int currentObject;
    
    boolean bonusFound;  
    
    int bonusType;
    
    CellAnimation[] effectSprites = new CellAnimation[4];
    
    int baseX;
    int baseY;
    

    
    /**
     * 320-40 = 280, fixed when the field is set.
     */
    int bottomMargin= screenHeight - 40;
    
    int speedStep= 3;
    
    int slideX;
    int slideY;
    
    int introY;
    
    int introTick;
    
    int introX;
    
    int crashY;
    int crashSpeed;

    
    int[] animFrames = new int[] { 6, 7, 8, 7 };
	
    int animFrameIndex;
    
    int frameDelay;
    
    int cameraX2;
    
    int cameraY;
    
    int animFrame2;
    int animFrame22;
    
    int flapCount;
    int flapTimer;
    
    boolean flapping;
    boolean blinkActive;
    
	//进度条
    int barX;
    int barY;
    int barLevel;
    int diveSpeed=20;
    
    int elapsedTicks;
   
    int bounceCount;
   
    int fallSpeed;
   
    int airTime;
    int jitterY2;
    
    boolean firstLevel=true;
    boolean stateChanged;
    boolean levelLoaded;
    boolean drawHints;
    boolean switchPressed;
    boolean bridgeOpen;
    boolean splitMode;
    boolean exitOpen;
    boolean effectsEnabled;
    boolean moveLocked;
    boolean caught;
    boolean dialogOpen;//对话框打开
    boolean blocked;
    boolean ended;
    boolean extraFlag;
    boolean levelCleared;
    boolean finished;
    boolean firstLevelHint=true;
    
    boolean showLevelText=true;
    
   
    /**
     * Face 32 is FACE_PROPORTIONAL and style 1 is STYLE_BOLD. Size 8 is SIZE_SMALL here, and size
     * 0 on the next line is SIZE_MEDIUM.
     */
    Font font = Font.getFont(32,1, 8);
    Font fontBold0 = Font.getFont(32,1, 0);
    /**
     * Read once from the small font; it does not follow fontBold0.
     */
    int fontHeight = font.getHeight();
    
    //调试
    boolean debugMode=false;
	boolean traceMode=false;
	public static final int PAGE_0 = 0;
	public static final int PAGE_1 = 1;
	public static final int PAGE_2 = 2;
	public static final int PAGE_3 = 3;
	public static final int PAGE_4 = 4;
	public static final int PAGE_5 = 5;
	public static final int PAGE_6 = 6;
	public static final int PAGE_7 = 7;
	
	int introStep = 0;
	
    
    /**
     * Each entry is black with only the top byte set, falling from 0xCC000000 to 0x33000000. The
     * first four and MIN_VALUE are negative because that top bit is set; for example -872415232 is
     * 0xCC000000. There are 11 entries.
     */
    int[] alphaTable= new int[] { -872415232, -1073741824, -1728053248, -1946157056, Integer.MIN_VALUE, 1929379840, 1711276032, 1493172224, 1275068416, 1073741824, 855638016 };
	
	int alphaIndex;
	
    
    int alphaStep = 1;
    
    int bobOffset;
  
    /**
     * 320+30 = 350, fixed when the field is set.
     */
    int bottomY= screenHeight + 30;
   
    /**
     * 6 entries; an index into it must wrap at 6.
     */
    int[] bobTable = new int[] { 0, -1, -2, -3, -2, -1 };
   
    int bobIndex;
    
    int[][] pointTable = new int[30][2];
 
    
    int pointCount;
   
    /**
     * 4 entries; an index into it must wrap at 4.
     */
    int[] swingTable = new int[] { 0, -1, -2, -1 };
   
    int blinkIndex;
   
    int scrollOffsetX= 0;
   
    int menuY= 80;
    
	String shopHint = "按*键进入商店";
	int cellSize;
	
	
	/**
	 * The rows hold 9, 8 and 6 colors, and the last row is empty, so any index into it throws.
	 */
	int[][] colorGradients = new int[][]{
        {0x780a00, 0x810b00, 0x8d0c00, 0x930c00, 0x9e0e00, 0xa80d00, 0xad1700, 0xb21e00, 0xb22700},
        {0x2a0000, 0x320000, 0x3e0000, 0x450000, 0x520000, 0x5e0000, 0x650100, 0x6c0200},
        {0x8b0590, 0x730084, 0x610579, 0x560672, 0x500672, 0x44046c},  
        {}};
    
    //按变换方式绘制整张图片
    public void drawImageTransformed(Graphics graphics, Image image, int x, int y, int transform){
        // With a 90 or 270 degree transform, width and height swap on screen; x and y still mark
        // the top-left corner of the transformed result, since MIDP treats anchor 0 as TOP|LEFT.
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, 0);
    }
    
    //裁剪后绘制图片的一部分，不恢复裁剪区
    public void drawImageRegion(Graphics graphics, Image image, int x, int y, int width, int height, int srcX, int srcY, int transform){
        // The clip stays set to this rectangle after return, so every later draw is cut to it
        // until the caller resets the clip.
        graphics.setClip(x, y, width, height);
        graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, 0);
    }
    
    public void drawImagePart(Graphics graphics, int srcX, int srcY, int width, int height, int x, int y, Image image){
        graphics.setClip(x, y, width, height);
        // Anchor 20 is TOP|LEFT. Shifting the image by the source offset puts pixel (srcX, srcY)
        // at (x, y), and the clip leaves only the requested width and height visible.
        graphics.drawImage(image, x - srcX, y - srcY, 20);
        // The clip goes back to the full 240x320 screen so later draws are not cut to this cell.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }
    
    //按帧号从网格图中取一帧绘制
    public void drawImageFrame(Graphics graphics, int x, int y, int width, int height, int frame, Image image){
        // Frames are numbered row by row. Example: a 100-pixel-wide image with width 20 has 5
        // columns, so frame 7 is column 2, row 1, and the image is drawn at (x-40, y-height). A
        // width larger than the image gives 0 columns and a division by zero.
        int columns = image.getWidth() / width;
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - frame % columns * width, y - frame / columns * height, 20);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }
    
    //返回[min,max]内的随机数
    public final int randomInt(int min, int max){
        // The range size is max-min+1. For example, randomInt(2,5) takes a value mod 4 and adds 2.
        // When max equals min-1 the modulus is zero and this throws. The random field is created
        // in the constructor after loadCoreImages, so this must not be called before that point.
        return Math.abs(random.nextInt()) % (max - min + 1) + min;
    }
    
    public void vibrate(int duration){
        try{
            display.vibrate(duration);
        }
        catch(Exception ex){}
    }
		
    public GameCanvas(Game game, Display display){
        // Full screen comes first so the canvas covers the whole display before anything draws.
        // The 240x320 size in screenWidth and screenHeight is fixed and never read back from the
        // device.
        setFullScreenMode(true);
	    this.game = game;
	    this.display = display;
        // Images load before random exists and before the controllers get this canvas, so those
        // controllers see the core images already set.
        loadCoreImages();
	    random = new Random();
	    game2 = new PlayerController(this);
	    game3 = new DemarcGame(this,game);
	    // Records and text load after game3.start() has already been called.
	    game3.start();
        loadRecords();
        loadSmsText();
    }
    
    public void show(){
	    display.setCurrent(this);
    }
    
    //预读图片
    public void loadCoreImages(){
	    try{
            imgPauseScreen=Image.createImage("/pause.png");
            tileImage=Image.createImage("/pause2.png");
            flashImage=Image.createImage("/flash.png");
            buttonImage=Image.createImage("/company_logo.png");
            imgMenuBack=Image.createImage("/ml.png");
            bannerImage = Image.createImage("/simlife.png");
            imgMenuFrame = Image.createImage("/logo.png");
            cornerBadge = Image.createImage("/logo2.png");
            footerBanner = Image.createImage("/sim.png");
            arrowIcon2 = Image.createImage("/yesno.png");
            imgLoad = Image.createImage("/load.png");
            bannerA = Image.createImage("/buttonback1.png");
            bannerB = Image.createImage("/buttonback.png");
            // Only the first 3 of the 30 npcImages slots are filled here; the rest stay null.
            for(int i=0;i<3;i++){
                 npcImages[i]=Image.createImage("/npc/"+(i+1)+".png");
            }
	    }
        catch(IOException ioe){
            ioe.printStackTrace();
        }
    }
    
    /**
     * The group number picks which set of images to load. Group 0 releases images instead of
     * loading any, and an unknown group does nothing.
     */
    public void loadStageImages(int group){
	    try{
            switch(group){
                case 0:
                    releaseMainImages();
                    break;
                case 2:
                    imageTileA=Image.createImage("/logoword.png");
                    arrowIcon=Image.createImage("/leftright.png");
                    hLeftRight=Image.createImage("/Hleftright.png");
                    background=Image.createImage("/background.png");
                    backgroundImage=Image.createImage("/menuback.png");
                    frame=Image.createImage("/kuang.png");
                    break;
                case 16:
                    imageTileF=Image.createImage("/music.png");
                    imageBubble=Image.createImage("/music1.png");
                    imageBubbleAlt=Image.createImage("/music2.png");
                    imageButton=Image.createImage("/music3.png");
                    imageButtonAlt=Image.createImage("/music4.png");
                    imageBorder=Image.createImage("/music5.png");
                    digitImage2=Image.createImage("/num.png");
                    cardReady=Image.createImage("/num1.png");
                    cardLocked=Image.createImage("/num2.png");
                    cardSelected=Image.createImage("/num3.png");
                    digitImage=Image.createImage("/Cstart.png");
                    break;
                case 20:
                    for(int i=0;i<menuImages.length;i++){
                        menuImages[i]=Image.createImage("/menu"+(i+1)+".png");
                    }
                    focusLabel=Image.createImage("/word1.png");
                    imageEffectA=Image.createImage("/1.png");
                    imageEffectB=Image.createImage("/2.png");
                    imageEffectC=Image.createImage("/3.png");
                    imageEffectD=Image.createImage("/4.png");
                    break;
                case 26:
                    leftButtonLabel=Image.createImage("/ok.png");
                    rightButtonLabel=Image.createImage("/back.png");
                    imageOverlayAlt=Image.createImage("/wordback.png");
                    break;
                case 34:
                    imgBri1=Image.createImage("/bri1.png");
                    imgBri2=Image.createImage("/bri2.png");
                    for(int i=0;i<bridgeImages.length;i++){
                        bridgeImages[i]=Image.createImage("/lv1/bridge"+(i+1)+".png");
                    }
                    break;
                case 40:
                    brickImage=Image.createImage("/lv1/1.png");
                    holeImage=Image.createImage("/lv1/2.png");
                    boxImage=Image.createImage("/lv1/crack1.png");
                    boxLabelImage=Image.createImage("/lv1/crack11.png");
                    ballImage=Image.createImage("/lv1/crack2.png");
                    backBuffer=Image.createImage("/lv1/crack22.png");
                    exitImage1=Image.createImage("/lv1/exit1.png");
                    overlayImage=Image.createImage("/lv1/exit2.png");
                    backgroundImage2=Image.createImage("/lv1/exit3.png");
                    bgImage=Image.createImage("/lv1/exit4.png");
                    
                    for(int k=0;k<frameImages2.length;k++){
                        frameImages2[k]=Image.createImage("/low"+(k+1)+".png");
                    }
                    for(int m=0;m<heightImages.length;m++){
                        heightImages[m]=Image.createImage("/height"+(m+1)+".png");
                    }
                    brickCrackImage=Image.createImage("/seporgan.png");
                    break;
                default:
                    break;
            }
        }
        catch(Exception ex){
            System.out.println("error in readMuneImage"+ex);
        } 
    }
	
    
    
	
	
}
