/*
 * Animates a bridge opening or closing on one board cell of the shared canvas. setCell places it,
 * turning column and row into world pixel coordinates and marking it pending unless the cell is
 * already in the wanted state; paint, called every frame, plays it only while pending is false and
 * active is true. A closing (kind 0) clears the board cell as soon as drawing starts, an opening
 * (kind 1) writes 7 after its last frame, and each sets bridgeChanged.
 */
import javax.microedition.lcdui.Graphics;

public class CellAnimation
{
	/*--------------------------------
	|   PUBLIC VARIABLES & OBJECTS   |
	--------------------------------*/
	GameCanvas canvas;

	int pixelX;
	int pixelY;

	int column;
	int row;

	int delay;

	int kind;

	boolean pending;
	boolean active;
	boolean visible;
	
	int spare;
	int extra;
	int extraCount;
	int extraIndex;

	/**
	 * Each row lists, for one kind, the bridgeImages index shown at each of the five steps.
	 */
	public int[][] frameTable = {{2,2,1,0,0}, {0,1,2,2,2}};
	
	public int[] frames;
	int frameIndex;

	//------------------------------------------------------------------------------------------------------------------//

	public int[][] cellBuffer = new int[0][];
	

	/*------------------------
	|   CONSTRUCTOR METHOD   |
	------------------------*/

	public CellAnimation(GameCanvas canvas)
	{	
	  this.canvas = canvas;
	}

	/*------------------
	|   HELPER FUNCS   |
	------------------*/

	public void setCell(int column, int row, int delay, int kind)
	{
		// With column 0 and row mapRows-1, pixelY is 0; each step to a lower row adds rowStepY.
		pixelX = column * canvas.columnStepX +row * canvas.rowStepX;
		pixelY = column * canvas.columnStepY + (canvas.mapRows - row - 1) * canvas.rowStepY;

		this.column = column;
		this.row = row;

		active = false;

		pending = true;

		this.delay = delay - 1;
		
		this.kind = kind;
        
		 // A closing (kind 0) on an already empty cell, or an opening (kind 1) on a cell that
		 // already holds something, has nothing to do and is not pending.
		 if (canvas.board[this.column][this.row] == 0 && kind == 0)
		   pending = false;
		 
		 if (canvas.board[this.column][this.row] != 0 && kind == 1)
		   pending = false;
	}

	//------------------------------------------------------------------------------------------------------------------//
	

	/*-------------------
	|   DRAWING FUNCS   |
	-------------------*/
	
	int tick;

	public void paint(Graphics gr)
	{
		if (!pending && active)
		{   tick++;
			     
		   // tick passes 3 only once per run, because it goes back to 0 only after the last step,
		   // so the bridge sound is requested once.
		   if (tick==3)
		   {
		    DemarcGame.sound.reset();  
		    if(SoundManager.queued == 0)
		     DemarcGame.sound.playOpenBridge();
		   }
		
			if (tick>=10)	
			{
				
				if (kind == 0)
				{
					canvas.board[column][row] = 0;
					canvas.bridgeChanged = true;
					
				}

				gr.drawImage(canvas.bridgeImages[frameTable[kind][frameIndex]], canvas.worldToScreenX(pixelX), canvas.worldToScreenY(pixelY), Graphics.TOP | Graphics.LEFT);
			
			   // Even steps overlay imgBri1 and odd steps imgBri2, each at two fixed offsets from
			   // the cell.
			   if (frameIndex % 2 == 0)
				{
					gr.drawImage(canvas.imgBri1, canvas.worldToScreenX(pixelX+3), canvas.worldToScreenY(pixelY - 3), Graphics.TOP | Graphics.LEFT);
					gr.drawImage(canvas.imgBri1, canvas.worldToScreenX(pixelX+33), canvas.worldToScreenY(pixelY + 12), Graphics.TOP | Graphics.LEFT);
				}

				else if (frameIndex % 2 == 1)
				{
					gr.drawImage(canvas.imgBri2, canvas.worldToScreenX(pixelX+2), canvas.worldToScreenY(pixelY - 9), Graphics.TOP | Graphics.LEFT);
					gr.drawImage(canvas.imgBri2, canvas.worldToScreenX(pixelX+32), canvas.worldToScreenY(pixelY + 6), Graphics.TOP | Graphics.LEFT);
				}
				
				
				
				
				
				// Steps advance on even ticks only: step 0 is drawn at tick 10 alone, each later
				// step for two ticks, and at tick 18 frameIndex reaches 5, the row length, which
				// ends the run.
				if (tick%2==0)
				{
					frameIndex++;

					if (frameIndex == frameTable[kind].length)
					{
					  tick=0;	
						frameIndex = 0;
						active = false;

						if (kind == 1)
						{
							canvas.board[column][row] = 7;
							canvas.bridgeChanged = true;
						}
					}
				}
			}
		}
	}
}
