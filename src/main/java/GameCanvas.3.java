import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas holding the game's image slots, the loaded map, and a paged text view built from the
 * lines array; all drawing here assumes a fixed 240x320 screen.
 */
public class GameCanvas extends Canvas {
	int screenWidth = 240;

	int screenHeight = 320;

	DemarcGame game3;

	/**
	 * Text capacity: setText throws ArrayIndexOutOfBoundsException if wrapping, '\n' or '\r'
	 * pushes past 150 lines.
	 */
	String[] lines = new String[150];

	String currentLine = null;

	int lineCount = 0;

	/**
	 * drawLines and drawPagedLines treat this as the index of the first line on the page, but
	 * drawColoredLines treats it as a page number.
	 */
	int cameraX = 0;

	int linesPerPage = 6;

	int jumpCount2 = 0;

	Image imageMain;

	Image imageFrame;

	Image arrowImage;

	Image imageHeader;

	Image bannerImage;

	Image imageIcon;

	String playerName;

	String saveName;

	int animTick = 0;

	int maxLevel = 20;

	Image imageTileA;

	Image frame;

	Image hLeftRight;

	Image backgroundImage;

	Image background;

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

	Image imageOverlayAlt;

	Image imageEffectA;

	Image imageEffectB;

	Image imageEffectC;

	Image imageEffectD;

	Image[] menuImages = new Image[8];

	PlayerController playerController;

	int mapPixelWidth;

	int mapPixelHeight;

	int mapColumns;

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

	private Image cornerTile44;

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

	public Image exitImage1;

	public Image imgSlot1;

	public Image imgSlot2;

	public Image imgSlot3;

	Image[] backgroundImages = new Image[30];

	Image[] frameImages = new Image[12];

	Image[] enemyImages = new Image[17];

	Image[] iconImages = new Image[17];

	Image[] digitImages = new Image[17];

	Image[] imageGroupF = new Image[5];

	Image[] imageGroupG = new Image[9];

	Image imageHud;

	Image[] bridgeFrames = new Image[6];

	Image[] imageGroupI = new Image[6];

	Image[] imageGroupJ = new Image[3];

	Image imageExtraA;

	Image imageExtraB;

	Image[] cNumImage = new Image[29];

	Image flagImage;

	Image hatImage;

	Image hatShadow;

	Image imageExtraF;

	Image doorImage;

	Image[] buttonImages = new Image[4];

	Image birdImage;

	Image birdImage1;

	Image currentImage;

	Image digitImages2;

	Image hudPanel;

	Image checkedBox;

	Image imageExtraN;

	Image imageExtraO;

	Image imageExtraP;

	Image dPlaneImage;

	Image bonusImage;

	Image imageExtraS;

	Image fruitImage;

	Image imageExtraU;

	Image avatarTopLeft;

	Image avatarTopRight;

	Image avatarBottomLeft;

	Image avatarBottomRight;

	Image iconFrame;

	Image button3AltImage;

	Image imageRight;

	Image button9AltImage;

	Image imageExtraAD;

	Image bannerFrame;

	Image digitImage2468;

	Image imageSpare;

	Image imageExtraAH;

	Image bubbleImage;

	int levelIndex;

	boolean dialogOpen;

	int[][] entities;

	int spriteCount;

	int characterX;

	int characterY;

	int altX;

	int altY;

	int cellHeight = 30;

	int blockW = 15;

	int cellH = 30;

	int cellHeight2 = 15;

	private int mapTypeA;

	private int levelVariant;

	public int[][] spriteData;

	public int boardCount;

	public int[][] boardLayout;

	public int[] columnHeights;

	public int[] columnOffsets;

	int[] animFrames = { 6, 7, 8, 7 };

	/**
	 * Monospace face (32), bold style (1), small size (8); fontHeight below is read once from this
	 * font, so line spacing stays fontHeight + 2 pixels.
	 */
	Font font = Font.getFont(32, 1, 8);

	int fontHeight = font.getHeight();

	int scrollOffsetX = 0;

	/**
	 * Drops references so the images can be collected, then asks for a collection; any later draw
	 * of these fields needs a reload first.
	 */
	public void releaseAllImages() {
		this.imgPrivate1 = null;
		this.imgPrivate2 = null;
		this.imgPrivate3 = null;
		this.downTile = null;
		this.cornerTile1 = null;
		this.cornerTile2 = null;
		this.cornerBottomRight = null;
		this.cornerBottomLeft = null;
		this.cornerTile11 = null;
		this.cornerTile22 = null;
		this.cornerTile33 = null;
		this.cornerTile44 = null;
		this.imgPrivate13 = null;
		this.imgPrivate14 = null;
		this.imgPrivate15 = null;
		this.downTileAlt = null;
		this.cornerDarkA = null;
		this.cornerDarkB = null;
		this.cornerDarkC = null;
		this.cornerDarkD = null;
		this.cornerTileAlt11 = null;
		this.cornerTileAlt22 = null;
		this.cornerTileAlt33 = null;
		this.cornerTileAlt44 = null;
		this.brickImage = null;
		this.holeImage = null;
		this.boxImage = null;
		this.boxLabelImage = null;
		this.ballImage = null;
		this.backBuffer = null;
		this.exitImage1 = null;
		this.overlayImage = null;
		this.backgroundImage2 = null;
		this.bgImage = null;
		this.imgSlot1 = null;
		this.imgSlot2 = null;
		this.imgSlot3 = null;
		for (int i = 0; i < this.bridgeImages.length; i++)
			this.bridgeImages[i] = null;
		for (int i = 0; i < this.cNumImage.length; i++)
			this.cNumImage[i] = null;
		this.hudPanel = null;
		this.birdImage = null;
		this.birdImage1 = null;
		this.fruitImage = null;
		this.imageExtraU = null;
		this.hatImage = null;
		this.hatShadow = null;
		this.imageExtraF = null;
		this.doorImage = null;
		for (int i = 0; i < this.buttonImages.length; i++)
			this.buttonImages[i] = null;
		for (int i = 0; i < this.imageGroupG.length; i++)
			this.imageGroupG[i] = null;
		this.checkedBox = null;
		this.imageExtraN = null;
		this.imageExtraO = null;
		this.imageExtraP = null;
		this.dPlaneImage = null;
		this.bonusImage = null;
		System.gc();
	}

	public void clearImages() {
		this.imageMain = null;
		this.imageFrame = null;
		this.arrowImage = null;
		this.imageHeader = null;
		this.bannerImage = null;
		this.imageIcon = null;
	}

	/**
	 * Shares several fields with releaseAllImages (bridgeImages, boxImage, backBuffer and others),
	 * so calling either one clears them.
	 */
	public void releaseSecondaryImages() {
		this.imageTileA = null;
		this.frame = null;
		this.background = null;
		this.backgroundImage = null;
		this.hLeftRight = null;
		this.imageTileF = null;
		this.imageBubble = null;
		this.imageBubbleAlt = null;
		this.imageButton = null;
		this.imageButtonAlt = null;
		this.imageBorder = null;
		this.focusLabel = null;
		this.imageEffectA = null;
		this.imageEffectB = null;
		this.imageEffectC = null;
		this.imageEffectD = null;
		this.imageOverlayAlt = null;
		int i;
		for (i = 0; i < this.bridgeImages.length; i++)
			this.bridgeImages[i] = null;
		for (i = 0; i < this.menuImages.length; i++)
			this.menuImages[i] = null;
		this.boxImage = null;
		this.boxLabelImage = null;
		this.ballImage = null;
		this.backBuffer = null;
		this.cardReady = null;
		this.cardLocked = null;
		this.cardSelected = null;
		this.exitImage1 = null;
		this.overlayImage = null;
		this.backgroundImage2 = null;
		this.bgImage = null;
		System.gc();
	}

	public void releaseTileImages() {
		this.avatarTopLeft = null;
		this.avatarTopRight = null;
		this.avatarBottomLeft = null;
		this.avatarBottomRight = null;
		this.iconFrame = null;
		this.button3AltImage = null;
		this.imageRight = null;
		this.button9AltImage = null;
		this.imageExtraAD = null;
		this.bannerFrame = null;
		this.digitImage2468 = null;
		this.imageSpare = null;
		this.imageExtraAH = null;
		this.bubbleImage = null;
		this.currentImage = null;
		this.digitImages2 = null;
		this.imageExtraS = null;
		this.imageHud = null;
		this.imageExtraA = null;
		this.imageExtraB = null;
		this.flagImage = null;
		int i;
		// the first three background images are kept
		for (i = 3; i < this.backgroundImages.length; i++)
			this.backgroundImages[i] = null;
		for (i = 0; i < this.frameImages.length; i++)
			this.frameImages[i] = null;
		for (i = 0; i < this.enemyImages.length; i++)
			this.enemyImages[i] = null;
		for (i = 0; i < this.iconImages.length; i++)
			this.iconImages[i] = null;
		for (i = 0; i < this.digitImages.length; i++)
			this.digitImages[i] = null;
		for (i = 0; i < this.imageGroupF.length; i++)
			this.imageGroupF[i] = null;
		for (i = 0; i < this.bridgeFrames.length; i++)
			this.bridgeFrames[i] = null;
		for (i = 0; i < this.imageGroupI.length; i++)
			this.imageGroupI[i] = null;
		for (i = 0; i < this.imageGroupJ.length; i++)
			this.imageGroupJ[i] = null;
		System.gc();
	}

	/**
	 * Reads "/<mapIndex>.map" as bytes: columns, rows, two type bytes, the tiles column by column,
	 * board data, four offsets, then entities as three big-endian ints each. A read error is only
	 * printed, which can leave the fields partly filled.
	 */
	public void loadMap(int mapIndex) {
		try {
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/" + String.valueOf(mapIndex) + ".map"));
			if (in != null) {
				this.mapColumns = in.read();
				this.mapRows = in.read();
				this.tileMap = new int[this.mapColumns][this.mapRows];
				this.board = new int[this.mapColumns][this.mapRows];
				this.mapTypeA = in.read();
				this.levelVariant = in.read();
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
				this.boardCount = in.read();
				this.spriteData = new int[this.boardCount][4];
				int i;
				for (i = 0; i < this.spriteData.length; i++)
					for (int j = 0; j < this.spriteData[i].length; j++)
						this.spriteData[i][j] = in.read();
				this.boardLayout = new int[this.boardCount][20];
				this.columnHeights = new int[this.boardCount];
				for (i = 0; i < this.boardLayout.length; i++) {
					this.columnHeights[i] = in.read();
					// Each board's entries come in groups of four bytes, so the count read just
					// above is used in steps of 4.
					for (int j = 0; j < this.columnHeights[i]; j += 4) {
						this.boardLayout[i][j] = in.read();
						this.boardLayout[i][j + 1] = in.read();
						this.boardLayout[i][j + 2] = in.read();
						this.boardLayout[i][j + 3] = in.read();
					}
				}
				this.columnOffsets = new int[4];
				for (i = 0; i < this.columnOffsets.length; i++)
					this.columnOffsets[i] = in.read();
				// A PlayerController is created and the dialog flag set only when both of the
				// first two offsets are nonzero.
				if (this.columnOffsets[0] != 0 && this.columnOffsets[1] != 0) {
					this.playerController = new PlayerController(this);
					this.dialogOpen = true;
					System.out.println("有分离机关");
				}
				this.spriteCount = in.read();
				this.entities = new int[this.spriteCount][3];
				for (i = 0; i < this.spriteCount; i++)
					for (int k = 0; k < 3; k++)
						this.entities[i][k] = in.readInt();
				// Every column and every row adds 30 pixels of width and 15 of height; for
				// example, a 10x8 map gives 540x270.
				this.mapPixelWidth = this.mapColumns * this.cellH + this.mapRows * this.cellHeight;
				this.mapPixelHeight = this.mapColumns * this.cellHeight2 + this.mapRows * this.blockW;
			} else {
				this.tileMap[0][0] = -1;
			}
			in.close();
		} catch (Exception e) {
			System.out.println("error in read map " + e);
		}
	}

	/**
	 * Reads "/sms.txt" as two-byte chars. Line 0 becomes playerName, line 1 saveName, and lines 2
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
						this.playerName = str.trim();
						break;
					case 1:
						this.saveName = str.trim();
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
						str = str + (ch + escaped);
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
			this.cameraX -= this.linesPerPage;
			this.jumpCount2--;
		}
	}

	public void nextPage() {
		if (hasNextPage()) {
			System.out.println("下一页");
			this.cameraX += this.linesPerPage;
			this.jumpCount2++;
		}
	}

	public boolean hasPrevPage() {
		if (this.jumpCount2 > 0)
			return true;
		return false;
	}

	public boolean hasNextPage() {
		// Example: with 13 lines and 6 per page, pages 0, 1 and 2 can be reached.
		if (this.jumpCount2 < this.lineCount / this.linesPerPage)
			return true;
		return false;
	}

	public void drawLines(Graphics g, int x, int y) {
		int i = this.cameraX;
		// Draws at most linesPerPage lines, stopping at lineCount. Anchor 20 is TOP|LEFT.
		int j = this.cameraX + this.linesPerPage >= this.lineCount ? this.lineCount : this.cameraX + this.linesPerPage;
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		for (int k = i; k < j; k++) {
			this.currentLine = this.lines[k];
			g.drawString(this.currentLine, x, y + (k - i) * (this.fontHeight + 2), 20);
		}
	}

	public void drawColoredLines(Graphics g, int x, int y) {
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		String str = "";
		// cameraX is a page number here, so it is clamped to the last page before lines are
		// chosen.
		if (this.cameraX * this.linesPerPage > this.lineCount)
			this.cameraX = this.lineCount / this.linesPerPage;
		for (int j = this.cameraX * this.linesPerPage; j < (this.cameraX + 1) * this.linesPerPage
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
						y + (j - this.cameraX * this.linesPerPage) * (this.fontHeight + 2), 20);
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
		if (this.jumpCount2 > 0) {
			i = this.cameraX - this.linesPerPage;
			j = i + this.linesPerPage >= this.lineCount ? this.lineCount : i + this.linesPerPage;
			for (k = i; k < j; k++) {
				this.currentLine = this.lines[k];
				g.drawString(this.currentLine,
						x + this.scrollOffsetX + this.screenWidth * (this.jumpCount2 - 1),
						y + (k - i) * (this.fontHeight + 2), 20);
			}
		}
		if (this.jumpCount2 <= this.lineCount / this.linesPerPage - 1) {
			i = this.cameraX + this.linesPerPage;
			j = i + this.linesPerPage >= this.lineCount ? this.lineCount : i + this.linesPerPage;
			for (k = i; k < j; k++) {
				this.currentLine = this.lines[k];
				g.drawString(this.currentLine,
						x + this.scrollOffsetX + this.screenWidth * (this.jumpCount2 + 1),
						y + (k - i) * (this.fontHeight + 2), 20);
			}
		}
		i = this.cameraX;
		j = this.cameraX + this.linesPerPage >= this.lineCount ? this.lineCount : this.cameraX + this.linesPerPage;
		for (k = i; k < j; k++) {
			this.currentLine = this.lines[k];
			g.drawString(this.currentLine, x + this.scrollOffsetX + this.screenWidth * this.jumpCount2,
					y + (k - i) * (this.fontHeight + 2), 20);
		}
	}

	public void drawLinesInArea(Graphics g, int x, int y) {
		int i = this.cameraX;
		int j = this.lineCount;
		// Clips to the inner box; at 240x320 that is 180x140 at (30,140). Lines past the box are
		// cut off, and the full-screen clip is restored afterwards.
		g.setClip(30, 140, this.screenWidth - 60, this.screenHeight - 180);
		for (int k = i; k < j; k++) {
			this.currentLine = this.lines[k];
			g.drawString(this.currentLine, x, y + (k - i) * (this.fontHeight + 2), 20);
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
		this.cameraX = 0;
		this.jumpCount2 = this.cameraX;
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
		g.drawString(text, x - 1, y, 20);
		g.drawString(text, x + 1, y, 20);
		g.drawString(text, x, y - 1, 20);
		g.drawString(text, x, y + 1, 20);
		g.drawString(text, x - 1, y - 1, 20);
		g.drawString(text, x + 1, y - 1, 20);
		g.drawString(text, x - 1, y + 1, 20);
		g.drawString(text, x + 1, y + 1, 20);
		g.setColor(textColor);
		g.drawString(text, x, y, 20);
	}

	public void drawOutlinedStringDefault(Graphics g, String text, int x, int y) {
		drawOutlinedString(g, text, x, y, 0, 16777215);
	}

	public String currentTimeText() {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTime(new Date(System.currentTimeMillis()));
		StringBuffer buffer = new StringBuffer();
		// Fields 1, 2, 5, 11, 12, 13 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and
		// SECOND. MONTH counts from 0, hence the + 1. Nothing is zero-padded, so minute 7 prints
		// as "7".
		buffer.append("").append(calendar.get(1));
		buffer.append("-").append(calendar.get(2) + 1);
		buffer.append("-").append(calendar.get(5));
		buffer.append(" ").append(calendar.get(11));
		buffer.append(":").append(calendar.get(12));
		buffer.append(":").append(calendar.get(13));
		return buffer.toString();
	}
}
