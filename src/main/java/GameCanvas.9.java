import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas {
	DemarcGame game3;
	int animTick = 0;
	int level = 1;
	int frameCounter = 0;

	PlayerController game2;
	public Image overlayImage;
	public int[][] board;
	public int[][] spriteData;
	public int[][] boardLayout;
	public int[] columnHeights;

	// 道具动画临时变量
	int currentObject;

	// 道具动画效果
	boolean effectsEnabled;

	boolean bonusFound;
	int bonusType;

	/**
	 * Four slots, so at most four cells of one sprite animate at once.
	 */
	CellAnimation[] cellAnimations = new CellAnimation[4];

	int animFrame3;
	/**
	 * The frame sequence rises and falls back, and advanceAnimation cycles through its four
	 * entries.
	 */
	int[] animFrames = new int[] { 6, 7, 8, 7 };

	boolean drawHints;

	boolean eventFlag;
	boolean caught;
	boolean blockedA;
	boolean ended;
	boolean finished;

	// Advances the main piece according to its pose and reacts to the cell it lands on
	public void move(int pose, int sprLogicRow, int sprLogicCol) {
		drawHints = false;

		switch (pose) {
			case 0:
				// Pose 0 with a gap returns without doing() or a position change, unlike every
				// other failing branch.
				if (board[sprLogicRow][sprLogicCol] == 0) {
					ended = true;
					game2.reason = 0;

					game2.falling = true;
					return;
				}
				// Poses 0, 1 and 2 with no gap leave the position and state unchanged.
				break;
			case 1:
				if (board[sprLogicRow][sprLogicCol] == 0) {
					ended = true;
					game2.reason = 0;

					game2.falling = true;
					return;
				}
				if (board[sprLogicRow][sprLogicCol - 1] == 0) {
					ended = true;
					game2.reason = 2;
					game2.falling = true;
					game2.row--;
					game2.doing();
					return;
				}
				break;
			case 2:
				if (board[sprLogicRow][sprLogicCol] == 0) {
					ended = true;
					game2.reason = 0;
					game2.falling = true;
					return;
				}
				if (board[sprLogicRow - 1][sprLogicCol] == 0) {
					ended = true;
					game2.reason = 3;
					game2.falling = true;
					game2.col--;
					game2.doing();
					return;
				}
				break;
			case 3:
				if (board[sprLogicRow][sprLogicCol + 1] == 0) {
					ended = true;
					game2.reason = 0;
					game2.falling = true;
					game2.row++;
					game2.doing();
					return;
				}
				if (board[sprLogicRow][sprLogicCol + 2] == 0) {
					ended = true;
					game2.reason = game2.dir;
					game2.falling = true;
					game2.row += 2;
					game2.doing();
					return;
				}
				game2.applyDirection(game2.dir);
				game2.moveCount++;
				game2.row += 2;
				game2.state = 1;

				this.game3.sound.playStep();
				break;
			case 4:
				if (board[sprLogicRow][sprLogicCol - 1] == 0) {
					ended = true;
					game2.reason = 0;
					game2.falling = true;
					game2.row--;
					game2.doing();
					return;
				}
				if (board[sprLogicRow][sprLogicCol - 2] == 0) {
					ended = true;
					game2.reason = game2.dir;
					game2.falling = true;
					game2.row -= 2;
					game2.doing();
					return;
				}
				game2.applyDirection(game2.dir);
				game2.moveCount++;
				game2.row--;
				game2.state = 1;

				this.game3.sound.playStep();
				break;
			case 5:
				if (board[sprLogicRow - 1][sprLogicCol] == 0) {
					ended = true;
					game2.reason = 0;
					game2.falling = true;
					game2.col--;
					game2.doing();
					return;
				}
				if (board[sprLogicRow - 2][sprLogicCol] == 0) {
					ended = true;
					game2.reason = game2.dir;
					game2.falling = true;
					game2.col -= 2;
					game2.doing();
					return;
				}
				game2.applyDirection(game2.dir);
				game2.moveCount++;

				game2.col--;
				game2.state = 2;

				this.game3.sound.playStep();
				break;
			case 6:
				if (board[sprLogicRow + 1][sprLogicCol] == 0) {
					ended = true;
					game2.reason = 0;
					game2.falling = true;
					game2.col++;
					game2.doing();
					return;
				}
				if (board[sprLogicRow + 2][sprLogicCol] == 0) {
					ended = true;
					game2.reason = game2.dir;
					game2.falling = true;
					game2.col += 2;
					game2.doing();
					return;
				}
				game2.applyDirection(game2.dir);
				game2.moveCount++;
				game2.col += 2;
				game2.state = 2;

				this.game3.sound.playStep();
				break;
			case 7:
				if (board[sprLogicRow][sprLogicCol + 1] == 0) {
					ended = true;
					game2.reason = 0;
					game2.falling = true;
					game2.row++;
					game2.doing();
					return;
				}
				game2.applyDirection(game2.dir);
				game2.moveCount++;
				game2.row++;
				game2.state = 0;

				this.game3.sound.playStep();
				break;
			case 8:
				if (board[sprLogicRow][sprLogicCol - 2] == 0) {
					ended = true;
					game2.reason = 0;
					game2.falling = true;
					game2.row -= 2;
					game2.doing();
					return;
				}
				game2.applyDirection(game2.dir);
				game2.moveCount++;
				game2.row -= 2;
				game2.state = 0;

				this.game3.sound.playStep();
				break;
			case 9:
				if (board[sprLogicRow - 1][sprLogicCol] == 0 && board[sprLogicRow - 1][sprLogicCol - 1] == 0) {
					ended = true;
					game2.reason = 0;
					game2.falling = true;
					game2.col--;
					game2.doing();

					return;
				}
				if (board[sprLogicRow - 1][sprLogicCol] == 0) {
					ended = true;
					game2.reason = 1;
					game2.falling = true;
					game2.col--;
					game2.doing();
					return;
				}
				if (board[sprLogicRow - 1][sprLogicCol - 1] == 0) {
					ended = true;
					game2.reason = 2;
					game2.falling = true;
					game2.col--;
					game2.row--;
					game2.doing();
					return;
				}
				game2.applyDirection(game2.dir);
				game2.moveCount++;
				game2.col--;
				game2.state = 1;

				this.game3.sound.playStep();
				break;
			case 10:
				if (board[sprLogicRow + 1][sprLogicCol] == 0 && board[sprLogicRow + 1][sprLogicCol - 1] == 0) {
					ended = true;
					game2.reason = 0;
					game2.falling = true;
					game2.col++;
					game2.doing();
					return;
				}
				if (board[sprLogicRow + 1][sprLogicCol] == 0) {
					ended = true;
					game2.reason = 1;
					game2.falling = true;
					game2.col++;
					game2.doing();
					return;
				}
				if (board[sprLogicRow + 1][sprLogicCol - 1] == 0) {
					ended = true;
					game2.reason = 2;
					game2.falling = true;
					game2.col++;
					game2.row--;
					game2.doing();
					return;
				}
				game2.applyDirection(game2.dir);
				game2.moveCount++;
				game2.col++;
				game2.state = 1;

				this.game3.sound.playStep();
				break;
			case 11:
				if (board[sprLogicRow][sprLogicCol + 1] == 0 && board[sprLogicRow - 1][sprLogicCol + 1] == 0) {
					ended = true;
					game2.reason = 0;
					game2.falling = true;
					game2.row++;
					game2.doing();
					return;
				}
				if (board[sprLogicRow][sprLogicCol + 1] == 0) {
					ended = true;
					game2.reason = 4;
					game2.falling = true;
					game2.row++;
					game2.doing();
					return;
				}
				if (board[sprLogicRow - 1][sprLogicCol + 1] == 0) {
					ended = true;
					game2.reason = 3;
					game2.falling = true;
					game2.row++;
					game2.col--;
					game2.doing();
					return;
				}
				game2.applyDirection(game2.dir);
				game2.moveCount++;
				game2.row++;
				game2.state = 2;

				this.game3.sound.playStep();
				break;
			case 12:
				if (board[sprLogicRow][sprLogicCol - 1] == 0 && board[sprLogicRow - 1][sprLogicCol - 1] == 0) {
					ended = true;
					game2.reason = 0;
					game2.falling = true;
					game2.row--;
					game2.doing();
					return;
				}
				if (board[sprLogicRow][sprLogicCol - 1] == 0) {
					ended = true;
					game2.reason = 4;
					game2.falling = true;
					game2.row--;
					game2.doing();
					return;
				}
				if (board[sprLogicRow - 1][sprLogicCol - 1] == 0) {
					ended = true;
					game2.reason = 3;
					game2.falling = true;
					game2.row--;
					game2.col--;
					game2.doing();
					return;
				}
				game2.applyDirection(game2.dir);
				game2.moveCount++;
				game2.row--;
				game2.state = 2;

				this.game3.sound.playStep();
				break;
			case 13:
				if (board[sprLogicRow - 2][sprLogicCol] == 0) {
					ended = true;
					game2.reason = 0;
					game2.falling = true;
					game2.col -= 2;
					game2.doing();
					return;
				}
				game2.applyDirection(game2.dir);
				game2.moveCount++;
				game2.col -= 2;
				game2.state = 0;

				this.game3.sound.playStep();
				break;
			case 14:
				if (board[sprLogicRow + 1][sprLogicCol] == 0) {
					ended = true;
					game2.reason = 0;
					game2.falling = true;
					game2.col++;
					game2.doing();
					return;
				}
				game2.applyDirection(game2.dir);
				game2.moveCount++;
				game2.col++;
				game2.state = 0;

				this.game3.sound.playStep();
				break;
		}

		// Landing effects apply only when the piece ends in state 0. Here the first board index is
		// game2.col, while the switch above indexes the board with the pose's row argument first.
		if (game2.state == 0) {
			if (board[game2.col][game2.row] == 4 || board[game2.col][game2.row] == 5) {
				game2.triggered = true;

				floodMark(game2.col, game2.row);
			} else if (board[game2.col][game2.row] == 3) {
				caught = true;
				eventFlag = true;
				game2.doing();
				System.out.println("分体");
			} else if (board[game2.col][game2.row] == 6) {
				blockedA = true;
				game2.doing();
				System.out.println("过关");

				this.game3.sound.reset();
				if (DemarcGame.sound.queued == 0)
					this.game3.sound.playPass();
			} else if (this.level == 16) {

				if (game2.col == 2 && game2.row == 3) {
					caught = true;
					eventFlag = true;
					this.bonusFound = true;
					this.bonusType = 1;
					game2.doing();
				} else if (game2.col == 2 && game2.row == 1) {
					caught = true;
					eventFlag = true;
					this.bonusFound = true;
					this.bonusType = 2;
					game2.doing();
				} else if (game2.col == 3 && game2.row == 2) {
					caught = true;
					eventFlag = true;
					this.bonusFound = true;
					this.bonusType = 3;
					game2.doing();
				} else if (game2.col == 1 && game2.row == 2) {
					caught = true;
					eventFlag = true;
					this.bonusFound = true;
					this.bonusType = 4;
					game2.doing();
				}
			}
		}
	}

	/**
	 * Each state from 1 to 4 is a one-cell step that always returns the piece to state 0. A
	 * failing step shifts the piece onto the gap before doing().
	 */
	public void movePiece(PlayerController piece) {
		drawHints = false;

		switch (piece.state) {
			case 0:
				// An empty cell under a piece in state 0 sets finished and restarts animStep
				// without calling doing().
				if (board[piece.col][piece.row] == 0) {
					ended = true;
					piece.reason = 0;
					finished = true;
					piece.falling = true;
					piece.animStep = 0;
					return;
				}
				break;
			case 1:
				if (board[piece.col][piece.row - 1] == 0) {
					ended = true;
					piece.reason = 0;
					piece.falling = true;
					piece.row--;
					piece.doing();
					return;
				}
				piece.applyDirection(piece.dir);
				piece.moveCount++;
				piece.row--;
				piece.state = 0;

				this.game3.sound.playStep();
				break;
			case 2:
				if (board[piece.col][piece.row + 1] == 0) {
					ended = true;
					piece.reason = 0;
					piece.falling = true;
					piece.row++;
					piece.doing();
					return;
				}
				piece.applyDirection(piece.dir);
				piece.moveCount++;
				piece.row++;
				piece.state = 0;

				this.game3.sound.playStep();
				break;
			case 3:
				if (board[piece.col - 1][piece.row] == 0) {
					ended = true;
					piece.reason = 0;
					piece.falling = true;
					piece.col--;
					piece.doing();
					return;
				}
				piece.applyDirection(piece.dir);
				piece.moveCount++;
				piece.col--;
				piece.state = 0;

				this.game3.sound.playStep();
				break;
			case 4:
				if (board[piece.col + 1][piece.row] == 0) {
					ended = true;
					piece.reason = 0;
					piece.falling = true;
					piece.col++;
					piece.doing();
					return;
				}
				piece.applyDirection(piece.dir);
				piece.moveCount++;
				piece.col++;
				piece.state = 0;

				this.game3.sound.playStep();
				break;
		}

		if (piece.state == 0) {
			if (board[piece.col][piece.row] == 4 || board[piece.col][piece.row] == 5) {
				piece.triggered = true;
				floodMark(piece.col, piece.row);
			} else if (board[piece.col][piece.row] == 3) {
			}
		}

	}

	/**
	 * Only type-9 sprites react, and only while the piece is in state 0 on exactly the sprite's
	 * cell.
	 */
	public void checkTouch(PlayerController piece) {
		for (int k = 0; k < spriteData.length; k++) {
			if (spriteData[k][2] == 9 && piece.state == 0 && spriteData[k][0] == piece.col && spriteData[k][1] == piece.row) {
				onTouch(k);

				if (effectsEnabled) {
					int j;
					// cellAnimations holds four slots, so a sprite may list at most 16 ints (four
					// cells). For example, columnHeights[k] == 12 fills slots 0 to 2.
					for (j = 0; j < columnHeights[k]; j += 4) {
						cellAnimations[j / 4].setCell(boardLayout[k][j], boardLayout[k][j + 1], boardLayout[k][j + 2], boardLayout[k][j + 3]);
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
	 * sprLine widens the hit area. At 0 only the cell itself counts, at 1 the cell above (cellY -
	 * 1) also counts, and at 2 the cell to the left (cellX - 1) also counts. Type-10 sprites react
	 * only when sprLine is 0.
	 */
	public void touchEvent(int sprLine, int cellX, int cellY) {
		for (int k = 0; k < spriteData.length; k++) {
			if (spriteData[k][2] == 9) {
				if (sprLine == 0) {
					if ((spriteData[k][0] == cellX && spriteData[k][1] == cellY)) {
						onTouch(k);

						if (effectsEnabled) {
							int j;
							for (j = 0; j < columnHeights[k]; j += 4) {
								cellAnimations[j / 4].setCell(boardLayout[k][j], boardLayout[k][j + 1], boardLayout[k][j + 2], boardLayout[k][j + 3]);
							}
						}

						this.game3.sound.reset();
						if (DemarcGame.sound.queued == 0)
							this.game3.sound.playTouch();
					}

				} else if (sprLine == 1) {
					if ((spriteData[k][0] == cellX && spriteData[k][1] == cellY)
							|| (spriteData[k][0] == cellX && spriteData[k][1] == cellY - 1)) {
						onTouch(k);

						if (effectsEnabled) {
							int j;
							for (j = 0; j < columnHeights[k]; j += 4) {
								cellAnimations[j / 4].setCell(boardLayout[k][j], boardLayout[k][j + 1], boardLayout[k][j + 2], boardLayout[k][j + 3]);
							}
						}

						this.game3.sound.reset();
						if (DemarcGame.sound.queued == 0)
							this.game3.sound.playTouch();
					}
				} else if (sprLine == 2) {
					if ((spriteData[k][0] == cellX && spriteData[k][1] == cellY)
							|| (spriteData[k][0] == cellX - 1 && spriteData[k][1] == cellY)) {
						onTouch(k);

						if (effectsEnabled) {
							int j;
							for (j = 0; j < columnHeights[k]; j += 4) {
								cellAnimations[j / 4].setCell(boardLayout[k][j], boardLayout[k][j + 1], boardLayout[k][j + 2], boardLayout[k][j + 3]);
							}
						}

						this.game3.sound.reset();
						if (DemarcGame.sound.queued == 0)
							this.game3.sound.playTouch();
					}
				}
			} else if (spriteData[k][2] == 10) {
				if (sprLine == 0) {
					if ((spriteData[k][0] == cellX && spriteData[k][1] == cellY)) {
						onTouch(k);

						if (effectsEnabled) {
							int j;
							for (j = 0; j < columnHeights[k]; j += 4) {
								cellAnimations[j / 4].setCell(boardLayout[k][j], boardLayout[k][j + 1], boardLayout[k][j + 2], boardLayout[k][j + 3]);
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
	 * Each sprite's cells sit in boardLayout[k] as groups of four ints, with row at offset 0,
	 * column at 1 and the on/off state at 3. columnHeights[k] counts the ints, not the cells.
	 * Behaviour 1 only switches cells on, 2 only switches them off, and 3 and 4 toggle each cell.
	 * effectsEnabled is set only when at least one cell actually changed.
	 */
	public void onTouch(int k) {
		currentObject = k;

		switch (spriteData[k][3]) {
			case 1:
				for (int j = 0; j < columnHeights[k]; j += 4) {
					if (boardLayout[k][j + 3] == 0) {
						boardLayout[k][j + 3] = 1;

						syncState(k, boardLayout[k][j], boardLayout[k][j + 1], 1);

						this.effectsEnabled = true;
					}
				}
				break;
			case 2:
				for (int j = 0; j < columnHeights[k]; j += 4) {
					if (boardLayout[k][j + 3] == 1) {
						boardLayout[k][j + 3] = 0;

						syncState(k, boardLayout[k][j], boardLayout[k][j + 1], 0);

						this.effectsEnabled = true;
					}
				}
				break;
			case 3:
			case 4:
				for (int j = 0; j < columnHeights[k]; j += 4) {
					if (boardLayout[k][j + 3] == 0) {
						boardLayout[k][j + 3] = 1;

						syncState(k, boardLayout[k][j], boardLayout[k][j + 1], 1);

						this.effectsEnabled = true;
					} else if (boardLayout[k][j + 3] == 1) {
						boardLayout[k][j + 3] = 0;

						syncState(k, boardLayout[k][j], boardLayout[k][j + 1], 0);

						this.effectsEnabled = true;
					}
				}
				break;
		}
	}

	/**
	 * Copies the new on/off state to every other sprite's entry at the same row and column, so
	 * shared cells stay consistent. The toucher is skipped because onTouch has already updated its
	 * own entries.
	 */
	public void syncState(int me, int row, int col, int state) {
		for (int i = 0; i < spriteData.length; i++) {
			for (int j = 0; j < columnHeights[i]; j++) {

				if (i != me && boardLayout[i][j] == row && boardLayout[i][j + 1] == col) {
					boardLayout[i][j + 3] = state;
				}
			}
		}
	}

	// Negates the connected 4/5 cells starting at the given one
	public void floodMark(int sprRow, int sprCol) {
		// Each visited cell is negated before the neighbours are checked, so it no longer equals 4
		// or 5 and the recursion cannot return to it; that is what makes the walk end. There is no
		// bounds check, so every reachable 4/5 cell needs a neighbour on each side inside the
		// array.
		if (board[sprRow][sprCol] == 4)
			board[sprRow][sprCol] = -4;
		else if (board[sprRow][sprCol] == 5)
			board[sprRow][sprCol] = -5;

		if ((this.board[sprRow - 1][sprCol] == 4) || (this.board[sprRow - 1][sprCol] == 5)) {
			if (this.board[sprRow - 1][sprCol] == 4)
				this.board[(sprRow - 1)][sprCol] = -4;
			else if (this.board[(sprRow - 1)][sprCol] == 5) {
				this.board[(sprRow - 1)][sprCol] = -5;
			}
			floodMark(sprRow - 1, sprCol);
		}
		if ((this.board[(sprRow + 1)][sprCol] == 4) || (this.board[(sprRow + 1)][sprCol] == 5)) {
			if (this.board[(sprRow - 1)][sprCol] == 4)
				this.board[(sprRow - 1)][sprCol] = -4;
			else if (this.board[(sprRow - 1)][sprCol] == 5) {
				this.board[(sprRow - 1)][sprCol] = -5;
			}
			floodMark(sprRow + 1, sprCol);
		}
		if ((this.board[sprRow][(sprCol - 1)] == 4) || (this.board[sprRow][(sprCol - 1)] == 5)) {
			if (this.board[(sprRow - 1)][sprCol] == 4)
				this.board[(sprRow - 1)][sprCol] = -4;
			else if (this.board[(sprRow - 1)][sprCol] == 5) {
				this.board[(sprRow - 1)][sprCol] = -5;
			}
			floodMark(sprRow, sprCol - 1);
		}
		if ((this.board[sprRow][(sprCol + 1)] == 4) || (this.board[sprRow][(sprCol + 1)] == 5)) {
			if (this.board[(sprRow - 1)][sprCol] == 4)
				this.board[(sprRow - 1)][sprCol] = -4;
			else if (this.board[(sprRow - 1)][sprCol] == 5) {
				this.board[(sprRow - 1)][sprCol] = -5;
			}
			floodMark(sprRow, sprCol + 1);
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
		this.animFrame3 += 1;

		if (this.animFrame3 == 4)
			this.animFrame3 = 0;
	}

}
