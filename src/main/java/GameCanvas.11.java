import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas {

	int screenWidth = 240;
	int screenHeight = 320;
	int lightColor = 15724527;
	int animTick = 0;

	protected boolean alternateFirstItem = false;

	int level = 1;
	/** stage index */
	int stage = 1;
	/**
	 * 29 slots; this class reads indices 0 to 7, 13 to 15 and 20 to 28.
	 */
	Image[] backgroundImages = new Image[29];
	/** band colours of the background gradient, one row per stage */
	int[][] colorGradients = { { 7866880, 8456960, 9243648, 9636864, 10358272, 11013376, 11343616, 11673088, 11675392 },
			{ 2752512, 3276800, 4063232, 4521984, 5373952, 6160384, 6619392, 7078400 },
			{ 9110928, 7536772, 6358393, 5637746, 5244530, 4457580 }, new int[0] };
	int mapPixelHeight;
	int cellSize;
	int spriteCount;
	int[][] entities;
	/**
	 * One cycle of a triangle wave with amplitude 3 px and period 12 steps, used to bob type 49
	 * entities up and down.
	 */
	int[] waveOffsets = { -1, -2, -3, -2, -1, 0, 1, 2, 3, 2, 1, 0 };
	int waveIndex;
	Image frame;
	Image backgroundImage;
	Image background;
	Image bannerA;
	Image bannerB;
	Image focusLabel;
	Image leftButtonLabel;
	Image rightButtonLabel;
	int menuFrame;
	boolean showPlainSprite;
	public Image overlayImage;
	int characterX;
	int characterY;
	int altX;
	int altY;
	/**
	 * The stage 4 drawing reads phase as 1 to 4; any other value draws no stage 4 bands or
	 * figures.
	 */
	int phase = 1;
	int animTick2;
	int animCounter;
	int limbFrame;
	/**
	 * 30 (x, y) screen positions read by drawStarfield, whose loop runs over pointTable.length.
	 */
	int[][] pointTable = new int[30][2];

	/** draw map */
	private void drawScene(Graphics g) {
		// Band height is recomputed on every paint from the current map height. With
		// mapPixelHeight 180, cellSize is (180 + 320) / 25 = 20. The 27 bands drawn below (one
		// centred band plus 13 on each side) then span 540 px, from y -180 to 360.
		cellSize = (mapPixelHeight + 320) / 25;

		if (stage == 1) {

			// Bands are laid out symmetrically about mapPixelHeight / 2. The centre band straddles
			// it, upper band k starts cellSize * k above the centre band, and lower band k starts
			// cellSize * (k - 1) below its bottom edge. Stage 1 reads colour indices 0 to 8 of row
			// 0 and repeats index 8 for every band past the eighth, so that row needs at least 9
			// entries.
			fillRectInView(g, colorGradients[stage - 1][0], 0, mapPixelHeight / 2 - cellSize / 2, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][1], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][1], 0, mapPixelHeight / 2 + cellSize / 2, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][2], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 2, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][2], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 1, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][3], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 3, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][3], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 2, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][4], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 4, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][4], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 3, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][5], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 5, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][5], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 4, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][6], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 6, screenWidth, cellSize);

			fillRectInView(g, colorGradients[stage - 1][6], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 5, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 7, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 6, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 8, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 7, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 9, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 8, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 10, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 9, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 11, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 10, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 12, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 11, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 13, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][8], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 12, screenWidth, cellSize);

		} else if (stage == 4) {
			// Stage 4 picks one of two hard-coded palettes from phase and animCounter. Phase 1,
			// and phase 3 while animCounter is 1 or 2, draw the first palette. Phase 2, and phase
			// 4 while animCounter is 1 or 2, draw the second. With animCounter 3 the branches
			// below blend the two; any other pairing of phase and animCounter draws no bands here.
			if (phase == 1 || (animCounter == 1 && phase == 3) || (animCounter == 2 && phase == 3)) {
				fillRectInView(g, 23215, 0, mapPixelHeight / 2 - cellSize / 2, screenWidth, cellSize);
				fillRectInView(g, 24508, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize, screenWidth, cellSize);
				fillRectInView(g, 24508, 0, mapPixelHeight / 2 + cellSize / 2, screenWidth, cellSize);

				fillRectInView(g, 26828, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 2, screenWidth, cellSize);
				fillRectInView(g, 26828, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 1, screenWidth, cellSize);
				fillRectInView(g, 28375, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 3, screenWidth, cellSize);
				fillRectInView(g, 28375, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 2, screenWidth, cellSize);

				fillRectInView(g, 30956, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 4, screenWidth, cellSize);
				fillRectInView(g, 30956, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 3, screenWidth, cellSize);
				fillRectInView(g, 33277, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 5, screenWidth, cellSize);
				fillRectInView(g, 33277, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 4, screenWidth, cellSize);
				fillRectInView(g, 2199803, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 6, screenWidth, cellSize);
				fillRectInView(g, 2199803, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 5, screenWidth, cellSize);

				fillRectInView(g, 3447549, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 7, screenWidth, cellSize);
				fillRectInView(g, 3447549, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 6, screenWidth, cellSize);
				fillRectInView(g, 6139386, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 8, screenWidth, cellSize);
				fillRectInView(g, 6139386, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 7, screenWidth, cellSize);
				fillRectInView(g, 7255803, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 9, screenWidth, cellSize);
				fillRectInView(g, 7255803, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 8, screenWidth, cellSize);

				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 10, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 9, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 11, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 10, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 12, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 11, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 13, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 12, screenWidth, cellSize);

			} else if (phase == 2 || (animCounter == 1 && phase == 4) || (animCounter == 2 && phase == 4)) {
				fillRectInView(g, 1013931, 0, mapPixelHeight / 2 - cellSize / 2, screenWidth, cellSize);
				fillRectInView(g, 1009323, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize, screenWidth, cellSize);
				fillRectInView(g, 1009323, 0, mapPixelHeight / 2 + cellSize / 2, screenWidth, cellSize);

				fillRectInView(g, 1005739, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 2, screenWidth, cellSize);
				fillRectInView(g, 1005739, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 1, screenWidth, cellSize);
				fillRectInView(g, 2050974, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 3, screenWidth, cellSize);
				fillRectInView(g, 2050974, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 2, screenWidth, cellSize);

				fillRectInView(g, 2244244, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 4, screenWidth, cellSize);
				fillRectInView(g, 2244244, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 3, screenWidth, cellSize);
				fillRectInView(g, 2178188, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 5, screenWidth, cellSize);
				fillRectInView(g, 2178188, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 4, screenWidth, cellSize);
				fillRectInView(g, 2046082, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 6, screenWidth, cellSize);
				fillRectInView(g, 2046082, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 5, screenWidth, cellSize);

				fillRectInView(g, 2176627, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 7, screenWidth, cellSize);
				fillRectInView(g, 2176627, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 6, screenWidth, cellSize);
				fillRectInView(g, 2829678, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 8, screenWidth, cellSize);
				fillRectInView(g, 2829678, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 7, screenWidth, cellSize);
				fillRectInView(g, 2500707, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 9, screenWidth, cellSize);
				fillRectInView(g, 2500707, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 8, screenWidth, cellSize);

				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 10, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 9, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 11, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 10, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 12, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 11, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 13, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 12, screenWidth, cellSize);
			} else if (animCounter == 3 && phase == 3) {
				fillRectInView(g, 23215, 0, mapPixelHeight / 2 - cellSize / 2, screenWidth, cellSize);
				fillRectInView(g, 24508, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize, screenWidth, cellSize);
				fillRectInView(g, 24508, 0, mapPixelHeight / 2 + cellSize / 2, screenWidth, cellSize);

				fillRectInView(g, 26828, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 2, screenWidth, cellSize);
				fillRectInView(g, 26828, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 1, screenWidth, cellSize);
				fillRectInView(g, 28375, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 3, screenWidth, cellSize);
				fillRectInView(g, 28375, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 2, screenWidth, cellSize);

				fillRectInView(g, 30956, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 4, screenWidth, cellSize);
				fillRectInView(g, 30956, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 3, screenWidth, cellSize);
				fillRectInView(g, 33277, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 5, screenWidth, cellSize);
				fillRectInView(g, 33277, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 4, screenWidth, cellSize);
				fillRectInView(g, 2199803, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 6, screenWidth, cellSize);
				fillRectInView(g, 2199803, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 5, screenWidth, cellSize);

				fillRectInView(g, 3447549, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 7, screenWidth, cellSize);
				fillRectInView(g, 3447549, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 6, screenWidth, cellSize);
				fillRectInView(g, 6139386, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 8, screenWidth, cellSize);
				fillRectInView(g, 6139386, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 7, screenWidth, cellSize);
				fillRectInView(g, 7255803, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 9, screenWidth, cellSize);
				fillRectInView(g, 7255803, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 8, screenWidth, cellSize);

				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 10, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 9, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 11, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 10, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 12, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 11, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 13, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 12, screenWidth, cellSize);

				// the other palette shows through a band that widens with animTick2
				g.setClip(0, mapPixelHeight / 2 - cellSize / 2 - cellSize * animTick2, screenWidth, cellSize + animTick2 * cellSize * 2);

				fillRectInView(g, 1013931, 0, mapPixelHeight / 2 - cellSize / 2, screenWidth, cellSize);
				fillRectInView(g, 1009323, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize, screenWidth, cellSize);
				fillRectInView(g, 1009323, 0, mapPixelHeight / 2 + cellSize / 2, screenWidth, cellSize);

				fillRectInView(g, 1005739, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 2, screenWidth, cellSize);
				fillRectInView(g, 1005739, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 1, screenWidth, cellSize);
				fillRectInView(g, 2050974, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 3, screenWidth, cellSize);
				fillRectInView(g, 2050974, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 2, screenWidth, cellSize);

				fillRectInView(g, 2244244, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 4, screenWidth, cellSize);
				fillRectInView(g, 2244244, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 3, screenWidth, cellSize);
				fillRectInView(g, 2178188, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 5, screenWidth, cellSize);
				fillRectInView(g, 2178188, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 4, screenWidth, cellSize);
				fillRectInView(g, 2046082, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 6, screenWidth, cellSize);
				fillRectInView(g, 2046082, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 5, screenWidth, cellSize);

				fillRectInView(g, 2176627, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 7, screenWidth, cellSize);
				fillRectInView(g, 2176627, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 6, screenWidth, cellSize);
				fillRectInView(g, 2829678, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 8, screenWidth, cellSize);
				fillRectInView(g, 2829678, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 7, screenWidth, cellSize);
				fillRectInView(g, 2500707, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 9, screenWidth, cellSize);
				fillRectInView(g, 2500707, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 8, screenWidth, cellSize);

				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 10, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 9, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 11, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 10, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 12, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 11, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 13, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 12, screenWidth, cellSize);

				// The clip must go back to the full screen here, otherwise the entity and figure
				// drawing later in this method would be cut to the transition band.
				g.setClip(0, 0, screenWidth, screenHeight);

			} else if (animCounter == 3 && phase == 4) {
				fillRectInView(g, 1013931, 0, mapPixelHeight / 2 - cellSize / 2, screenWidth, cellSize);
				fillRectInView(g, 1009323, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize, screenWidth, cellSize);
				fillRectInView(g, 1009323, 0, mapPixelHeight / 2 + cellSize / 2, screenWidth, cellSize);

				fillRectInView(g, 1005739, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 2, screenWidth, cellSize);
				fillRectInView(g, 1005739, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 1, screenWidth, cellSize);
				fillRectInView(g, 2050974, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 3, screenWidth, cellSize);
				fillRectInView(g, 2050974, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 2, screenWidth, cellSize);

				fillRectInView(g, 2244244, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 4, screenWidth, cellSize);
				fillRectInView(g, 2244244, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 3, screenWidth, cellSize);
				fillRectInView(g, 2178188, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 5, screenWidth, cellSize);
				fillRectInView(g, 2178188, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 4, screenWidth, cellSize);
				fillRectInView(g, 2046082, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 6, screenWidth, cellSize);
				fillRectInView(g, 2046082, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 5, screenWidth, cellSize);

				fillRectInView(g, 2176627, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 7, screenWidth, cellSize);
				fillRectInView(g, 2176627, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 6, screenWidth, cellSize);
				fillRectInView(g, 2829678, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 8, screenWidth, cellSize);
				fillRectInView(g, 2829678, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 7, screenWidth, cellSize);
				fillRectInView(g, 2500707, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 9, screenWidth, cellSize);
				fillRectInView(g, 2500707, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 8, screenWidth, cellSize);

				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 10, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 9, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 11, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 10, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 12, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 11, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 13, screenWidth, cellSize);
				fillRectInView(g, 2303067, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 12, screenWidth, cellSize);

				// Same widening clip as the phase 3 transition, with the palettes swapped: the
				// second palette lies underneath and the first shows through. With cellSize 20,
				// mapPixelHeight 180 and animTick2 2, the clip starts at y 40 with height 100,
				// covering the centre band and two bands on each side.
				g.setClip(0, mapPixelHeight / 2 - cellSize / 2 - cellSize * animTick2, screenWidth, cellSize + animTick2 * cellSize * 2);

				fillRectInView(g, 23215, 0, mapPixelHeight / 2 - cellSize / 2, screenWidth, cellSize);
				fillRectInView(g, 24508, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize, screenWidth, cellSize);
				fillRectInView(g, 24508, 0, mapPixelHeight / 2 + cellSize / 2, screenWidth, cellSize);

				fillRectInView(g, 26828, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 2, screenWidth, cellSize);
				fillRectInView(g, 26828, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 1, screenWidth, cellSize);
				fillRectInView(g, 28375, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 3, screenWidth, cellSize);
				fillRectInView(g, 28375, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 2, screenWidth, cellSize);

				fillRectInView(g, 30956, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 4, screenWidth, cellSize);
				fillRectInView(g, 30956, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 3, screenWidth, cellSize);
				fillRectInView(g, 33277, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 5, screenWidth, cellSize);
				fillRectInView(g, 33277, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 4, screenWidth, cellSize);
				fillRectInView(g, 2199803, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 6, screenWidth, cellSize);
				fillRectInView(g, 2199803, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 5, screenWidth, cellSize);

				fillRectInView(g, 3447549, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 7, screenWidth, cellSize);
				fillRectInView(g, 3447549, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 6, screenWidth, cellSize);
				fillRectInView(g, 6139386, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 8, screenWidth, cellSize);
				fillRectInView(g, 6139386, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 7, screenWidth, cellSize);
				fillRectInView(g, 7255803, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 9, screenWidth, cellSize);
				fillRectInView(g, 7255803, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 8, screenWidth, cellSize);

				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 10, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 9, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 11, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 10, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 12, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 11, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 13, screenWidth, cellSize);
				fillRectInView(g, 8240635, 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 12, screenWidth, cellSize);

				// Restores the full-screen clip for the same reason as in the phase 3 transition.
				g.setClip(0, 0, screenWidth, screenHeight);
			}
		} else if (stage == 2) {
			// Stage 2 reads indices 0 to 7 of row 1 and repeats index 7 for the outer bands, so
			// that row needs at least 8 entries.
			fillRectInView(g, colorGradients[stage - 1][0], 0, mapPixelHeight / 2 - cellSize / 2, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][1], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][1], 0, mapPixelHeight / 2 + cellSize / 2, screenWidth, cellSize);

			fillRectInView(g, colorGradients[stage - 1][2], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 2, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][2], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 1, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][3], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 3, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][3], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 2, screenWidth, cellSize);

			fillRectInView(g, colorGradients[stage - 1][4], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 4, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][4], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 3, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][5], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 5, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][5], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 4, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][6], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 6, screenWidth, cellSize);

			fillRectInView(g, colorGradients[stage - 1][6], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 5, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 7, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 6, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 8, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 7, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 9, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 8, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 10, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 9, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 11, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 10, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 12, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 11, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 - cellSize / 2 - cellSize * 13, screenWidth, cellSize);
			fillRectInView(g, colorGradients[stage - 1][7], 0, mapPixelHeight / 2 + cellSize / 2 + cellSize * 12, screenWidth, cellSize);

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
					// A type 47 entity is a single white pixel, drawn only when randomInRange(0,
					// 1) returns 1. On other paints the chain below matches no type and nothing is
					// drawn, so it flickers. In stage 4 it is also hidden in phases 1 and 3, as
					// are types 36 and 35.
					if (entities[i][0] == 47 && randomInRange(0, 1) == 1) {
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
								g.drawImage(fruitImage, worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
							}
						} else {
							g.drawImage(backgroundImages[7], worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
						}
					} else if (entities[i][0] == 35) {
						if (stage == 4) {
							if (phase != 1 && phase != 3) {
								g.drawImage(altFruitImage, worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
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
						g.drawImage(bonusImage, worldToScreenX(entities[i][1]), worldToScreenY(entities[i][2]), Graphics.TOP | Graphics.LEFT);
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
			// Phase 3 puts the image at altX, altY on top; phase 4 puts the one at characterX,
			// characterY on top.
			if (phase == 1 || phase == 3) {
				if (phase == 3) {
					g.drawImage(backgroundImages[14], characterX, characterY, Graphics.TOP | Graphics.LEFT);
					g.drawImage(backgroundImages[13], altX, altY, Graphics.TOP | Graphics.LEFT);
				} else {
					// With menuFrame 0 the figure goes through drawImageAt; otherwise it is drawn
					// directly at characterX, characterY. In that case showPlainSprite holds it on
					// the single image and skips the limbFrame step.
					if (menuFrame == 0) {
						if (limbFrame == 0 || limbFrame == 2) {
							drawImageAt(g, backgroundImages[14], characterX + 3, characterY + 3, 2);
						} else if (limbFrame == 1 || limbFrame == 3) {
							drawImageAt(g, buttonImages[0], characterX, characterY, 2);
							drawImageAt(g, buttonImages[1], characterX + 54, characterY + 78, 2);
							drawImageAt(g, buttonImages[3], characterX + 36, characterY + 41, 2);
						}
						// limbFrame cycles 0 to 3 and steps on every paint in which animTick2 is a
						// multiple of 5. If several paints see the same such animTick2, it
						// advances once per paint. Even and odd frames choose between the two
						// poses above.
						if (animTick2 % 5 == 0) {
							limbFrame++;
							if (limbFrame == 4) {
								limbFrame = 0;
							}
						}
					} else {
						if (showPlainSprite) {
							g.drawImage(backgroundImages[14], characterX, characterY, Graphics.TOP | Graphics.LEFT);
						} else {
							if (limbFrame == 0 || limbFrame == 2) {
								g.drawImage(buttonImages[0], characterX, characterY, Graphics.TOP | Graphics.LEFT);
								g.drawImage(buttonImages[1], characterX + 26, characterY + 78, Graphics.TOP | Graphics.LEFT);
								g.drawImage(buttonImages[3], characterX + 18, characterY + 40, Graphics.TOP | Graphics.LEFT);
							} else if (limbFrame == 1 || limbFrame == 3) {
								g.drawImage(buttonImages[0], characterX, characterY, Graphics.TOP | Graphics.LEFT);
								g.drawImage(buttonImages[2], characterX + 29, characterY + 77, Graphics.TOP | Graphics.LEFT);
								g.drawImage(buttonImages[3], characterX + 18, characterY + 38, Graphics.TOP | Graphics.LEFT);
							}
							if (animTick2 % 5 == 0) {
								limbFrame++;
								if (limbFrame == 4) {
									limbFrame = 0;
								}
							}
						}
					}
				}
			} else if (phase == 2 || phase == 4) {
				if (phase == 4) {
					g.drawImage(backgroundImages[13], altX, altY, Graphics.TOP | Graphics.LEFT);
					g.drawImage(backgroundImages[14], characterX, characterY, Graphics.TOP | Graphics.LEFT);
				} else {
					// animTick2 % 50 / 5 splits a 50-tick cycle into ten steps of 5 ticks. Steps 0
					// to 2 and 6 to 9 show the figure alone, step 3 adds the hat and its shadow,
					// step 4 a spark, step 5 a door. For animTick2 23 the step is 4 and animTick2
					// % 5 is 3, so the spark lands at altX + 2, altY + 19.
					if (animTick2 % 50 / 5 <= 2) {
						g.drawImage(backgroundImages[13], altX, altY, Graphics.TOP | Graphics.LEFT);
					} else if (animTick2 % 50 / 5 == 3) {
						g.drawImage(backgroundImages[13], altX, altY, Graphics.TOP | Graphics.LEFT);
						g.drawImage(hatImage, altX, altY + 36, Graphics.TOP | Graphics.LEFT);
						// The shadow and the spark move 1 px up and left per tick within their
						// 5-tick step, from offset 0 to offset 4.
						g.drawImage(hatShadow, altX + 12 - animTick2 % 5, altY + 32 - animTick2 % 5, Graphics.TOP | Graphics.LEFT);
					} else if (animTick2 % 50 / 5 == 4) {
						g.drawImage(backgroundImages[13], altX, altY, Graphics.TOP | Graphics.LEFT);
						g.drawImage(sparkImage, altX + 5 - animTick2 % 5, altY + 22 - animTick2 % 5, Graphics.TOP | Graphics.LEFT);
					} else if (animTick2 % 50 / 5 == 5) {
						g.drawImage(backgroundImages[13], altX, altY, Graphics.TOP | Graphics.LEFT);
						g.drawImage(doorImage, altX - 8, altY + 13, Graphics.TOP | Graphics.LEFT);
						// fireReady is cleared on every paint that lands in step 5; nothing in
						// this method sets it again.
						fireReady = false;
					} else {
						g.drawImage(backgroundImages[13], altX, altY, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
	}

	/**
	 * 0 draws both soft buttons raised. 1 or 2 draws the left or the right one pressed for a
	 * single paint, after which the draw method resets this to 0.
	 */
	int bannerSide = 0;

	private void drawRightButton(Graphics g) {
		if (bannerSide == 2) {
			// Both states are positioned by bannerB's size; the pressed image is shifted 2 px
			// right and down from that slot.
			g.drawImage(bannerA, screenWidth - bannerB.getWidth() + 2, screenHeight - bannerB.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
			bannerSide = 0;
		} else {
			g.drawImage(bannerB, screenWidth - bannerB.getWidth(), screenHeight - bannerB.getHeight(), Graphics.TOP | Graphics.LEFT);
		}

		// The label is drawn after the banner so it sits on top. It keeps the unshifted position
		// in both states.
		g.drawImage(rightButtonLabel, screenWidth - bannerB.getWidth() + 7, screenHeight - bannerB.getHeight() + 6, Graphics.TOP | Graphics.LEFT);
	}

	private void drawLeftButton(Graphics g) {
		if (bannerSide == 1) {
			g.drawImage(bannerA, 2, screenHeight - bannerB.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
			bannerSide = 0;
		} else {
			g.drawImage(bannerB, 0, screenHeight - bannerB.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		g.drawImage(leftButtonLabel, 7, screenHeight - bannerB.getHeight() + 6, Graphics.TOP | Graphics.LEFT);
	}

	private void drawStarfield(Graphics g) {
		// The backdrop goes first so the points land on top of it.
		g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		// Every point is drawn unless one of three randomInRange(0, 30) results equals its index.
		// Those few points are drawn only on paints where frameCounter is a multiple of 5, which
		// makes them twinkle.
		for (int i = 0; i < pointTable.length; i++) {
			if ((i != randomInRange(0, 30) && (i != randomInRange(0, 30)) && (i != randomInRange(0, 30)))) {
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
		drawImageRegion(g, (screenWidth - focusLabel.getWidth()) / 2, 48, 69, 13, focusIndex, focusLabel);
	}

	private void drawMenuOption(Graphics g, int x, int y) {
		drawPanel(g, 999, x, 68, fontHeight + 8, y);
		String label = menuItems[focusIndex];
		// When alternateFirstItem is set, the first option shows the last entry of menuItems
		// instead. focusIndex must be a valid index into menuItems.
		if (alternateFirstItem && focusIndex == 0) {
			label = menuItems[menuItems.length - 1];
		}
		drawOutlinedStringDefault(g, label, 999, x + 5);
	}

	Image hatImage;
	Image hatShadow;
	Image sparkImage;
	Image doorImage;
	Image[] buttonImages = new Image[4];
	boolean fireReady;
	Image bonusImage;
	Image fruitImage;
	Image altFruitImage;
	int focusIndex = 0;
	/**
	 * Evaluated once when the canvas is constructed, so a later change to font does not update it.
	 */
	int fontHeight = font.getHeight();
	int frameCounter = 0;

}
