import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that holds the game state, the game's images with their loaders for menu, game and level
 * images, the loaded map, and a paged text view built from the lines array. Each loader is called
 * repeatedly with a step number and loads one batch per step. Play advances one frame per call to
 * updateGame and updateSprites. All drawing assumes a fixed 240x320 screen, and the
 * view-scrolling thresholds are derived from screenWidth and screenHeight.
 */
public class GameCanvas extends Canvas {   
    //屏幕高宽
    /**
     * The screen size is fixed at 240x320 rather than taken from getWidth() and getHeight(). The
     * largest transition ring and several pixel offsets below match this size.
     */
    int screenWidth=240;
    int screenHeight=320;
    //状态常量
    public static final int STATE_TITLE_PROGRESS = -3;
    public static final int STATE_LOGO = -2;
    public static final int STATE_COMPANY_LOGO = -1;
    public static final int STATE_LOADING = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_MAIN_MENU = 3;
    public static final int STATE_SIX = 6;
    public static final int STATE_LEVEL_CHOICE = 7;
    public static final int STATE_HELP = 8;
    public static final int STATE_REFRESH_SETTING = 9;
    public static final int STATE_SOUND_SETTING = 10;
    public static final int STATE_RANKING = 11;
    public static final int STATE_TWELVE = 12;
    public static final int STATE_THIRTEEN = 13;
    public static final int STATE_NINETY_NINE = 99;
    public static final int STATE_NONE = -99;
    
    protected int currentState = STATE_LOGO;     //游戏当前状态
    protected int requestedState = STATE_NONE;   // 指定的下一个状态
    protected int ringPhase = 0;// 当前菜单的索引
    protected int ringFrame = 0;
    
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
    
    int menuRow2=0;
    int menuRow0=2;
    int menuRow1=1;
    // the wheel's rows below the centre: items 7 and 6 of the eight menuImages
    int menuRow3=7;
    int menuRow4=6;
    int chosenCard=0;
    //菜单项文字
    String[] menuItems = new String[]{
        "开始游戏", "声音设置", "关卡设置",
        "刷屏设置", "游戏排行", "游戏帮助",
        "寻宝行动", "退出游戏", "继续游戏"};
    int slideDirection=0;
    /** Level page shown on the ranking screen (1-4). */
    int menuStep=0;
    
    //背景故事文字
    /**
     * Text capacity: setText throws ArrayIndexOutOfBoundsException if wrapping, '\n' or '\r'
     * pushes past 150 lines.
     */
    String[] lines=new String[150];
    String currentLine = null; // 当前未处理完的句子
    int lineCount = 0;
    /**
     * drawLines and drawPagedLines treat this as the index of the first line on the page, but
     * drawColoredLines treats it as a page number.
     */
    int pageFirstLine=0;
    int linesPerPage=6;
    int pageIndex=0;
    int fallCount=0;
    
  
    Image imageMain;
    Image imageFrame;
    Image flashImage;
    Image imageHeader;
    Image bannerImage;
    Image companyLogo;        //公司标志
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
    
    boolean moveRefused;         // 游戏是否暂停
    
    int bubbleTimer;
    int leftHeld = 0;
    int rightHeld = 0;   
    int upHeld = 0;
    
    int downHeld = 0;

	int fireHeld = 0;

    int lifeTimer = 0;

    int flashTimer = 0;
    int key0Held = 0;
    int key7Held = 0;
    int key9Held = 0;

    int key1Held = 0;
    
    int key3Held = 0;
    int upPressed = 0;

    int downPressed = 0;
    int leftPressed = 0;
    int rightPressed = 0;
    
    int fireTapped= 0;
    int bridgeLength = 0;
    int animTick = 0;
    
    int key0Pressed = 0;
    int key7Pressed = 0;
    int key9Pressed = 0;
    int key1Pressed = 0;
    int key3Pressed = 0;
    
    int starTapped = 0;
    /**
     * 0 draws both soft buttons raised. 1 or 2 draws the left or the right one pressed for a
     * single paint, after which the draw method resets this to 0.
     */
    int bannerSide = 0;
    int starHeld = 0;
    int starOrPoundPressed = 0;
	
    /**
     * 20 slots, the same as maxLevel.
     */
    int[] highScores=new int[20];
    int scoreRank=0;
    
    int level=1;
    int maxLevel=20;
    /** Current level. */
    int stage=1;
    int savedLevel=1;
    /**
     * This is set from level only when a level's step 17 finishes. It stays 0 until the first level
     * load completes.
     */
    int loadedLevel;
    int animFrame = 0;
    int frameCounter = 0;
    int animLoop = 0;
    
    /** The block fell: the fail screen is up. */
    protected boolean levelFailed=false;
    protected boolean levelPassed;
    protected boolean gameCompleted;
    protected boolean retrying;
    protected boolean inputReady;
    protected boolean menuEnabled = true;
    protected boolean pauseShown;
    protected boolean redrawNeeded;
    boolean loadingDone;
    // While set, PlayerController refuses a roll that would leave the board; nothing sets it.
    boolean flagFe;
    // Written by PlayerController when a fall ends and while the block waits; nothing reads them.
    int fallEnded;
    int idleTicks;
    // Item 0 is 继续游戏 (menuItems 8 in drawMenuOption) and starts savedLevel; set by mainMenu.
    protected boolean alternateFirstItem = false;
    
    Image splashImage;
    Image logoImage;
    Image cornerBadge;
    Image logoWordImage;
    Image footerBanner;
    Image frame;
    Image arrowIcon;
    Image hLeftRight;
    Image imgPanel;
    
    Image yesNoIcons;
    Image imgLoad;
    Image imgTile;
    Image imgTileAlt;
    Image imgTileBack;
    Image backgroundImage;
    Image background;
    Image bannerPressed;
    Image bannerRaised;
    
    Image imgCursor;
    Image imgWater;
    Image imgRock;
    Image imgWave;
    Image imgSpark;
    
    Image musicImage;
    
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
    Image stageImage1;//1
    Image stageImage2;//2
    Image stageImage3;//3
    Image stageImage4;//4
    
    /**
     * 8 images against 9 entries in menuItems.
     */
    Image[] menuImages=new Image[8];
    
    int sunMode;
    
    boolean sunMoving;
    
    int layerIndex;
    
    int loadIconFrame;
    PlayerController playerOne;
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
  
    private Image leftTile;
    private Image rightTile;
    private Image upTile;
    
    private Image downTile;
    private Image cornerTile1;
    private Image cornerTile2;
     private Image cornerTile3;
    private Image cornerTile4;
    
    private Image cornerTile11;
    private Image cornerTile22;
    private Image cornerTile33;
    private Image cornerTile44;
    
    private Image leftTileAlt;
    private Image rightTileAlt;
    private Image upTileAlt;

    private Image downTileAlt;
    private Image cornerTileAlt1;
    private Image cornerTileAlt2;
    private Image cornerTileAlt3;
    private Image cornerTileAlt4;
    
    private Image cornerTileAlt11;
    private Image cornerTileAlt22;
    private Image cornerTileAlt33;
    private Image cornerTileAlt44;
    
    
    public Image brickImage;
	public Image holeImage;

    public Image crackImage1;
    public Image crackImage11;
    public Image crackImage2;
    public Image crackImage22;
    public Image exitImage4;
    public Image exitImage3;
	public Image exitImage2;
    public Image exitImage1;     //出口图片
    public Image imgSlot2;
    public Image imgSlot1;

    public Image imgSlot3;

    public Image brickCrackImage;
    
    Image[] lowImages = new Image[3];
    Image[] heightImages = new Image[3];
    Image[] npcImages = new Image[30];

    Image[] frameImages = new Image[12];
    
    Image[] standImages = new Image[17];
    Image[] lieImages = new Image[17];
    Image[] smallPenguinImages = new Image[17];

    Image[] passImages = new Image[5];
    Image[] clearImages = new Image[9];
    Image yipeImage;
    Image[] deadImages = new Image[6];
        Image[] sepImages = new Image[6];
    Image[] smokeImages = new Image[3];
    
    
    Image swoonImage1;
    Image swoonImage2;

    /**
     * 29 slots; this class reads indices 0 to 7, 13 to 15 and 20 to 28.
     */
    Image[] backgroundImages = new Image[29];
    
    Image flagImage; 
    Image moonImage;
    Image moonImage1;
    Image moonImage2;
    Image moonImage3; 
    Image[] sunImages = new Image[4];
    Image birdImage;
    Image birdImage1;
    Image failImage;
    
    Image digitImages;
    Image gasImage;
    Image ufoImage;
    Image ufoImage1;
    Image ufoImage2;
    Image ufoImage3;
    
    Image planeImage;
    Image smallPlaneImage;
    Image iconImage;
    Image restartImage;
    Image numberImage;
    Image starImage;
    Image starImage1;
    Image button1Image;
    Image button3Image;
    Image button7Image;

    Image button9Image;
    Image button1AltImage;
    Image button3AltImage;
    Image button7AltImage;
    Image button9AltImage;
    Image keyHintImage;

    Image bannerFrame;
    Image digitImage2468;
    Image stepImage;
    Image keyImage;

    Image bubbleImage;
    
    /**
     * The two rows differ in length, 5 and 16, so each row must be indexed within its own length.
     */
    int[][] tutorialKeys = new int[][]{
        {3, 3, 3, 3, 3},
        {9, 7, 7, 7, 7, 1, 1, 1, 1, 3, 3, 3, 3, 3, 3, 1}};   
    
    int tutorialStep;
    int topWipeY=-58;
    int leftWipeX=-48;
    
    /**
     * This is computed from screenWidth once, when the field is set, giving 240+40 = 280. Later
     * changes to screenWidth do not update it.
     */
    int rightWipeX=screenWidth+40;
    /**
     * This uses screenHeight at field setup: 320+30 = 350.
     */
    int bottomWipeY=screenHeight+30;
    
    int horizontalSpeed;
    
    int verticalSpeed;
    
    boolean spotlightActive;
    
    int spotlightMode;
    
    int curtainTop;
    /**
     * This starts at the full screen height, 320.
     */
    int curtainBottom=screenHeight;
    
    String[] spotlightTexts=new String[]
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
    
    int sunX;
    int sunY;
    
    int airshipX;
    
    int moonX;
    int moonY;
    
    
    /**
     * The stage 4 drawing reads phase as 1 to 4; any other value draws no stage 4 bands or
     * figures.
     */
    int phase=1;
    
    int skyTick;
    
    int animCounter;
    
    int animStep;
    
    
    boolean fireReady;
    
    int stepCount;
    
    //高58,中36,薄30，宽15
    int pivotH=58;
    int pivotL=36;

    
    int rowStepX= 30;
    int rowStepY= 15;
    
    int columnStepX= 30;
    int columnStepY= 15;
    
    public int originX= 0;
    public int originY= 0;
    
    private int startColumn;
    private int startRow;
    // Which block the keys move in split mode: 0 the first (playerOne), 1 the second (playerTwo).
    int activePlayer;
    // Screen position of the tile being drawn, shared by the tile painters and drawGameFrame.
    int drawX;
    int drawY;
    // Exit tile frame 0-3 (exit1..exit4), stepped by advanceAnimation.
    int exitFrame;
    // Flips 0/1 every updateGame tick; PlayerController paces its waiting pose by it.
    int togglePhase;
    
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
    
    public int[][] buttonData;
    public int buttonCount;
    public int[][] bridgeData;
	
	public int[] bridgeDataLengths;

    public int[] splitStarts;
    
    int pressedButton;
    
    boolean splitPresetPending;  
    
    int splitPreset;
    
    /**
     * Four slots, so at most four cells of one sprite animate at once.
     */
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

    
    /**
     * The frame sequence rises and falls back, and advanceAnimation cycles through its four
     * entries.
     */
    int[] animFrames = new int[] { 6, 7, 8, 7 };
	
    int animFrameIndex;
    
    int frameDelay;
    
    int flyerX;
    
    int flyerY;
    
    int gasFrame;
    int birdFrame;
    
    int ufoFrame;
    int fireTimer;
    
    boolean ufoFiring;
    boolean barActive;
    
	//进度条
    int barX;
    int barY;
    int barLevel;
    int barSpeed=20;
    
    int elapsedTicks;
   
    int crackDropY2;
   
    int crackDriftRight;
   
    int crackDriftLeft;
    int crackDropY1;
    
    boolean firstLevel=true;
    boolean stateChanged;
    boolean levelLoaded;
    boolean moveFinished;
    boolean bridgeChanged;
    boolean bridgeOpen;
    boolean splitIntro;
    boolean refocusing;
    boolean bridgeAnimating;
    boolean blocksSplit;
    boolean splitting;
    boolean merging;//对话框打开
    boolean exitReached;
    boolean ended;
    boolean droppingIn;
    boolean flyerActive;
    boolean finished;
    boolean firstLevelHint=true;
    
    boolean showLevelText=true;
    
   
    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    Font fontMedium = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /**
     * Read once from the small font; it does not follow fontMedium.
     */
    int fontHeight = font.getHeight();
    
    //调试
    boolean debugMode=false;
	boolean soundAsked=false;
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
    
    /**
     * 30 (x, y) screen positions read by drawStarfield, whose loop runs over pointTable.length.
     */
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
	int bandHeight;
	
	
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
        // Shifting the image by the source offset puts pixel (srcX, srcY)
        // at (x, y), and the clip leaves only the requested width and height visible.
        graphics.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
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
        graphics.drawImage(image, x - frame % columns * width, y - frame / columns * height, Graphics.TOP | Graphics.LEFT);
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
	    playerOne = new PlayerController(this);
	    game3 = new DemarcGame(this,game);
	    // Records and text load after game3.start() has already been called.
	    game3.start();
        loadRecords();
        loadSmsText();
    }
    
    public void show(){
	    display.setCurrent(this);
    }

    // Game.startApp calls this when the MIDlet comes back while the pause overlay is up.
    public void resume(){
        show();
    }
    
    //预读图片
    public void loadCoreImages(){
	    try{
            imgPauseScreen=Image.createImage("/pause.png");
            tileImage=Image.createImage("/pause2.png");
            flashImage=Image.createImage("/flash.png");
            companyLogo=Image.createImage("/company_logo.png");
            splashImage=Image.createImage("/ml.png");
            bannerImage = Image.createImage("/simlife.png");
            logoImage = Image.createImage("/logo.png");
            cornerBadge = Image.createImage("/logo2.png");
            footerBanner = Image.createImage("/sim.png");
            yesNoIcons = Image.createImage("/yesno.png");
            imgLoad = Image.createImage("/load.png");
            bannerPressed = Image.createImage("/buttonback1.png");
            bannerRaised = Image.createImage("/buttonback.png");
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
                    logoWordImage=Image.createImage("/logoword.png");
                    arrowIcon=Image.createImage("/leftright.png");
                    hLeftRight=Image.createImage("/Hleftright.png");
                    background=Image.createImage("/background.png");
                    backgroundImage=Image.createImage("/menuback.png");
                    frame=Image.createImage("/kuang.png");
                    break;
                case 16:
                    musicImage=Image.createImage("/music.png");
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
                    stageImage1=Image.createImage("/1.png");
                    stageImage2=Image.createImage("/2.png");
                    stageImage3=Image.createImage("/3.png");
                    stageImage4=Image.createImage("/4.png");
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
                    crackImage1=Image.createImage("/lv1/crack1.png");
                    crackImage11=Image.createImage("/lv1/crack11.png");
                    crackImage2=Image.createImage("/lv1/crack2.png");
                    crackImage22=Image.createImage("/lv1/crack22.png");
                    exitImage1=Image.createImage("/lv1/exit1.png");
                    exitImage2=Image.createImage("/lv1/exit2.png");
                    exitImage3=Image.createImage("/lv1/exit3.png");
                    exitImage4=Image.createImage("/lv1/exit4.png");
                    
                    for(int k=0;k<lowImages.length;k++){
                        lowImages[k]=Image.createImage("/low"+(k+1)+".png");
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


  /**
   * Each step loads one batch, and only the odd steps 1 to 17 do anything. Step 1 only calls the
   * two release methods and loads nothing.
   */
  public void loadMenuImages(int step) {
    // One failing createImage ends the rest of this step. Fields assigned before it hold the new
    // images, later ones keep their old values, and the error is only printed.
    try {
      System.out.println("加载菜单中图片");
      switch (step) {
        case 1:
          releaseGameImages();
          releaseLevelImages();
          break;
        case 3:
          this.logoWordImage = Image.createImage("/logoword.png");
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
          this.stageImage1 = Image.createImage("/1.png");
          this.stageImage2 = Image.createImage("/2.png");
          this.stageImage3 = Image.createImage("/3.png");
          this.stageImage4 = Image.createImage("/4.png");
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
          this.crackImage1 = Image.createImage("/lv1/crack1.png");
          this.crackImage11 = Image.createImage("/lv1/crack11.png");
          this.crackImage2 = Image.createImage("/lv1/crack2.png");
          this.crackImage22 = Image.createImage("/lv1/crack22.png");
          break;
        case 15:
          this.cardReady = Image.createImage("/num1.png");
          this.cardLocked = Image.createImage("/num2.png");
          this.cardSelected = Image.createImage("/num3.png");
          break;
        case 17:
          this.exitImage1 = Image.createImage("/lv1/exit1.png");
          this.exitImage2 = Image.createImage("/lv1/exit2.png");
          this.exitImage3 = Image.createImage("/lv1/exit3.png");
          this.exitImage4 = Image.createImage("/lv1/exit4.png");
          break;
      }
    } catch (Exception err) {
      System.out.println("error in readmenuImage" + err);
    }
  }

  /**
   * This uses the same step scheme: 1 calls releaseMenuImages, the odd steps 3 to 17 each
   * load one batch, and any other value does nothing. The message prints on every call, even for
   * steps that load nothing.
   */
  public void loadGameImages(int step) {
    System.out.println("加载游戏中图片");
    // As in the menu loader, a failure ends the rest of the step and leaves the remaining fields
    // with their previous values.
    try {
      if(step == 1) {
        releaseMenuImages();
      } else if(step == 3) {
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
        this.keyHintImage = Image.createImage("/ui1.png");
        this.bannerFrame = Image.createImage("/ui2.png");
        this.digitImage2468 = Image.createImage("/2468.png");
        this.stepImage = Image.createImage("/step.png");
        this.keyImage = Image.createImage("/key.png");
        this.bubbleImage = Image.createImage("/No.png");
      } else if(step == 5){
        this.failImage = Image.createImage("/fail.png");

        this.digitImages = Image.createImage("/scoreNum.png");
        for (int i = 0; i < this.smallPenguinImages.length; i++)
          this.smallPenguinImages[i] = Image.createImage("/npc/small/d" + (i + 1) + ".png");
        this.restartImage = Image.createImage("/restart.png");
        this.numberImage = Image.createImage("/cnum.png");
      } else if(step == 7){
        for (int i = 0; i < this.passImages.length; i++)
          this.passImages[i] = Image.createImage("/pass" + (i + 1) + ".png");
        for (int i = 0; i < this.deadImages.length; i++)
          this.deadImages[i] = Image.createImage("/dead" + (i + 1) + ".png");
      } else if(step == 9){
        for (int i = 0; i < this.sepImages.length; i++)
          this.sepImages[i] = Image.createImage("/sep" + (i + 1) + ".png");
        for (int i = 0; i < this.smokeImages.length; i++)
          this.smokeImages[i] = Image.createImage("/smoke" + (i + 1) + ".png");
        this.yipeImage = Image.createImage("/yipe.png");
        this.swoonImage1 = Image.createImage("/swoon1.png");
        this.swoonImage2 = Image.createImage("/swoon2.png");
        this.flagImage = Image.createImage("/flag.png");
      }else if(step == 11){
        // The loop starts at index 3, so /npc/4.png to /npc/30.png fill entries 3 to 29. Entries 0
        // to 2 are never set by this method.
        for (int i = 3; i < this.npcImages.length; i++) {
          this.npcImages[i] = Image.createImage("/npc/" + (i + 1) + ".png");
        }
      }else if(step == 13){
        for (int i = 0; i < this.frameImages.length; i++)
          this.frameImages[i] = Image.createImage("/npc/small/s" + (i + 1) + ".png");
      }else if(step == 15){
        for (int i = 0; i < this.standImages.length; i++) 
          this.standImages[i] = Image.createImage("/npc/stand/b" + (i + 1) + ".png");
      }else if(step == 17){
        for (int i = 0; i < this.lieImages.length; i++)
          this.lieImages[i] = Image.createImage("/npc/lie/" + (i + 1) + ".png");
      }
    } catch (Exception err) {
      System.out.println("error in readGameImage " + err);
    }
  }

  /**
   * stageNumber picks the stage (1 to 4) and step picks the batch: 1 releases, while 3, 7, 10, 13,
   * 15 and 17 load. Any other stageNumber or step loads nothing. Step 17 is each level's last batch.
   */
  public void loadLevelImages(int stageNumber, int step) {
    // One failing createImage ends the rest of this step. Fields assigned before it keep the new
    // images, later ones keep their old values, and the error is only printed.
    try {
      // Step 1 still falls through to the stageNumber branches below, but none of them handle step
      // 1, so this step loads nothing.
      if (step == 1) {
        releaseLevelImages();
      }
      if (stageNumber == 1) {
        System.out.println("加载第1关");
        if (step == 3) {
          this.leftTile = Image.createImage("/lv1/left_2_1.png");
          this.rightTile = Image.createImage("/lv1/right_2_1.png");
          this.upTile = Image.createImage("/lv1/up_2_1.png");
          this.downTile = Image.createImage("/lv1/down_2_1.png");
        } else if (step == 7) {
          this.cornerTile1 = Image.createImage("/lv1/corner1_2_1.png");
          this.cornerTile2 = Image.createImage("/lv1/corner2_2_1.png");
          this.cornerTile3 = Image.createImage("/lv1/corner3_2_1.png");
          this.cornerTile4 = Image.createImage("/lv1/corner4_2_1.png");
          this.cornerTile11 = Image.createImage("/lv1/corner11_2_1.png");
          this.cornerTile22 = Image.createImage("/lv1/corner22_2_1.png");
          this.cornerTile33 = Image.createImage("/lv1/corner33_2_1.png");
          this.cornerTile44 = Image.createImage("/lv1/corner44_2_1.png");
        } else if (step == 10) {
          this.brickImage = Image.createImage("/lv1/1.png");
          this.holeImage = Image.createImage("/lv1/2.png");
          this.crackImage1 = Image.createImage("/lv1/crack1.png");
          this.crackImage11 = Image.createImage("/lv1/crack11.png");
        } else if (step == 13) {
          this.crackImage2 = Image.createImage("/lv1/crack2.png");
          this.crackImage22 = Image.createImage("/lv1/crack22.png");
          this.exitImage1 = Image.createImage("/lv1/exit1.png");
          this.exitImage2 = Image.createImage("/lv1/exit2.png");
          this.exitImage3 = Image.createImage("/lv1/exit3.png");
          this.exitImage4 = Image.createImage("/lv1/exit4.png");
        } else if (step == 15) {
          // Entry i holds /gameback/(i+1).png, so entry 15 is 16.png. Only the listed entries are
          // set; the rest keep their earlier contents.
          this.backgroundImages[4] = Image.createImage("/gameback/5.png");
          this.backgroundImages[5] = Image.createImage("/gameback/6.png");
          this.backgroundImages[6] = Image.createImage("/gameback/7.png");
          this.backgroundImages[7] = Image.createImage("/gameback/8.png");
          this.backgroundImages[15] = Image.createImage("/gameback/16.png");
          this.backgroundImages[18] = Image.createImage("/gameback/19.png");
          this.backgroundImages[19] = Image.createImage("/gameback/20.png");
          this.gasImage = Image.createImage("/gameback/gas.png");
        } else if (step == 17) {
          for (int i = 0; i < this.bridgeImages.length; i++)
            this.bridgeImages[i] = Image.createImage("/lv1/bridge" + (i + 1) + ".png");
          // loadedLevel is written only after the bridge loop, so a failure earlier in step 17
          // leaves it unchanged. It copies the level field, not stageNumber, so it matches what was
          // loaded only when the caller passes the same value.
          this.loadedLevel = this.level;
        }
      } else if (stageNumber == 4) {
        if (step == 3) {
          this.leftTile = Image.createImage("/lv4/left.png");
          this.rightTile = Image.createImage("/lv4/right.png");
          this.upTile = Image.createImage("/lv4/up.png");
          this.downTile = Image.createImage("/lv4/down.png");
          this.cornerTile1 = Image.createImage("/lv4/corner1.png");
          this.cornerTile2 = Image.createImage("/lv4/corner2.png");
          this.cornerTile3 = Image.createImage("/lv4/corner3.png");
          this.cornerTile4 = Image.createImage("/lv4/corner4.png");
          this.cornerTile11 = Image.createImage("/lv4/corner11.png");
          this.cornerTile22 = Image.createImage("/lv4/corner22.png");
          this.cornerTile33 = Image.createImage("/lv4/corner33.png");
          this.cornerTile44 = Image.createImage("/lv4/corner44.png");
        } else if (step == 7) {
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
        } else if (step == 10) {
          this.brickImage = Image.createImage("/lv4/1.png");
          this.holeImage = Image.createImage("/lv4/2.png");
          this.crackImage1 = Image.createImage("/lv4/crack1.png");
          this.crackImage11 = Image.createImage("/lv4/crack11.png");
          this.crackImage2 = Image.createImage("/lv4/crack2.png");
          this.crackImage22 = Image.createImage("/lv4/crack22.png");
        } else if(step == 13) {
          this.exitImage1 = Image.createImage("/lv4/exit1.png");
          this.exitImage2 = Image.createImage("/lv4/exit2.png");
          this.exitImage3 = Image.createImage("/lv4/exit3.png");
          this.exitImage4 = Image.createImage("/lv4/exit4.png");
          this.birdImage = Image.createImage("/gameback/bird.png");
          this.birdImage1 = Image.createImage("/gameback/bird1.png");
          this.starImage = Image.createImage("/lv4/star.png");
          this.starImage1 = Image.createImage("/lv4/star1.png");
        }else if(step == 15){
          // This loads /gameback/1.png to 18.png into entries 0 to 17. It skips entries 4 to 7 and
          // 15, which are the ones level 1's step 15 loads.
          for (int i = 0; i < 18; i++) {
            if (i == 4 || i == 5 || i == 6 || i == 7 || i == 15 || i == 19)
              continue;
            this.backgroundImages[i] = Image.createImage("/gameback/" + (i + 1) + ".png");
          }
          this.moonImage = Image.createImage("/gameback/moon.png");
          this.moonImage1 = Image.createImage("/gameback/moon1.png");
          this.moonImage2 = Image.createImage("/gameback/moon2.png");
          this.moonImage3 = Image.createImage("/gameback/moon3.png");
          // Unlike most numbered files here, the sun images are zero-based: entries 0 to 3 load
          // sun0.png to sun3.png.
          for (int i = 0; i < this.sunImages.length; i++)
            this.sunImages[i] = Image.createImage("/gameback/sun" + i + ".png");
        }else if(step == 17) {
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
          // not stageNumber.
          this.loadedLevel = this.level;
        }
        // Levels 2 and 4 print after loading and levels 1 and 3 before. All four print on every
        // call, whatever the step.
        System.out.println("加载第4关");
      } else if (stageNumber == 2) {
        if (step == 3) {
          this.leftTile = Image.createImage("/lv2/left_2_1.png");
          this.rightTile = Image.createImage("/lv2/right_2_1.png");
          this.upTile = Image.createImage("/lv2/up_2_1.png");
          this.downTile = Image.createImage("/lv2/down_2_1.png");
          this.cornerTile1 = Image.createImage("/lv2/corner1_2_1.png");
          this.cornerTile2 = Image.createImage("/lv2/corner2_2_1.png");
          this.cornerTile3 = Image.createImage("/lv2/corner3_2_1.png");
          this.cornerTile4 = Image.createImage("/lv2/corner4_2_1.png");
        } else if (step == 7) {
          this.cornerTile11 = Image.createImage("/lv2/corner11_2_1.png");
          this.cornerTile22 = Image.createImage("/lv2/corner22_2_1.png");
          this.cornerTile33 = Image.createImage("/lv2/corner33_2_1.png");
          this.cornerTile44 = Image.createImage("/lv2/corner44_2_1.png");
        } else if (step == 10) {
          this.brickImage = Image.createImage("/lv2/1.png");
          this.holeImage = Image.createImage("/lv2/2.png");
          this.crackImage1 = Image.createImage("/lv2/crack1.png");
          this.crackImage11 = Image.createImage("/lv2/crack11.png");
          this.crackImage2 = Image.createImage("/lv2/crack2.png");
          this.crackImage22 = Image.createImage("/lv2/crack22.png");
          // Level 2 takes its exit images from /lv4/ and loads them at step 10, together with its
          // crack images.
          this.exitImage1 = Image.createImage("/lv4/exit1.png");
          this.exitImage2 = Image.createImage("/lv4/exit2.png");
          this.exitImage3 = Image.createImage("/lv4/exit3.png");
          this.exitImage4 = Image.createImage("/lv4/exit4.png");
        } else if (step == 13) {
          // Level 2 loads its bridges at step 13 instead of 17. Entries 0 and 1 come from /lv1/
          // and entries 2 to 5 from /lv2/.
          for (int i = 0; i < this.bridgeImages.length; i++) {
            if (i != 0 && i != 1) {
              this.bridgeImages[i] = Image.createImage("/lv2/bridge" + (i + 1) + ".png");
            } else {
              this.bridgeImages[i] = Image.createImage("/lv1/bridge" + (i + 1) + ".png");
            }
          }
        }else if(step == 15) {
          this.backgroundImages[6] = Image.createImage("/gameback/7.png");
          this.backgroundImages[7] = Image.createImage("/gameback/8.png");
          this.backgroundImages[20] = Image.createImage("/gameback/21.png");
          this.backgroundImages[21] = Image.createImage("/gameback/22.png");
          this.backgroundImages[22] = Image.createImage("/gameback/23.png");
          this.backgroundImages[23] = Image.createImage("/gameback/24.png");
          this.backgroundImages[19] = Image.createImage("/gameback/20.png");
        }else if(step == 17){
          this.ufoImage = Image.createImage("/lv2/ufo.png");
          this.ufoImage1 = Image.createImage("/lv2/ufo1.png");
          this.ufoImage2 = Image.createImage("/lv2/ufo2.png");
          this.ufoImage3 = Image.createImage("/lv2/ufo3.png");
          // As for stage 1, set only after the ufo images load, and taken from level, not
          // stageNumber.
          this.loadedLevel = this.level;
        }
        System.out.println("加载第2关");
      } else if (stageNumber == 3) {
        System.out.println("加载第3关");
        if (step == 3) {
          this.leftTile = Image.createImage("/lv3/left_2_1.png");
          this.rightTile = Image.createImage("/lv3/right_2_1.png");
          this.upTile = Image.createImage("/lv3/up_2_1.png");
          this.downTile = Image.createImage("/lv3/down_2_1.png");
        } else if (step == 7) {
          this.cornerTile1 = Image.createImage("/lv3/corner1_2_1.png");
          this.cornerTile2 = Image.createImage("/lv3/corner2_2_1.png");
          this.cornerTile3 = Image.createImage("/lv3/corner3_2_1.png");
          this.cornerTile4 = Image.createImage("/lv3/corner4_2_1.png");
          this.cornerTile11 = Image.createImage("/lv3/corner11_2_1.png");
          this.cornerTile22 = Image.createImage("/lv3/corner22_2_1.png");
          this.cornerTile33 = Image.createImage("/lv3/corner33_2_1.png");
          this.cornerTile44 = Image.createImage("/lv3/corner44_2_1.png");
        } else if (step == 10) {
          this.brickImage = Image.createImage("/lv3/1.png");
          this.holeImage = Image.createImage("/lv3/2.png");
          this.crackImage1 = Image.createImage("/lv3/crack1.png");
          this.crackImage11 = Image.createImage("/lv3/crack11.png");
          this.crackImage2 = Image.createImage("/lv3/crack2.png");
          this.crackImage22 = Image.createImage("/lv3/crack22.png");
        } else if (step == 13) {
          // Level 3 also uses the /lv4/ exit images.
          this.exitImage1 = Image.createImage("/lv4/exit1.png");
          this.exitImage2 = Image.createImage("/lv4/exit2.png");
          this.exitImage3 = Image.createImage("/lv4/exit3.png");
          this.exitImage4 = Image.createImage("/lv4/exit4.png");
          this.planeImage = Image.createImage("/lv3/Dplane.png");
          this.smallPlaneImage = Image.createImage("/lv3/Splane.png");
          this.iconImage = Image.createImage("/lv3/light.png");
        }else if(step == 15){
          this.backgroundImages[24] = Image.createImage("/gameback/25.png");
          this.backgroundImages[25] = Image.createImage("/gameback/26.png");
          this.backgroundImages[26] = Image.createImage("/gameback/27.png");
          this.backgroundImages[27] = Image.createImage("/gameback/28.png");
          this.backgroundImages[28] = Image.createImage("/gameback/29.png");
        } else if(step == 17) {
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
          // stageNumber.
          this.loadedLevel = this.level;
        }
      }
    } catch (Exception err) {
      System.out.println("error int read level image " + err);
    }
  }

	/**
	 * Drops references so the images can be collected, then asks for a collection; any later draw
	 * of these fields needs a reload first.
	 */
	public void releaseLevelImages() {
		this.leftTile = null;
		this.rightTile = null;
		this.upTile = null;
		this.downTile = null;
		this.cornerTile1 = null;
		this.cornerTile2 = null;
		this.cornerTile3 = null;
		this.cornerTile4 = null;
		this.cornerTile11 = null;
		this.cornerTile22 = null;
		this.cornerTile33 = null;
		this.cornerTile44 = null;
		this.leftTileAlt = null;
		this.rightTileAlt = null;
		this.upTileAlt = null;
		this.downTileAlt = null;
		this.cornerTileAlt1 = null;
		this.cornerTileAlt2 = null;
		this.cornerTileAlt3 = null;
		this.cornerTileAlt4 = null;
		this.cornerTileAlt11 = null;
		this.cornerTileAlt22 = null;
		this.cornerTileAlt33 = null;
		this.cornerTileAlt44 = null;
		this.brickImage = null;
		this.holeImage = null;
		this.crackImage1 = null;
		this.crackImage11 = null;
		this.crackImage2 = null;
		this.crackImage22 = null;
		this.exitImage1 = null;
		this.exitImage2 = null;
		this.exitImage3 = null;
		this.exitImage4 = null;
		this.imgSlot1 = null;
		this.imgSlot2 = null;
		this.imgSlot3 = null;
		for (int i = 0; i < this.bridgeImages.length; i++)
			this.bridgeImages[i] = null;
		for (int i = 0; i < this.backgroundImages.length; i++)
			this.backgroundImages[i] = null;
		this.gasImage = null;
		this.birdImage = null;
		this.birdImage1 = null;
		this.starImage = null;
		this.starImage1 = null;
		this.moonImage = null;
		this.moonImage1 = null;
		this.moonImage2 = null;
		this.moonImage3 = null;
		for (int i = 0; i < this.sunImages.length; i++)
			this.sunImages[i] = null;
		for (int i = 0; i < this.clearImages.length; i++)
			this.clearImages[i] = null;
		this.ufoImage = null;
		this.ufoImage1 = null;
		this.ufoImage2 = null;
		this.ufoImage3 = null;
		this.planeImage = null;
		this.smallPlaneImage = null;
		System.gc();
	}

	public void releaseMainImages() {
		this.imageMain = null;
		this.imageFrame = null;
		this.flashImage = null;
		this.imageHeader = null;
		this.bannerImage = null;
		this.imageIcon = null;
	}

	/**
	 * Shares several fields with releaseLevelImages (bridgeImages, crackImage1, crackImage22 and others),
	 * so calling either one clears them.
	 */
	public void releaseMenuImages() {
		this.logoWordImage = null;
		this.frame = null;
		this.background = null;
		this.backgroundImage = null;
		this.hLeftRight = null;
		this.musicImage = null;
		this.imageBubble = null;
		this.imageBubbleAlt = null;
		this.imageButton = null;
		this.imageButtonAlt = null;
		this.imageBorder = null;
		this.focusLabel = null;
		this.stageImage1 = null;
		this.stageImage2 = null;
		this.stageImage3 = null;
		this.stageImage4 = null;
		this.imageOverlayAlt = null;
		int i;
		for (i = 0; i < this.bridgeImages.length; i++)
			this.bridgeImages[i] = null;
		for (i = 0; i < this.menuImages.length; i++)
			this.menuImages[i] = null;
		this.crackImage1 = null;
		this.crackImage11 = null;
		this.crackImage2 = null;
		this.crackImage22 = null;
		this.cardReady = null;
		this.cardLocked = null;
		this.cardSelected = null;
		this.exitImage1 = null;
		this.exitImage2 = null;
		this.exitImage3 = null;
		this.exitImage4 = null;
		System.gc();
	}

	public void releaseGameImages() {
		this.button1Image = null;
		this.button3Image = null;
		this.button7Image = null;
		this.button9Image = null;
		this.button1AltImage = null;
		this.button3AltImage = null;
		this.button7AltImage = null;
		this.button9AltImage = null;
		this.keyHintImage = null;
		this.bannerFrame = null;
		this.digitImage2468 = null;
		this.stepImage = null;
		this.keyImage = null;
		this.bubbleImage = null;
		this.failImage = null;
		this.digitImages = null;
		this.restartImage = null;
		this.yipeImage = null;
		this.swoonImage1 = null;
		this.swoonImage2 = null;
		this.flagImage = null;
		int i;
		// the first three background images are kept
		for (i = 3; i < this.npcImages.length; i++)
			this.npcImages[i] = null;
		for (i = 0; i < this.frameImages.length; i++)
			this.frameImages[i] = null;
		for (i = 0; i < this.standImages.length; i++)
			this.standImages[i] = null;
		for (i = 0; i < this.lieImages.length; i++)
			this.lieImages[i] = null;
		for (i = 0; i < this.smallPenguinImages.length; i++)
			this.smallPenguinImages[i] = null;
		for (i = 0; i < this.passImages.length; i++)
			this.passImages[i] = null;
		for (i = 0; i < this.deadImages.length; i++)
			this.deadImages[i] = null;
		for (i = 0; i < this.sepImages.length; i++)
			this.sepImages[i] = null;
		for (i = 0; i < this.smokeImages.length; i++)
			this.smokeImages[i] = null;
		System.gc();
	}

	/**
	 * Reads "/<mapIndex>.map" as bytes: columns, rows, two type bytes, the tiles column by column,
	 * board data, four offsets, then entities as three big-endian ints each. A read error is only
	 * printed, which can leave the fields partly filled.
	 */
	public void loadMap(int mapIndex) {
		try {
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/" + mapIndex + ".map"));
			if (in != null) {
				this.mapColumns = in.read();
				this.mapRows = in.read();
				this.tileMap = new int[this.mapColumns][this.mapRows];
				this.board = new int[this.mapColumns][this.mapRows];
				this.startColumn = in.read();
				this.startRow = in.read();
				for (int i = 0; i < this.mapColumns; i++)
					for (int j = 0; j < this.mapRows; j++) {
						// tileMap turns both 7 and 8 into 0, while board turns only 8 into 0 and
						// keeps 7.
						this.board[i][j] = this.tileMap[i][j] = in.read();
						if (this.tileMap[i][j] == 8 || this.tileMap[i][j] == 7)
							this.tileMap[i][j] = 0;
						if (this.board[i][j] == 8)
							this.board[i][j] = 0;
					}
				this.buttonCount = in.read();
				this.buttonData = new int[this.buttonCount][4];
				int i;
				for (i = 0; i < this.buttonData.length; i++)
					for (int j = 0; j < this.buttonData[i].length; j++)
						this.buttonData[i][j] = in.read();
				this.bridgeData = new int[this.buttonCount][20];
				this.bridgeDataLengths = new int[this.buttonCount];
				for (i = 0; i < this.bridgeData.length; i++) {
					this.bridgeDataLengths[i] = in.read();
					// Each board's entries come in groups of four bytes, so the count read just
					// above is used in steps of 4.
					for (int j = 0; j < this.bridgeDataLengths[i]; j += 4) {
						this.bridgeData[i][j] = in.read();
						this.bridgeData[i][j + 1] = in.read();
						this.bridgeData[i][j + 2] = in.read();
						this.bridgeData[i][j + 3] = in.read();
					}
				}
				this.splitStarts = new int[4];
				for (i = 0; i < this.splitStarts.length; i++)
					this.splitStarts[i] = in.read();
				// A PlayerController is created and the dialog flag set only when both of the
				// first two offsets are nonzero.
				if (this.splitStarts[0] != 0 && this.splitStarts[1] != 0) {
					this.playerTwo = new PlayerController(this);
					this.hintShown = true;
					System.out.println("有分离机关");
				}
				this.spriteCount = in.read();
				this.entities = new int[this.spriteCount][3];
				for (i = 0; i < this.spriteCount; i++)
					for (int k = 0; k < 3; k++)
						this.entities[i][k] = in.readInt();
				// Every column and every row adds 30 pixels of width and 15 of height; for
				// example, a 10x8 map gives 540x270.
				this.mapPixelWidth = this.mapColumns * this.columnStepX + this.mapRows * this.rowStepX;
				this.mapPixelHeight = this.mapColumns * this.columnStepY + this.mapRows * this.rowStepY;
			} else {
				this.tileMap[0][0] = -1;
			}
			in.close();
		} catch (Exception e) {
			System.out.println("error in read map " + e);
		}
	}

	/**
	 * Reads "/sms.txt" as two-byte chars. Line 0 becomes messageText, line 1 detailText, and lines 2
	 * to 17 go into game3; later lines are ignored. A last line with no closing '\n' is dropped
	 * when the stream ends.
	 */
	public void loadSmsText() {
		InputStream input = null;
		DataInputStream data = null;
		try {
			input = getClass().getResourceAsStream("/sms.txt");
			data = new DataInputStream(input);
			int i = 0;
			String str = "";
			// the first char of the file is skipped
			data.readChar();
			// reads until the end of the stream throws
			while (true) {
				char ch = data.readChar();
				if (ch == '\n') {
					switch (i) {
					case 0:
						this.messageText = str.trim();
						break;
					case 1:
						this.detailText = str.trim();
						break;
					case 2:
						this.game3.smsLine2 = str.trim();
						break;
					case 3:
						this.game3.smsLine3 = str.trim();
						break;
					case 4:
						this.game3.smsLine4 = str.trim();
						break;
					case 5:
						this.game3.smsLine5 = str.trim();
						break;
					case 6:
						this.game3.smsLine6 = str.trim();
						break;
					case 7:
						this.game3.smsLine7 = str.trim();
						break;
					case 8:
						this.game3.smsLine8 = str.trim();
						break;
					case 9:
						this.game3.smsLine9 = str.trim();
						break;
					case 10:
						this.game3.smsLine10 = str.trim();
						break;
					case 11:
						this.game3.smsLine11 = str.trim();
						break;
					case 12:
						this.game3.smsLine12 = str.trim();
						break;
					case 13:
						this.game3.smsLine13 = str.trim();
						break;
					case 14:
						this.game3.smsLine14 = str.trim();
						break;
					case 15:
						this.game3.smsLine15 = str.trim();
						break;
					case 16:
						this.game3.smsLine16 = str.trim();
						break;
					case 17:
						this.game3.smsLine17 = str.trim();
					}
					i++;
					str = "";
				} else if (ch == '\\') {
					char escaped = data.readChar();
					// The escapes "\n" and "\r" become real newline and carriage-return
					// characters, which setText later uses as line and page breaks.
					if (escaped == 'n')
						str = str + '\n';
					else if (escaped == 'r')
						str = str + '\r';
					else
						str = str + ch + escaped;
				} else {
					str = str + ch;
				}
			}
		} catch (Exception e) {
			System.out.println("读取txt文件出错");
			System.out.println(e.toString());
			try {
				// This is the only place the streams are closed, and the loop above always exits
				// through this catch.
				data.close();
				input.close();
			} catch (Exception closeError) {
				System.out.println("关闭txt流出错");
			}
			return;
		}
	}

	public void readExtraData(DataInputStream in) {
	}

	public void prevPage() {
		if (hasPrevPage()) {
			this.pageFirstLine -= this.linesPerPage;
			this.pageIndex--;
		}
	}

	public void nextPage() {
		if (hasNextPage()) {
			System.out.println("下一页");
			this.pageFirstLine += this.linesPerPage;
			this.pageIndex++;
		}
	}

	public boolean hasPrevPage() {
		if (this.pageIndex > 0)
			return true;
		return false;
	}

	public boolean hasNextPage() {
		// Example: with 13 lines and 6 per page, pages 0, 1 and 2 can be reached.
		if (this.pageIndex < (this.lineCount - 1) / this.linesPerPage)
			return true;
		return false;
	}

	public void drawLines(Graphics g, int x, int y) {
		int i = this.pageFirstLine;
		// Draws at most linesPerPage lines, stopping at lineCount.
		int j = this.pageFirstLine + this.linesPerPage >= this.lineCount ? this.lineCount : this.pageFirstLine + this.linesPerPage;
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		for (int k = i; k < j; k++) {
			this.currentLine = this.lines[k];
			g.drawString(this.currentLine, x, y + (k - i) * (this.fontHeight + 2), Graphics.TOP | Graphics.LEFT);
		}
	}

	public void drawColoredLines(Graphics g, int x, int y) {
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		String str = "";
		// pageFirstLine is a page number here, so it is clamped to the last page before lines are
		// chosen.
		if (this.pageFirstLine * this.linesPerPage > this.lineCount)
			this.pageFirstLine = this.lineCount / this.linesPerPage;
		for (int j = this.pageFirstLine * this.linesPerPage; j < (this.pageFirstLine + 1) * this.linesPerPage
				&& j <= this.lineCount; j++)
			if (this.lines[j] != "") {
				str = this.lines[j];
				char c;
				// "$rr", "$b", "$w", "$y" and "$g" prefixes pick the text color
				if (str.charAt(0) == '$' && 1 < str.length()) {
					// A colour set here stays in effect for later lines that have no prefix. Any
					// other letter after '$' keeps the colour but still drops two characters.
					if ((c = str.charAt(1)) == 'r' && str.charAt(2) == 'r') {
						g.setColor(16711680);
					} else if (c == 'b') {
						g.setColor(0);
					} else if (c == 'w') {
						g.setColor(16777215);
					} else if (c == 'y') {
						g.setColor(16776960);
					} else if (c == 'g') {
						g.setColor(65280);
					}
					if (c == 'r') {
						str = str.substring(3);
					} else {
						str = str.substring(2);
					}
				}
				g.drawString(str, x,
						y + (j - this.pageFirstLine * this.linesPerPage) * (this.fontHeight + 2), Graphics.TOP | Graphics.LEFT);
			}
	}

	/**
	 * Draws the previous, current and next pages side by side, one screen width apart, all shifted
	 * by scrollOffsetX so pages can slide while turning.
	 */
	public void drawPagedLines(Graphics g, int x, int y) {
		int i;
		int j;
		int k;
		if (this.pageIndex > 0) {
			i = this.pageFirstLine - this.linesPerPage;
			j = i + this.linesPerPage >= this.lineCount ? this.lineCount : i + this.linesPerPage;
			for (k = i; k < j; k++) {
				this.currentLine = this.lines[k];
				g.drawString(this.currentLine,
						x + this.scrollOffsetX + this.screenWidth * (this.pageIndex - 1),
						y + (k - i) * (this.fontHeight + 2), Graphics.TOP | Graphics.LEFT);
			}
		}
		if (this.pageIndex <= this.lineCount / this.linesPerPage - 1) {
			i = this.pageFirstLine + this.linesPerPage;
			j = i + this.linesPerPage >= this.lineCount ? this.lineCount : i + this.linesPerPage;
			for (k = i; k < j; k++) {
				this.currentLine = this.lines[k];
				g.drawString(this.currentLine,
						x + this.scrollOffsetX + this.screenWidth * (this.pageIndex + 1),
						y + (k - i) * (this.fontHeight + 2), Graphics.TOP | Graphics.LEFT);
			}
		}
		i = this.pageFirstLine;
		j = this.pageFirstLine + this.linesPerPage >= this.lineCount ? this.lineCount : this.pageFirstLine + this.linesPerPage;
		for (k = i; k < j; k++) {
			this.currentLine = this.lines[k];
			g.drawString(this.currentLine, x + this.scrollOffsetX + this.screenWidth * this.pageIndex,
					y + (k - i) * (this.fontHeight + 2), Graphics.TOP | Graphics.LEFT);
		}
	}

	public void drawLinesInArea(Graphics g, int x, int y) {
		int i = this.pageFirstLine;
		int j = this.lineCount;
		// Clips to the inner box; at 240x320 that is 180x140 at (30,140). Lines past the box are
		// cut off, and the full-screen clip is restored afterwards.
		g.setClip(30, 140, this.screenWidth - 60, this.screenHeight - 180);
		for (int k = i; k < j; k++) {
			this.currentLine = this.lines[k];
			g.drawString(this.currentLine, x, y + (k - i) * (this.fontHeight + 2), Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
	}

	/**
	 * Wraps by width, and the check runs before a character is added, so a line may end up to one
	 * character wider than maxWidth - 10. It resets paging to the first page.
	 */
	public void setText(String text, int maxWidth) {
		int j = 0;
		clearLines();
		for (int k = 0; k < text.length(); k++) {
			if (text.charAt(k) == '\n') {
				j++;
			} else if (text.charAt(k) == '\r') {
				// '\r' jumps to the start of the next page
				j += this.linesPerPage - j % this.linesPerPage;
			} else {
				if (this.font.stringWidth(this.lines[j]) > maxWidth - 10)
					j++;
				this.lines[j] = this.lines[j] + text.charAt(k);
			}
		}
		this.pageFirstLine = 0;
		this.pageIndex = this.pageFirstLine;
		this.lineCount = j + 1;
	}

	public void clearLines() {
		int i = lines.length;
		this.currentLine = "";
		for (int j = 0; j < i; j++)
			lines[j] = "";
		System.gc();
	}

	public void fillRectColor(Graphics g, int x, int y, int width, int height, int color) {
		// Allocates width*height ints on every call. processAlpha is true, so the high byte of
		// color is its alpha; with a zero high byte nothing is visible.
		int[] pixels = new int[width * height];
		for (int i = 0; i < width * height; i++)
			pixels[i] = color;
		if (height != 0)
			g.drawRGB(pixels, 0, width, x, y, width, height, true);
	}

	public void drawOutlinedString(Graphics g, String text, int x, int y, int outlineColor,
			int textColor) {
		// 999 centers the text horizontally
		if (x == 999)
			x = (this.screenWidth - this.font.stringWidth(text)) / 2;
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		// The eight offset copies in outlineColor are drawn first so the centred text in textColor
		// lands on top.
		g.setColor(outlineColor);
		g.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(text, x - 1, y - 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(text, x + 1, y - 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(text, x - 1, y + 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(textColor);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void drawOutlinedStringDefault(Graphics g, String text, int x, int y) {
		drawOutlinedString(g, text, x, y, 0, 16777215);
	}

	public String currentTimeText() {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTime(new Date(System.currentTimeMillis()));
		StringBuffer buffer = new StringBuffer();
		// MONTH counts from 0, hence the + 1. Nothing is zero-padded, so minute 7 prints as "7".
		buffer.append(calendar.get(Calendar.YEAR));
		buffer.append("-").append(calendar.get(Calendar.MONTH) + 1);
		buffer.append("-").append(calendar.get(Calendar.DAY_OF_MONTH));
		buffer.append(" ").append(calendar.get(Calendar.HOUR_OF_DAY));
		buffer.append(":").append(calendar.get(Calendar.MINUTE));
		buffer.append(":").append(calendar.get(Calendar.SECOND));
		return buffer.toString();
	}


    // Concentric rings used for screen transitions; ringPhase 3 grows them, 1 shrinks them, 2 shows the loading screen.
    public void drawRings(final Graphics graphics) {
        // Reset the clip to the full screen, because drawCompanyLogo and others leave narrow clips
        // set.
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(16777215);
        // Rings are painted largest first, so each smaller disc covers the centre of the one
        // before. Dividing ringFrame by 2 makes each step last two frames.
        if (this.ringPhase == 3) {
            // The outermost disc appears only when the step is exactly 5, so it drops out again
            // from ringFrame = 12. Its radius of 200 equals the centre-to-corner distance of a
            // 240x320 screen (120² + 160² = 200²), so it just covers the screen.
            if (this.ringFrame / 2 == 5) {
                // Outside currentState 1 a fixed palette is used. In state 1 the colour comes from
                // the stage's row, or for stage 4 from the phase. If the stage or phase matches
                // none of these, the colour from the previous setColor stays in effect.
                if (this.currentState != STATE_PLAYING) {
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
                graphics.fillArc(this.screenWidth / 2 - 200, this.screenHeight / 2 - 200, 400, 400, 0, 360);
            }
            // For example, ringFrame = 6 gives step 3, so the 212, 144, 92 and 44 pixel rings are
            // drawn.
            if (this.ringFrame / 2 >= 4) {
                if (this.currentState != STATE_PLAYING) {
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
                graphics.fillArc(this.screenWidth / 2 - 146, this.screenHeight / 2 - 146, 292, 292, 0, 360);
            }
            if (this.ringFrame / 2 >= 3) {
                if (this.currentState != STATE_PLAYING) {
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
                graphics.fillArc(this.screenWidth / 2 - 106, this.screenHeight / 2 - 106, 212, 212, 0, 360);
            }
            if (this.ringFrame / 2 >= 2) {
                if (this.currentState != STATE_PLAYING) {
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
                graphics.fillArc(this.screenWidth / 2 - 72, this.screenHeight / 2 - 72, 144, 144, 0, 360);
            }
            if (this.ringFrame / 2 >= 1) {
                if (this.currentState != STATE_PLAYING) {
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
                graphics.fillArc(this.screenWidth / 2 - 46, this.screenHeight / 2 - 46, 92, 92, 0, 360);
            }
            // This holds for any ringFrame above -2, so the 44 pixel core is drawn from the first
            // frame.
            if (this.ringFrame / 2 >= 0) {
                if (this.currentState != STATE_PLAYING) {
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
                graphics.fillArc(this.screenWidth / 2 - 22, this.screenHeight / 2 - 22, 44, 44, 0, 360);
            }
        }
        else if (this.ringPhase == 2) {
            // The loading background uses the outermost ring's colour, so it continues seamlessly
            // from a finished grow transition.
            if (this.currentState != STATE_PLAYING) {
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
            // Outside STATE_PLAYING, or while retrying, only the 47x47 loading icon at frame loadIconFrame
            // is shown.
            if (this.requestedState == STATE_PLAYING) {
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                if (!this.retrying) {
                    // Once ringFrame passes 10, the icon gives way to the stage and level numbers.
                    if (this.ringFrame <= 10) {
                        this.drawImageFrame(graphics, (this.screenWidth - 47) / 2, (this.screenHeight - 47) / 2, 47, 47, this.loadIconFrame, this.imgLoad);
                    }
                    else {
                        // stage digit, separator and level digit
                        this.drawImageFrame(graphics, this.screenWidth / 2 - 26, this.screenHeight / 2 - 10, 16, 23, this.stage - 1, this.digitImage);
                        this.drawImageFrame(graphics, this.screenWidth / 2 - 8, this.screenHeight / 2 - 10, 16, 23, 5, this.digitImage);
                        // This is the level within its stage. Level 7 gives 7 % 5 = 2 and digit
                        // cell 1, while every fifth level gives 0 and uses cell 4.
                        if (this.level % 5 == 0) {
                            this.drawImageFrame(graphics, this.screenWidth / 2 + 10, this.screenHeight / 2 - 10, 16, 23, 4, this.digitImage);
                        }
                        else {
                            this.drawImageFrame(graphics, this.screenWidth / 2 + 10, this.screenHeight / 2 - 10, 16, 23, this.level % 5 - 1, this.digitImage);
                        }
                    }
                }
                else {
                    this.drawImageFrame(graphics, (this.screenWidth - 47) / 2, (this.screenHeight - 47) / 2, 47, 47, this.loadIconFrame, this.imgLoad);
                }
            }
            else {
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                this.drawImageFrame(graphics, (this.screenWidth - 47) / 2, (this.screenHeight - 47) / 2, 47, 47, this.loadIconFrame, this.imgLoad);
            }
        }
        else if (this.ringPhase == 1) {
            // This mirrors ringPhase 3, with the outer rings dropping out as ringFrame grows.
            // ringFrame = 6 leaves only the 144, 92 and 44 pixel rings, and from ringFrame = 12 nothing is drawn.
            if (this.ringFrame / 2 == 0) {
                if (this.currentState != STATE_PLAYING) {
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
                graphics.fillArc(this.screenWidth / 2 - 200, this.screenHeight / 2 - 200, 400, 400, 0, 360);
            }
            if (this.ringFrame / 2 <= 1) {
                if (this.currentState != STATE_PLAYING) {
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
                graphics.fillArc(this.screenWidth / 2 - 146, this.screenHeight / 2 - 146, 292, 292, 0, 360);
            }
            if (this.ringFrame / 2 <= 2) {
                if (this.currentState != STATE_PLAYING) {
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
                graphics.fillArc(this.screenWidth / 2 - 106, this.screenHeight / 2 - 106, 212, 212, 0, 360);
            }
            if (this.ringFrame / 2 <= 3) {
                if (this.currentState != STATE_PLAYING) {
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
                graphics.fillArc(this.screenWidth / 2 - 72, this.screenHeight / 2 - 72, 144, 144, 0, 360);
            }
            if (this.ringFrame / 2 <= 4) {
                if (this.currentState != STATE_PLAYING) {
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
                graphics.fillArc(this.screenWidth / 2 - 46, this.screenHeight / 2 - 46, 92, 92, 0, 360);
            }
            if (this.ringFrame / 2 <= 5) {
                if (this.currentState != STATE_PLAYING) {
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
                graphics.fillArc(this.screenWidth / 2 - 22, this.screenHeight / 2 - 22, 44, 44, 0, 360);
            }
        }
    }

    public void resetLevel() {
        this.levelFailed = false;
        this.levelPassed = false;
        this.retrying = false;
        this.gameCompleted = false;
        this.stateChanged = false;
        this.levelLoaded = false;
        this.bridgeChanged = false;
        this.blocksSplit = false;
        this.splitting = false;
        this.merging = false;
        this.exitReached = false;
        this.hintShown = false;
        this.finished = false;
        this.mapOffsetX = 0;
        this.mapOffsetY = 0;
        this.scrollX = 0;
        this.scrollY = 0;
        this.elapsedTicks = 0;
        this.crackDriftRight = 0;
        this.crackDriftLeft = 0;
        this.crackDropY2 = 0;
        this.crackDropY1 = 0;
        this.skyTick = 0;
        // This is integer division, so level must never be 0. Level 1 gives 200, level 7 gives 28
        // and level 20 gives 10.
        this.animFrame = 200 / this.level;
        this.starOrPoundPressed = 0;
        this.stepCount = 0;
        this.tutorialStep = 0;
        // Both branches set curtainTop and curtainBottom the same way. Only spotlightActive and
        // spotlightMode depend on the level, with spotlightMode 1 for levels 1 to 5.
        if (this.level <= 5) {
            this.spotlightActive = true;
            this.spotlightMode = 1;
            this.curtainTop = 0;
            this.curtainBottom = this.screenHeight;
        }
        else {
            this.spotlightActive = false;
            this.spotlightMode = 0;
            this.curtainTop = 0;
            this.curtainBottom = this.screenHeight;
        }
        // firstLevel is only cleared here and never set back to true. Once any level other than 1 is
        // reset, it stays false.
        if (this.level != 1) {
            this.firstLevel = false;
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
        this.droppingIn = true;
        // start receives startColumn and startRow as they stand after loadMap(level) returns.
        this.playerOne.start(this.startColumn, this.startRow);
        this.playerOne.penguinAttached = true;
        // The effects are rebuilt on every reset, so none of the previous level's animations carry
        // over.
        for (int n = 0; n < this.effectSprites.length; n++) {
            this.effectSprites[n] = new CellAnimation(this);
        }
        // Centre the view on the player first. On a 240-wide screen, playerOne.baseX 300 gives baseX = 180.
        this.baseX = this.playerOne.baseX - this.screenWidth / 2;
        this.baseY = this.playerOne.savedY - this.screenHeight / 2;
        this.nudgeViewToward(this.playerOne.baseX, this.playerOne.savedY);
        // flyerX and flyerY are computed after nudgeViewToward, so they pick up any change it
        // makes to the offsets.
        this.flyerX = randomInt(0, this.screenWidth) + this.baseX;
        this.flyerY = this.screenHeight + this.baseY;
        // Only stage 4 gets extra setup here. Stages 2 and 3 fall into an empty branch.
        if (this.stage != 1) {
            if (this.stage == 4) {
                this.fireReady = true;
                this.sunMoving = false;
                this.sunMode = 0;
                this.sunX = this.worldToScreenX(this.playerOne.baseX);
                this.sunY = 50;
                this.moonX = -150;
                this.moonY = 50;
                this.phase = 1;
                this.animCounter = 0;
            }
            else if (this.stage == 2 || this.stage == 3) {}
        }
    }

    protected void drawTitleProgress(final Graphics graphics) {
        // The first clip is a 55 pixel band at the top of the image, drawn only once progress
        // passes 10.
        graphics.setClip(0, (this.screenHeight - this.imageMain.getHeight()) / 2, this.screenWidth, 55);
        if (this.animLoop > 10) {
            graphics.drawImage(this.imageMain, (this.screenWidth - this.imageMain.getWidth()) / 2, (this.screenHeight - this.imageMain.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        // The second clip is a 30 pixel band starting 60 pixels below the image top. It widens by
        // 12 pixels per progress step, so progress 5 reveals 60 pixels.
        graphics.setClip((this.screenWidth - this.imageMain.getWidth()) / 2, (this.screenHeight - this.imageMain.getHeight()) / 2 + 60, this.animLoop * 12, 30);
        graphics.drawImage(this.imageMain, (this.screenWidth - this.imageMain.getWidth()) / 2, (this.screenHeight - this.imageMain.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
    }

    protected void drawLogo(final Graphics graphics) {
        // Subtraction binds tighter than >>, so y is (screenHeight - height) / 2.
        graphics.drawImage(this.splashImage, this.screenWidth >> 1, this.screenHeight - this.splashImage.getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
    }

    protected void drawSoundPrompt(final Graphics graphics) {
        if (!this.soundAsked) {
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            graphics.setColor(16711680);
            // The soft-key image holds two 38x26 cells side by side, and the left clip shows the
            // first one.
            graphics.setClip(4, this.screenHeight - 4 - 26, 38, 26);
            graphics.drawImage(this.imgLeftRight, 4, this.screenHeight - 4 - 26, 0);
            graphics.setClip(this.screenWidth - 38 - 4, this.screenHeight - 4 - 26, 38, 26);
            // Drawing the image 38 pixels left of the right clip puts its second cell inside that
            // clip.
            graphics.drawImage(this.imgLeftRight, this.screenWidth - 38 - 4 - 38, this.screenHeight - 4 - 26, 0);
            final String s = "\u5f00\u542f\u58f0\u97f3?";
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            // The x uses the same precedence: (width - text width) >> 1 centres the prompt.
            this.drawOutlinedString(graphics, s, this.screenWidth - this.font.stringWidth(s) >> 1, this.screenHeight - 43, this.colorBack, this.colorShadow);
        }
    }

    protected void drawCompanyLogo(final Graphics graphics) {
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(14474460);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        graphics.drawImage(this.bannerImage, (this.screenWidth - this.bannerImage.getWidth()) / 2, this.screenHeight - 20, Graphics.TOP | Graphics.LEFT);
        int clipIndex = 0;
        int logoY;
        // The bar slides down 14 pixels per step: progress 0 gives y = -22 and progress 4 gives
        // 34. From progress 5 on it rests at 61.
        if (this.animLoop < 5) {
            logoY = 34 - (4 - this.animLoop) * 14;
        }
        else {
            logoY = 61;
        }
        graphics.setClip((this.screenWidth - this.companyLogo.getWidth()) / 2, logoY, 98, 22);
        graphics.drawImage(this.companyLogo, (this.screenWidth - this.companyLogo.getWidth()) / 2, logoY, Graphics.TOP | Graphics.LEFT);
        final int flashX = (this.screenWidth - this.companyLogo.getWidth()) / 2 + 54;
        final int flashY = 64;
        // pick one 8x9 cell of the arrow sheet per progress step
        if (this.animLoop == 6) {
            graphics.setClip(flashX, flashY, 8, 9);
            graphics.drawImage(this.flashImage, flashX, flashY, Graphics.TOP | Graphics.LEFT);
        }
        else if (this.animLoop == 7) {
            graphics.setClip(flashX, flashY, 8, 9);
            graphics.drawImage(this.flashImage, flashX - 8, flashY, Graphics.TOP | Graphics.LEFT);
        }
        else if (this.animLoop == 8) {
            graphics.setClip(flashX, flashY, 8, 9);
            graphics.drawImage(this.flashImage, flashX, flashY - 9, Graphics.TOP | Graphics.LEFT);
        }
        else if (this.animLoop == 9) {
            // Progress 9 uses an 11 pixel clip starting one row higher, which shows sheet rows 18
            // to 28 of column 0.
            graphics.setClip(flashX, flashY - 1, 8, 11);
            graphics.drawImage(this.flashImage, flashX, flashY - 1 - 18, Graphics.TOP | Graphics.LEFT);
        }
        else if (this.animLoop == 10) {
            graphics.setClip(flashX, flashY, 8, 9);
            graphics.drawImage(this.flashImage, flashX - 8, flashY - 9, Graphics.TOP | Graphics.LEFT);
        }
        else if (this.animLoop == 11) {
            graphics.setClip(flashX, flashY, 8, 9);
            graphics.drawImage(this.flashImage, flashX - 8, flashY - 18, Graphics.TOP | Graphics.LEFT);
        }
        else if (this.animLoop > 11) {
            graphics.setClip(flashX, flashY, 8, 9);
            graphics.drawImage(this.flashImage, flashX - 8, flashY - 27, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected void drawStartMenu(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        graphics.drawImage(this.cornerBadge, this.screenWidth / 2 - 110, 17, Graphics.TOP | Graphics.LEFT);
        this.drawImageTransformed(graphics, this.cornerBadge, this.screenWidth / 2 + 110 - this.cornerBadge.getWidth(), 17, Sprite.TRANS_MIRROR);
        graphics.drawImage(this.logoImage, this.screenWidth / 2, 20, Graphics.TOP | Graphics.HCENTER);
        this.fillRectColor(graphics, 0, 0, this.screenWidth, this.screenHeight, -872415232);
        graphics.setColor(13827840);
        // This equals screenWidth * progress / 50 in integer math. At 240 wide, progress 25 gives
        // 48000 * 25 / 10000 = 120, and progress 50 reaches the full width.
        graphics.drawLine(0, this.screenHeight - 40, this.screenWidth * 10000 / 50 * this.animLoop / 10000, this.screenHeight - 40);
        // Frames run 0, 1, 2, 1, so three images give a back-and-forth loop, each at its own
        // offset. A negative frameCounter matches no branch and draws no figure.
        if (this.frameCounter % 4 == 0) {
            graphics.drawImage(this.npcImages[0], this.screenWidth / 2 - 27, this.screenHeight - 60 - 65, Graphics.TOP | Graphics.LEFT);
        }
        else if (this.frameCounter % 4 == 1) {
            graphics.drawImage(this.npcImages[1], this.screenWidth / 2 - 29, this.screenHeight - 60 - 62, Graphics.TOP | Graphics.LEFT);
        }
        else if (this.frameCounter % 4 == 2) {
            graphics.drawImage(this.npcImages[2], this.screenWidth / 2 - 29, this.screenHeight - 60 - 58, Graphics.TOP | Graphics.LEFT);
        }
        else if (this.frameCounter % 4 == 3) {
            graphics.drawImage(this.npcImages[1], this.screenWidth / 2 - 29, this.screenHeight - 60 - 62, Graphics.TOP | Graphics.LEFT);
        }
        // The question and its banners are drawn only while soundAsked is false.
        if (!this.soundAsked) {
            graphics.drawString("\u662f\u5426\u9700\u8981\u58f0\u97f3", this.screenWidth / 2, this.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
            // highlight the pressed side once, then reset
            if (this.bannerSide == 1) {
                this.bannerSide = 0;
                graphics.drawImage(this.bannerPressed, 0, this.screenHeight - this.bannerRaised.getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.bannerRaised, this.screenWidth - this.bannerRaised.getWidth(), this.screenHeight - this.bannerRaised.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            else if (this.bannerSide == 2) {
                this.bannerSide = 0;
                graphics.drawImage(this.bannerRaised, 0, this.screenHeight - this.bannerRaised.getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.bannerPressed, this.screenWidth - this.bannerRaised.getWidth(), this.screenHeight - this.bannerRaised.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            else {
                graphics.drawImage(this.bannerRaised, 0, this.screenHeight - this.bannerRaised.getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.bannerRaised, this.screenWidth - this.bannerRaised.getWidth(), this.screenHeight - this.bannerRaised.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            this.drawImageFrame(graphics, 13, this.screenHeight - 20, 13, 13, 0, this.yesNoIcons);
            this.drawImageFrame(graphics, this.screenWidth - 26, this.screenHeight - 20, 13, 13, 1, this.yesNoIcons);
        }
    }

    /**
     * The draw methods also advance introStep, bobIndex and blinkIndex. Repainting twice under the
     * same frameCounter advances them twice.
     */


    protected void drawMainMenu(Graphics g) {
        // introStep walks 0 to 10 through the eleven alphaTable entries. This bound must match the
        // table length, or the index runs past the end.
        if (introStep <= 10) {
            drawStarfield(g);
            g.drawImage(cornerBadge, screenWidth / 2 - 110, 17, Graphics.TOP | Graphics.LEFT);
            this.drawImageTransformed(g, cornerBadge, (screenWidth / 2 + 110) - cornerBadge.getWidth(), 17, Sprite.TRANS_MIRROR);
            g.drawImage(logoImage, screenWidth / 2, 20, Graphics.TOP | Graphics.HCENTER);
            fillRectColor(g, 0, 0, screenWidth, screenHeight, alphaTable[introStep]);
            if (frameCounter % 2 == 0) {
                // Stepping on every second frame makes the fade last 22 frames before the menu
                // branch takes over.
                introStep++;
            }
        } else {
            drawStarfield(g);
            g.drawImage(cornerBadge, screenWidth / 2 - 110, 17, Graphics.TOP | Graphics.LEFT);
            this.drawImageTransformed(g, cornerBadge, (screenWidth / 2 + 110) - cornerBadge.getWidth(), 17, Sprite.TRANS_MIRROR);
            g.drawImage(logoImage, screenWidth / 2, 20 + bobTable[bobIndex], Graphics.TOP | Graphics.HCENTER);
            g.drawImage(logoWordImage, screenWidth / 2, 80, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(footerBanner, screenWidth / 2, screenHeight - 20, Graphics.TOP | Graphics.HCENTER);
            // Because of the &&, bobIndex only moves on every fifth frame. Wrapping at 6 matches
            // the bobTable length, giving a 30-frame bob cycle.
            if (frameCounter % 5 == 0 && ++bobIndex == 6) {
                bobIndex = 0;
            }
            // The clip spans y 175 to 273, so menu rows sliding past the window edges are cut off.
            // The full-screen clip has to be restored before the arrows are drawn.
            g.setClip((screenWidth - this.frame.getWidth()) / 2, 175, this.frame.getWidth(), 98);
            g.drawImage(frame, screenWidth / 2, 142 + bobOffset, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(frame, screenWidth / 2, 175 + bobOffset, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(frame, screenWidth / 2, 208 + bobOffset, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(frame, screenWidth / 2, 241 + bobOffset, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(frame, screenWidth / 2, 274 + bobOffset, Graphics.TOP | Graphics.HCENTER);
            // Text rows sit 9 pixels below each 33-pixel frame slot. The middle row at 217 shows
            // menuRow2, level with the arrows and the focus label.
            g.drawImage(menuImages[menuRow0], screenWidth / 2, 151 + bobOffset, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(menuImages[menuRow1], screenWidth / 2, 184 + bobOffset, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(menuImages[menuRow2], screenWidth / 2, 217 + bobOffset, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(menuImages[menuRow3], screenWidth / 2, 250 + bobOffset, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(menuImages[menuRow4], screenWidth / 2, 283 + bobOffset, Graphics.TOP | Graphics.HCENTER);
            g.setClip(0, 0, screenWidth, screenHeight);
            // While an arrow animates, both arrows spread outward by animLoop and the focus
            // label is hidden.
            if (slideDirection != 0) {
                drawImageFrame(g, screenWidth / 2 - 44 - 13 - animLoop, 217, 13, 13, 2, arrowIcon);
                drawImageFrame(g, screenWidth / 2 + 44 + animLoop, 217, 13, 13, 3, arrowIcon);
            } else {
                // With width 240 the arrows sit at x 63 and 164, 44 pixels either side of the
                // centre.
                drawImageFrame(g, screenWidth / 2 - 44 - 13, 217, 13, 13, 2, arrowIcon);
                drawImageFrame(g, screenWidth / 2 + 44, 217, 13, 13, 3, arrowIcon);
                drawImageFrame(g, (screenWidth - focusLabel.getWidth()) / 2, 217, 69, 13, focusIndex, focusLabel);
            }
        }
    }

    protected void drawHelp(Graphics g) {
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
            // slideDirection is 1. The right arrow does the same for slideDirection 2.
            drawImageFrame(g, slideDirection == 1 ? (screenWidth / 2 - 95 - animLoop) : (screenWidth / 2 - 95), 122, 13, 13, 3, arrowIcon);
        }
        if (hasNextPage()) {
            drawImageFrame(g, slideDirection == 2 ? (((screenWidth / 2) + 95 - 12) + animLoop) : ((screenWidth / 2) + 95 - 12), 122, 13, 13, 2, arrowIcon);
        }
        g.setClip(40, 30, 160, 210);
        // Each picture sits one screen width per page apart. It is centred when lineCount /
        // linesPerPage equals the number subtracted: lineCount 96 with linesPerPage 6 gives page
        // 16, which centres lowImages[2]. Integer division keeps a partial page on the lower
        // page.
        g.drawImage(lowImages[2], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 16), menuY, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(bridgeImages[4], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 16) - 29, menuY + 15, Graphics.TOP | Graphics.LEFT);
        g.drawImage(bridgeImages[5], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 16), menuY + 15, Graphics.TOP | Graphics.LEFT);
        g.drawImage(lowImages[1], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 14), menuY, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(bridgeImages[4], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 14) - 29, menuY + 15, Graphics.TOP | Graphics.LEFT);
        g.drawImage(bridgeImages[5], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 14), menuY + 15, Graphics.TOP | Graphics.LEFT);
        g.drawImage(lowImages[0], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 12), menuY, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(bridgeImages[4], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 12) - 29, menuY + 15, Graphics.TOP | Graphics.LEFT);
        g.drawImage(bridgeImages[5], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 12), menuY + 15, Graphics.TOP | Graphics.LEFT);
        g.drawImage(heightImages[2], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 10), menuY, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(bridgeImages[4], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 10) - 29, menuY + 15, Graphics.TOP | Graphics.LEFT);
        g.drawImage(bridgeImages[5], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 10), menuY + 15, Graphics.TOP | Graphics.LEFT);
        g.drawImage(heightImages[1], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 8), menuY, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(bridgeImages[4], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 8) - 29, menuY + 15, Graphics.TOP | Graphics.LEFT);
        g.drawImage(bridgeImages[5], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 8), menuY + 15, Graphics.TOP | Graphics.LEFT);
        g.drawImage(heightImages[0], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 6), menuY, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(bridgeImages[4], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 6) - 29, menuY + 15, Graphics.TOP | Graphics.LEFT);
        g.drawImage(bridgeImages[5], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 6), menuY + 15, Graphics.TOP | Graphics.LEFT);
        g.drawImage(brickCrackImage, scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 4), menuY, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(bridgeImages[4], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 4) - 29, menuY + 15, Graphics.TOP | Graphics.LEFT);
        g.drawImage(bridgeImages[5], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 4), menuY + 15, Graphics.TOP | Graphics.LEFT);

        // exitFrame picks one of four pictures for this page. Any other value leaves only its
        // bridge pieces.
        if (exitFrame == 0) {
            g.drawImage(exitImage1, scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 3), menuY, Graphics.TOP | Graphics.HCENTER);
        } else if (exitFrame == 1) {
            g.drawImage(exitImage2, scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 3), menuY, Graphics.TOP | Graphics.HCENTER);
        }
        if (exitFrame == 2) {
            g.drawImage(exitImage3, scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 3), menuY, Graphics.TOP | Graphics.HCENTER);
        } else if (exitFrame == 3) {
            g.drawImage(exitImage4, scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 3), menuY, Graphics.TOP | Graphics.HCENTER);
        }
        g.drawImage(bridgeImages[4], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 3) - 29, menuY + 15, Graphics.TOP | Graphics.LEFT);
        g.drawImage(bridgeImages[5], scrollOffsetX + screenWidth / 2 + screenWidth * (lineCount / linesPerPage - 3), menuY + 15, Graphics.TOP | Graphics.LEFT);

        // This last group is placed by its left edge rather than centred.
        g.drawImage(crackImage1, scrollOffsetX + screenWidth / 2 - 60 + screenWidth * (lineCount / linesPerPage - 2), menuY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(crackImage11, scrollOffsetX + screenWidth / 2 - 60 + 19 + screenWidth * (lineCount / linesPerPage - 2), menuY + 7, Graphics.TOP | Graphics.LEFT);
        g.drawImage(crackImage2, scrollOffsetX + screenWidth / 2 + 2 + 15 + screenWidth * (lineCount / linesPerPage - 2), menuY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(crackImage22, scrollOffsetX + screenWidth / 2 + 2 + screenWidth * (lineCount / linesPerPage - 2), menuY + 7, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    protected void drawOptions(Graphics g) {
        drawTitle(g);
        drawLeftButton(g);
        drawRightButton(g);
        g.setColor(16776960);
        drawLines(g, 50, menuY);
        if (hasPrevPage()) {
            drawImageFrame(g, slideDirection == 1 ? (screenWidth / 2 - 95 - animLoop) : (screenWidth / 2 - 95), 122, 13, 13, 3, arrowIcon);
        }
        if (hasNextPage()) {
            drawImageFrame(g, slideDirection == 2 ? ((screenWidth / 2 + 95 - 12) + animLoop) : ((screenWidth / 2 + 95 - 12)), 122, 13, 13, 2, arrowIcon);
        }
    }

    protected void drawLevelChoice(Graphics g) {
        drawTitle(g);
        // Only the arrow on the pressed side moves out by animLoop.
        if (slideDirection == 1) {
            drawImageFrame(g, 65 - animLoop, 250, 13, 13, 3, arrowIcon);
            drawImageFrame(g, 165, 250, 13, 13, 2, arrowIcon);
        } else if (slideDirection == 2) {
            drawImageFrame(g, 65, 250, 13, 13, 3, arrowIcon);
            drawImageFrame(g, 165 + animLoop, 250, 13, 13, 2, arrowIcon);
        } else {
            drawImageFrame(g, 65, 250, 13, 13, 3, arrowIcon);
            drawImageFrame(g, 165, 250, 13, 13, 2, arrowIcon);
        }
        // Stage n shows levels 5n-4 to 5n, and a card opens once savedLevel reaches its level. So
        // stage 2's first card needs a savedLevel of 6.
        if (stage == 1) {
            g.drawImage(stageImage1, screenWidth / 2, 92, Graphics.TOP | Graphics.HCENTER);
            // A selected card rises to 245, and this takes precedence over chosenCard, which
            // sinks the matching card to 253. All other cards rest at 250.
            int yPos = menuStep == 1 ? 245 : chosenCard == 1 ? 253 : 250;
            drawImageFrame(g, 82, yPos, 13, 18, 0, savedLevel >= 1 ? (menuStep == 1 ? cardSelected : cardReady) : cardLocked);
            yPos = menuStep == 2 ? 245 : chosenCard == 2 ? 253 : 250;
            drawImageFrame(g, 98, yPos, 13, 18, 1, savedLevel >= 2 ? (menuStep == 2 ? cardSelected : cardReady) : cardLocked);
            yPos = menuStep == 3 ? 245 : chosenCard == 3 ? 253 : 250;
            drawImageFrame(g, 114, yPos, 13, 18, 2, savedLevel >= 3 ? (menuStep == 3 ? cardSelected : cardReady) : cardLocked);
            yPos = menuStep == 4 ? 245 : chosenCard == 4 ? 253 : 250;
            drawImageFrame(g, 130, yPos, 13, 18, 3, savedLevel >= 4 ? (menuStep == 4 ? cardSelected : cardReady) : cardLocked);
            yPos = menuStep == 5 ? 245 : chosenCard == 5 ? 253 : 250;
            drawImageFrame(g, 146, yPos, 13, 18, 4, savedLevel >= 5 ? (menuStep == 5 ? cardSelected : cardReady) : cardLocked);
            // The flat marker shows until savedLevel passes this stage's last level. Only after
            // that does the down arrow appear.
            if (savedLevel <= 5) {
                drawImageFrame(g, (screenWidth - 13) / 2, 203, 13, 8, 1, hLeftRight);
            } else {
                drawImageFrame(g, (screenWidth - 13) / 2, 200, 13, 13, 1, arrowIcon);
            }
        } else if (stage == 2) {
            g.drawImage(stageImage2, screenWidth / 2, 92, Graphics.TOP | Graphics.HCENTER);
            int yPos = menuStep == 1 ? 245 : chosenCard == 1 ? 253 : 250;
            drawImageFrame(g, 82, yPos, 13, 18, 0, savedLevel >= 6 ? (menuStep == 1 ? cardSelected : cardReady) : cardLocked);
            yPos = menuStep == 2 ? 245 : chosenCard == 2 ? 253 : 250;
            drawImageFrame(g, 98, yPos, 13, 18, 1, savedLevel >= 7 ? (menuStep == 2 ? cardSelected : cardReady) : cardLocked);
            yPos = menuStep == 3 ? 245 : chosenCard == 3 ? 253 : 250;
            drawImageFrame(g, 114, yPos, 13, 18, 2, savedLevel >= 8 ? (menuStep == 3 ? cardSelected : cardReady) : cardLocked);
            yPos = menuStep == 4 ? 245 : chosenCard == 4 ? 253 : 250;
            drawImageFrame(g, 130, yPos, 13, 18, 3, savedLevel >= 9 ? (menuStep == 4 ? cardSelected : cardReady) : cardLocked);
            yPos = menuStep == 5 ? 245 : chosenCard == 5 ? 253 : 250;
            drawImageFrame(g, 146, yPos, 13, 18, 4, savedLevel >= 10 ? (menuStep == 5 ? cardSelected : cardReady) : cardLocked);
            // The up arrow appears on every stage after the first.
            drawImageFrame(g, (screenWidth - 13) / 2, 75, 13, 13, 0, arrowIcon);
            if (savedLevel <= 10) {
                drawImageFrame(g, (screenWidth - 13) / 2, 203, 13, 8, 1, hLeftRight);
            } else {
                drawImageFrame(g, (screenWidth - 13) / 2, 200, 13, 13, 1, arrowIcon);
            }
        } else if (stage == 3) {
            g.drawImage(stageImage3, screenWidth / 2, 92, Graphics.TOP | Graphics.HCENTER);
            int yPos = menuStep == 1 ? 245 : chosenCard == 1 ? 253 : 250;
            drawImageFrame(g, 82, yPos, 13, 18, 0, savedLevel >= 11 ? (menuStep == 1 ? cardSelected : cardReady) : cardLocked);
            yPos = menuStep == 2 ? 245 : chosenCard == 2 ? 253 : 250;
            drawImageFrame(g, 98, yPos, 13, 18, 1, savedLevel >= 12 ? (menuStep == 2 ? cardSelected : cardReady) : cardLocked);
            yPos = menuStep == 3 ? 245 : chosenCard == 3 ? 253 : 250;
            drawImageFrame(g, 114, yPos, 13, 18, 2, savedLevel >= 13 ? (menuStep == 3 ? cardSelected : cardReady) : cardLocked);
            yPos = menuStep == 4 ? 245 : chosenCard == 4 ? 253 : 250;
            drawImageFrame(g, 130, yPos, 13, 18, 3, savedLevel >= 14 ? (menuStep == 4 ? cardSelected : cardReady) : cardLocked);
            yPos = menuStep == 5 ? 245 : chosenCard == 5 ? 253 : 250;
            drawImageFrame(g, 146, yPos, 13, 18, 4, savedLevel >= 15 ? (menuStep == 5 ? cardSelected : cardReady) : cardLocked);
            drawImageFrame(g, (screenWidth - 13) / 2, 75, 13, 13, 0, arrowIcon);
            if (savedLevel <= 15) {
                drawImageFrame(g, (screenWidth - 13) / 2, 203, 13, 8, 1, hLeftRight);
            } else {
                drawImageFrame(g, (screenWidth - 13) / 2, 200, 13, 13, 1, arrowIcon);
            }
        } else if (stage == 4) {
            g.drawImage(stageImage4, screenWidth / 2, 92, Graphics.TOP | Graphics.HCENTER);
            int yPos = menuStep == 1 ? 245 : chosenCard == 1 ? 253 : 250;
            drawImageFrame(g, 82, yPos, 13, 18, 0, savedLevel >= 16 ? (menuStep == 1 ? cardSelected : cardReady) : cardLocked);
            yPos = menuStep == 2 ? 245 : chosenCard == 2 ? 253 : 250;
            drawImageFrame(g, 98, yPos, 13, 18, 1, savedLevel >= 17 ? (menuStep == 2 ? cardSelected : cardReady) : cardLocked);
            yPos = menuStep == 3 ? 245 : chosenCard == 3 ? 253 : 250;
            drawImageFrame(g, 114, yPos, 13, 18, 2, savedLevel >= 18 ? (menuStep == 3 ? cardSelected : cardReady) : cardLocked);
            yPos = menuStep == 4 ? 245 : chosenCard == 4 ? 253 : 250;
            drawImageFrame(g, 130, yPos, 13, 18, 3, savedLevel >= 19 ? (menuStep == 4 ? cardSelected : cardReady) : cardLocked);
            yPos = menuStep == 5 ? 245 : chosenCard == 5 ? 253 : 250;
            drawImageFrame(g, 146, yPos, 13, 18, 4, savedLevel >= 20 ? (menuStep == 5 ? cardSelected : cardReady) : cardLocked);
            drawImageFrame(g, (screenWidth - 13) / 2, 75, 13, 13, 0, arrowIcon);
        }
        drawRightButton(g);
        drawLeftButton(g);
    }

    protected void drawSoundSetting(Graphics g) {
        drawTitle(g);
        if (menuStep == 0) {
            drawImageFrame(g, (screenWidth - 105) / 2, 144, 13, 13, 0, arrowIcon);
            if (blinkIndex == 0) {
                g.drawImage(imageBubble, (screenWidth - 90) / 2 + 1, 94, Graphics.TOP | Graphics.HCENTER);
            } else if (blinkIndex == 1) {
                g.drawImage(imageBubbleAlt, (screenWidth - 90) / 2 + 1, 94, Graphics.TOP | Graphics.HCENTER);
            }
            g.drawImage(imageButton, (screenWidth + 90) / 2, 110, Graphics.TOP | Graphics.HCENTER);
            // While the first item is selected, blinkIndex toggles between 0 and 1 every fifth
            // frame. A leftover value of 2 or more draws no bubble until this reset.
            if (frameCounter % 5 == 0) {
                blinkIndex++;
                if (blinkIndex >= 2) {
                    blinkIndex = 0;
                }
            }
        } else if (menuStep == 1) {
            drawImageFrame(g, (screenWidth + 80) / 2, 144, 13, 13, 0, arrowIcon);
            if (blinkIndex == 0 || blinkIndex == 3) {
                g.drawImage(imageButton, (screenWidth + 90) / 2, 110, Graphics.TOP | Graphics.HCENTER);
            } else if (blinkIndex == 1 || blinkIndex == 4) {
                g.drawImage(imageButtonAlt, (screenWidth + 90) / 2, 110, Graphics.TOP | Graphics.HCENTER);
            } else {
                if (blinkIndex == 2 || blinkIndex == 5) {
                    g.drawImage(imageButton, (screenWidth + 90) / 2, 110, Graphics.TOP | Graphics.HCENTER);
                    g.drawImage(imageBorder, (screenWidth + 90) / 2, 117, Graphics.TOP | Graphics.HCENTER);
                }
            }
            g.drawImage(musicImage, (screenWidth - 90) / 2, 108, Graphics.TOP | Graphics.HCENTER);
            // On the second item, blinkIndex counts up to 5 and stops. The plain, alternate and
            // bordered button sequence plays twice and ends on the bordered button.
            if (frameCounter % 5 == 0 && blinkIndex < 5) {
                blinkIndex++;
            }
        }
        drawRightButton(g);
        drawLeftButton(g);
    }


  /**
   * Paints one frame. The intro screen is shown while firstLevel is set; otherwise the order is:
   * edge sprites, tiles back to front, shadows, markers, items, effects, entities, penguins, wipe
   * banners, HUD, overlays, spotlight, then the fail or ending screen on top.
   */
  protected void drawGameFrame(Graphics g) {
    //绘制静态背景画面
    if (firstLevel) {
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, screenHeight);
      // The two badges sit 110 px either side of
      // the centre, at x 10 and x 230 minus the badge width.
      g.drawImage(cornerBadge, screenWidth / 2 - 110, 17, Graphics.TOP | Graphics.LEFT);
      drawImageTransformed(g, cornerBadge, screenWidth / 2 + 110 - cornerBadge.getWidth(), 17, Sprite.TRANS_MIRROR);
      g.drawImage(logoImage, screenWidth / 2, 20, Graphics.TOP | Graphics.HCENTER);
      // The colour value carries 0xcc in its top byte, above a black RGB.
      fillRectColor(g, 0, 0, screenWidth, screenHeight, 0xcc000000);
      drawImageFrame(g, (screenWidth - 13) / 2, 120, 13, 13, 0, arrowIcon);
      drawImageFrame(g, (screenWidth - 13) / 2, screenHeight - 25, 13, 13, 1, arrowIcon);
      g.setColor(0xffff00);
      drawLinesInArea(g, 30, bottomMargin);
      g.drawString("跳过", screenWidth - 40, screenHeight - 25, Graphics.TOP | Graphics.LEFT);


    } else {
      //主游戏界面
      drawScene(g);
      // Everything in this block is drawn before the tile loop, so it ends up behind every tile.
      // The cases target column 0, which the tile loop never visits, and row mapRows - 1, which it
      // also skips when each column holds mapRows entries.
      if (playerOne.fallKind != 0 && ended && !blocksSplit) {

        if (playerOne.column == 0 && playerOne.frameCounter > 3 && playerOne.frameCounter <= 10 && playerOne.fallKind == 3) {
          drawImageTransformed(g, npcImages[25], worldToScreenX(playerOne.baseX - 28 - playerOne.offsetX),
              worldToScreenY(playerOne.baseY - 50 + playerOne.offsetY), Sprite.TRANS_MIRROR);

        }
        if (playerOne.row == mapRows - 1 && playerOne.frameCounter > 3 && playerOne.frameCounter <= 10 && playerOne.fallKind == 1) {
          System.out.println("right");
          g.drawImage(npcImages[25], worldToScreenX(playerOne.baseX - 33 + playerOne.offsetX),
              worldToScreenY(playerOne.baseY - 43 + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);

        }

      } else if (playerOne.fallKind == 0 && ended && !blocksSplit) {
        if (playerOne.frameCounter >= 2 && playerOne.frameCounter <= 10) {
          if (playerOne.column == 0) {
            if (playerOne.lane == 5) {
              drawImageTransformed(g, npcImages[25], worldToScreenX(playerOne.baseX - 28 - playerOne.offsetX),
                  worldToScreenY(playerOne.baseY - 50 + playerOne.offsetY), Sprite.TRANS_MIRROR);

            } else if (playerOne.lane == 9) {
              playerOne.drawX = playerOne.baseX + playerOne.spriteOffsets[6][1];
              playerOne.drawY = playerOne.baseY + playerOne.spriteOffsets[6][2];
              g.drawImage(npcImages[6], worldToScreenX(playerOne.baseX + playerOne.spriteOffsets[6][1]),
                  worldToScreenY(playerOne.baseY + playerOne.spriteOffsets[6][2] + 10 + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);
              g.drawImage(lieImages[11], worldToScreenX(playerOne.drawX + 28),
                  worldToScreenY(playerOne.drawY + 24 + 10 + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);
            } else if (playerOne.lane == 13) {
              drawImageTransformed(g, npcImages[25], worldToScreenX(playerOne.baseX - 28 - playerOne.offsetX),
                  worldToScreenY(playerOne.baseY - 50 + playerOne.offsetY), Sprite.TRANS_MIRROR);
            }
          } else if (playerOne.row == mapRows - 1) {
            if (playerOne.lane == 3) {
              g.drawImage(npcImages[25], worldToScreenX(playerOne.baseX - 5 - columnStepX + playerOne.offsetX),
                  worldToScreenY(playerOne.baseY - 65 + columnStepY + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);
            } else if (playerOne.lane == 7) {
              g.drawImage(npcImages[25], worldToScreenX(playerOne.baseX - 5 - columnStepX + playerOne.offsetX),
                  worldToScreenY(playerOne.baseY - 65 + columnStepY + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);
            } else if (playerOne.lane == 11) {
              playerOne.drawX = playerOne.baseX + playerOne.spriteOffsets[6][1];
              playerOne.drawY = playerOne.baseY + playerOne.spriteOffsets[6][2];
              drawImageTransformed(g, npcImages[6], worldToScreenX(playerOne.baseX + playerOne.spriteOffsets[27][1]),
                  worldToScreenY(playerOne.baseY + playerOne.spriteOffsets[27][2] + 10 + playerOne.offsetY), Sprite.TRANS_MIRROR);
              drawImageTransformed(g, lieImages[11], worldToScreenX(playerOne.drawX + 28),
                  worldToScreenY(playerOne.drawY + 24 + 10 + playerOne.offsetY), Sprite.TRANS_MIRROR);
            }
          }
        }
      } else if (ended && blocksSplit) {
        if (playerOne.fallen && playerOne.frameCounter >= 2 && playerOne.frameCounter <= 10) {
          if (playerOne.column == 0) {
            playerOne.drawX = worldToScreenX(playerOne.baseX + playerOne.drawOffsets[3][1] + 10);
            playerOne.drawY = worldToScreenY(playerOne.baseY + playerOne.drawOffsets[3][2] + 10);
            g.drawImage(frameImages[0], playerOne.drawX,
                (playerOne.drawY + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);
            g.drawImage(smallPenguinImages[11], playerOne.drawX + 8,
                (playerOne.drawY + 13 + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);
          } else if (playerOne.row == mapRows - 1) {
            playerOne.drawX = worldToScreenX(playerOne.baseX + playerOne.drawOffsets[3][1] + 10);
            playerOne.drawY = worldToScreenY(playerOne.baseY + playerOne.drawOffsets[3][2] + 10);
            g.drawImage(frameImages[0], playerOne.drawX,
                (playerOne.drawY + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);
            drawImageTransformed(g, smallPenguinImages[11], playerOne.drawX + 8,
                (playerOne.drawY + 13 + playerOne.offsetY), Sprite.TRANS_MIRROR);
          }
        } else if (playerTwo.fallen && playerTwo.frameCounter >= 2 && playerTwo.frameCounter <= 10) {
          if (playerTwo.column == 0) {
            playerTwo.drawX = worldToScreenX(playerTwo.baseX + playerTwo.drawOffsets[3][1] + 10);
            playerTwo.drawY = worldToScreenY(playerTwo.baseY + playerTwo.drawOffsets[3][2] + 10);
            g.drawImage(frameImages[0], playerTwo.drawX,
                (playerTwo.drawY + playerTwo.offsetY), Graphics.TOP | Graphics.LEFT);
            g.drawImage(smallPenguinImages[11], playerTwo.drawX + 8,
                (playerTwo.drawY + 13 + playerTwo.offsetY), Graphics.TOP | Graphics.LEFT);
          } else if (playerTwo.row == mapRows - 1) {
            playerTwo.drawX = worldToScreenX(playerTwo.baseX + playerTwo.drawOffsets[3][1] + 10);
            playerTwo.drawY = worldToScreenY(playerTwo.baseY + playerTwo.drawOffsets[3][2] + 10);
            g.drawImage(frameImages[0], playerTwo.drawX,
                (playerTwo.drawY + playerTwo.offsetY), Graphics.TOP | Graphics.LEFT);
            drawImageTransformed(g, smallPenguinImages[11], playerTwo.drawX + 8,
                (playerTwo.drawY + 13 + playerTwo.offsetY), Sprite.TRANS_MIRROR);
          }
        }
      }
      //绘制游戏对象画面
      for (int column = 1; column < tileMap.length - 1; column++) {

        // Columns count up and rows count down. Each later cell therefore lands 15 px lower on
        // screen, so nearer cells overwrite farther ones. Reversing either loop breaks the
        // overlap.
        for (int row = tileMap[column].length - 2; row >= 1; row--) {
          // Isometric projection. A column step moves columnStepX (30) right and columnStepY (15) down; a
          // row step moves rowStepX (30) right and rowStepY (15) up. Example: column 2, row 3, mapRows
          // 10 gives x = originX + 60 + 90 = originX + 150 and y = originY + 30 + 6 * 15 = originY
          // + 120.
          drawX = worldToScreenX(originX + column * columnStepX + row * rowStepX);
          drawY = worldToScreenY(originY + column * columnStepY - (row - mapRows + 1) * rowStepY);

          if (ended && !blocksSplit) {

            if (playerOne.fallKind == 5 && playerOne.row == row && playerOne.column == column && playerOne.frameCounter > 15 && playerOne.frameCounter <= 25) {
              playerOne.drawX = worldToScreenX(playerOne.baseX + playerOne.spriteOffsets[2][1]);
              playerOne.drawY = worldToScreenY(playerOne.baseY + playerOne.spriteOffsets[2][2] + playerOne.offsetY);
              g.drawImage(npcImages[2], playerOne.drawX,
                  playerOne.drawY, Graphics.TOP | Graphics.LEFT);
              if (playerOne.facing == 2) {
                g.drawImage(standImages[16], playerOne.drawX + 13,
                    playerOne.drawY + 24, Graphics.TOP | Graphics.LEFT);
              } else if (playerOne.facing == 1) {
                drawImageTransformed(g, standImages[16], playerOne.drawX + 13,
                    playerOne.drawY + 24, Sprite.TRANS_MIRROR);
              } else if (playerOne.facing == 3) {
                g.drawImage(standImages[16], playerOne.drawX + 13,
                    playerOne.drawY + 24, Graphics.TOP | Graphics.LEFT);
              } else if (playerOne.facing == 4) {
                drawImageTransformed(g, standImages[16], playerOne.drawX + 13,
                    playerOne.drawY + 24, Sprite.TRANS_MIRROR);
              }

            } else if (playerOne.row == row && playerOne.column == column && playerOne.frameCounter > 3 && playerOne.frameCounter <= 10) {
              if (playerOne.fallKind == 1) {
                g.drawImage(npcImages[25], worldToScreenX(playerOne.baseX - 5 + 10 - columnStepX + playerOne.offsetX),
                    worldToScreenY(playerOne.baseY - 65 + 5 + columnStepY + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);
              } else if (playerOne.fallKind == 3) {
                drawImageTransformed(g, npcImages[25], worldToScreenX(playerOne.baseX - 28 - 10 - playerOne.offsetX),
                    worldToScreenY(playerOne.baseY - 50 + 5 + playerOne.offsetY), Sprite.TRANS_MIRROR);
              } else if (playerOne.fallKind == 2) {
                g.drawImage(npcImages[24], worldToScreenX(playerOne.baseX - 33 - playerOne.offsetX),
                    worldToScreenY(playerOne.baseY - 43 + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);
              } else if (playerOne.fallKind == 4) {
                drawImageTransformed(g, npcImages[24], worldToScreenX(playerOne.baseX - 38 + 10 + playerOne.offsetX),
                    worldToScreenY(playerOne.baseY - 43 + 5 + playerOne.offsetY), Sprite.TRANS_MIRROR);
              }
            }
            // This sprite is drawn while visiting the column just before the player's. The tiles
            // of the player's own column are painted later and cover it.
            if (playerOne.fallKind == 0 && playerOne.lane == 11 && playerOne.frameCounter >= 2 && playerOne.frameCounter <= 10 && playerOne.row == row && playerOne.column - 1 == column && playerOne.lane == 11) {
              playerOne.drawX = playerOne.baseX + playerOne.spriteOffsets[27][1];
              playerOne.drawY = playerOne.baseY + playerOne.spriteOffsets[27][2];
              drawImageTransformed(g, npcImages[6], worldToScreenX(playerOne.baseX + playerOne.spriteOffsets[27][1]),
                  worldToScreenY(playerOne.baseY + playerOne.spriteOffsets[27][2] + 10 + playerOne.offsetY), Sprite.TRANS_MIRROR);
              drawImageTransformed(g, lieImages[11], worldToScreenX(playerOne.drawX + 28),
                  worldToScreenY(playerOne.drawY + 24 + 10 + playerOne.offsetY), Sprite.TRANS_MIRROR);
            }

            if (playerOne.row == row && playerOne.column == column && playerOne.frameCounter >= 2 && playerOne.frameCounter <= 10 && playerOne.fallKind == 0) {

              switch (playerOne.lane) {
                case 3:
                  g.drawImage(npcImages[25],
                      worldToScreenX(playerOne.baseX - 5 + 20 - columnStepX + playerOne.offsetX),
                      worldToScreenY(playerOne.baseY - 65 + columnStepY + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);
                  break;
                case 4:
                  g.drawImage(npcImages[24],
                      worldToScreenX(playerOne.baseX - 33 - playerOne.offsetX),
                      worldToScreenY(playerOne.baseY - 43 + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);
                  break;
                case 5:
                  drawImageTransformed(g,
                      npcImages[25], worldToScreenX(playerOne.baseX - 28 - 20 - playerOne.offsetX),
                      worldToScreenY(playerOne.baseY - 50 + playerOne.offsetY), Sprite.TRANS_MIRROR);
                  break;
                case 6:
                  drawImageTransformed(g,
                      npcImages[24], worldToScreenX(playerOne.baseX - 38 + 20 + playerOne.offsetX),
                      worldToScreenY(playerOne.baseY - 43 + playerOne.offsetY), Sprite.TRANS_MIRROR);
                  break;
                case 7:
                  g.drawImage(npcImages[25],
                      worldToScreenX(playerOne.baseX - 5 + 10 - columnStepX + playerOne.offsetX),
                      worldToScreenY(playerOne.baseY - 65 + columnStepY + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);
                  break;
                case 8:
                  g.drawImage(npcImages[24],
                      worldToScreenX(playerOne.baseX - 33 - 10 - playerOne.offsetX),
                      worldToScreenY(playerOne.baseY - 43 + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);
                  break;
                case 9:
                  playerOne.drawX = playerOne.baseX + playerOne.spriteOffsets[6][1];
                  playerOne.drawY = playerOne.baseY + playerOne.spriteOffsets[6][2];
                  g.drawImage(npcImages[6], worldToScreenX(playerOne.baseX + playerOne.spriteOffsets[6][1]),
                      worldToScreenY(playerOne.baseY + playerOne.spriteOffsets[6][2] + 10 + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);
                  g.drawImage(lieImages[11], worldToScreenX(playerOne.drawX + 28),
                      worldToScreenY(playerOne.drawY + 24 + 10 + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);
                  break;
                case 10:
                  playerOne.drawX = playerOne.baseX + playerOne.spriteOffsets[6][1];
                  playerOne.drawY = playerOne.baseY + playerOne.spriteOffsets[6][2];
                  g.drawImage(npcImages[6], worldToScreenX(playerOne.baseX + playerOne.spriteOffsets[6][1]),
                      worldToScreenY(playerOne.baseY + playerOne.spriteOffsets[6][2] + 10 + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);
                  drawImageTransformed(g, lieImages[10], worldToScreenX(playerOne.drawX + 22),
                      worldToScreenY(playerOne.drawY + 20 + 10 + playerOne.offsetY), Sprite.TRANS_MIRROR);
                  break;
                case 12:
                  playerOne.drawX = playerOne.baseX + playerOne.spriteOffsets[27][1];
                  playerOne.drawY = playerOne.baseY + playerOne.spriteOffsets[27][2];
                  drawImageTransformed(g, npcImages[6], worldToScreenX(playerOne.baseX + playerOne.spriteOffsets[27][1] - 10),
                      worldToScreenY(playerOne.baseY + playerOne.spriteOffsets[27][2] + 10 + playerOne.offsetY), Sprite.TRANS_MIRROR);
                  g.drawImage(lieImages[10], worldToScreenX(playerOne.drawX + 22),
                      worldToScreenY(playerOne.drawY + 20 + 10 + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);
                  break;
                case 13:
                  drawImageTransformed(g,
                      npcImages[25], worldToScreenX(playerOne.baseX - 28 - playerOne.offsetX),
                      worldToScreenY(playerOne.baseY - 50 + playerOne.offsetY), Sprite.TRANS_MIRROR);
                  break;
                case 14:
                  drawImageTransformed(g,
                      npcImages[24], worldToScreenX(playerOne.baseX - 38 + 20 + playerOne.offsetX),
                      worldToScreenY(playerOne.baseY - 43 + playerOne.offsetY), Sprite.TRANS_MIRROR);
                  break;
                default:
                  break;
              }

            }


          } else if (ended) {
            if (playerOne.fallen && playerOne.fallKind == 5 && playerOne.frameCounter > 15 && playerOne.frameCounter <= 25) {
              if (playerOne.column == column && playerOne.row == row) {
                playerOne.drawY = worldToScreenY(playerOne.baseY + playerOne.drawOffsets[0][2] + playerOne.offsetY);
                g.drawImage(frameImages[0], playerOne.drawX,
                    playerOne.drawY, Graphics.TOP | Graphics.LEFT);
                if (playerOne.facing == 2) {
                  g.drawImage(smallPenguinImages[16], playerOne.drawX + 11,
                      playerOne.drawY + 7, Graphics.TOP | Graphics.LEFT);

                } else if (playerOne.facing == 1) {
                  drawImageTransformed(g, smallPenguinImages[16], playerOne.drawX + 11,
                      playerOne.drawY + 7, Sprite.TRANS_MIRROR);

                } else if (playerOne.facing == 3) {
                  g.drawImage(smallPenguinImages[16], playerOne.drawX + 11,
                      playerOne.drawY + 7, Graphics.TOP | Graphics.LEFT);
                } else if (playerOne.facing == 4) {

                  drawImageTransformed(g, smallPenguinImages[16], playerOne.drawX + 11,
                      playerOne.drawY + 7, Sprite.TRANS_MIRROR);
                }
              }
            } else if (playerOne.fallen && playerOne.fallKind == 0 && playerOne.frameCounter >= 2 && playerOne.frameCounter <= 10) {
              if (playerOne.column == column && playerOne.row == row) {
                playerOne.drawX = worldToScreenX(playerOne.baseX + playerOne.drawOffsets[3][1] + 10);
                playerOne.drawY = worldToScreenY(playerOne.baseY + playerOne.drawOffsets[3][2] + 10);

                if (playerOne.facing == 2) {
                  g.drawImage(frameImages[3], playerOne.drawX - 10,
                      (playerOne.drawY + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);

                  g.drawImage(smallPenguinImages[10], playerOne.drawX + 8 - 10,
                      (playerOne.drawY + 13 + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);

                } else if (playerOne.facing == 1) {
                  g.drawImage(frameImages[3], playerOne.drawX,
                      (playerOne.drawY + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);

                  drawImageTransformed(g, smallPenguinImages[11], playerOne.drawX + 8,
                      (playerOne.drawY + 13 + playerOne.offsetY), Sprite.TRANS_MIRROR);
                } else if (playerOne.facing == 3) {
                  g.drawImage(frameImages[3], playerOne.drawX,
                      (playerOne.drawY + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);

                  g.drawImage(smallPenguinImages[11], playerOne.drawX + 8,
                      (playerOne.drawY + 13 + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);
                } else if (playerOne.facing == 4) {
                  g.drawImage(frameImages[3], playerOne.drawX,
                      (playerOne.drawY + playerOne.offsetY), Graphics.TOP | Graphics.LEFT);
                  drawImageTransformed(g, smallPenguinImages[10], playerOne.drawX + 8,
                      (playerOne.drawY + 13 + playerOne.offsetY), Sprite.TRANS_MIRROR);
                }
              }
            } else if (playerTwo.fallen && playerTwo.fallKind == 5 && playerTwo.frameCounter > 15 && playerTwo.frameCounter <= 25) {
              if (playerTwo.column == column && playerTwo.row == row) {
                playerTwo.drawY = worldToScreenY(playerTwo.baseY + playerTwo.drawOffsets[0][2] + playerTwo.offsetY);
                g.drawImage(frameImages[0], playerTwo.drawX,
                    playerTwo.drawY, Graphics.TOP | Graphics.LEFT);
                if (playerTwo.facing == 2) {
                  g.drawImage(smallPenguinImages[16], playerTwo.drawX + 11,
                      playerTwo.drawY + 7, Graphics.TOP | Graphics.LEFT);

                } else if (playerTwo.facing == 1) {
                  drawImageTransformed(g, smallPenguinImages[16], playerTwo.drawX + 11,
                      playerTwo.drawY + 7, Sprite.TRANS_MIRROR);

                } else if (playerTwo.facing == 3) {
                  g.drawImage(smallPenguinImages[16], playerTwo.drawX + 11,
                      playerTwo.drawY + 7, Graphics.TOP | Graphics.LEFT);
                } else if (playerTwo.facing == 4) {

                  drawImageTransformed(g, smallPenguinImages[16], playerTwo.drawX + 11,
                      playerTwo.drawY + 7, Sprite.TRANS_MIRROR);
                }
              }
            } else if (playerTwo.fallen && playerTwo.fallKind == 0 && playerTwo.frameCounter >= 2 && playerTwo.frameCounter <= 10) {
              if (playerTwo.column == column && playerTwo.row == row) {
                playerTwo.drawX = worldToScreenX(playerTwo.baseX + playerTwo.drawOffsets[3][1] + 10);
                playerTwo.drawY = worldToScreenY(playerTwo.baseY + playerTwo.drawOffsets[3][2] + 10);
                if (playerTwo.facing == 2) {
                  g.drawImage(frameImages[3], playerTwo.drawX - 10,
                      (playerTwo.drawY + playerTwo.offsetY), Graphics.TOP | Graphics.LEFT);

                  g.drawImage(smallPenguinImages[10], playerTwo.drawX + 8 - 10,
                      (playerTwo.drawY + 13 + playerTwo.offsetY), Graphics.TOP | Graphics.LEFT);

                } else if (playerTwo.facing == 1) {
                  g.drawImage(frameImages[3], playerTwo.drawX,
                      (playerTwo.drawY + playerTwo.offsetY), Graphics.TOP | Graphics.LEFT);

                  drawImageTransformed(g, smallPenguinImages[11], playerTwo.drawX + 8,
                      (playerTwo.drawY + 13 + playerTwo.offsetY), Sprite.TRANS_MIRROR);
                } else if (playerTwo.facing == 3) {
                  g.drawImage(frameImages[3], playerTwo.drawX,
                      (playerTwo.drawY + playerTwo.offsetY), Graphics.TOP | Graphics.LEFT);

                  g.drawImage(smallPenguinImages[11], playerTwo.drawX + 8,
                      (playerTwo.drawY + 13 + playerTwo.offsetY), Graphics.TOP | Graphics.LEFT);
                } else if (playerTwo.facing == 4) {
                  g.drawImage(frameImages[3], playerTwo.drawX,
                      (playerTwo.drawY + playerTwo.offsetY), Graphics.TOP | Graphics.LEFT);
                  drawImageTransformed(g, smallPenguinImages[10], playerTwo.drawX + 8,
                      (playerTwo.drawY + 13 + playerTwo.offsetY), Sprite.TRANS_MIRROR);
                }
              }
            }
          }
          // Cells are drawn only inside a margin around the screen: 100 px to the left, 50 px on
          // the other sides.
          if (drawX > -100 && drawX < screenWidth + 50 && drawY > -50 && drawY < screenHeight + 50) {
            // Board code 7 draws three bridge pieces, 4 and 5 the two cracked tiles. The negative codes
            // draw the same pieces displaced.
            if (board[column][row] == 7) {
              g.drawImage(bridgeImages[3], drawX, drawY, Graphics.TOP | Graphics.LEFT);
              g.drawImage(bridgeImages[4], drawX, drawY + 15, Graphics.TOP | Graphics.LEFT);
              g.drawImage(bridgeImages[5], (drawX + 29), (drawY + 15), Graphics.TOP | Graphics.LEFT);
            } else if (board[column][row] == 4 || board[column][row] == -4) {
              if (board[column][row] == 4) {
                g.drawImage(crackImage1, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(crackImage11, drawX + 19, drawY + 7, Graphics.TOP | Graphics.LEFT);
              } else if (board[column][row] == -4 && elapsedTicks <= 6) {
                g.drawImage(crackImage1, drawX, drawY + randomInt(-1, 1), Graphics.TOP | Graphics.LEFT);
                g.drawImage(crackImage11, drawX + 19, drawY + 7 + randomInt(-1, 1), Graphics.TOP | Graphics.LEFT);
              } else if (board[column][row] == -4 && elapsedTicks > 6) {
                g.drawImage(crackImage1, drawX + crackDriftRight, drawY + crackDropY1, Graphics.TOP | Graphics.LEFT);
                g.drawImage(crackImage11, (drawX + 19 - crackDriftLeft), drawY + 7 + crackDropY2, Graphics.TOP | Graphics.LEFT);
              }
            } else if (board[column][row] == 5 || board[column][row] == -5) {

              if (board[column][row] == 5) {
                g.drawImage(crackImage2, drawX + 15, drawY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(crackImage22, drawX, drawY + 7, Graphics.TOP | Graphics.LEFT);

              } else if (board[column][row] == -5 && elapsedTicks <= 6) {
                g.drawImage(crackImage2, drawX + 15, drawY + randomInt(-1, 1), Graphics.TOP | Graphics.LEFT);
                g.drawImage(crackImage22, drawX, drawY + 7 + randomInt(-1, 1), Graphics.TOP | Graphics.LEFT);
              } else if (board[column][row] == -5 && elapsedTicks > 6) {
                g.drawImage(crackImage2, (drawX + 15 + crackDriftRight), (drawY + crackDropY2), Graphics.TOP | Graphics.LEFT);
                g.drawImage(crackImage22, (drawX - crackDriftLeft), (drawY + 7 + crackDropY1), Graphics.TOP | Graphics.LEFT);
              }
            }

          }

          if (tileMap[column][row] != 0) {

            if (drawX > -100 && drawX < screenWidth + 50 && drawY > -50 && drawY < screenHeight + 50) {
              if (tileMap[column][row] == 1) {
                g.drawImage(brickImage, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                // On level 16 the crack overlay goes on the four cells next to column 2, row 2.
                if (level == 16) {
                  if ((column == 2 && row == 3) || (column == 2 && row == 1)
                      || (column == 3 && row == 2) || (column == 1 && row == 2)) {
                    g.drawImage(brickCrackImage, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                  }
                }
              } else if (tileMap[column][row] == 2) {
                g.drawImage(holeImage, drawX, drawY, Graphics.TOP | Graphics.LEFT);
              } else if (tileMap[column][row] == 3) {
                g.drawImage(brickCrackImage, drawX, drawY, Graphics.TOP | Graphics.LEFT);
              } else if (tileMap[column][row] == 6) {
                // exitFrame 0 to 3 selects the exit image; any other value draws nothing.
                if (exitFrame == 0) {
                  g.drawImage(exitImage1, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                } else if (exitFrame == 1) {
                  g.drawImage(exitImage2, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                }
                if (exitFrame == 2) {
                  g.drawImage(exitImage3, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                } else if (exitFrame == 3) {
                  g.drawImage(exitImage4, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                }
              }
            }

            // Walls are drawn for every filled cell, whether or not the on-screen test above
            // passed.
            drawTileEdges(g, column, row);
            drawTileCorners(g, column, row);
          } else if (blocksSplit
              ? playerOne.fallen
                  ? playerOne.frameCounter < 2 || playerOne.frameCounter > 10 || playerOne.column != column || playerOne.row != row
                  : !playerTwo.fallen || playerTwo.frameCounter < 2 || playerTwo.frameCounter > 10 || playerTwo.column != column || playerTwo.row != row
              : playerOne.fallKind != 0
                  ? playerOne.frameCounter > 10 || playerOne.column != column || playerOne.row != row
                  : playerOne.frameCounter < 2 || playerOne.frameCounter > 10 || playerOne.column != column || playerOne.row != row) {
            // 空格上绘制阴影，并重绘桥
            drawX = worldToScreenX(originX + column * columnStepX + row * rowStepX);
            // The shadow sits one block lower than the tile itself. (mapRows - row) * rowStepY
            // equals the tile term plus rowStepY: with mapRows 10 and row 3 it gives 7 * 15 = 105,
            // against 6 * 15 = 90 for the tile.
            drawY = worldToScreenY(originY + column * columnStepY + (mapRows - row) * rowStepY);
            // Reading tileMap[column - 1] and tileMap[column][row + 1] stays in range only because
            // both loops skip the outer ring of the map. The shadow is drawn only when the
            // neighbouring cells in both of those directions are filled.
            if (drawX > -100 && drawX < screenWidth + 50 && drawY > -50 && drawY < screenHeight + 50
                && tileMap[column - 1][row] != 0 && tileMap[column][row + 1] != 0) {
              // On stage 4 the shadow image alternates with phase: phases 1 and 3 use one image, 2
              // and 4 the other.
              if (stage == 4) {
                if (phase == 1 || phase == 3) {
                  g.drawImage(cornerTileAlt44, drawX + 22, drawY - 14, Graphics.TOP | Graphics.LEFT);
                } else if (phase == 2 || phase == 4) {
                  g.drawImage(cornerTile44, drawX + 22, drawY - 14, Graphics.TOP | Graphics.LEFT);
                }
              } else {
                g.drawImage(cornerTile44, drawX + 22, drawY - 14, Graphics.TOP | Graphics.LEFT);
              }
            }
            // drawX and drawY are shared fields that were just moved for the shadow, so the tile
            // position is recomputed before the bridge redraw.
            drawX = worldToScreenX(originX + column * columnStepX + row * rowStepX);
            drawY = worldToScreenY(originY + column * columnStepY - (row - mapRows + 1) * rowStepY);
            if (drawX > -100 && drawX < screenWidth + 50 && drawY > -50 && drawY < screenHeight + 50
                && board[column][row] == 7) {
              g.drawImage(bridgeImages[3], drawX, drawY, Graphics.TOP | Graphics.LEFT);
              g.drawImage(bridgeImages[4], drawX, drawY + 15, Graphics.TOP | Graphics.LEFT);
              g.drawImage(bridgeImages[5], (drawX + 29), (drawY + 15), Graphics.TOP | Graphics.LEFT);
            }
          }

        }

      }
      // Shadows get their own pass after every tile and board piece, so no later tile can paint
      // over them.
      for (int column = 1; column < tileMap.length - 1; column++) {

        for (int row = tileMap[column].length - 2; row >= 1; row--) {
          drawInnerCorners(g, column, row);
        }

      }
      for (int i = 0; i < buttonCount; i++) {
        // Entries with 0 in either coordinate are skipped. Field 3 must be 1 to 3, since it
        // indexes a three-image array after the minus one.
        if (buttonData[i][0] != 0 && buttonData[i][1] != 0) {
          drawX = worldToScreenX(originX + buttonData[i][0] * columnStepX + buttonData[i][1] * rowStepX);
          // (mapRows - r - 1) * rowStepY is the same row term as the tile projection, so these
          // markers line up with their cells.
          drawY = worldToScreenY(originY + (buttonData[i][0] * columnStepY + (mapRows - buttonData[i][1] - 1) * rowStepY));
          if (drawX > -100 && drawX < screenWidth + 50 && drawY > -50 && drawY < screenHeight + 50) {
            if (buttonData[i][2] == 9) {
              g.drawImage(lowImages[buttonData[i][3] - 1], drawX, drawY, Graphics.TOP | Graphics.LEFT);
            }
            if (buttonData[i][2] == 10) {

              g.drawImage(heightImages[buttonData[i][3] - 1], drawX, drawY, Graphics.TOP | Graphics.LEFT);


            }
          }
        }
      }
      drawBridges(g);

      if (bridgeAnimating) {
        // Every slot in effectSprites must be filled whenever bridgeAnimating is set.
        for (int i = 0; i < effectSprites.length; i++) {
          effectSprites[i].paint(g);

        }
      }
      for (int i = 0; i < spriteCount; i++) {
        if (worldToScreenX(entities[i][1]) > -100 && worldToScreenX(entities[i][1]) < screenWidth + 100 && worldToScreenY(entities[i][2]) > -100 && worldToScreenY(entities[i][2]) < screenHeight + 100) {
          if (entities[i][0] == 40 || entities[i][0] == 41) {
            // Entity types 40 and 41 switch image with phase. In phases 3 and 4, when animCounter
            // is 3, they alternate on skyTick; even ticks are drawn 4 px lower.
            if (phase == 1 || (phase == 3 && animCounter != 3)) {
              g.drawImage(backgroundImages[12], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
            } else if (phase == 2 || (phase == 4 && animCounter != 3)) {
              g.drawImage(backgroundImages[11], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
            } else if (phase == 3 || phase == 4) {
              if (skyTick % 2 == 0) {
                g.drawImage(backgroundImages[16], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2] + 4), Graphics.TOP | Graphics.LEFT);
              } else {
                g.drawImage(backgroundImages[17], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
              }

            }
          } else if (entities[i][0] == 26) {
            g.drawImage(backgroundImages[10], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
          }
        }
      }

      if (!blocksSplit) {
        if (merging) {
          playerOne.drawMerge(g);
        } else {
          playerOne.drawPenguin(g, playerOne.sequence[playerOne.sequenceIndex]);
        }
      } else {
        if (splitIntro) {
          playerOne.drawSmoke(g);
          playerTwo.drawSmoke(g);
        } else {
          // Penguins follow the same back-to-front order as the tiles. The smaller column is drawn
          // first; on the same column, the one with the larger row is drawn first.
          if (playerOne.column < playerTwo.column) {
            playerOne.drawPenguin(g, playerOne.sequence[playerOne.sequenceIndex]);
            playerTwo.drawPenguin(g, playerTwo.sequence[playerTwo.sequenceIndex]);
          } else if (playerOne.column == playerTwo.column) {

            if (playerOne.row < playerTwo.row) {
              playerTwo.drawPenguin(g, playerTwo.sequence[playerTwo.sequenceIndex]);
              playerOne.drawPenguin(g, playerOne.sequence[playerOne.sequenceIndex]);
            } else {
              playerOne.drawPenguin(g, playerOne.sequence[playerOne.sequenceIndex]);
              playerTwo.drawPenguin(g, playerTwo.sequence[playerTwo.sequenceIndex]);
            }
          } else {
            playerTwo.drawPenguin(g, playerTwo.sequence[playerTwo.sequenceIndex]);
            playerOne.drawPenguin(g, playerOne.sequence[playerOne.sequenceIndex]);
          }
          if (!ended) {
            if (activePlayer == 0) {
              // The flag bobs 5 px, holding each height for four repaints of the eight-repaint
              // cycle.
              if (frameCounter % 8 >= 0 && frameCounter % 8 <= 3) {
                g.drawImage(flagImage, worldToScreenX(playerOne.baseX - 10), worldToScreenY(playerOne.baseY - 65), Graphics.TOP | Graphics.LEFT);
              } else if (frameCounter % 8 >= 4 && frameCounter % 8 <= 7) {
                g.drawImage(flagImage, worldToScreenX(playerOne.baseX - 10), worldToScreenY(playerOne.baseY - 60), Graphics.TOP | Graphics.LEFT);
              }
            } else if (activePlayer == 1) {
              if (frameCounter % 8 >= 0 && frameCounter % 8 <= 3) {
                g.drawImage(flagImage, worldToScreenX(playerTwo.baseX - 10), worldToScreenY(playerTwo.baseY - 65), Graphics.TOP | Graphics.LEFT);
              } else if (frameCounter % 8 >= 4 && frameCounter % 8 <= 7) {
                g.drawImage(flagImage, worldToScreenX(playerTwo.baseX - 10), worldToScreenY(playerTwo.baseY - 60), Graphics.TOP | Graphics.LEFT);
              }
            }
          }
        }
      }


      // 四边提示框滑入/滑出
      if (stateChanged) {
        topWipeY += verticalSpeed;
        bottomWipeY -= verticalSpeed;
        leftWipeX += horizontalSpeed;
        rightWipeX -= horizontalSpeed;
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
        if (rightWipeX <= screenWidth - 30) {
          rightWipeX = screenWidth - 30;
        }
        // The banner and button hint appear only while the wipe is active.
        g.drawImage(bannerFrame, 33, 62, Graphics.TOP | Graphics.LEFT);
        drawImageFrame(g, screenWidth - 50, screenHeight - 30, 40, 24, 0, keyImage);
      } else {
        topWipeY -= verticalSpeed;
        bottomWipeY += verticalSpeed;
        leftWipeX -= horizontalSpeed;
        rightWipeX += horizontalSpeed;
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
        if (rightWipeX >= screenWidth + 30) {
          rightWipeX = screenWidth + 30;
        }

      }
      //上
      drawImageFrame(g, (screenWidth - 18) / 2, topWipeY - frameCounter % 3, 18, 18, 0, keyHintImage);
      drawImageFrame(g, (screenWidth - 18) / 2 + 5, topWipeY + 20, 8, 9, 0, digitImage2468);
      g.setColor(0xb6b0);
      // Three nested strips centred on x = 120: 42 + 156 = 198, 57 + 126 = 183, 84 + 72 = 156. The
      // offsets are fixed and assume a 240-wide screen.
      g.fillRect(42, topWipeY + 15, 156, 2);
      g.setColor(0xfff6);
      g.fillRect(57, topWipeY + 15, 126, 2);
      g.setColor(0xffffff);
      g.fillRect(84, topWipeY + 15, 72, 2);
      //左
      drawImageFrame(g, leftWipeX - frameCounter % 3, (screenHeight - 18) / 2, 18, 18, 3, keyHintImage);
      drawImageFrame(g, leftWipeX + 20, (screenHeight - 18) / 2 + 5, 8, 9, 1, digitImage2468);
      g.setColor(0xb6b0);
      // The same strips turned vertical, centred on y = 160 (82 + 156 = 238). This assumes a
      // 320-high screen.
      g.fillRect(leftWipeX + 15, 82, 2, 156);
      g.setColor(0xfff6);
      g.fillRect(leftWipeX + 15, 97, 2, 126);
      g.setColor(0xffffff);
      g.fillRect(leftWipeX + 15, 124, 2, 72);
      //下
      drawImageFrame(g, (screenWidth - 18) / 2, bottomWipeY + frameCounter % 3, 18, 18, 1, keyHintImage);
      drawImageFrame(g, (screenWidth - 18) / 2 + 5, bottomWipeY - 11, 8, 9, 3, digitImage2468);
      g.setColor(0xb6b0);
      g.fillRect(42, bottomWipeY - 1, 156, 2);
      g.setColor(0xfff6);
      g.fillRect(57, bottomWipeY - 1, 126, 2);
      g.setColor(0xffffff);
      g.fillRect(84, bottomWipeY - 1, 72, 2);
      //右
      drawImageFrame(g, rightWipeX + frameCounter % 3, (screenHeight - 18) / 2, 18, 18, 2, keyHintImage);
      drawImageFrame(g, rightWipeX - 11, (screenHeight - 18) / 2 + 5, 8, 9, 2, digitImage2468);
      g.setColor(0xb6b0);
      g.fillRect(rightWipeX - 1, 82, 2, 156);
      g.setColor(0xfff6);
      g.fillRect(rightWipeX - 1, 97, 2, 126);
      g.setColor(0xffffff);
      g.fillRect(rightWipeX - 1, 124, 2, 72);

      if (!stateChanged) {

        // Clamped so three digit cells suffice; 457 shows as 4, 5, 7.
        if (stepCount > 999) {
          stepCount = 999;
        }

        g.drawImage(stepImage, 5, 10, Graphics.TOP | Graphics.LEFT);

        drawImageFrame(g, 30, 10, 25, 21, stepCount % 1000 / 100, digitImages);
        drawImageFrame(g, 50, 10, 25, 21, stepCount % 100 / 10, digitImages);
        drawImageFrame(g, 70, 10, 25, 21, stepCount % 10, digitImages);
        drawImageFrame(g, 95, 10, 40, 24, 0, keyImage);
        if (blocksSplit) {
          // Frames 1 and 2 alternate every two repaints.
          if (frameCounter % 4 <= 1) {
            drawImageFrame(g, 130, 10, 40, 24, 1, keyImage);
          } else if (frameCounter % 4 >= 2) {
            drawImageFrame(g, 130, 10, 40, 24, 2, keyImage);
          }

        } else {
          drawImageFrame(g, 130, 10, 40, 24, 3, keyImage);

        }
        // && binds tighter than ||. The tutorial branch below is reached only on levels 1 and 2
        // with droppingIn, exitReached and ended all false.
        if (level != 1 && level != 2 || droppingIn || exitReached || ended) {
          if (blocksSplit) {
            if (activePlayer == 0) {
              if (!playerOne.fallen && playerOne.phase == PlayerController.PHASE_IDLE) {
                g.drawImage(button1Image, worldToScreenX(playerOne.baseX - 36), worldToScreenY(playerOne.baseY - 43), Graphics.TOP | Graphics.LEFT);
                g.drawImage(button3Image, worldToScreenX(playerOne.baseX + 4), worldToScreenY(playerOne.baseY - 43), Graphics.TOP | Graphics.LEFT);
                g.drawImage(button7Image, worldToScreenX(playerOne.baseX - 36), worldToScreenY(playerOne.baseY - 23), Graphics.TOP | Graphics.LEFT);
                g.drawImage(button9Image, worldToScreenX(playerOne.baseX + 4), worldToScreenY(playerOne.baseY - 23), Graphics.TOP | Graphics.LEFT);
              }
              if (moveRefused) {
                // The bubble timer counts repaints, not time. moveRefused is cleared on the sixth
                // repaint, after the bubble has been drawn six times.
                bubbleTimer++;
                g.drawImage(bubbleImage, worldToScreenX(playerOne.baseX), worldToScreenY(playerOne.baseY - 40), Graphics.TOP | Graphics.HCENTER);
                if (bubbleTimer > 5) {
                  moveRefused = false;
                  bubbleTimer = 0;
                }
              }
            } else if (activePlayer == 1) {
              if (!playerTwo.fallen && playerTwo.phase == PlayerController.PHASE_IDLE) {
                g.drawImage(button1Image, worldToScreenX(playerTwo.baseX - 36), worldToScreenY(playerTwo.baseY - 43), Graphics.TOP | Graphics.LEFT);
                g.drawImage(button3Image, worldToScreenX(playerTwo.baseX + 4), worldToScreenY(playerTwo.baseY - 43), Graphics.TOP | Graphics.LEFT);
                g.drawImage(button7Image, worldToScreenX(playerTwo.baseX - 36), worldToScreenY(playerTwo.baseY - 23), Graphics.TOP | Graphics.LEFT);
                g.drawImage(button9Image, worldToScreenX(playerTwo.baseX + 4), worldToScreenY(playerTwo.baseY - 23), Graphics.TOP | Graphics.LEFT);
              }
              if (moveRefused) {
                bubbleTimer++;
                g.drawImage(bubbleImage, worldToScreenX(playerTwo.baseX), worldToScreenY(playerTwo.baseY - 40), Graphics.TOP | Graphics.HCENTER);
                if (bubbleTimer > 5) {
                  moveRefused = false;
                  bubbleTimer = 0;
                }
              }
            }
          } else {
            if (playerOne.phase == PlayerController.PHASE_IDLE) {
              if (playerOne.lane == PlayerController.LANE_STANDING) {
                g.drawImage(button1Image, worldToScreenX(playerOne.baseX - 39), worldToScreenY(playerOne.baseY - 76), Graphics.TOP | Graphics.LEFT);
                g.drawImage(button3Image, worldToScreenX(playerOne.baseX + 14), worldToScreenY(playerOne.baseY - 76), Graphics.TOP | Graphics.LEFT);
                g.drawImage(button7Image, worldToScreenX(playerOne.baseX - 39), worldToScreenY(playerOne.baseY - 46), Graphics.TOP | Graphics.LEFT);
                g.drawImage(button9Image, worldToScreenX(playerOne.baseX + 14), worldToScreenY(playerOne.baseY - 46), Graphics.TOP | Graphics.LEFT);
              } else if (playerOne.lane == PlayerController.LANE_LYING_ROWS) {
                g.drawImage(button1Image, worldToScreenX(playerOne.baseX - 46), worldToScreenY(playerOne.baseY - 44), Graphics.TOP | Graphics.LEFT);
                g.drawImage(button3Image, worldToScreenX(playerOne.baseX + 6), worldToScreenY(playerOne.baseY - 48), Graphics.TOP | Graphics.LEFT);
                g.drawImage(button7Image, worldToScreenX(playerOne.baseX - 61), worldToScreenY(playerOne.baseY - 14), Graphics.TOP | Graphics.LEFT);
                g.drawImage(button9Image, worldToScreenX(playerOne.baseX - 6), worldToScreenY(playerOne.baseY - 16), Graphics.TOP | Graphics.LEFT);
              } else if (playerOne.lane == PlayerController.LANE_LYING_COLUMNS) {
                g.drawImage(button1Image, worldToScreenX(playerOne.baseX - 64), worldToScreenY(playerOne.baseY - 59), Graphics.TOP | Graphics.LEFT);
                g.drawImage(button3Image, worldToScreenX(playerOne.baseX + 3), worldToScreenY(playerOne.baseY - 59), Graphics.TOP | Graphics.LEFT);
                g.drawImage(button7Image, worldToScreenX(playerOne.baseX - 54), worldToScreenY(playerOne.baseY - 20), Graphics.TOP | Graphics.LEFT);
                g.drawImage(button9Image, worldToScreenX(playerOne.baseX + 13), worldToScreenY(playerOne.baseY - 20), Graphics.TOP | Graphics.LEFT);
              }
            }
            if (moveRefused) {
              bubbleTimer++;
              if (playerOne.lane == PlayerController.LANE_STANDING) {
                g.drawImage(bubbleImage, worldToScreenX(playerOne.baseX), worldToScreenY(playerOne.baseY - 70), Graphics.TOP | Graphics.HCENTER);
              } else if (playerOne.lane == PlayerController.LANE_LYING_ROWS) {
                g.drawImage(bubbleImage, worldToScreenX(playerOne.baseX - 15), worldToScreenY(playerOne.baseY - 30), Graphics.TOP | Graphics.HCENTER);
              } else if (playerOne.lane == PlayerController.LANE_LYING_COLUMNS) {
                g.drawImage(bubbleImage, worldToScreenX(playerOne.baseX - 15), worldToScreenY(playerOne.baseY - 50), Graphics.TOP | Graphics.HCENTER);
              }
              if (bubbleTimer > 5) {
                moveRefused = false;
                bubbleTimer = 0;
              }
            }
          }
        } else {
          // 教学关：闪烁提示下一步方向
          if (playerOne.lane == PlayerController.LANE_STANDING) {
            g.drawImage(button1Image, worldToScreenX(playerOne.baseX - 39), worldToScreenY(playerOne.baseY - 76), Graphics.TOP | Graphics.LEFT);
            g.drawImage(button3Image, worldToScreenX(playerOne.baseX + 14), worldToScreenY(playerOne.baseY - 76), Graphics.TOP | Graphics.LEFT);
            g.drawImage(button7Image, worldToScreenX(playerOne.baseX - 39), worldToScreenY(playerOne.baseY - 46), Graphics.TOP | Graphics.LEFT);
            g.drawImage(button9Image, worldToScreenX(playerOne.baseX + 14), worldToScreenY(playerOne.baseY - 46), Graphics.TOP | Graphics.LEFT);
            if (tutorialKeys[level - 1][tutorialStep] == 1 && frameCounter % 4 <= 1) {
              g.drawImage(button1AltImage, worldToScreenX(playerOne.baseX - 39), worldToScreenY(playerOne.baseY - 76), Graphics.TOP | Graphics.LEFT);
            }
            if (tutorialKeys[level - 1][tutorialStep] == 3 && frameCounter % 4 <= 1) {
              g.drawImage(button3AltImage, worldToScreenX(playerOne.baseX + 14), worldToScreenY(playerOne.baseY - 76), Graphics.TOP | Graphics.LEFT);
            }
            if (tutorialKeys[level - 1][tutorialStep] == 7 && frameCounter % 4 <= 1) {
              g.drawImage(button7AltImage, worldToScreenX(playerOne.baseX - 39), worldToScreenY(playerOne.baseY - 46), Graphics.TOP | Graphics.LEFT);
            }
            if (tutorialKeys[level - 1][tutorialStep] == 9 && frameCounter % 4 <= 1) {
              g.drawImage(button9AltImage, worldToScreenX(playerOne.baseX + 14), worldToScreenY(playerOne.baseY - 46), Graphics.TOP | Graphics.LEFT);
            }
          } else if (playerOne.lane == PlayerController.LANE_LYING_ROWS) {
            g.drawImage(button1Image, worldToScreenX(playerOne.baseX - 46), worldToScreenY(playerOne.baseY - 44), Graphics.TOP | Graphics.LEFT);
            g.drawImage(button3Image, worldToScreenX(playerOne.baseX + 6), worldToScreenY(playerOne.baseY - 48), Graphics.TOP | Graphics.LEFT);
            g.drawImage(button7Image, worldToScreenX(playerOne.baseX - 61), worldToScreenY(playerOne.baseY - 14), Graphics.TOP | Graphics.LEFT);
            g.drawImage(button9Image, worldToScreenX(playerOne.baseX - 6), worldToScreenY(playerOne.baseY - 16), Graphics.TOP | Graphics.LEFT);
            if (tutorialKeys[level - 1][tutorialStep] == 1 && frameCounter % 4 <= 1) {
              g.drawImage(button1AltImage, worldToScreenX(playerOne.baseX - 46), worldToScreenY(playerOne.baseY - 44), Graphics.TOP | Graphics.LEFT);
            }
            if (tutorialKeys[level - 1][tutorialStep] == 3 && frameCounter % 4 <= 1) {
              g.drawImage(button3AltImage, worldToScreenX(playerOne.baseX + 6), worldToScreenY(playerOne.baseY - 48), Graphics.TOP | Graphics.LEFT);
            }
            if (tutorialKeys[level - 1][tutorialStep] == 7 && frameCounter % 4 <= 1) {
              g.drawImage(button7AltImage, worldToScreenX(playerOne.baseX - 61), worldToScreenY(playerOne.baseY - 14), Graphics.TOP | Graphics.LEFT);
            }
            if (tutorialKeys[level - 1][tutorialStep] == 9 && frameCounter % 4 <= 1) {
              g.drawImage(button9AltImage, worldToScreenX(playerOne.baseX - 6), worldToScreenY(playerOne.baseY - 16), Graphics.TOP | Graphics.LEFT);
            }
          } else if (playerOne.lane == PlayerController.LANE_LYING_COLUMNS) {
            g.drawImage(button1Image, worldToScreenX(playerOne.baseX - 64), worldToScreenY(playerOne.baseY - 59), Graphics.TOP | Graphics.LEFT);
            g.drawImage(button3Image, worldToScreenX(playerOne.baseX + 3), worldToScreenY(playerOne.baseY - 59), Graphics.TOP | Graphics.LEFT);
            g.drawImage(button7Image, worldToScreenX(playerOne.baseX - 54), worldToScreenY(playerOne.baseY - 20), Graphics.TOP | Graphics.LEFT);
            g.drawImage(button9Image, worldToScreenX(playerOne.baseX + 13), worldToScreenY(playerOne.baseY - 20), Graphics.TOP | Graphics.LEFT);
            if (tutorialKeys[level - 1][tutorialStep] == 1 && frameCounter % 4 <= 1) {
              g.drawImage(button1AltImage, worldToScreenX(playerOne.baseX - 64), worldToScreenY(playerOne.baseY - 59), Graphics.TOP | Graphics.LEFT);
            }
            if (tutorialKeys[level - 1][tutorialStep] == 3 && frameCounter % 4 <= 1) {
              g.drawImage(button3AltImage, worldToScreenX(playerOne.baseX + 3), worldToScreenY(playerOne.baseY - 59), Graphics.TOP | Graphics.LEFT);
            }
            if (tutorialKeys[level - 1][tutorialStep] == 7 && frameCounter % 4 <= 1) {
              g.drawImage(button7AltImage, worldToScreenX(playerOne.baseX - 54), worldToScreenY(playerOne.baseY - 20), Graphics.TOP | Graphics.LEFT);
            }
            if (tutorialKeys[level - 1][tutorialStep] == 9 && frameCounter % 4 <= 1) {
              g.drawImage(button9AltImage, worldToScreenX(playerOne.baseX + 13), worldToScreenY(playerOne.baseY - 20), Graphics.TOP | Graphics.LEFT);
            }
          }
          if (moveRefused) {
            bubbleTimer++;
            if (playerOne.lane == PlayerController.LANE_STANDING) {
              g.drawImage(bubbleImage, worldToScreenX(playerOne.baseX), worldToScreenY(playerOne.baseY - 70), Graphics.TOP | Graphics.HCENTER);
            } else if (playerOne.lane == PlayerController.LANE_LYING_ROWS) {
              g.drawImage(bubbleImage, worldToScreenX(playerOne.baseX - 15), worldToScreenY(playerOne.baseY - 30), Graphics.TOP | Graphics.HCENTER);
            } else if (playerOne.lane == PlayerController.LANE_LYING_COLUMNS) {
              g.drawImage(bubbleImage, worldToScreenX(playerOne.baseX - 15), worldToScreenY(playerOne.baseY - 50), Graphics.TOP | Graphics.HCENTER);
            }
            if (bubbleTimer > 5) {
              moveRefused = false;
              bubbleTimer = 0;
            }
          }
        }
      }
      if (flyerActive) {
        if (stage == 1) {
          g.drawImage(backgroundImages[18], worldToScreenX(flyerX), worldToScreenY(flyerY), Graphics.TOP | Graphics.LEFT);
          drawImageFrame(g, worldToScreenX(flyerX + 14), worldToScreenY(flyerY + 90 + 2), 23, 55, gasFrame, gasImage);
        } else if (stage == 4) {
          if (birdFrame == 0) {
            g.drawImage(birdImage, worldToScreenX(flyerX), worldToScreenY(flyerY), Graphics.TOP | Graphics.LEFT);

          } else if (birdFrame == 1) {
            g.drawImage(birdImage1, worldToScreenX(flyerX), worldToScreenY(flyerY), Graphics.TOP | Graphics.LEFT);
          }
        } else if (stage == 2) {
          if (ufoFiring) {

            drawImageFrame(g, worldToScreenX(flyerX) + 24, worldToScreenY(flyerY) + 35, 9, 9, ufoFrame, ufoImage3);
            g.drawImage(ufoImage1, worldToScreenX(flyerX), worldToScreenY(flyerY), Graphics.TOP | Graphics.LEFT);

          } else {
            g.drawImage(ufoFrame == 0 ? ufoImage : ufoImage2, worldToScreenX(flyerX), worldToScreenY(flyerY), Graphics.TOP | Graphics.LEFT);
          }
          if (barActive) {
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
          g.drawImage(planeImage, worldToScreenX(flyerX), worldToScreenY(flyerY), Graphics.TOP | Graphics.LEFT);
        }
      }
      // The top-right badge depends on the stage: stages 1 and 2 share one image, stage 3 has its
      // own, stage 4 alternates with phase, and any other stage draws none.
      if (stage != 1 && stage != 2) {
        if (stage == 4) {
          if (phase == 1 || phase == 3) {
            g.drawImage(backgroundImages[8], screenWidth - 105, 0, Graphics.TOP | Graphics.LEFT);
          } else if (phase == 2 || phase == 4) {
            g.drawImage(backgroundImages[9], screenWidth - 105, 0, Graphics.TOP | Graphics.LEFT);
          }
        } else if (stage == 3) {
          g.drawImage(iconImage, screenWidth - 105, 0, Graphics.TOP | Graphics.LEFT);
        }
      } else {
        g.drawImage(backgroundImages[19], screenWidth - 105, 0, Graphics.TOP | Graphics.LEFT);
      }
      // 聚光灯提示：上下黑幕收拢到目标点
      if (spotlightActive && ringPhase==0) {
        if (level == 1) {
          // Spotlight targets use the tile projection plus a fixed (29, 14) offset. Level 1 aims
          // at column 5, row 9.
          drawX = originX + 5 * columnStepX + 9 * rowStepX + 29;
          drawY = originY + 5 * columnStepY - (9 - mapRows + 1) * rowStepY + 14;
        } else if (level == 2) {
          drawX = originX + 7 * columnStepX + 2 * rowStepX + 29;
          drawY = originY + 7 * columnStepY - (2 - mapRows + 1) * rowStepY + 14;
        } else if (level == 3) {
          drawX = originX + 11 * columnStepX + 8 * rowStepX + 29;
          drawY = originY + 11 * columnStepY - (8 - mapRows + 1) * rowStepY + 14;
        } else if (level == 4) {
          drawX = originX + 7 * columnStepX + 11 * rowStepX + 29;
          drawY = originY + 7 * columnStepY - (11 - mapRows + 1) * rowStepY + 14;
        } else if (level == 5) {
          drawX = originX + 5 * columnStepX + 5 * rowStepX + 29;
          drawY = originY + 5 * columnStepY - (5 - mapRows + 1) * rowStepY + 14;
        }
        if (spotlightMode == 1) {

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
            // Reaching either limit moves to spotlightMode 2 and loads the story text for this level once.
            if (curtainTop >= worldToScreenY(drawY-25) || curtainBottom <= worldToScreenY(drawY+25)) {
              spotlightMode = 2;

              setText(spotlightTexts[level], 200);
            }
          }

        } else if (spotlightMode == 2) {
          g.setColor(0);
          g.fillRect(0, 0, screenWidth, worldToScreenY(drawY-25));
          g.fillRect(0, worldToScreenY(drawY+25),screenWidth,  screenHeight -worldToScreenY(drawY));
          // The arrow sits 30 px below the target and drops 2 px when frameCounter % 4 is 0 or 1.
          drawImageFrame(g, worldToScreenX(drawX-9), worldToScreenY(drawY+30) - (frameCounter % 4 <= 1 ? -2 : 0), 18, 18, 0, keyHintImage);
          g.setColor(0xffff00);
          // The caption is placed 68 px (30 + 18 + 20) above the target.
          g.drawString(spotlightTexts[0], screenWidth / 2, worldToScreenY(drawY-30-18-20), Graphics.TOP | Graphics.HCENTER);
          g.setColor(0xff0000);
          // fontMedium is used only for the number; font is restored right after, so later text
          // keeps the small font.
          g.setFont(fontMedium);
          g.drawString("5", screenWidth / 2 - 40, worldToScreenY(drawY-30-18-20), Graphics.TOP | Graphics.HCENTER);
          g.setFont(font);
          drawColoredLines(g, 20, worldToScreenY(drawY+50));


        } else if (spotlightMode == 3) {
          g.setColor(0);
          // The curtains reopen by 20 px per repaint. The decrement and increment happen inside
          // fillRect's arguments, so these calls also advance the state.
          g.fillRect(0, 0, screenWidth,curtainTop>0?(curtainTop -= 20):0);
          g.fillRect(0, curtainBottom<screenHeight?(curtainBottom+=20):screenHeight, screenWidth, screenHeight- worldToScreenY(drawY));
          // The spotlight ends once either curtain is fully open and trackPoint accepts the player
          // position.
          if ((curtainTop<= 0 || curtainBottom>=screenHeight) && trackPoint(playerOne.baseX,playerOne.savedY)) {
            spotlightActive =false;
            // On level 3 this sets game3.gameState to 3 once; clearing firstLevelHint stops it
            // from repeating.
            if (level == 3 && !loadingDone && firstLevelHint) {
              game3.gameState =3;
              firstLevelHint = false;
            }

          }
        }

      }
      if (levelFailed) {
        // 8 by 10 tiles of 32 px cover 256 by 320, enough for a 240 by 320 screen.
        for (int i = 0; i < 8; i++) {
          for (int j = 0; j < 10; j++) {
            g.drawImage(tileImage, i * 32, j * 32, Graphics.TOP | Graphics.LEFT);
          }
        }
        g.drawImage(failImage, screenWidth / 2, slideX, Graphics.TOP | Graphics.HCENTER);
        // The title falls with growing speed until it reaches y 100. It then bounces for seven
        // repaints (slideY 1 to 7), alternating 2 px up and down while baseY moves 8 px in
        // step. After that it is pinned at 100.
        if (slideX < 100) {
          slideX += alphaIndex;
          alphaIndex += 2;
        } else if (slideY <= 6) {
          slideY++;
          if (slideY % 2 == 0) {
            slideX += 2;
            baseY += 8;
          } else if (slideY % 2 == 1) {
            slideX -= 2;
            baseY -= 8;
          }
        } else {
          slideX = 100;

        }


        if (slideY > 6) {
          g.drawImage(restartImage, screenWidth / 2, screenHeight / 2 + 60, Graphics.TOP | Graphics.HCENTER);
          // bannerSide is reset as soon as it is read, so a swapped banner pair shows for a single
          // repaint.
          if (bannerSide == 1) {
            bannerSide = 0;
            // Both right-hand banners are placed using bannerRaised's width.
            g.drawImage(bannerPressed, 0, screenHeight - bannerRaised.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.drawImage(bannerRaised, screenWidth - bannerRaised.getWidth(), screenHeight - bannerRaised.getHeight(), Graphics.TOP | Graphics.LEFT);
          } else if (bannerSide == 2) {
            bannerSide = 0;
            g.drawImage(bannerRaised, 0, screenHeight - bannerRaised.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.drawImage(bannerPressed, screenWidth - bannerRaised.getWidth(), screenHeight - bannerRaised.getHeight(), Graphics.TOP | Graphics.LEFT);
          } else {
            g.drawImage(bannerRaised, 0, screenHeight - bannerRaised.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.drawImage(bannerRaised, screenWidth - bannerRaised.getWidth(), screenHeight - bannerRaised.getHeight(), Graphics.TOP | Graphics.LEFT);
          }
          drawImageFrame(g, 13, screenHeight - 20, 13, 13, 0, yesNoIcons);
          drawImageFrame(g, screenWidth - 13 * 2, screenHeight - 20, 13, 13, 1, yesNoIcons);
        }
      } else if (gameCompleted) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The crash scene runs in stages. First the sprite falls, then 15 ticks of frames, then a
        // walk to the right. Once introX passes screenWidth + 20 (260), the clear title drops in.
        if (introX > screenWidth + 20) {
          g.drawImage(clearImages[0], screenWidth / 2, introY, Graphics.TOP | Graphics.HCENTER);
          if (introY < 100) {
            introY += alphaIndex;
            alphaIndex += 2;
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

            // vibrate(200) is called on each of ticks 0 to 6, alongside the shake.
            if (introTick <= 6) {
              vibrate(200);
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
              g.drawImage(npcImages[1], screenWidth / 2, crashY - npcImages[1].getHeight(), Graphics.TOP | Graphics.HCENTER);
              drawImageTransformed(g, standImages[10], screenWidth / 2 - 20, crashY - npcImages[1].getHeight() + 41, Sprite.TRANS_MIRROR);

            } else if (introTick / 3 == 1) {
              // The second copy is placed one width left of centre, so the pair meets at
              // screenWidth / 2.
              g.drawImage(clearImages[1], screenWidth / 2, crashY - clearImages[1].getHeight(), Graphics.TOP | Graphics.LEFT);
              drawImageTransformed(g, clearImages[1], screenWidth / 2 - clearImages[1].getWidth(), crashY - clearImages[1].getHeight(), Sprite.TRANS_MIRROR);
              g.drawImage(clearImages[3], screenWidth / 2, crashY - clearImages[3].getHeight(), Graphics.TOP | Graphics.HCENTER);

            } else if (introTick / 3 == 2) {
              g.drawImage(clearImages[2], screenWidth / 2, crashY - clearImages[2].getHeight(), Graphics.TOP | Graphics.LEFT);
              drawImageTransformed(g, clearImages[2], screenWidth / 2 - clearImages[2].getWidth(), crashY - clearImages[2].getHeight(), Sprite.TRANS_MIRROR);
              g.drawImage(clearImages[3], screenWidth / 2, crashY - clearImages[3].getHeight(), Graphics.TOP | Graphics.HCENTER);

            } else if (introTick / 3 == 3) {
              g.drawImage(clearImages[4], screenWidth / 2, crashY - clearImages[4].getHeight(), Graphics.TOP | Graphics.HCENTER);
            } else if (introTick / 3 == 4) {
              g.drawImage(clearImages[5], screenWidth / 2, crashY - clearImages[5].getHeight(), Graphics.TOP | Graphics.HCENTER);
            } else {
              // The walk cycles clearImages 6, 7, 8, 7, advancing every third tick and wrapping at
              // the end of animFrames.
              if (introTick % 3 == 0) {
                animFrameIndex++;
                if (animFrameIndex > animFrames.length - 1) {
                  animFrameIndex = 0;
                }
              }
              g.drawImage(clearImages[animFrames[animFrameIndex]], introX, crashY - clearImages[animFrames[animFrameIndex]].getHeight(), Graphics.TOP | Graphics.HCENTER);
              // The walker moves 3 px per tick.
              introX += 3;
            }
            introTick++;


          } else {
            g.drawImage(npcImages[0], screenWidth / 2, crashY - npcImages[0].getHeight(), Graphics.TOP | Graphics.HCENTER);
            drawImageTransformed(g, standImages[16], screenWidth / 2 - 14, crashY - npcImages[0].getHeight() + 28, Sprite.TRANS_MIRROR);
            // The fall speed grows by 3 per repaint.
            crashY += crashSpeed;
            crashSpeed += 3;
          }
        }
      }
    }
  }



	public void drawClearEffect(Graphics g, int x, int y, int type) {
		if (type == 0) {
			drawImagePart(g, 0, 0, 10, 30, x, y, clearImages[1]);
		} else if (type == 1) {
			drawImagePart(g, 20, 0, 24, 21, x, y, clearImages[1]);
		} else if (type == 2) {
			// Types 2 to 4 shift left by about half the region width (111→55, 147→74, 163→82),
			// centring the effect horizontally on x. Any type outside 0 to 4 draws nothing.
			drawImagePart(g, 163, 0, 111, 94, x - 55, y - 39, clearImages[2]);
		} else if (type == 3) {
			drawImagePart(g, 274, 0, 147, 123, x - 74, y - 55, clearImages[2]);
		} else if (type == 4) {
			drawImagePart(g, 0, 0, 163, 136, x - 82, y - 62, clearImages[2]);
		}
	}

	/** Draws the edges of tile (i, j) that border empty cells; level 4 swaps images by phase. */
	public void drawTileEdges(Graphics g, int i, int j) {
		// Callers must keep i and j at least one cell inside tileMap, because all four neighbours
		// are read without bounds checks. A 0 in tileMap counts as an empty cell.
		drawX = worldToScreenX(originX + i * columnStepX + j * rowStepX);
		// Isometric projection, before screen mapping. For example, with i=2, j=3, mapRows=10 and
		// origin 0: x = 2*30 + 3*30 = 150 and y = 2*15 + 7*15 = 135.
		drawY = worldToScreenY(originY + i * columnStepY + (mapRows - j)
				* rowStepY);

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
						g.drawImage(upTileAlt, drawX - 6, drawY - 16, Graphics.TOP | Graphics.LEFT);

					else if (phase == 2 || phase == 4)
						g.drawImage(upTile, drawX - 6, drawY - 16, Graphics.TOP | Graphics.LEFT);

				} else {
					g.drawImage(upTile, drawX - 6, drawY - 16, Graphics.TOP | Graphics.LEFT);
				}

			}

			if (tileMap[i][j - 1] == 0) {
				if (stage == 4) {
					if (phase == 1 || phase == 3)
						g.drawImage(leftTileAlt, drawX - 7, drawY + 1, Graphics.TOP | Graphics.LEFT);

					else if (phase == 2 || phase == 4)
						g.drawImage(leftTile, drawX - 7, drawY + 1, Graphics.TOP | Graphics.LEFT);

				} else {
					g.drawImage(leftTile, drawX - 7, drawY + 1, Graphics.TOP | Graphics.LEFT);
				}
			}

			if (tileMap[i][j + 1] == 0) {
				if (stage == 4) {

					if (phase == 1 || phase == 3)
						g.drawImage(rightTileAlt, drawX + 30, drawY - 16, Graphics.TOP | Graphics.LEFT);

					else if (phase == 2 || phase == 4)
						g.drawImage(rightTile, drawX + 30, drawY - 16, Graphics.TOP | Graphics.LEFT);

				} else {
					g.drawImage(rightTile, drawX + 30, drawY - 16, Graphics.TOP | Graphics.LEFT);
				}
			}

			if (tileMap[i + 1][j] == 0) {
				if (stage == 4) {
					if (phase == 1 || phase == 3)
						g.drawImage(downTileAlt, drawX + 30, drawY + 1, Graphics.TOP | Graphics.LEFT);

					else if (phase == 2 || phase == 4)
						g.drawImage(downTile, drawX + 30, drawY + 1, Graphics.TOP | Graphics.LEFT);

				} else {
					g.drawImage(downTile, drawX + 30, drawY + 1, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}

	public void drawTileCorners(Graphics g, int i, int j) {
		drawX = worldToScreenX(originX + i * columnStepX + j * rowStepX);
		drawY = worldToScreenY(originY + i * columnStepY + (mapRows - j)
				* rowStepY);

		if (drawX > -100 && drawX < screenWidth + 50 && drawY > -50
				&& drawY < screenHeight + 50) {

			if (tileMap[i - 1][j - 1] == 0 && tileMap[i - 1][j] == 0
					&& tileMap[i][j - 1] == 0) {
				if (stage == 4) {
					if (phase == 1 || phase == 3)
						g.drawImage(cornerTileAlt1, drawX - 14, drawY - 1, Graphics.TOP | Graphics.LEFT);

					else if (phase == 2 || phase == 4)
						g.drawImage(cornerTile1, drawX - 14, drawY - 1, Graphics.TOP | Graphics.LEFT);

				} else {
					g.drawImage(cornerTile1, drawX - 14, drawY - 1, Graphics.TOP | Graphics.LEFT);
				}
			}

			if (tileMap[i + 1][j - 1] == 0 && tileMap[i][j - 1] == 0
					&& tileMap[i + 1][j] == 0) {
				if (stage == 4) {
					if (phase == 1 || phase == 3)
						g.drawImage(cornerTileAlt4, drawX + 23, drawY + 16, Graphics.TOP | Graphics.LEFT);

					else if (phase == 2 || phase == 4)
						g.drawImage(cornerTile4, drawX + 23, drawY + 16,
								Graphics.TOP | Graphics.LEFT);

				} else {
					g
							.drawImage(cornerTile4, drawX + 23,
									drawY + 16, Graphics.TOP | Graphics.LEFT);

				}
			}

			if (tileMap[i + 1][j + 1] == 0 && tileMap[i + 1][j] == 0
					&& tileMap[i][j + 1] == 0) {
				if (stage == 4) {
					if (phase == 1 || phase == 3)
						g.drawImage(cornerTileAlt2, drawX + 60, drawY - 1, Graphics.TOP | Graphics.LEFT);

					else if (phase == 2 || phase == 4)
						g.drawImage(cornerTile2, drawX + 60, drawY - 1, Graphics.TOP | Graphics.LEFT);

				} else {

					g.drawImage(cornerTile2, drawX + 60, drawY - 1, Graphics.TOP | Graphics.LEFT);
				}
			}

			if (tileMap[i - 1][j + 1] == 0 && tileMap[i - 1][j] == 0
					&& tileMap[i][j + 1] == 0) {
				if (stage == 4) {
					if (phase == 1 || phase == 3)
						g.drawImage(cornerTileAlt3, drawX + 24, drawY - 18, Graphics.TOP | Graphics.LEFT);

					else if (phase == 2 || phase == 4)
						g.drawImage(cornerTile3, drawX + 24, drawY - 18,
								Graphics.TOP | Graphics.LEFT);

				} else {
					g.drawImage(cornerTile3, drawX + 24, drawY - 18, Graphics.TOP | Graphics.LEFT);

				}
			}
		}
	}

	/** Draws inner corners and bridges; stops early where a player is passing over the corner. */
	public void drawInnerCorners(Graphics g, int i, int j) {
		drawX = worldToScreenX(originX + i * columnStepX + j * rowStepX);
		drawY = worldToScreenY(originY + i * columnStepY + (mapRows - j)
				* rowStepY);

		if (drawX > -100 && drawX < screenWidth + 50 && drawY > -50
				&& drawY < screenHeight + 50) {

			if (tileMap[i - 1][j - 1] == 0 && tileMap[i - 1][j] != 0
					&& tileMap[i][j - 1] != 0) {
				// Any return here ends the whole method, not just this corner. The corners after
				// it and the bridge at board[i][j] are then skipped for this frame while a player
				// is passing.
				if (blocksSplit)
					if (playerOne.fallen) {
						if (playerOne.column >= i - 1 && playerOne.row == j - 1
								&& playerOne.frameCounter >= 1
								&& playerOne.frameCounter <= 10)
							return;
					} else {
						if (playerTwo.fallen) {
							if (playerTwo.column >= i - 1
									&& playerTwo.row == j - 1
									&& playerTwo.frameCounter >= 1
									&& playerTwo.frameCounter <= 10)
								return;
						}
					}
				else if (playerOne.column >= i - 1 && playerOne.row == j - 1
						&& playerOne.frameCounter > 3 && playerOne.frameCounter <= 10)
					return;

				if (stage == 4) {
					if (phase == 1 || phase == 3)
						g.drawImage(cornerTileAlt11, drawX - 18, drawY - 2, Graphics.TOP | Graphics.LEFT);

					else if (phase == 2 || phase == 4)
						g.drawImage(cornerTile11, drawX - 18, drawY - 2, Graphics.TOP | Graphics.LEFT);

				} else {

					g.drawImage(cornerTile11, drawX - 18, drawY - 2, Graphics.TOP | Graphics.LEFT);

				}
				// A board value of 7 marks a bridge, always drawn with bridgeImages[3].
				if (board[i - 1][j - 1] == 7)
					g.drawImage(bridgeImages[3], drawX - 58, drawY - 15, Graphics.TOP | Graphics.LEFT);

			}

			if (tileMap[i + 1][j + 1] == 0 && tileMap[i + 1][j] != 0
					&& tileMap[i][j + 1] != 0) {
				// When blocksSplit is set, playerOne is checked if it is finished, otherwise playerTwo
				// if it is finished. Without blocksSplit only playerOne is checked, and only for
				// frameCounter 4 to 10, so frames 1 to 3 still draw the corner.
				if (blocksSplit)
					if (playerOne.fallen) {
						if (playerOne.column >= i + 1 && playerOne.row == j + 1
								&& playerOne.frameCounter >= 1
								&& playerOne.frameCounter <= 10)
							return;
					} else {
						if (playerTwo.fallen) {
							if (playerTwo.column >= i + 1
									&& playerTwo.row == j + 1
									&& playerTwo.frameCounter >= 1
									&& playerTwo.frameCounter <= 10)
								return;
						}
					}
				else if (playerOne.column >= i + 1 && playerOne.row == j + 1
						&& playerOne.frameCounter > 3 && playerOne.frameCounter <= 10)
					return;

				if (stage == 4) {
					if (phase == 1 || phase == 3)
						g.drawImage(cornerTileAlt22, drawX + 60, drawY - 4, Graphics.TOP | Graphics.LEFT);

					else if (phase == 2 || phase == 4)
						g.drawImage(cornerTile22, drawX + 60, drawY - 4, Graphics.TOP | Graphics.LEFT);

				} else {

					g.drawImage(cornerTile22, drawX + 60, drawY - 4, Graphics.TOP | Graphics.LEFT);

				}
				if (board[i + 1][j + 1] == 7)
					g.drawImage(bridgeImages[3], drawX + 58, drawY - 15, Graphics.TOP | Graphics.LEFT);

			}

			if (tileMap[i - 1][j + 1] == 0 && tileMap[i - 1][j] != 0
					&& tileMap[i][j + 1] != 0) {
				// Unlike the other two corners, this test ignores the player's row. Any column
				// past i hides the corner.
				if (blocksSplit)
					if (playerOne.fallen) {
						if (playerOne.column > i && playerOne.frameCounter >= 1
								&& playerOne.frameCounter <= 10)
							return;
					} else {
						if (playerTwo.fallen) {
							if (playerTwo.column > i
									&& playerTwo.frameCounter >= 1
									&& playerTwo.frameCounter <= 10)
								return;
						}
					}
				else if (playerOne.column > i && playerOne.frameCounter > 3
						&& playerOne.frameCounter <= 10)
					return;

				if (stage == 4) {
					if (phase == 1 || phase == 3)
						g.drawImage(cornerTileAlt33, drawX + 23, drawY - 21, Graphics.TOP | Graphics.LEFT);

					else if (phase == 2 || phase == 4)
						g.drawImage(cornerTile33, drawX + 23, drawY - 21, Graphics.TOP | Graphics.LEFT);

				} else {

					g.drawImage(cornerTile33, drawX + 23, drawY - 21, Graphics.TOP | Graphics.LEFT);

				}
				if (board[i - 1][j + 1] == 7)
					g.drawImage(bridgeImages[3], drawX, drawY - 15 - 30, Graphics.TOP | Graphics.LEFT);
			}
			if (board[i][j] == 7) {
				g.drawImage(bridgeImages[3], drawX, drawY - 15, Graphics.TOP | Graphics.LEFT);

			}
		}
	}

	public void drawBridges(Graphics g) {
		for (int i = 0; i < board.length; i++) {
			for (int j = 0; j < board[i].length; j++) {

				drawX = worldToScreenX(originX + i * columnStepX + j * rowStepX);
				// The extra -1 lifts the bridge by one rowStepY (15 px), matching the drawY - 15
				// used for bridges in drawInnerCorners.
				drawY = worldToScreenY(originY + i * columnStepY + (mapRows - j - 1) * rowStepY);

				if (drawX > -100 && drawX < screenWidth + 50 && drawY > -50
						&& drawY < screenHeight + 50) {
					if (board[i][j] == 7) {
						g.drawImage(bridgeImages[3], drawX, drawY, Graphics.TOP | Graphics.LEFT);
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

		// slideDirection 1 slides the left arrow out by animLoop and slideDirection 2 slides the right arrow
		// out. Any other value leaves both arrows still.
		if (slideDirection == 1) {
			drawImageFrame(g, 20 - animLoop, 130, 13, 13, 3, arrowIcon);
			drawImageFrame(g, 210, 130, 13, 13, 2, arrowIcon);
		} else if (slideDirection == 2) {
			drawImageFrame(g, 20, 130, 13, 13, 3, arrowIcon);
			drawImageFrame(g, 210 + animLoop, 130, 13, 13, 2, arrowIcon);
		} else {
			drawImageFrame(g, 20, 130, 13, 13, 3, arrowIcon);
			drawImageFrame(g, 210, 130, 13, 13, 2, arrowIcon);
		}

		// (slot + 1) % 5 is 0 for the fifth row, so that row draws frame 5 explicitly.
		for (int slot = 0; slot < 5; slot++) {
			drawImageFrame(g, 50, 90 + 22 * slot, 13, 18, menuStep,
					digitImage2);
			drawImageFrame(g, 65, 90 + 22 * slot, 13, 18, 10, digitImage2);
			if (slot == 4)
				drawImageFrame(g, 80, 90 + 22 * slot, 13, 18, 5,
						digitImage2);
			else
				drawImageFrame(g, 80, 90 + 22 * slot, 13, 18,
						(slot + 1) % 5, digitImage2);
		}
		g.setColor(0xFFFFFF);

		// Page p shows highScores[(p-1)*5] to [p*5-1]. Only the last three digits are drawn, so
		// 1234 shows as 234. Any other page value draws the row labels with no scores.
		if (menuStep == 1) {
			for (int slot = 0; slot < 5; slot++) {
				drawImageFrame(g, 130, 90 + 22 * slot, 13, 18,
						highScores[slot] % 1000 / 100, digitImage2);
				drawImageFrame(g, 150, 90 + 22 * slot, 13, 18,
						highScores[slot] % 100 / 10, digitImage2);
				drawImageFrame(g, 170, 90 + 22 * slot, 13, 18, highScores[slot] % 10,
						digitImage2);
			}
		} else if (menuStep == 2) {
			for (int slot = 5; slot < 10; slot++) {
				drawImageFrame(g, 130, 90 + 22 * (slot % 5), 13,
						18, highScores[slot] % 1000 / 100, digitImage2);
				drawImageFrame(g, 150, 90 + 22 * (slot % 5), 13,
						18, highScores[slot] % 100 / 10, digitImage2);
				drawImageFrame(g, 170, 90 + 22 * (slot % 5), 13,
						18, highScores[slot] % 10, digitImage2);
			}
		} else if (menuStep == 3) {

			for (int slot = 10; slot < 15; slot++) {
				drawImageFrame(g, 130, 90 + 22 * (slot % 5), 13,
						18, highScores[slot] % 1000 / 100, digitImage2);
				drawImageFrame(g, 150, 90 + 22 * (slot % 5), 13,
						18, highScores[slot] % 100 / 10, digitImage2);
				drawImageFrame(g, 170, 90 + 22 * (slot % 5), 13,
						18, highScores[slot] % 10, digitImage2);
			}
		} else if (menuStep == 4) {

			for (int slot = 15; slot < 20; slot++) {
				drawImageFrame(g, 130, 90 + 22 * (slot % 5), 13,
						18, highScores[slot] % 1000 / 100, digitImage2);
				drawImageFrame(g, 150, 90 + 22 * (slot % 5), 13,
						18, highScores[slot] % 100 / 10, digitImage2);
				drawImageFrame(g, 170, 90 + 22 * (slot % 5), 13,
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
			// With ringPhase 3 the white clear is skipped, so the previous frame's pixels stay
			// under whatever is drawn next.
			if (ringPhase != 3) {

				g.setClip(0, 0, screenWidth, screenHeight);

				g.setColor(0xFFFFFF);

				g.fillRect(0, 0, screenWidth, screenHeight);
			}

			if (currentState == STATE_TITLE_PROGRESS) {
				drawTitleProgress(g);

			} else if (currentState == STATE_LOGO) {
				drawLogo(g);

			} else if (currentState == STATE_COMPANY_LOGO) {
				drawCompanyLogo(g);

			} else if (currentState == STATE_LOADING || currentState == STATE_TWELVE || currentState == STATE_THIRTEEN) {
				drawStartMenu(g);

			} else {

				if (currentState == STATE_MAIN_MENU) {

					if (ringPhase == 0 || ringPhase == 1) {

						drawMainMenu(g);
					}
				} else if (currentState == STATE_HELP) {
					drawHelp(g);
				} else if (currentState == STATE_REFRESH_SETTING) {

					drawOptions(g);
				} else if (currentState == STATE_LEVEL_CHOICE) {

					if (ringPhase == 0 || ringPhase == 1) {
						drawLevelChoice(g);
					}
				} else if (currentState == STATE_SOUND_SETTING) {

					drawSoundSetting(g);
				} else if (currentState == STATE_RANKING) {

					drawHighScores(g);
				} else if (currentState == STATE_PLAYING) {
					if (ringPhase == 0 || ringPhase == 1) {

						drawGameFrame(g);

						if (!spotlightActive && !levelFailed && !levelPassed && !gameCompleted && !ended) {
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
			if (ringPhase != 0) {
				drawRings(g);
			}

			if (pauseShown) {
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

    public void updateGame() {
        if (bridgeAnimating) {
            actionCommands[0] = 0;
            // bridgeChanged is handled once. An early return clears it first so that the step is not
            // repeated next frame.
            if (bridgeChanged) {
                if (!blocksSplit) {
                    move(playerOne.lane, playerOne.column, playerOne.row);
                } else {
                    movePiece(playerTwo);
                    movePiece(playerOne);
                    // playerOne is tested first, so if both players finish in the same frame,
                    // activePlayer becomes 0.
                    if (playerOne.fallen) {
                        activePlayer = 0;
                        bridgeAnimating = false;
                        bridgeChanged = false;
                        return;
                    }
                    if (playerTwo.fallen) {
                        activePlayer = 1;
                        bridgeAnimating = false;
                        bridgeChanged = false;
                        return;
                    }
                }
                bridgeChanged = false;
            }
            // View points are visited in order 0 to 3, and each later branch needs every earlier
            // one inactive. This method only sets active and never clears it. The camera returns
            // to a player only in the last branch, once no point is pending or active.
            if (effectSprites[0].pending) {//轮到第一个记录点移动的时候
                if (scrollViewToward((effectSprites[0]).pixelX, (effectSprites[0]).pixelY)) {
                    effectSprites[0].pending = false;
                    effectSprites[0].active = true;
                }
                // Integer division groups step entries in fours, so entries 4 to 7 give 1 and stop
                // this frame after view point 0 has scrolled. For example, an entry of 6 gives 6 /
                // 4 = 1. Entries 0 to 3 never match any of the four checks.
                if (bridgeDataLengths[pressedButton] / 4 == 1) {
                    return;
                }
            } else if (effectSprites[1].pending && !effectSprites[0].active) { //轮到第二个记录点移动的时候
                if (scrollViewToward((effectSprites[1]).pixelX, (effectSprites[1]).pixelY)) {
                    effectSprites[1].pending = false;
                    effectSprites[1].active = true;
                }
                if (bridgeDataLengths[pressedButton] / 4 == 2) {
                    return;
                }
            } else if (effectSprites[2].pending && !effectSprites[1].active && !effectSprites[0].active) {//轮到第三个记录点移动的时候
                if (scrollViewToward((effectSprites[2]).pixelX, (effectSprites[2]).pixelY)) {

                    effectSprites[2].pending = false;
                    effectSprites[2].active = true;
                }
                if (bridgeDataLengths[pressedButton] / 4 == 3) {
                    return;
                }
            } else if (effectSprites[3].pending && !effectSprites[2].active && !effectSprites[1].active && !effectSprites[0].active) {
                if (scrollViewToward((effectSprites[3]).pixelX, (effectSprites[3]).pixelY)) {
                    effectSprites[3].pending = false;
                    effectSprites[3].active = true;
                }
                if (bridgeDataLengths[pressedButton] / 4 == 4) {
                    return;
                }
            } else if (!effectSprites[0].pending && !effectSprites[1].pending && !effectSprites[2].pending && !effectSprites[3].pending && !effectSprites[0].active && !effectSprites[1].active && !effectSprites[2].active && !effectSprites[3].active) {
                if (blocksSplit) {
                    if (activePlayer == 0) {
                        if (scrollViewToward((playerOne).drawX, playerOne.drawY)) {
                            bridgeAnimating = false;
                        }
                    } else if (activePlayer == 1) {
                        if (scrollViewToward((playerTwo).drawX, playerTwo.drawY)) {
                            bridgeAnimating = false;
                        }
                    }
                } else {
                    if (scrollViewToward((playerOne).drawX, playerOne.drawY)) {
                        bridgeAnimating = false;
                    }
                }
            }
        } else {
            // togglePhase alternates 0 and 1 each frame, except during the splitIntro pan.
            if (!splitIntro) {
                togglePhase++;
                if (togglePhase == 2) {
                    togglePhase = 0;
                }
            }

            if (!blocksSplit) {
                if (refocusing) {
                    if (scrollViewToward(playerOne.baseX, playerOne.baseY)) {
                        refocusing = false;
                    }
                } else {
                    if (playerOne.pending) {
                        // elapsedTicks counts frames while pending. Drift starts only from its 7th
                        // frame, then moves 0 to 5 pixels sideways and 10 to 20 pixels down per
                        // frame.
                        elapsedTicks++;
                        if (elapsedTicks > 6) {
                            crackDriftRight += randomInt(0, 5);
                            crackDropY2 += randomInt(10, 20);
                            crackDriftLeft += randomInt(0, 5);
                            crackDropY1 += randomInt(10, 20);
                        }
                    }
                    if (!exitReached && !droppingIn) {
                        nudgeViewToward(playerOne.baseX, playerOne.baseY);
                    }

                    if (moveFinished) {
                        move(playerOne.lane, playerOne.column, playerOne.row);
                        touchEvent(playerOne.lane, playerOne.column, playerOne.row);
                    }
                    if (playerOne.fallen) {
                        // The end sound is tried only in the frame where frameCounter equals 15.
                        // It plays only if nothing is queued after the reset.
                        if (playerOne.frameCounter == 15) {
                            game3.sound.reset();
                            if (game3.sound.queued == 0) {
                                game3.sound.playOver();
                            }
                        }
                    }
                    playerOne.updateFrame();
                }
            } else {
                if (refocusing) {
                    if (activePlayer == 0) {
                        if (scrollViewToward((playerOne).baseX, playerOne.baseY)) {
                            refocusing = false;
                        }
                    } else if (activePlayer == 1) {
                        if (scrollViewToward((playerTwo).baseX, playerTwo.baseY)) {
                            refocusing = false;
                        }
                    }
                } else {

                    // This intro pans to playerOne, then to playerTwo, and then back to playerOne.
                    // The playerTwo pan waits until playerOne.smokeActive is false again, and this method
                    // never clears it. togglePhase stays frozen until splitIntro is cleared here.
                    if (splitIntro) {
                        if (!playerOne.viewReached) {
                            if (scrollViewToward((playerOne).baseX, playerOne.baseY)) {
                                playerOne.viewReached = true;
                                playerOne.smokeActive = true;

                            }
                        } else {
                            if (!playerTwo.viewReached && playerOne.smokeActive == false) {
                                if (scrollViewToward((playerTwo).baseX, playerTwo.baseY)) {
                                    playerTwo.viewReached = true;
                                    playerTwo.smokeActive = true;
                                }
                            }
                        }

                        if ((playerOne.viewReached == true && playerTwo.viewReached == true) && playerOne.smokeActive == false && playerTwo.smokeActive == false) {
                            if (scrollViewToward(playerOne.drawX, playerOne.drawY)) {
                                splitIntro = false;
                            }
                        }
                    } else {
                        // Both lanes 0 plus a touch swaps the controlled player. refocusing makes
                        // the next frames scroll to the newly selected one before input resumes.
                        if (playerOne.lane == PlayerController.LANE_STANDING && playerTwo.lane == PlayerController.LANE_STANDING && key0Pressed == 1) {
                            actionCommands[0] = 0;
                            refocusing = true;
                            if (activePlayer == 0) {
                                activePlayer = 1;
                            } else if (activePlayer == 1) {
                                activePlayer = 0;
                            }
                        }
                        if (activePlayer == 0) {
                            if (playerOne.pending) {
                                elapsedTicks++;
                                if (elapsedTicks > 6) {
                                    crackDriftRight += randomInt(0, 5);
                                    crackDropY2 += randomInt(10, 20);
                                    crackDriftLeft += randomInt(0, 5);
                                    crackDropY1 += randomInt(10, 20);
                                }
                            }
                            if (!droppingIn) {
                                nudgeViewToward(playerOne.baseX, playerOne.baseY);
                            }

                            playerOne.handleDirectionInput();
                            if (moveFinished) {
                                movePiece(playerOne);
                                checkTouch(playerOne);
                            }
                            playerOne.setSequence(playerOne.splitLaneSequences[playerOne.lane]);
                            if (playerOne.fallen) {
                                if (playerOne.frameCounter == 15) {
                                    game3.sound.reset();
                                    if (game3.sound.queued == 0) {
                                        game3.sound.playOver();
                                    }
                                }
                            }
                        } else if (activePlayer == 1) {
                            if (playerTwo.pending) {
                                elapsedTicks++;
                                if (elapsedTicks > 6) {
                                    crackDriftRight += randomInt(0, 5);
                                    crackDropY2 += randomInt(10, 20);
                                    crackDriftLeft += randomInt(0, 5);
                                    crackDropY1 += randomInt(10, 20);
                                }
                            }
                            if (!droppingIn) {
                                nudgeViewToward((playerTwo).baseX, playerTwo.baseY);
                            }
                            playerTwo.handleDirectionInput();
                            if (moveFinished) {
                                movePiece(playerTwo);
                                checkTouch(playerTwo);
                            }
                            playerTwo.setSequence(playerTwo.splitLaneSequences[playerTwo.lane]);
                            if (playerTwo.fallen) {
                                if (playerTwo.frameCounter == 15) {
                                    game3.sound.reset();
                                    if (game3.sound.queued == 0) {
                                        game3.sound.playOver();
                                    }
                                }
                            }
                        }
                        playerOne.updateFrame();
                        playerTwo.updateFrame();

                        // While ended or levelFailed is set, frames still update, but the players can
                        // never merge.
                        if (ended || levelFailed) {
                            return;
                        }

                        // 两个角色相邻时合体
                        if ((playerOne.column - 1 == playerTwo.column && playerOne.row == playerTwo.row)
                                || (playerOne.column + 1 == playerTwo.column && playerOne.row == playerTwo.row)
                                || (playerOne.column == playerTwo.column && playerOne.row - 1 == playerTwo.row)
                                || (playerOne.column == playerTwo.column && playerOne.row + 1 == playerTwo.row)) {

                            System.out.println("合体啦```");

                            merging = true;
                            blocksSplit = false;

                            int tempX = 0;
                            int tempY = 0;
                            int mergeColumn, mergeRow;
                            // id is 1 for a vertical pair (same column) and 2 for a horizontal
                            // pair. The cell passed on is the one with the larger row or column.
                            // For example, playerOne at column 3, row 5 and playerTwo at column 3,
                            // row 6 give id 1 and cell (3, 6).
                            if (playerOne.column == playerTwo.column) {
                                playerOne.variant = 1;
                                if (playerOne.row < playerTwo.row) {
                                    mergeColumn = playerTwo.column;
                                    mergeRow = playerTwo.row;
                                } else {
                                    mergeColumn = playerOne.column;
                                    mergeRow = playerOne.row;
                                }
                            } else {
                                playerOne.variant = 2;
                                if (playerOne.column < playerTwo.column) {
                                    mergeColumn = playerTwo.column;
                                    mergeRow = playerTwo.row;
                                } else {
                                    mergeColumn = playerOne.column;
                                    mergeRow = playerOne.row;
                                }
                            }
                            playerOne.start(mergeColumn, mergeRow);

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

        for (i = 0; i < spriteCount; i++) {
            // Column 0 holds the element type, 1 its x and 2 its y. These types drift left 1 pixel
            // every second frame and wrap from 50 pixels past the left edge to 50 pixels past the
            // map's right edge.
            if (entities[i][0] == 22 || entities[i][0] == 46 || entities[i][0] == 23 || entities[i][0] == 25 || entities[i][0] == 30 || entities[i][0] == 31) {
                if (frameCounter % 2 == 0) {
                    entities[i][1]--;
                }
                if (entities[i][1] < -50) {
                    entities[i][1] = mapPixelWidth + 50;
                }
            }
            // These types drift left every frame, with the same wrap.
            if (entities[i][0] == 18 || entities[i][0] == 24 || entities[i][0] == 27 || entities[i][0] == 34) {
                entities[i][1]--;
                if (entities[i][1] < -50) {
                    entities[i][1] = mapPixelWidth + 50;
                }
            }
            // Type 16 wanders left and down at random. It respawns at the right map edge with y
            // between -screenHeight / 2 and screenHeight (-160 to 320 by default).
            if (entities[i][0] == 16) {
                if (frameCounter % 3 == 0 && randomInt(0, 1) == 1) {
                    entities[i][1]--;
                }
                if (frameCounter % 4 == 0 && randomInt(0, 1) == 1) {
                    entities[i][2]++;
                }
                if (entities[i][1] < -100) {
                    entities[i][1] = mapPixelWidth;
                    entities[i][2] = randomInt(-this.screenHeight / 2, this.screenHeight);
                }
            }
            // Types 17 and 44 move diagonally, 1 pixel left and 1 pixel down per frame.
            if (entities[i][0] == 17 || entities[i][0] == 44) {
                entities[i][1]--;
                entities[i][2]++;
                if (entities[i][1] < -100) {
                    entities[i][1] = mapPixelWidth;
                    entities[i][2] = randomInt(-this.screenHeight / 2, this.screenHeight);
                }
            }
        }

        if (stage == 2) {
            if (flyerActive == false) {
                // A new object spawns only when flyerActive is false on a frame that is a multiple
                // of 500. If the old one leaves between multiples, the next spawn waits for the
                // following multiple.
                if (frameCounter % 500 == 0) {
                    //初始位置
                    flyerActive = true;
                    // Stage 2 and stage 3 objects start just past the right screen edge, at a
                    // random height in the top half of the screen. Stage 1 and stage 4 objects
                    // start below the bottom edge instead.
                    flyerX = (this.screenWidth) + baseX;
                    flyerY = (randomInt(0, this.screenHeight / 2)) + baseY;
                }
            }
            // Leaving the screen in stage 2 also resets all firing state, so the next object
            // starts its cycle from zero.
            if (worldToScreenX(flyerX) < -60) {
                flyerActive = false;
                ufoFiring = false;
                barActive = false;
                fireTimer = 0;
                ufoFrame = 0;
                barLevel = 0;
            }
        } else if (stage == 3) {
            if (flyerActive == false) {
                if (frameCounter % 500 == 0) {
                    //初始位置
                    flyerActive = true;
                    flyerX = (this.screenWidth) + baseX;
                    flyerY = (randomInt(0, this.screenHeight / 2)) + baseY;

                }
            }
            if (worldToScreenX(flyerX) < -200) {
                flyerActive = false;
            }
        } else if (stage == 1 || stage == 4) {
            if (flyerActive == false) {
                if (frameCounter % 500 == 0) {
                    //初始位置
                    flyerActive = true;
                    flyerX = (randomInt(0, this.screenWidth)) + baseX;
                    flyerY = (this.screenHeight) + baseY;
                }
            }
            if (worldToScreenY(flyerY) < -100) {
                flyerActive = false;
            }
        }

        if (flyerActive == true) {
            if (stage == 1) {
                flyerY -= 2;
                // gasFrame cycles 0, 1, 2 every frame.
                gasFrame += 1;
                if (gasFrame == 3) {
                    gasFrame = 0;
                }
            } else if (stage == 4) {
                // Stage 4 objects rise diagonally up and left. birdFrame alternates 0 and 1 every
                // 5 frames.
                flyerY -= 2;
                flyerX -= 2;
                if (frameCounter % 5 == 0) {
                    birdFrame++;
                }
                if (birdFrame == 2) {
                    birdFrame = 0;
                }
            } else if (stage == 2) {
                if (!ufoFiring) {
                    flyerY += 1;
                    flyerX -= 1;
                }
                if (frameCounter % 5 == 0) {
                    ufoFrame++;
                    fireTimer++;
                }

                // fireTimer is 0 right after a despawn reset, and 0 % 15 == 0, so a fresh stage
                // 2 object stops and starts firing on its first frame. After that, fireTimer
                // rises every 5 frames, so a new fire cycle is allowed every 75 frames.
                if (!ufoFiring && !barActive && fireTimer % 15 == 0) {

                    ufoFiring = true;
                }
                if (ufoFiring) {
                    // Each fire cycle counts ufoFrame up to 3, then places the shot at offset (24, 35)
                    // from the object. The cycle ends when barLevel reaches 2, which resets ufoFrame.
                    if (ufoFrame == 3) {
                        barActive = true;
                        barX = flyerX + 24;
                        barY = flyerY + 35;
                    }
                    if (barLevel == 2) {
                        ufoFiring = false;
                        ufoFrame = 0;
                    }

                } else {
                    // When not firing, ufoFrame only alternates between 0 and 1.
                    if (ufoFrame == 2) {
                        ufoFrame = 0;
                    }
                }

                if (barActive) {
                    barLevel++;
                    if (barLevel > 2) {
                        // The shot waits 2 frames, then moves left barSpeed pixels per frame (20
                        // by default). It is cleared 50 pixels past the left edge.
                        barX -= barSpeed;
                    }
                    if (worldToScreenX(barX + 34) < -50) {
                        barActive = false;
                        barLevel = 0;
                    }
                }
            } else if (stage == 3) {
                flyerY += 2;
                flyerX -= 2;
            }
        }

        // Levels up to 5 only animate the waveOffsets. The stage 4 flyers run only from level 6
        // on.
        if (level <= 5) {
            if (frameCounter % 3 == 0) {
                waveIndex += 1;
                // waveIndex wraps when it reaches length - 1, so it cycles 0 to 10 and advances
                // every third frame.
                if (waveIndex == (((waveOffsets).length) - 1)) {
                    waveIndex = 0;
                }
            }
        } else if (stage == 4) {
            // skyTick counts only while animCounter is 0. After 400 such frames, jump moves
            // through the cycle 1, 3, 2, 4, 1.
            if (animCounter == 0) {
                skyTick += 1;
            }
            if (phase == 1) {
                if (animCounter == 0 && skyTick >= 400) {
                    skyTick = 0;
                    phase = 3;
                    animCounter = 1;
                }

                // State 0 moves right 2 pixels per frame until past screenWidth - 50 (190 at the
                // default width of 240), then turns back.
                if (sunMode == 0) {
                    sunX += 2;
                    if (sunX > (this.screenWidth - 50)) {
                        sunMode = 1;
                        fireReady = false;
                    }
                } else {

                    if (sunMoving == true) {
                        if (sunMode == 1) {
                            sunX -= randomInt(5, 8);
                            sunY -= 1;
                        } else if (sunMode == 2) {
                            sunX -= randomInt(5, 8);
                            sunY += 1;
                        }
                    }
                    // Every 50 counts the flyer switches between climbing (state 1) and sinking
                    // (state 2) and starts moving. Ten counts later it glides again.
                    if (skyTick % 50 == 0) {
                        if (sunMode == 2) {
                            sunMode = 1;
                            sunMoving = true;
                        } else if (sunMode == 1) {
                            sunMode = 2;
                            sunMoving = true;
                        }
                    } else if (sunMoving == true && (skyTick % 10 == 0)) {
                        fireReady = true;
                        sunMoving = false;
                    }
                    if (sunX < -50) {
                        sunMode = 0;
                        sunMoving = false;
                        fireReady = true;
                    }
                }
            } else if (phase == 2) {
                if (animCounter == 0 && skyTick >= 400) {
                    skyTick = 0;
                    phase = 4;
                    animCounter = 1;
                }
                if (skyTick % 50 == 0) {
                    if (sunMode == 0) {
                        sunMode = 1;
                        sunMoving = true;
                    } else if (sunMode == 2) {
                        sunMode = 1;
                        sunMoving = true;
                    } else if (sunMode == 1) {
                        sunMode = 2;
                        sunMoving = true;
                    }
                } else if (sunMoving == true && (skyTick % 10 == 0)) {
                    fireReady = true;
                    sunMoving = false;
                }
                if (moonX < -150) {
                    moonX = this.screenWidth;
                }
                if (sunMoving == true) {
                    if (sunMode == 1) {
                        moonX -= randomInt(5, 8);
                        moonY -= 1;
                    } else if (sunMode == 2) {
                        moonX -= randomInt(5, 8);
                        moonY += 1;
                    }
                }

            } else if (phase == 3) {
                // In stage 1 the first flyer leaves off the right edge. In stage 2 the second one
                // enters until it is between screenWidth / 3 and screenWidth (80 to 240 by
                // default). Stage 3 waits 7 counts, taken every other frame, about 14 frames.
                if (animCounter == 1) {
                    sunX += 5;
                    sunY += 1;
                    if (sunX > this.screenWidth) {
                        animCounter = 2;
                        skyTick = 0;
                        sunX = -150;
                        sunY = 80;
                    }
                } else if (animCounter == 2) {
                    sunX = -150;
                    sunY = 80;
                    moonX += 5;
                    moonY -= 1;
                    if (moonX > this.screenWidth / 3) {
                        if (moonX < this.screenWidth) {
                            animCounter = 3;
                        }
                    }
                } else if (animCounter == 3) {
                    sunX = -150;
                    sunY = 80;
                    if (frameCounter % 2 == 0) {
                        skyTick++;
                    }

                    if (skyTick == 7) {
                        phase = 2;
                        skyTick = 0;
                        animCounter = 0;
                    }
                }
            } else if (phase == 4) {
                if (animCounter == 1) {
                    moonX += 5;
                    moonY += 1;
                    if (moonX > this.screenWidth) {
                        animCounter = 2;
                        skyTick = 0;
                        moonX = -150;
                        moonY = 80;
                    }
                } else if (animCounter == 2) {
                    sunX += 5;
                    sunY -= 1;
                    moonX = -150;
                    moonY = 80;
                    if (sunX > this.screenWidth / 3) {
                        if (sunX < this.screenWidth) {
                            animCounter = 3;
                        }
                    }
                } else if (animCounter == 3) {
                    moonX = -150;
                    moonY = 80;
                    if (frameCounter % 2 == 0) {
                        skyTick++;
                    }
                    if (skyTick == 7) {
                        phase = 1;
                        skyTick = 0;
                        animCounter = 0;
                    }
                }
            }
        } else if (stage == 2 || stage == 3) {
        }
    }

    public void placeSplitPieces() {
        activePlayer = 0;
        // A preset applies only once, because splitPresetPending is cleared even for an index outside 1 to
        // 4, which moves nobody.
        if (splitPresetPending) {
            if (splitPreset == 1) {
                playerOne.start(2, 1);
                playerTwo.start(2, 3);
            } else if (splitPreset == 2) {
                playerOne.start(1, 2);
                playerTwo.start(2, 3);
            } else if (splitPreset == 3) {
                playerOne.start(2, 1);
                playerTwo.start(3, 2);
            } else if (splitPreset == 4) {
                playerOne.start(2, 6);
                playerTwo.start(2, 8);
            }
            splitPresetPending = false;
        } else {
            // splitStarts holds playerOne's pair at 0 and 1, and playerTwo's pair at 2 and 3.
            playerOne.start(splitStarts[0], splitStarts[1]);
            playerTwo.start(splitStarts[2], splitStarts[3]);
        }
    }

    // 按方向检查目标格子是否为空
    public boolean wouldLeaveBoard(final int pose, final int column, final int row) {
        // In two-player mode, directions 1 to 4 check only the single neighbour at row - 1, row +
        // 1, column - 1 and column + 1. The same numbers check other cells in the single-player
        // switch below.
        if (blocksSplit) {
            switch (pose) {
                case 1:
                    if (board[column][row - 1] == 0) {
                        return true;
                    }
                    break;

                case 2:
                    if (board[column][row + 1] == 0) {
                        return true;
                    }
                    break;

                case 3:
                    if (board[column - 1][row] == 0) {
                        return true;
                    }
                    break;

                case 4:
                    if (board[column + 1][row] == 0) {
                        return true;
                    }
                    break;

                default:
                    return false;
            }
            return false;
        }
        switch (pose) {
            case 0:
                if (board[column][row] == 0) {
                    return true;
                }
                break;

            case 1:
                if (board[column][row] == 0) {
                    return true;
                }

                if (board[column][row - 1] == 0) {
                    return true;
                }
                break;

            case 2:
                if (board[column][row] == 0) {
                    return true;
                }

                if (board[column - 1][row] == 0) {
                    return true;
                }
                break;

            case 3:
                if (board[column][row + 1] == 0) {
                    return true;
                }
                if (board[column][row + 2] == 0) {
                    return true;
                }
                break;

            case 4:
                if (board[column][row - 1] == 0) {
                    return true;
                }
                if (board[column][row - 2] == 0) {
                    return true;
                }
                break;

            case 5:
                if (board[column - 1][row] == 0) {
                    return true;
                }
                if (board[column - 2][row] == 0) {
                    return true;
                }
                break;

            case 6:
                if (board[column + 1][row] == 0) {
                    return true;
                }
                if (board[column + 2][row] == 0) {
                    return true;
                }
                break;

            case 7:
                if (board[column][row + 1] == 0) {
                    return true;
                }
                break;

            case 8:
                if (board[column][row - 2] == 0) {
                    return true;
                }
                break;

            case 9:
                if (board[column - 1][row] == 0 && board[column - 1][row - 1] == 0) {
                    return true;
                }
                if (board[column - 1][row] == 0) {
                    return true;
                }
                if (board[column - 1][row - 1] == 0) {
                    return true;
                }
                break;

            case 10:
                if (board[column + 1][row] == 0 && board[column + 1][row - 1] == 0) {
                    return true;
                }
                if (board[column + 1][row] == 0) {
                    return true;
                }
                if (board[column + 1][row - 1] == 0) {
                    return true;
                }
                break;

            case 11:
                if (board[column][row + 1] == 0 && board[column - 1][row + 1] == 0) {
                    return true;
                }
                if (board[column][row + 1] == 0) {
                    return true;
                }
                if (board[column - 1][row + 1] == 0) {
                    return true;
                }
                break;

            case 12:
                if (board[column][row - 1] == 0 && board[column - 1][row - 1] == 0) {
                    return true;
                }
                if (board[column][row - 1] == 0) {
                    return true;
                }
                if (board[column - 1][row - 1] == 0) {
                    return true;
                }
                break;

            case 13:
                if (board[column - 2][row] == 0) {
                    return true;
                }
                break;

            case 14:
                if (board[column + 1][row] == 0) {
                    return true;
                }
                break;

            default:
                return false;
        }
        return false;
    }


	// Advances the main piece according to its pose and reacts to the cell it lands on
	public void move(int pose, int column, int row) {
		moveFinished = false;

		switch (pose) {
			case 0:
				// Pose 0 with a gap returns without updatePosition() or a position change, unlike every
				// other failing branch.
				if (board[column][row] == 0) {
					ended = true;
					playerOne.fallKind = 0;

					playerOne.fallen = true;
					return;
				}
				// Poses 0, 1 and 2 with no gap leave the position and state unchanged.
				break;
			case 1:
				if (board[column][row] == 0) {
					ended = true;
					playerOne.fallKind = 0;

					playerOne.fallen = true;
					return;
				}
				if (board[column][row - 1] == 0) {
					ended = true;
					playerOne.fallKind = 2;
					playerOne.fallen = true;
					playerOne.row--;
					playerOne.updatePosition();
					return;
				}
				break;
			case 2:
				if (board[column][row] == 0) {
					ended = true;
					playerOne.fallKind = 0;
					playerOne.fallen = true;
					return;
				}
				if (board[column - 1][row] == 0) {
					ended = true;
					playerOne.fallKind = 3;
					playerOne.fallen = true;
					playerOne.column--;
					playerOne.updatePosition();
					return;
				}
				break;
			case 3:
				if (board[column][row + 1] == 0) {
					ended = true;
					playerOne.fallKind = 0;
					playerOne.fallen = true;
					playerOne.row++;
					playerOne.updatePosition();
					return;
				}
				if (board[column][row + 2] == 0) {
					ended = true;
					playerOne.fallKind = playerOne.facing;
					playerOne.fallen = true;
					playerOne.row += 2;
					playerOne.updatePosition();
					return;
				}
				playerOne.setFrames(playerOne.facing);
				playerOne.rollStreak++;
				playerOne.row += 2;
				playerOne.lane = PlayerController.LANE_LYING_ROWS;

				this.game3.sound.playMove();
				break;
			case 4:
				if (board[column][row - 1] == 0) {
					ended = true;
					playerOne.fallKind = 0;
					playerOne.fallen = true;
					playerOne.row--;
					playerOne.updatePosition();
					return;
				}
				if (board[column][row - 2] == 0) {
					ended = true;
					playerOne.fallKind = playerOne.facing;
					playerOne.fallen = true;
					playerOne.row -= 2;
					playerOne.updatePosition();
					return;
				}
				playerOne.setFrames(playerOne.facing);
				playerOne.rollStreak++;
				playerOne.row--;
				playerOne.lane = PlayerController.LANE_LYING_ROWS;

				this.game3.sound.playMove();
				break;
			case 5:
				if (board[column - 1][row] == 0) {
					ended = true;
					playerOne.fallKind = 0;
					playerOne.fallen = true;
					playerOne.column--;
					playerOne.updatePosition();
					return;
				}
				if (board[column - 2][row] == 0) {
					ended = true;
					playerOne.fallKind = playerOne.facing;
					playerOne.fallen = true;
					playerOne.column -= 2;
					playerOne.updatePosition();
					return;
				}
				playerOne.setFrames(playerOne.facing);
				playerOne.rollStreak++;

				playerOne.column--;
				playerOne.lane = PlayerController.LANE_LYING_COLUMNS;

				this.game3.sound.playMove();
				break;
			case 6:
				if (board[column + 1][row] == 0) {
					ended = true;
					playerOne.fallKind = 0;
					playerOne.fallen = true;
					playerOne.column++;
					playerOne.updatePosition();
					return;
				}
				if (board[column + 2][row] == 0) {
					ended = true;
					playerOne.fallKind = playerOne.facing;
					playerOne.fallen = true;
					playerOne.column += 2;
					playerOne.updatePosition();
					return;
				}
				playerOne.setFrames(playerOne.facing);
				playerOne.rollStreak++;
				playerOne.column += 2;
				playerOne.lane = PlayerController.LANE_LYING_COLUMNS;

				this.game3.sound.playMove();
				break;
			case 7:
				if (board[column][row + 1] == 0) {
					ended = true;
					playerOne.fallKind = 0;
					playerOne.fallen = true;
					playerOne.row++;
					playerOne.updatePosition();
					return;
				}
				playerOne.setFrames(playerOne.facing);
				playerOne.rollStreak++;
				playerOne.row++;
				playerOne.lane = PlayerController.LANE_STANDING;

				this.game3.sound.playMove();
				break;
			case 8:
				if (board[column][row - 2] == 0) {
					ended = true;
					playerOne.fallKind = 0;
					playerOne.fallen = true;
					playerOne.row -= 2;
					playerOne.updatePosition();
					return;
				}
				playerOne.setFrames(playerOne.facing);
				playerOne.rollStreak++;
				playerOne.row -= 2;
				playerOne.lane = PlayerController.LANE_STANDING;

				this.game3.sound.playMove();
				break;
			case 9:
				if (board[column - 1][row] == 0 && board[column - 1][row - 1] == 0) {
					ended = true;
					playerOne.fallKind = 0;
					playerOne.fallen = true;
					playerOne.column--;
					playerOne.updatePosition();

					return;
				}
				if (board[column - 1][row] == 0) {
					ended = true;
					playerOne.fallKind = 1;
					playerOne.fallen = true;
					playerOne.column--;
					playerOne.updatePosition();
					return;
				}
				if (board[column - 1][row - 1] == 0) {
					ended = true;
					playerOne.fallKind = 2;
					playerOne.fallen = true;
					playerOne.column--;
					playerOne.row--;
					playerOne.updatePosition();
					return;
				}
				playerOne.setFrames(playerOne.facing);
				playerOne.rollStreak++;
				playerOne.column--;
				playerOne.lane = PlayerController.LANE_LYING_ROWS;

				this.game3.sound.playMove();
				break;
			case 10:
				if (board[column + 1][row] == 0 && board[column + 1][row - 1] == 0) {
					ended = true;
					playerOne.fallKind = 0;
					playerOne.fallen = true;
					playerOne.column++;
					playerOne.updatePosition();
					return;
				}
				if (board[column + 1][row] == 0) {
					ended = true;
					playerOne.fallKind = 1;
					playerOne.fallen = true;
					playerOne.column++;
					playerOne.updatePosition();
					return;
				}
				if (board[column + 1][row - 1] == 0) {
					ended = true;
					playerOne.fallKind = 2;
					playerOne.fallen = true;
					playerOne.column++;
					playerOne.row--;
					playerOne.updatePosition();
					return;
				}
				playerOne.setFrames(playerOne.facing);
				playerOne.rollStreak++;
				playerOne.column++;
				playerOne.lane = PlayerController.LANE_LYING_ROWS;

				this.game3.sound.playMove();
				break;
			case 11:
				if (board[column][row + 1] == 0 && board[column - 1][row + 1] == 0) {
					ended = true;
					playerOne.fallKind = 0;
					playerOne.fallen = true;
					playerOne.row++;
					playerOne.updatePosition();
					return;
				}
				if (board[column][row + 1] == 0) {
					ended = true;
					playerOne.fallKind = 4;
					playerOne.fallen = true;
					playerOne.row++;
					playerOne.updatePosition();
					return;
				}
				if (board[column - 1][row + 1] == 0) {
					ended = true;
					playerOne.fallKind = 3;
					playerOne.fallen = true;
					playerOne.row++;
					playerOne.column--;
					playerOne.updatePosition();
					return;
				}
				playerOne.setFrames(playerOne.facing);
				playerOne.rollStreak++;
				playerOne.row++;
				playerOne.lane = PlayerController.LANE_LYING_COLUMNS;

				this.game3.sound.playMove();
				break;
			case 12:
				if (board[column][row - 1] == 0 && board[column - 1][row - 1] == 0) {
					ended = true;
					playerOne.fallKind = 0;
					playerOne.fallen = true;
					playerOne.row--;
					playerOne.updatePosition();
					return;
				}
				if (board[column][row - 1] == 0) {
					ended = true;
					playerOne.fallKind = 4;
					playerOne.fallen = true;
					playerOne.row--;
					playerOne.updatePosition();
					return;
				}
				if (board[column - 1][row - 1] == 0) {
					ended = true;
					playerOne.fallKind = 3;
					playerOne.fallen = true;
					playerOne.row--;
					playerOne.column--;
					playerOne.updatePosition();
					return;
				}
				playerOne.setFrames(playerOne.facing);
				playerOne.rollStreak++;
				playerOne.row--;
				playerOne.lane = PlayerController.LANE_LYING_COLUMNS;

				this.game3.sound.playMove();
				break;
			case 13:
				if (board[column - 2][row] == 0) {
					ended = true;
					playerOne.fallKind = 0;
					playerOne.fallen = true;
					playerOne.column -= 2;
					playerOne.updatePosition();
					return;
				}
				playerOne.setFrames(playerOne.facing);
				playerOne.rollStreak++;
				playerOne.column -= 2;
				playerOne.lane = PlayerController.LANE_STANDING;

				this.game3.sound.playMove();
				break;
			case 14:
				if (board[column + 1][row] == 0) {
					ended = true;
					playerOne.fallKind = 0;
					playerOne.fallen = true;
					playerOne.column++;
					playerOne.updatePosition();
					return;
				}
				playerOne.setFrames(playerOne.facing);
				playerOne.rollStreak++;
				playerOne.column++;
				playerOne.lane = PlayerController.LANE_STANDING;

				this.game3.sound.playMove();
				break;
		}

		// Landing effects apply only when the piece ends in lane 0. The board is indexed
		// [column][row] here, as in the switch above.
		if (playerOne.lane == PlayerController.LANE_STANDING) {
			if (board[playerOne.column][playerOne.row] == 4 || board[playerOne.column][playerOne.row] == 5) {
				playerOne.pending = true;

				floodMark(playerOne.column, playerOne.row);
			} else if (board[playerOne.column][playerOne.row] == 3) {
				splitting = true;
				refocusing = true;
				playerOne.updatePosition();
				System.out.println("分体");
			} else if (board[playerOne.column][playerOne.row] == 6) {
				exitReached = true;
				playerOne.updatePosition();
				System.out.println("过关");

				this.game3.sound.reset();
				if (DemarcGame.sound.queued == 0)
					this.game3.sound.playPass();
			} else if (this.level == 16) {

				if (playerOne.column == 2 && playerOne.row == 3) {
					splitting = true;
					refocusing = true;
					this.splitPresetPending = true;
					this.splitPreset = 1;
					playerOne.updatePosition();
				} else if (playerOne.column == 2 && playerOne.row == 1) {
					splitting = true;
					refocusing = true;
					this.splitPresetPending = true;
					this.splitPreset = 2;
					playerOne.updatePosition();
				} else if (playerOne.column == 3 && playerOne.row == 2) {
					splitting = true;
					refocusing = true;
					this.splitPresetPending = true;
					this.splitPreset = 3;
					playerOne.updatePosition();
				} else if (playerOne.column == 1 && playerOne.row == 2) {
					splitting = true;
					refocusing = true;
					this.splitPresetPending = true;
					this.splitPreset = 4;
					playerOne.updatePosition();
				}
			}
		}
	}

	/**
	 * Each state from 1 to 4 is a one-cell step that always returns the piece to state 0. A
	 * failing step shifts the piece onto the gap before updatePosition().
	 */
	public void movePiece(PlayerController piece) {
		moveFinished = false;

		switch (piece.lane) {
			case 0:
				// An empty cell under a piece in state 0 sets finished and restarts animStep
				// without calling updatePosition().
				if (board[piece.column][piece.row] == 0) {
					ended = true;
					piece.fallKind = 0;
					finished = true;
					piece.fallen = true;
					piece.phase = PlayerController.PHASE_REST;
					return;
				}
				break;
			case 1:
				if (board[piece.column][piece.row - 1] == 0) {
					ended = true;
					piece.fallKind = 0;
					piece.fallen = true;
					piece.row--;
					piece.updatePosition();
					return;
				}
				piece.setFrames(piece.facing);
				piece.rollStreak++;
				piece.row--;
				piece.lane = PlayerController.LANE_STANDING;

				this.game3.sound.playMove();
				break;
			case 2:
				if (board[piece.column][piece.row + 1] == 0) {
					ended = true;
					piece.fallKind = 0;
					piece.fallen = true;
					piece.row++;
					piece.updatePosition();
					return;
				}
				piece.setFrames(piece.facing);
				piece.rollStreak++;
				piece.row++;
				piece.lane = PlayerController.LANE_STANDING;

				this.game3.sound.playMove();
				break;
			case 3:
				if (board[piece.column - 1][piece.row] == 0) {
					ended = true;
					piece.fallKind = 0;
					piece.fallen = true;
					piece.column--;
					piece.updatePosition();
					return;
				}
				piece.setFrames(piece.facing);
				piece.rollStreak++;
				piece.column--;
				piece.lane = PlayerController.LANE_STANDING;

				this.game3.sound.playMove();
				break;
			case 4:
				if (board[piece.column + 1][piece.row] == 0) {
					ended = true;
					piece.fallKind = 0;
					piece.fallen = true;
					piece.column++;
					piece.updatePosition();
					return;
				}
				piece.setFrames(piece.facing);
				piece.rollStreak++;
				piece.column++;
				piece.lane = PlayerController.LANE_STANDING;

				this.game3.sound.playMove();
				break;
		}

		if (piece.lane == PlayerController.LANE_STANDING) {
			if (board[piece.column][piece.row] == 4 || board[piece.column][piece.row] == 5) {
				piece.pending = true;
				floodMark(piece.column, piece.row);
			} else if (board[piece.column][piece.row] == 3) {
			}
		}

	}

	/**
	 * Only type-9 sprites react, and only while the piece is in state 0 on exactly the sprite's
	 * cell.
	 */
	public void checkTouch(PlayerController piece) {
		for (int k = 0; k < buttonData.length; k++) {
			if (buttonData[k][2] == 9 && piece.lane == PlayerController.LANE_STANDING && buttonData[k][0] == piece.column && buttonData[k][1] == piece.row) {
				onTouch(k);

				if (bridgeAnimating) {
					int j;
					// effectSprites holds four slots, so a sprite may list at most 16 ints (four
					// cells). For example, bridgeDataLengths[k] == 12 fills slots 0 to 2.
					for (j = 0; j < bridgeDataLengths[k]; j += 4) {
						effectSprites[j / 4].setCell(bridgeData[k][j], bridgeData[k][j + 1], bridgeData[k][j + 2], bridgeData[k][j + 3]);
					}
				}

				// The pending sound is cleared first, and the touch sound plays only if nothing is
				// queued afterwards.
				this.game3.sound.reset();
				if (DemarcGame.sound.queued == 0)
					this.game3.sound.playTouch();
			}
		}
	}

	/**
	 * pose widens the hit area. At 0 only the cell itself counts, at 1 the cell above (cellY -
	 * 1) also counts, and at 2 the cell to the left (cellX - 1) also counts. Type-10 sprites react
	 * only when pose is 0.
	 */
	public void touchEvent(int pose, int cellX, int cellY) {
		for (int k = 0; k < buttonData.length; k++) {
			if (buttonData[k][2] == 9) {
				if (pose == 0) {
					if ((buttonData[k][0] == cellX && buttonData[k][1] == cellY)) {
						onTouch(k);

						if (bridgeAnimating) {
							int j;
							for (j = 0; j < bridgeDataLengths[k]; j += 4) {
								effectSprites[j / 4].setCell(bridgeData[k][j], bridgeData[k][j + 1], bridgeData[k][j + 2], bridgeData[k][j + 3]);
							}
						}

						this.game3.sound.reset();
						if (DemarcGame.sound.queued == 0)
							this.game3.sound.playTouch();
					}

				} else if (pose == 1) {
					if ((buttonData[k][0] == cellX && buttonData[k][1] == cellY)
							|| (buttonData[k][0] == cellX && buttonData[k][1] == cellY - 1)) {
						onTouch(k);

						if (bridgeAnimating) {
							int j;
							for (j = 0; j < bridgeDataLengths[k]; j += 4) {
								effectSprites[j / 4].setCell(bridgeData[k][j], bridgeData[k][j + 1], bridgeData[k][j + 2], bridgeData[k][j + 3]);
							}
						}

						this.game3.sound.reset();
						if (DemarcGame.sound.queued == 0)
							this.game3.sound.playTouch();
					}
				} else if (pose == 2) {
					if ((buttonData[k][0] == cellX && buttonData[k][1] == cellY)
							|| (buttonData[k][0] == cellX - 1 && buttonData[k][1] == cellY)) {
						onTouch(k);

						if (bridgeAnimating) {
							int j;
							for (j = 0; j < bridgeDataLengths[k]; j += 4) {
								effectSprites[j / 4].setCell(bridgeData[k][j], bridgeData[k][j + 1], bridgeData[k][j + 2], bridgeData[k][j + 3]);
							}
						}

						this.game3.sound.reset();
						if (DemarcGame.sound.queued == 0)
							this.game3.sound.playTouch();
					}
				}
			} else if (buttonData[k][2] == 10) {
				if (pose == 0) {
					if ((buttonData[k][0] == cellX && buttonData[k][1] == cellY)) {
						onTouch(k);

						if (bridgeAnimating) {
							int j;
							for (j = 0; j < bridgeDataLengths[k]; j += 4) {
								effectSprites[j / 4].setCell(bridgeData[k][j], bridgeData[k][j + 1], bridgeData[k][j + 2], bridgeData[k][j + 3]);
							}
						}

						this.game3.sound.reset();
						if (DemarcGame.sound.queued == 0)
							this.game3.sound.playTouch();
					}

				}
			}
		}
	}

	/**
	 * Each sprite's cells sit in bridgeData[k] as groups of four ints, with row at offset 0,
	 * column at 1 and the on/off state at 3. bridgeDataLengths[k] counts the ints, not the cells.
	 * Behaviour 1 only switches cells on, 2 only switches them off, and 3 and 4 toggle each cell.
	 * bridgeAnimating is set only when at least one cell actually changed.
	 */
	public void onTouch(int k) {
		pressedButton = k;

		switch (buttonData[k][3]) {
			case 1:
				for (int j = 0; j < bridgeDataLengths[k]; j += 4) {
					if (bridgeData[k][j + 3] == 0) {
						bridgeData[k][j + 3] = 1;

						syncState(k, bridgeData[k][j], bridgeData[k][j + 1], 1);

						this.bridgeAnimating = true;
					}
				}
				break;
			case 2:
				for (int j = 0; j < bridgeDataLengths[k]; j += 4) {
					if (bridgeData[k][j + 3] == 1) {
						bridgeData[k][j + 3] = 0;

						syncState(k, bridgeData[k][j], bridgeData[k][j + 1], 0);

						this.bridgeAnimating = true;
					}
				}
				break;
			case 3:
			case 4:
				for (int j = 0; j < bridgeDataLengths[k]; j += 4) {
					if (bridgeData[k][j + 3] == 0) {
						bridgeData[k][j + 3] = 1;

						syncState(k, bridgeData[k][j], bridgeData[k][j + 1], 1);

						this.bridgeAnimating = true;
					} else if (bridgeData[k][j + 3] == 1) {
						bridgeData[k][j + 3] = 0;

						syncState(k, bridgeData[k][j], bridgeData[k][j + 1], 0);

						this.bridgeAnimating = true;
					}
				}
				break;
		}
	}

	/**
	 * Copies the new on/off state to every other button's entry at the same column and row, so
	 * shared cells stay consistent. The toucher is skipped because onTouch has already updated its
	 * own entries.
	 */
	public void syncState(int me, int column, int row, int state) {
		for (int i = 0; i < buttonData.length; i++) {
			for (int j = 0; j < bridgeDataLengths[i]; j++) {

				if (i != me && bridgeData[i][j] == column && bridgeData[i][j + 1] == row) {
					bridgeData[i][j + 3] = state;
				}
			}
		}
	}

	// Negates the connected 4/5 cells starting at the given one
	public void floodMark(int column, int row) {
		// Each visited cell is negated before the neighbours are checked, so it no longer equals 4
		// or 5 and the recursion cannot return to it; that is what makes the walk end. There is no
		// bounds check, so every reachable 4/5 cell needs a neighbour on each side inside the
		// array.
		if (board[column][row] == 4)
			board[column][row] = -4;
		else if (board[column][row] == 5)
			board[column][row] = -5;

		if ((this.board[column - 1][row] == 4) || (this.board[column - 1][row] == 5)) {
			if (this.board[column - 1][row] == 4)
				this.board[(column - 1)][row] = -4;
			else if (this.board[(column - 1)][row] == 5) {
				this.board[(column - 1)][row] = -5;
			}
			floodMark(column - 1, row);
		}
		if ((this.board[(column + 1)][row] == 4) || (this.board[(column + 1)][row] == 5)) {
			if (this.board[(column - 1)][row] == 4)
				this.board[(column - 1)][row] = -4;
			else if (this.board[(column - 1)][row] == 5) {
				this.board[(column - 1)][row] = -5;
			}
			floodMark(column + 1, row);
		}
		if ((this.board[column][(row - 1)] == 4) || (this.board[column][(row - 1)] == 5)) {
			if (this.board[(column - 1)][row] == 4)
				this.board[(column - 1)][row] = -4;
			else if (this.board[(column - 1)][row] == 5) {
				this.board[(column - 1)][row] = -5;
			}
			floodMark(column, row - 1);
		}
		if ((this.board[column][(row + 1)] == 4) || (this.board[column][(row + 1)] == 5)) {
			if (this.board[(column - 1)][row] == 4)
				this.board[(column - 1)][row] = -4;
			else if (this.board[(column - 1)][row] == 5) {
				this.board[(column - 1)][row] = -5;
			}
			floodMark(column, row + 1);
		}
	}

	/**
	 * Steps the frame index once every fifth frameCounter value and wraps it from 0 to 3 so it
	 * stays inside animFrames. For example, counters 0, 5, 10 and 15 give indexes 1, 2, 3 and 0,
	 * which show frames 7, 8, 7 and 6.
	 */
	public void advanceAnimation() {
		if (this.frameCounter % 5 != 0)
			return;
		this.exitFrame += 1;

		if (this.exitFrame == 4)
			this.exitFrame = 0;
	}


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
     * -7 and -11, unless currentState is 1, only set animTick.
     */
    public void keyPressed(int keyCode) {
        this.anyKeyPressed = 1;
        if (keyCode == -6) {
            this.bridgeLength = 1;
        } else if (keyCode == -5) {
            this.fireTapped = 1;
            this.fireHeld = 1;
        } else if (keyCode != -7 && (this.currentState == STATE_PLAYING || keyCode != -11)) {
            // A key can set both a game-action flag and a digit flag.
            switch (this.getGameAction(keyCode)) {
                case UP:
                    this.upHeld = 1;
                    this.upPressed = 1;
                    break;
                case LEFT:
                    this.leftHeld = 1;
                    this.leftPressed = 1;
                    break;
                case RIGHT:
                    this.rightHeld = 1;
                    this.rightPressed = 1;
                    break;
                case DOWN:
                    this.downHeld = 1;
                    this.downPressed = 1;
                    break;
                case FIRE:
                    this.fireHeld = 1;
                    this.fireTapped = 1;
                    break;
            }
            // starOrPoundPressed is set here but is not reset in keyReleased or clearKeyStates.
            if (keyCode > 0) {
                switch (keyCode) {
                    case KEY_NUM0:
                        this.key0Pressed = 1;
                        this.key0Held = 1;
                        return;
                    case KEY_NUM7:
                        this.key7Pressed = 1;
                        this.key7Held = 1;
                        return;
                    case KEY_NUM1:
                        this.key1Pressed = 1;
                        this.key1Held = 1;
                        return;
                    case KEY_NUM9:
                        this.key9Pressed = 1;
                        this.key9Held = 1;
                        return;
                    case KEY_NUM3:
                        this.key3Pressed = 1;
                        this.key3Held = 1;
                        return;
                    case KEY_STAR:
                        this.starTapped = 1;
                        this.starHeld = 1;
                        this.starOrPoundPressed = 1;
                        return;
                    case KEY_POUND:
                        this.starOrPoundPressed = 1;
                        return;
                }
            }

        } else {
            this.animTick = 1;
        }
    }

    /**
     * Only the "held" flags are cleared on release. Key -5 clears fireHeld but, being negative,
     * skips the digit switch.
     */
    public void keyReleased(int keyCode) {
        if (keyCode == -5) {
            this.fireHeld = 0;
        } else {
            switch (this.getGameAction(keyCode)) {
                case UP:
                    this.upHeld = 0;
                    break;
                case LEFT:
                    this.leftHeld = 0;
                    break;
                case RIGHT:
                    this.rightHeld = 0;
                    break;
                case DOWN:
                    this.downHeld = 0;
                    break;
                case FIRE:
                    this.fireHeld = 0;
                    break;
            }
        }
        if (keyCode > 0) {
            switch (keyCode) {
                case KEY_NUM0:
                    this.key0Held = 0;
                    return;
                case KEY_NUM7:
                    this.key7Held = 0;
                    return;
                case KEY_NUM1:
                    this.key1Held = 0;
                    return;
                case KEY_NUM9:
                    this.key9Held = 0;
                    return;
                case KEY_NUM3:
                    this.key3Held = 0;
                    return;
                case KEY_STAR:
                    this.starHeld = 0;
                    return;
            }
        }
    }

    /**
     * Resets the one-shot flags. The held flags are left alone so a key still down keeps acting.
     */
    public void clearKeyStates() {
        this.anyKeyPressed = 0;
        this.upPressed = 0;
        this.downPressed = 0;
        this.leftPressed = 0;
        this.rightPressed = 0;
        this.bridgeLength = 0;
        this.fireTapped = 0;
        this.animTick = 0;
        this.key1Pressed = 0;
        this.key3Pressed = 0;
        this.key0Pressed = 0;
        this.key7Pressed = 0;
        this.key9Pressed = 0;
        this.starTapped = 0;
    }

    /**
     * Priority is left, right, up, down. When nothing is active, actionCommands[0] keeps its
     * previous value.
     */
    public void updateActionCommands() {
        if (this.leftPressed == 1 || this.key1Pressed == 1 || this.leftHeld == 1 || this.key1Held == 1) {
            this.actionCommands[0] = 1;
            return;
        }
        if (this.rightPressed == 1 || this.key9Pressed == 1 || this.rightHeld == 1 || this.key9Held == 1) {
            this.actionCommands[0] = 9;
            return;
        }
        if (this.upPressed == 1 || this.key3Pressed == 1 || this.upHeld == 1 || this.key3Held == 1) {
            this.actionCommands[0] = 3;
        } else if (this.downPressed == 1 || this.key7Pressed == 1 || this.downHeld == 1 || this.key7Held == 1) {
            this.actionCommands[0] = 7;
        }
    }

    /**
     * Clears held flags as well, so no key stays held from before the canvas was hidden.
     */
    public void showNotify() {
        this.menuEnabled = true;
        this.clearKeyStates();
        this.upHeld = 0;
        this.downHeld = 0;
        this.leftHeld = 0;
        this.rightHeld = 0;
        this.fireHeld = 0;
        this.key1Held = 0;
        this.key3Held = 0;
        this.key0Held = 0;
        this.key7Held = 0;
        this.key9Held = 0;
    }

    public void hideNotify() {
        if (this.currentState != STATE_LOADING && this.menuEnabled) {
            this.handleHide();
        }
    }

    /**
     * Stops sound every time, but raises the pause overlay only while DemarcGame's prompt does not
     * hold the game.
     */
    public void handleHide() {
        SoundManager.stopSound();
        if (!this.game3.paused) {
            this.pauseShown = true;
        }
    }

    /**
     * Scores are zeroed first so a missing record leaves defaults. If the record is shorter than
     * expected, readInt throws, and the fields read before the failure keep their new values.
     */
    public void loadRecords() {
        for (int i = 0; i < this.highScores.length; ++i) {
            this.highScores[i] = 0;
            this.level = 1;
        }
        try {
            RecordStore store = RecordStore.openRecordStore("DemarcStarsave", true);
            RecordEnumeration enumerateRecords = store.enumerateRecords(null, null, true);
            // storeRecords keeps a single record, so the first one is it.
            if (enumerateRecords.hasNextElement()) {
                final int recordId = enumerateRecords.nextRecordId();
                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(store.getRecord(recordId)));
                // Field order must match storeRecords exactly: 20 ints, savedLevel, progress, then
                // a boolean, which comes to 20*4+4+4+1 = 89 bytes.
                for (int j = 0; j < this.highScores.length; ++j) {
                    this.highScores[j] = dataInputStream.readInt();
                }
                this.savedLevel = dataInputStream.readInt();
                this.game3.progress = dataInputStream.readInt();
                this.loadingDone = dataInputStream.readBoolean();
            }
            enumerateRecords.destroy();
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("error in loadRmsData--" + ex.toString());
        }
    }

    /**
     * Only one record is kept: the first record found is overwritten, and a new one is added only
     * when the store is empty. Errors are printed and not rethrown.
     */
    public void storeRecords() {
        this.prepareSave();
        RecordStore store = null;
        RecordEnumeration enumerateRecords = null;
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            for (int i = 0; i < this.highScores.length; ++i) {
                dataOutputStream.writeInt(this.highScores[i]);
            }
            dataOutputStream.writeInt(this.savedLevel);
            dataOutputStream.writeInt(this.game3.progress);
            dataOutputStream.writeBoolean(this.loadingDone);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            store = RecordStore.openRecordStore("DemarcStarsave", true);
            enumerateRecords = store.enumerateRecords(null, null, true);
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
            System.out.println("error in storeData--" + ex.toString());
            try {
                if (enumerateRecords != null) enumerateRecords.destroy();
                if (store != null) store.closeRecordStore();
            } catch (Exception closeError) {
            }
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


	/** draw map */
	private void drawScene(Graphics g) {
		// Band height is recomputed on every paint from the current map height. With
		// mapPixelHeight 180, bandHeight is (180 + 320) / 25 = 20. The 27 bands drawn below (one
		// centred band plus 13 on each side) then span 540 px, from y -180 to 360.
		bandHeight = (mapPixelHeight + 320) / 25;

		if (stage == 1) {

			// Bands are laid out symmetrically about mapPixelHeight / 2. The centre band straddles
			// it, upper band k starts bandHeight * k above the centre band, and lower band k starts
			// bandHeight * (k - 1) below its bottom edge. Stage 1 reads colour indices 0 to 8 of row
			// 0 and repeats index 8 for every band past the eighth, so that row needs at least 9
			// entries.
			fillRectInView(g, colorGradients[stage - 1][0], 0, mapPixelHeight / 2 - bandHeight / 2, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][1], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][1], 0, mapPixelHeight / 2 + bandHeight / 2, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][2], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 2, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][2], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 1, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][3], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 3, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][3], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 2, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][4], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 4, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][4], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 3, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][5], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 5, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][5], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 4, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][6], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 6, screenWidth, bandHeight);

			fillRectInView(g, colorGradients[stage - 1][6], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 5, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 7, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 6, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 8, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 7, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 9, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 8, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 10, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 9, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 11, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 10, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 12, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 11, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 13, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 12, screenWidth, bandHeight);

		} else if (stage == 4) {
			// Stage 4 picks one of two hard-coded palettes from phase and animCounter. Phase 1,
			// and phase 3 while animCounter is 1 or 2, draw the first palette. Phase 2, and phase
			// 4 while animCounter is 1 or 2, draw the second. With animCounter 3 the branches
			// below blend the two; any other pairing of phase and animCounter draws no bands here.
			if (phase == 1 || (animCounter == 1 && phase == 3) || (animCounter == 2 && phase == 3)) {
				fillRectInView(g, 23215, 0, mapPixelHeight / 2 - bandHeight / 2, screenWidth, bandHeight);
				fillRectInView(g, 24508, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight, screenWidth, bandHeight);
				fillRectInView(g, 24508, 0, mapPixelHeight / 2 + bandHeight / 2, screenWidth, bandHeight);

				fillRectInView(g, 26828, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 2, screenWidth, bandHeight);
				fillRectInView(g, 26828, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 1, screenWidth, bandHeight);
				fillRectInView(g, 28375, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 3, screenWidth, bandHeight);
				fillRectInView(g, 28375, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 2, screenWidth, bandHeight);

				fillRectInView(g, 30956, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 4, screenWidth, bandHeight);
				fillRectInView(g, 30956, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 3, screenWidth, bandHeight);
				fillRectInView(g, 33277, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 5, screenWidth, bandHeight);
				fillRectInView(g, 33277, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 4, screenWidth, bandHeight);
				fillRectInView(g, 2199803, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 6, screenWidth, bandHeight);
				fillRectInView(g, 2199803, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 5, screenWidth, bandHeight);

				fillRectInView(g, 3447549, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 7, screenWidth, bandHeight);
				fillRectInView(g, 3447549, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 6, screenWidth, bandHeight);
				fillRectInView(g, 6139386, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 8, screenWidth, bandHeight);
				fillRectInView(g, 6139386, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 7, screenWidth, bandHeight);
				fillRectInView(g, 7255803, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 9, screenWidth, bandHeight);
				fillRectInView(g, 7255803, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 8, screenWidth, bandHeight);

				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 10, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 9, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 11, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 10, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 12, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 11, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 13, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 12, screenWidth, bandHeight);

			} else if (phase == 2 || (animCounter == 1 && phase == 4) || (animCounter == 2 && phase == 4)) {
				fillRectInView(g, 1013931, 0, mapPixelHeight / 2 - bandHeight / 2, screenWidth, bandHeight);
				fillRectInView(g, 1009323, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight, screenWidth, bandHeight);
				fillRectInView(g, 1009323, 0, mapPixelHeight / 2 + bandHeight / 2, screenWidth, bandHeight);

				fillRectInView(g, 1005739, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 2, screenWidth, bandHeight);
				fillRectInView(g, 1005739, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 1, screenWidth, bandHeight);
				fillRectInView(g, 2050974, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 3, screenWidth, bandHeight);
				fillRectInView(g, 2050974, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 2, screenWidth, bandHeight);

				fillRectInView(g, 2244244, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 4, screenWidth, bandHeight);
				fillRectInView(g, 2244244, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 3, screenWidth, bandHeight);
				fillRectInView(g, 2178188, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 5, screenWidth, bandHeight);
				fillRectInView(g, 2178188, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 4, screenWidth, bandHeight);
				fillRectInView(g, 2046082, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 6, screenWidth, bandHeight);
				fillRectInView(g, 2046082, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 5, screenWidth, bandHeight);

				fillRectInView(g, 2176627, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 7, screenWidth, bandHeight);
				fillRectInView(g, 2176627, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 6, screenWidth, bandHeight);
				fillRectInView(g, 2829678, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 8, screenWidth, bandHeight);
				fillRectInView(g, 2829678, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 7, screenWidth, bandHeight);
				fillRectInView(g, 2500707, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 9, screenWidth, bandHeight);
				fillRectInView(g, 2500707, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 8, screenWidth, bandHeight);

				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 10, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 9, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 11, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 10, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 12, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 11, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 13, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 12, screenWidth, bandHeight);
			} else if (animCounter == 3 && phase == 3) {
				fillRectInView(g, 23215, 0, mapPixelHeight / 2 - bandHeight / 2, screenWidth, bandHeight);
				fillRectInView(g, 24508, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight, screenWidth, bandHeight);
				fillRectInView(g, 24508, 0, mapPixelHeight / 2 + bandHeight / 2, screenWidth, bandHeight);

				fillRectInView(g, 26828, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 2, screenWidth, bandHeight);
				fillRectInView(g, 26828, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 1, screenWidth, bandHeight);
				fillRectInView(g, 28375, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 3, screenWidth, bandHeight);
				fillRectInView(g, 28375, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 2, screenWidth, bandHeight);

				fillRectInView(g, 30956, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 4, screenWidth, bandHeight);
				fillRectInView(g, 30956, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 3, screenWidth, bandHeight);
				fillRectInView(g, 33277, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 5, screenWidth, bandHeight);
				fillRectInView(g, 33277, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 4, screenWidth, bandHeight);
				fillRectInView(g, 2199803, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 6, screenWidth, bandHeight);
				fillRectInView(g, 2199803, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 5, screenWidth, bandHeight);

				fillRectInView(g, 3447549, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 7, screenWidth, bandHeight);
				fillRectInView(g, 3447549, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 6, screenWidth, bandHeight);
				fillRectInView(g, 6139386, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 8, screenWidth, bandHeight);
				fillRectInView(g, 6139386, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 7, screenWidth, bandHeight);
				fillRectInView(g, 7255803, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 9, screenWidth, bandHeight);
				fillRectInView(g, 7255803, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 8, screenWidth, bandHeight);

				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 10, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 9, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 11, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 10, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 12, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 11, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 13, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 12, screenWidth, bandHeight);

				// the other palette shows through a band that widens with skyTick
				g.setClip(0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * skyTick, screenWidth, bandHeight + skyTick * bandHeight * 2);

				fillRectInView(g, 1013931, 0, mapPixelHeight / 2 - bandHeight / 2, screenWidth, bandHeight);
				fillRectInView(g, 1009323, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight, screenWidth, bandHeight);
				fillRectInView(g, 1009323, 0, mapPixelHeight / 2 + bandHeight / 2, screenWidth, bandHeight);

				fillRectInView(g, 1005739, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 2, screenWidth, bandHeight);
				fillRectInView(g, 1005739, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 1, screenWidth, bandHeight);
				fillRectInView(g, 2050974, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 3, screenWidth, bandHeight);
				fillRectInView(g, 2050974, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 2, screenWidth, bandHeight);

				fillRectInView(g, 2244244, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 4, screenWidth, bandHeight);
				fillRectInView(g, 2244244, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 3, screenWidth, bandHeight);
				fillRectInView(g, 2178188, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 5, screenWidth, bandHeight);
				fillRectInView(g, 2178188, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 4, screenWidth, bandHeight);
				fillRectInView(g, 2046082, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 6, screenWidth, bandHeight);
				fillRectInView(g, 2046082, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 5, screenWidth, bandHeight);

				fillRectInView(g, 2176627, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 7, screenWidth, bandHeight);
				fillRectInView(g, 2176627, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 6, screenWidth, bandHeight);
				fillRectInView(g, 2829678, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 8, screenWidth, bandHeight);
				fillRectInView(g, 2829678, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 7, screenWidth, bandHeight);
				fillRectInView(g, 2500707, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 9, screenWidth, bandHeight);
				fillRectInView(g, 2500707, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 8, screenWidth, bandHeight);

				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 10, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 9, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 11, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 10, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 12, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 11, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 13, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 12, screenWidth, bandHeight);

				// The clip must go back to the full screen here, otherwise the entity and figure
				// drawing later in this method would be cut to the transition band.
				g.setClip(0, 0, screenWidth, screenHeight);

			} else if (animCounter == 3 && phase == 4) {
				fillRectInView(g, 1013931, 0, mapPixelHeight / 2 - bandHeight / 2, screenWidth, bandHeight);
				fillRectInView(g, 1009323, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight, screenWidth, bandHeight);
				fillRectInView(g, 1009323, 0, mapPixelHeight / 2 + bandHeight / 2, screenWidth, bandHeight);

				fillRectInView(g, 1005739, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 2, screenWidth, bandHeight);
				fillRectInView(g, 1005739, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 1, screenWidth, bandHeight);
				fillRectInView(g, 2050974, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 3, screenWidth, bandHeight);
				fillRectInView(g, 2050974, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 2, screenWidth, bandHeight);

				fillRectInView(g, 2244244, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 4, screenWidth, bandHeight);
				fillRectInView(g, 2244244, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 3, screenWidth, bandHeight);
				fillRectInView(g, 2178188, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 5, screenWidth, bandHeight);
				fillRectInView(g, 2178188, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 4, screenWidth, bandHeight);
				fillRectInView(g, 2046082, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 6, screenWidth, bandHeight);
				fillRectInView(g, 2046082, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 5, screenWidth, bandHeight);

				fillRectInView(g, 2176627, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 7, screenWidth, bandHeight);
				fillRectInView(g, 2176627, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 6, screenWidth, bandHeight);
				fillRectInView(g, 2829678, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 8, screenWidth, bandHeight);
				fillRectInView(g, 2829678, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 7, screenWidth, bandHeight);
				fillRectInView(g, 2500707, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 9, screenWidth, bandHeight);
				fillRectInView(g, 2500707, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 8, screenWidth, bandHeight);

				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 10, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 9, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 11, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 10, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 12, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 11, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 13, screenWidth, bandHeight);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 12, screenWidth, bandHeight);

				// Same widening clip as the phase 3 transition, with the palettes swapped: the
				// second palette lies underneath and the first shows through. With bandHeight 20,
				// mapPixelHeight 180 and skyTick 2, the clip starts at y 40 with height 100,
				// covering the centre band and two bands on each side.
				g.setClip(0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * skyTick, screenWidth, bandHeight + skyTick * bandHeight * 2);

				fillRectInView(g, 23215, 0, mapPixelHeight / 2 - bandHeight / 2, screenWidth, bandHeight);
				fillRectInView(g, 24508, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight, screenWidth, bandHeight);
				fillRectInView(g, 24508, 0, mapPixelHeight / 2 + bandHeight / 2, screenWidth, bandHeight);

				fillRectInView(g, 26828, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 2, screenWidth, bandHeight);
				fillRectInView(g, 26828, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 1, screenWidth, bandHeight);
				fillRectInView(g, 28375, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 3, screenWidth, bandHeight);
				fillRectInView(g, 28375, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 2, screenWidth, bandHeight);

				fillRectInView(g, 30956, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 4, screenWidth, bandHeight);
				fillRectInView(g, 30956, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 3, screenWidth, bandHeight);
				fillRectInView(g, 33277, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 5, screenWidth, bandHeight);
				fillRectInView(g, 33277, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 4, screenWidth, bandHeight);
				fillRectInView(g, 2199803, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 6, screenWidth, bandHeight);
				fillRectInView(g, 2199803, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 5, screenWidth, bandHeight);

				fillRectInView(g, 3447549, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 7, screenWidth, bandHeight);
				fillRectInView(g, 3447549, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 6, screenWidth, bandHeight);
				fillRectInView(g, 6139386, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 8, screenWidth, bandHeight);
				fillRectInView(g, 6139386, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 7, screenWidth, bandHeight);
				fillRectInView(g, 7255803, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 9, screenWidth, bandHeight);
				fillRectInView(g, 7255803, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 8, screenWidth, bandHeight);

				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 10, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 9, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 11, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 10, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 12, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 11, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 13, screenWidth, bandHeight);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 12, screenWidth, bandHeight);

				// Restores the full-screen clip for the same reason as in the phase 3 transition.
				g.setClip(0, 0, screenWidth, screenHeight);
			}
		} else if (stage == 2) {
			// Stage 2 reads indices 0 to 7 of row 1 and repeats index 7 for the outer bands, so
			// that row needs at least 8 entries.
			fillRectInView(g, colorGradients[stage - 1][0], 0, mapPixelHeight / 2 - bandHeight / 2, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][1], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][1], 0, mapPixelHeight / 2 + bandHeight / 2, screenWidth, bandHeight);

			fillRectInView(g, colorGradients[stage - 1][2], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 2, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][2], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 1, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][3], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 3, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][3], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 2, screenWidth, bandHeight);

			fillRectInView(g, colorGradients[stage - 1][4], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 4, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][4], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 3, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][5], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 5, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][5], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 4, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][6], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 6, screenWidth, bandHeight);

			fillRectInView(g, colorGradients[stage - 1][6], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 5, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 7, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 6, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 8, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 7, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 9, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 8, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 10, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 9, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 11, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 10, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 12, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 11, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 - bandHeight / 2 - bandHeight * 13, screenWidth, bandHeight);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 + bandHeight / 2 + bandHeight * 12, screenWidth, bandHeight);

		} else if (stage == 3) {
			// Stage 3 covers the whole screen with one colour and reads no gradient row.
			g.setColor(3014703);
			g.fillRect(0, 0, screenWidth, screenHeight);
		}

		// Each row of entities holds the type at [0], world x at [1] and world y at [2]. Only the
		// first spriteCount rows are drawn, so spriteCount must not exceed entities.length.
		for (int i = 0; i < spriteCount; i++) {
			// Entities more than 150 px outside the screen on either axis are skipped. Because
			// images are anchored top-left, one placed up to 150 px left of or above the screen
			// can still reach into view.
			if (worldToScreenX(entities[i][1]) > -150 && worldToScreenX(entities[i][1]) < screenWidth + 150) {
				if (worldToScreenY(entities[i][2]) > -150 && worldToScreenY(entities[i][2]) < screenHeight + 150) {
					// A type 47 entity is a single white pixel, drawn only when randomInt(0,
					// 1) returns 1. On other paints the chain below matches no type and nothing is
					// drawn, so it flickers. In stage 4 it is also hidden in phases 1 and 3, as
					// are types 36 and 35.
					if (entities[i][0] == 47 && randomInt(0, 1) == 1) {
						if (stage == 4) {
							if (phase != 1 && phase != 3) {
								g.setColor(0xFFFFFF);
								g.fillRect(worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), 1, 1);
							}
						} else {
							g.setColor(0xFFFFFF);
							g.fillRect(worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), 1, 1);
						}
					} else if (entities[i][0] == 36) {
						if (stage == 4) {
							if (phase != 1 && phase != 3) {
								g.drawImage(starImage, worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
							}
						} else {
							g.drawImage(backgroundImages[7], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
						}
					} else if (entities[i][0] == 35) {
						if (stage == 4) {
							if (phase != 1 && phase != 3) {
								g.drawImage(starImage1, worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
							}
						} else {
							g.drawImage(backgroundImages[6], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
						}
					} else if (entities[i][0] == 18) {
						g.drawImage(backgroundImages[4], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
					} else if (entities[i][0] == 22) {
						g.drawImage(backgroundImages[5], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
					} else if (entities[i][0] == 16) {
						// Types 16 and 17 swap image with the phase pair: phases 1 and 3 use one
						// image, phases 2 and 4 the other. A phase outside 1 to 4 draws neither.
						if (phase == 1 || phase == 3) {
							g.drawImage(backgroundImages[0], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
						} else if (phase == 2 || phase == 4) {
							g.drawImage(backgroundImages[2], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
						}
					} else if (entities[i][0] == 17) {
						if (phase == 1 || phase == 3) {
							g.drawImage(backgroundImages[1], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
						} else if (phase == 2 || phase == 4) {
							g.drawImage(backgroundImages[3], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
						}
					} else if (entities[i][0] == 25) {
						g.drawImage(backgroundImages[23], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
					} else if (entities[i][0] == 27) {
						g.drawImage(backgroundImages[22], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
					} else if (entities[i][0] == 23) {
						g.drawImage(backgroundImages[21], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
					} else if (entities[i][0] == 24) {
						g.drawImage(backgroundImages[20], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
					} else if (entities[i][0] == 28) {
						g.drawImage(backgroundImages[28], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
					} else if (entities[i][0] == 29) {
						g.drawImage(backgroundImages[27], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
					} else if (entities[i][0] == 30) {
						g.drawImage(backgroundImages[24], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
					} else if (entities[i][0] == 31) {
						g.drawImage(backgroundImages[25], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
					} else if (entities[i][0] == 34) {
						g.drawImage(backgroundImages[26], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
					} else if (entities[i][0] == 44) {
						g.drawImage(smallPlaneImage, worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
					}
				}
			}
			// Type 49 is drawn outside the culling test above and only while level is at most 5.
			// Its y is shifted by waveOffsets[waveIndex], so waveIndex must stay within 0 to 11.
			if (level <= 5) {
				if (entities[i][0] == 49) {
					g.drawImage(backgroundImages[15], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2] + waveOffsets[waveIndex]), Graphics.TOP | Graphics.LEFT);
				}
			}
		}

		if (stage == 1) {

		} else if (stage == 2) {

		} else if (stage == 3) {

		} else if (stage == 4) {
			// In phases 3 and 4 both figures are drawn and the draw order decides which overlaps.
			// Phase 3 puts the image at moonX, moonY on top; phase 4 puts the one at sunX,
			// sunY on top.
			if (phase == 1 || phase == 3) {
				if (phase == 3) {
					g.drawImage(backgroundImages[14], sunX, sunY, Graphics.TOP | Graphics.LEFT);
					g.drawImage(backgroundImages[13], moonX, moonY, Graphics.TOP | Graphics.LEFT);
				} else {
					// With sunMode 0 the figure goes through drawImageTransformed; otherwise it is drawn
					// directly at sunX, sunY. In that case sunMoving holds it on
					// the single image and skips the animStep step.
					if (sunMode == 0) {
						if (animStep == 0 || animStep == 2) {
							drawImageTransformed(g, backgroundImages[14], sunX + 3, sunY + 3, Sprite.TRANS_MIRROR);
						} else if (animStep == 1 || animStep == 3) {
							drawImageTransformed(g, sunImages[0], sunX, sunY, Sprite.TRANS_MIRROR);
							drawImageTransformed(g, sunImages[1], sunX + 54, sunY + 78, Sprite.TRANS_MIRROR);
							drawImageTransformed(g, sunImages[3], sunX + 36, sunY + 41, Sprite.TRANS_MIRROR);
						}
						// animStep cycles 0 to 3 and steps on every paint in which skyTick is a
						// multiple of 5. If several paints see the same such skyTick, it
						// advances once per paint. Even and odd frames choose between the two
						// poses above.
						if (skyTick % 5 == 0) {
							animStep++;
							if (animStep == 4) {
								animStep = 0;
							}
						}
					} else {
						if (sunMoving) {
							g.drawImage(backgroundImages[14], sunX, sunY, Graphics.TOP | Graphics.LEFT);
						} else {
							if (animStep == 0 || animStep == 2) {
								g.drawImage(sunImages[0], sunX, sunY, Graphics.TOP | Graphics.LEFT);
								g.drawImage(sunImages[1], sunX + 26, sunY + 78, Graphics.TOP | Graphics.LEFT);
								g.drawImage(sunImages[3], sunX + 18, sunY + 40, Graphics.TOP | Graphics.LEFT);
							} else if (animStep == 1 || animStep == 3) {
								g.drawImage(sunImages[0], sunX, sunY, Graphics.TOP | Graphics.LEFT);
								g.drawImage(sunImages[2], sunX + 29, sunY + 77, Graphics.TOP | Graphics.LEFT);
								g.drawImage(sunImages[3], sunX + 18, sunY + 38, Graphics.TOP | Graphics.LEFT);
							}
							if (skyTick % 5 == 0) {
								animStep++;
								if (animStep == 4) {
									animStep = 0;
								}
							}
						}
					}
				}
			} else if (phase == 2 || phase == 4) {
				if (phase == 4) {
					g.drawImage(backgroundImages[13], moonX, moonY, Graphics.TOP | Graphics.LEFT);
					g.drawImage(backgroundImages[14], sunX, sunY, Graphics.TOP | Graphics.LEFT);
				} else {
					// skyTick % 50 / 5 splits a 50-tick cycle into ten steps of 5 ticks. Steps 0
					// to 2 and 6 to 9 show the figure alone, step 3 adds moonImage and moonImage1,
					// step 4 moonImage2, step 5 moonImage3. For skyTick 23 the step is 4 and
					// skyTick % 5 is 3, so moonImage2 lands at moonX + 2, moonY + 19.
					if (skyTick % 50 / 5 <= 2) {
						g.drawImage(backgroundImages[13], moonX, moonY, Graphics.TOP | Graphics.LEFT);
					} else if (skyTick % 50 / 5 == 3) {
						g.drawImage(backgroundImages[13], moonX, moonY, Graphics.TOP | Graphics.LEFT);
						g.drawImage(moonImage, moonX, moonY + 36, Graphics.TOP | Graphics.LEFT);
						// moonImage1 and moonImage2 move 1 px up and left per tick within their
						// 5-tick step, from offset 0 to offset 4.
						g.drawImage(moonImage1, moonX + 12 - skyTick % 5, moonY + 32 - skyTick % 5, Graphics.TOP | Graphics.LEFT);
					} else if (skyTick % 50 / 5 == 4) {
						g.drawImage(backgroundImages[13], moonX, moonY, Graphics.TOP | Graphics.LEFT);
						g.drawImage(moonImage2, moonX + 5 - skyTick % 5, moonY + 22 - skyTick % 5, Graphics.TOP | Graphics.LEFT);
					} else if (skyTick % 50 / 5 == 5) {
						g.drawImage(backgroundImages[13], moonX, moonY, Graphics.TOP | Graphics.LEFT);
						g.drawImage(moonImage3, moonX - 8, moonY + 13, Graphics.TOP | Graphics.LEFT);
						// fireReady is cleared on every paint that lands in step 5; nothing in
						// this method sets it again.
						fireReady = false;
					} else {
						g.drawImage(backgroundImages[13], moonX, moonY, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
	}

	private void drawRightButton(Graphics g) {
		if (bannerSide == 2) {
			// Both states are positioned by bannerRaised's size; the pressed image is shifted 2 px
			// right and down from that slot.
			g.drawImage(bannerPressed, screenWidth - bannerRaised.getWidth() + 2, screenHeight - bannerRaised.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
			bannerSide = 0;
		} else {
			g.drawImage(bannerRaised, screenWidth - bannerRaised.getWidth(), screenHeight - bannerRaised.getHeight(), Graphics.TOP | Graphics.LEFT);
		}

		// The label is drawn after the banner so it sits on top. It keeps the unshifted position
		// in both states.
		g.drawImage(rightButtonLabel, screenWidth - bannerRaised.getWidth() + 7, screenHeight - bannerRaised.getHeight() + 6, Graphics.TOP | Graphics.LEFT);
	}

	private void drawLeftButton(Graphics g) {
		if (bannerSide == 1) {
			g.drawImage(bannerPressed, 2, screenHeight - bannerRaised.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
			bannerSide = 0;
		} else {
			g.drawImage(bannerRaised, 0, screenHeight - bannerRaised.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		g.drawImage(leftButtonLabel, 7, screenHeight - bannerRaised.getHeight() + 6, Graphics.TOP | Graphics.LEFT);
	}

	private void drawStarfield(Graphics g) {
		// The backdrop goes first so the points land on top of it.
		g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		// Every point is drawn unless one of three randomInt(0, 30) results equals its index.
		// Those few points are drawn only on paints where frameCounter is a multiple of 5, which
		// makes them twinkle.
		for (int i = 0; i < pointTable.length; i++) {
			if ((i != randomInt(0, 30) && (i != randomInt(0, 30)) && (i != randomInt(0, 30)))) {
				g.setColor(0xFFFFFF);
				g.fillRect(pointTable[i][0], pointTable[i][1], 1, 1);
			} else {
				if (frameCounter % 5 == 0) {
					g.setColor(0xFFFFFF);
					g.fillRect(pointTable[i][0], pointTable[i][1], 1, 1);
				}
			}
		}
	}

	private void drawTitle(Graphics g) {
		// Draw order matters: starfield, then background, then frame, then the focus label, each
		// overlapping the one before.
		drawStarfield(g);
		g.drawImage(background, screenWidth / 2, 32, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(frame, screenWidth / 2, 40, Graphics.TOP | Graphics.HCENTER);
		drawImageFrame(g, (screenWidth - focusLabel.getWidth()) / 2, 48, 69, 13, focusIndex, focusLabel);
	}

	private void drawMenuOption(Graphics g, int y, int state) {
		drawPanel(g, 999, y, 68, fontHeight + 8, state);
		String label = menuItems[focusIndex];
		// When alternateFirstItem is set, the first option shows the last entry of menuItems
		// instead. focusIndex must be a valid index into menuItems.
		if (alternateFirstItem && focusIndex == 0) {
			label = menuItems[menuItems.length - 1];
		}
		drawOutlinedStringDefault(g, label, 999, y + 5);
	}



	
    
    
	
	

    /**
     * One frame of the game, called by DemarcGame's loop before each repaint. It moves between the
     * screens that paint() draws, reads the key latches that keyPressed set and clears them at
     * the end. Nothing advances while the pause overlay is up; any key takes it away.
     */
    public void tick(){
        if (pauseShown) {
            if (anyKeyPressed == 1) {
                pauseShown = false;
            }
            clearKeyStates();
            return;
        }
        showSoftKey();
        if (ringPhase != 0) {
            stepRings();
        } else {
            switch (currentState) {
                case STATE_LOGO:
                    if (++animLoop > 20) {
                        currentState = STATE_COMPANY_LOGO;
                        animLoop = 0;
                    }
                    break;
                case STATE_COMPANY_LOGO:
                    if (++animLoop > 16) {
                        currentState = STATE_LOADING;
                        animLoop = 0;
                    }
                    break;
                case STATE_LOADING:
                    startMenu();
                    break;
                case STATE_MAIN_MENU:
                    mainMenu();
                    break;
                case STATE_LEVEL_CHOICE:
                    levelChoice();
                    break;
                case STATE_HELP:
                case STATE_REFRESH_SETTING:
                    textPages();
                    break;
                case STATE_SOUND_SETTING:
                    soundSetting();
                    break;
                case STATE_RANKING:
                    ranking();
                    break;
                case STATE_PLAYING:
                    playTick();
                    break;
            }
        }
        frameCounter++;
        clearKeyStates();
    }

    // paint shows the pressed soft key for one frame
    void showSoftKey(){
        if (bridgeLength == 1) {
            bannerSide = 1;
        } else if (animTick == 1) {
            bannerSide = 2;
        }
    }

    // 加载进度条到50，同时回答是否需要声音
    private void startMenu(){
        if (animLoop < 50) {
            loadStageImages(animLoop);
            animLoop++;
        }
        if (!soundAsked && (bridgeLength == 1 || animTick == 1)) {
            soundAsked = true;
            SoundManager.soundEnabled = bridgeLength == 1;
            if (SoundManager.soundEnabled) {
                DemarcGame.sound.playLogo();
            }
        }
        if (soundAsked && animLoop >= 50) {
            for (int i = 0; i < pointTable.length; i++) {
                pointTable[i][0] = randomInt(0, screenWidth);
                pointTable[i][1] = randomInt(0, screenHeight);
            }
            animLoop = 0;
            currentState = STATE_MAIN_MENU;
        }
    }

    // Starts the ring transition to state; the rings load images on the way when needed.
    public void changeScreen(int state){
        requestedState = state;
        ringPhase = 3;
        ringFrame = 0;
    }

    // Back to the main menu from a sub-screen, without loading.
    private void backToMenu(){
        currentState = STATE_MAIN_MENU;
        slideDirection = 0;
        animLoop = 0;
    }

    // 圆环过渡: 3 grows, 2 loads one step a frame behind load.png, 1 shrinks, 0 done
    private void stepRings(){
        ringFrame++;
        if (ringPhase == 3) {
            if (ringFrame >= 12) {
                ringPhase = 2;
                ringFrame = 0;
            }
        } else if (ringPhase == 2) {
            loadIconFrame = ringFrame % 4;
            if (loadStep(ringFrame) && ringFrame > 16) {
                currentState = requestedState;
                ringPhase = 1;
                ringFrame = 0;
            }
        } else if (ringFrame >= 12) {
            ringPhase = 0;
            ringFrame = 0;
            requestedState = STATE_NONE;
        }
    }

    // One loader step of the loading screen; true once all steps of this change have run.
    private boolean loadStep(int step){
        if (requestedState != STATE_PLAYING) {
            loadMenuImages(step);
            return step >= 17;
        }
        // from the menu the game's own images load first; the stage's only when it changes, and
        // their last step sets loadedLevel
        int gameSteps = currentState == STATE_PLAYING ? 0 : 17;
        boolean newStage = currentState != STATE_PLAYING || (loadedLevel + 4) / 5 != stage;
        if (step <= gameSteps) {
            loadGameImages(step);
            return false;
        }
        step -= gameSteps;
        if (newStage) {
            if (step > 17) {
                return true;
            }
            loadLevelImages(stage, step);
            if (step < 17) {
                return false;
            }
        } else if (step > 1) {
            return true;
        }
        resetLevel();
        return true;
    }

    // Keeps the level's fewest steps, opens the next level and saves the records.
    private void recordClear(){
        if (highScores[level - 1] == 0 || stepCount < highScores[level - 1]) {
            highScores[level - 1] = stepCount;
        }
        savedLevel = Math.max(savedLevel, Math.min(level + 1, maxLevel));
        storeRecords();
    }

    // Starts a level from the menus, through the rings; level 1 tells the story first.
    private void startLevel(int newLevel){
        level = newLevel;
        stage = (level + 4) / 5;
        if (level == 1 && firstLevel) {
            setText(storyText, screenWidth - 70);
            bottomMargin = screenHeight - 40;
        }
        changeScreen(STATE_PLAYING);
    }

    // 主菜单: the wheel of menuImages, UP/DOWN turn it, FIRE or left soft picks the centre row
    private void mainMenu(){
        // 继续游戏 once a level past the first is open, however the menu was reached
        alternateFirstItem = savedLevel > 1;
        if (slideDirection != 0) {
            animLoop += 2;
            bobOffset += slideDirection == 1 ? 11 : -11;
            if (bobOffset >= 33) {
                menuRow4 = menuRow3;
                menuRow3 = menuRow2;
                menuRow2 = menuRow1;
                menuRow1 = menuRow0;
                menuRow0 = (menuRow0 + 1) % menuImages.length;
            } else if (bobOffset <= -33) {
                menuRow0 = menuRow1;
                menuRow1 = menuRow2;
                menuRow2 = menuRow3;
                menuRow3 = menuRow4;
                menuRow4 = (menuRow4 + menuImages.length - 1) % menuImages.length;
            } else {
                return;
            }
            bobOffset = 0;
            slideDirection = 0;
            animLoop = 0;
            focusIndex = menuRow2;
        } else if (upPressed == 1) {
            slideDirection = 1;
        } else if (downPressed == 1) {
            slideDirection = 2;
        } else if (fireTapped == 1 || bridgeLength == 1) {
            focusIndex = menuRow2;
            switch (focusIndex) {
                case 0:
                    // 继续游戏 takes the place of 开始游戏 once a level past the first is open
                    startLevel(alternateFirstItem ? savedLevel : 1);
                    break;
                case 1:
                    menuStep = SoundManager.soundEnabled ? 0 : 1;
                    blinkIndex = 0;
                    currentState = STATE_SOUND_SETTING;
                    break;
                case 2:
                    stage = (savedLevel + 4) / 5;
                    menuStep = 1;
                    chosenCard = 0;
                    currentState = STATE_LEVEL_CHOICE;
                    break;
                case 3:
                    setText(detailText, screenWidth - 100);
                    currentState = STATE_REFRESH_SETTING;
                    break;
                case 4:
                    menuStep = 1;
                    currentState = STATE_RANKING;
                    break;
                case 5:
                    setText(messageText, screenWidth - 100);
                    scrollOffsetX = 0;
                    currentState = STATE_HELP;
                    break;
                case 6:
                    game3.gameState = 3;
                    break;
                case 7:
                    game.quit();
                    break;
            }
        }
    }

    // Slides the pressed side's arrow out by animLoop for a few frames; true while it runs.
    private boolean slideArrow(){
        if (slideDirection == 0) {
            return false;
        }
        animLoop += 2;
        if (animLoop > 6) {
            slideDirection = 0;
            animLoop = 0;
        }
        return true;
    }

    // 关卡设置: UP/DOWN change the stage, LEFT/RIGHT the card, FIRE or left soft start an open one
    private void levelChoice(){
        if (animTick == 1) {
            backToMenu();
            return;
        }
        slideArrow();
        if (upPressed == 1 && stage > 1) {
            stage--;
        } else if (downPressed == 1 && stage < 4 && savedLevel > 5 * stage) {
            stage++;
        } else if (leftPressed == 1 && menuStep > 1) {
            menuStep--;
            slideDirection = 1;
        } else if (rightPressed == 1 && menuStep < 5) {
            menuStep++;
            slideDirection = 2;
        } else if ((fireTapped == 1 || bridgeLength == 1) && savedLevel >= 5 * (stage - 1) + menuStep) {
            chosenCard = menuStep;
            startLevel(5 * (stage - 1) + menuStep);
        }
    }

    // 声音设置: LEFT on, RIGHT off, left soft applies
    private void soundSetting(){
        if (leftPressed == 1 && menuStep != 0) {
            menuStep = 0;
            blinkIndex = 0;
        } else if (rightPressed == 1 && menuStep != 1) {
            menuStep = 1;
            blinkIndex = 0;
        } else if (bridgeLength == 1) {
            SoundManager.soundEnabled = menuStep == 0;
            if (!SoundManager.soundEnabled) {
                SoundManager.stopSound();
            }
            backToMenu();
        } else if (animTick == 1) {
            backToMenu();
        }
    }

    // 游戏排行: LEFT/RIGHT turn pages 1-4 of highScores
    private void ranking(){
        slideArrow();
        if (leftPressed == 1 && menuStep > 1) {
            menuStep--;
            slideDirection = 1;
        } else if (rightPressed == 1 && menuStep < 4) {
            menuStep++;
            slideDirection = 2;
        } else if (animTick == 1) {
            backToMenu();
        }
    }

    // 游戏帮助 (8) and the text page (9): LEFT/RIGHT turn the pages, which slide sideways on 8
    private void textPages(){
        slideArrow();
        if (leftPressed == 1 && hasPrevPage()) {
            prevPage();
            slideDirection = 1;
        } else if (rightPressed == 1 && hasNextPage()) {
            nextPage();
            slideDirection = 2;
        } else if (animTick == 1) {
            backToMenu();
            return;
        }
        if (currentState == STATE_HELP) {
            int target = -screenWidth * pageIndex;
            if (scrollOffsetX > target) {
                scrollOffsetX = Math.max(target, scrollOffsetX - 40);
            } else if (scrollOffsetX < target) {
                scrollOffsetX = Math.min(target, scrollOffsetX + 40);
            }
            advanceAnimation();
        }
    }

    // 游戏中: the story, the spotlight, the fail screen and the ending hold the tick
    private void playTick(){
        if (firstLevel) {
            // 背景故事 scrolls up by itself; UP/DOWN move it, 跳过 (right soft) skips it
            bottomMargin -= upPressed == 1 ? -6 : downPressed == 1 ? 6 : 1;
            if (bottomMargin > screenHeight - 40) {
                bottomMargin = screenHeight - 40;
            }
            if (animTick == 1 || bottomMargin + lineCount * (fontHeight + 2) < 140) {
                firstLevel = false;
            }
            return;
        }
        if (levelFailed) {
            // 失败: left soft tries the level again, right soft goes back to the menu
            if (bridgeLength == 1) {
                retrying = true;
                changeScreen(STATE_PLAYING);
            } else if (animTick == 1) {
                changeScreen(STATE_MAIN_MENU);
            }
            return;
        }
        if (gameCompleted) {
            // 通关: the title bounces while animLoop counts down from 40, then the menu
            if (introX > screenWidth + 20 && introY >= 100 && --animLoop <= 0) {
                recordClear();
                changeScreen(STATE_MAIN_MENU);
            }
            return;
        }
        if (levelPassed) {
            // 过关: on to the next level
            recordClear();
            level++;
            stage = (level + 4) / 5;
            changeScreen(STATE_PLAYING);
            return;
        }
        if (spotlightActive && spotlightMode != 2) {
            return;
        }
        if (spotlightActive && (fireTapped == 1 || fireHeld == 1)) {
            spotlightMode = 3;
        }
        if (starTapped == 1) {
            // 按*键进入商店
            game3.gameState = 3;
        }
        updateGame();
        updateSprites();
        advanceAnimation();
    }
}
