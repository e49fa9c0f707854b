/*
 * Loads each of the twenty level files through GameCanvas.loadMap on the shared headless phone and
 * checks the canvas fields against the same file read again byte by byte, then checks facts the
 * tutorial levels rely on. The reads walk this layout: column and row counts, the start cell, the
 * tiles column by column, four-byte button records, each button's bridge bytes behind a count
 * byte, four split-start bytes, then entity records of three ints, and nothing after them.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class MapTest {
    static GameCanvas canvas;

    @BeforeClass
    public static void setUp() throws Exception {
        // Phone.start boots the MIDlet only once, so every test class shares one canvas and its
        // state carries from test to test.
        canvas = Phone.start();
    }

    /** Reads /n.map byte by byte as its format says and compares what loadMap filled in. */
    @Test
    public void loadMapFillsEveryFieldAsTheFileSays() throws Exception {
        for (int n = 1; n <= 20; n++) {
            canvas.loadMap(n);
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/" + n + ".map"));
            int columns = in.read(), rows = in.read();
            assertEquals(columns, canvas.mapColumns);
            assertEquals(rows, canvas.mapRows);
            int startColumn = in.read(), startRow = in.read();
            // start is called before the check, and the start cell must hold tile 1; since the
            // loop below compares every cell with the file, the file must give 1 there too.
            canvas.playerOne.start(startColumn, startRow);
            assertEquals(1, canvas.tileMap[startColumn][startRow]);
            for (int i = 0; i < columns; i++) {
                for (int j = 0; j < rows; j++) {
                    int tile = in.read();
                    String at = "level " + n + " cell " + i + "/" + j;
                    // Bridge tiles 7 and 8 both become 0 in tileMap, while board keeps 7 and
                    // clears only 8; any other value passes through to both arrays.
                    assertEquals(at, tile == 7 || tile == 8 ? 0 : tile, canvas.tileMap[i][j]);
                    assertEquals(at, tile == 8 ? 0 : tile, canvas.board[i][j]);
                    // The outer ring of cells must be empty in the file itself.
                    if (i == 0 || j == 0 || i == columns - 1 || j == rows - 1) {
                        assertEquals(at + ": the empty ring", 0, tile);
                    }
                }
            }
            int buttons = in.read();
            assertEquals(buttons, canvas.buttonCount);
            for (int k = 0; k < buttons; k++) {
                for (int b = 0; b < 4; b++) {
                    assertEquals(in.read(), canvas.buttonData[k][b]);
                }
                int type = canvas.buttonData[k][2], behaviour = canvas.buttonData[k][3];
                assertTrue(type == 9 || type == 10);
                assertTrue(behaviour >= 1 && behaviour <= 3);
            }
            for (int k = 0; k < buttons; k++) {
                int count = in.read();
                assertEquals(count, canvas.bridgeDataLengths[k]);
                for (int b = 0; b < count; b++) {
                    assertEquals(in.read(), canvas.bridgeData[k][b]);
                }
                // Bridge bytes come in groups of four whose first two are a column and a row; each
                // such cell must be a bridge tile in the raw file, which readTile reads because
                // loadMap has already zeroed it in tileMap.
                for (int b = 0; b < count; b += 4) {
                    int bridge = readTile(n, canvas.bridgeData[k][b], canvas.bridgeData[k][b + 1]);
                    assertTrue("level " + n + ": a bridge cell", bridge == 7 || bridge == 8);
                }
            }
            int[] split = { in.read(), in.read(), in.read(), in.read() };
            for (int b = 0; b < 4; b++) {
                assertEquals(split[b], canvas.splitStarts[b]);
            }
            int entities = in.read();
            assertEquals(entities, canvas.spriteCount);
            for (int k = 0; k < entities; k++) {
                for (int b = 0; b < 3; b++) {
                    assertEquals(in.readInt(), canvas.entities[k][b]);
                }
            }
            // read returns -1 at the end of the stream, so any byte left after the last entity
            // fails here.
            assertEquals("nothing after the entities", -1, in.read());
        }
    }

    // the tile as the file holds it, before loadMap turns bridges into 0
    private int readTile(int n, int column, int row) throws Exception {
        // Tiles are stored column-major after the two size bytes and the two start bytes; with 10
        // rows, column 3 row 4 skips 2 + 3*10 + 4 = 36 bytes after the sizes and returns byte 38.
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/" + n + ".map"));
        in.read();
        int rows = in.read();
        in.skip(2 + column * rows + row);
        return in.read();
    }

    @Test
    public void tutorialLevelsHoldWhatTheirSpotlightExplains() throws Exception {
        // The cell each tutorial level's spotlight points at, as {column, row} for levels 1 to 5.
        int[][] spot = { { 5, 9 }, { 7, 2 }, { 11, 8 }, { 7, 11 }, { 5, 5 } };
        for (int n = 1; n <= 5; n++) {
            canvas.loadMap(n);
            int column = spot[n - 1][0], row = spot[n - 1][1];
            int button = 0;
            for (int k = 0; k < canvas.buttonCount; k++) {
                if (canvas.buttonData[k][0] == column && canvas.buttonData[k][1] == row) {
                    // When a button sits on the spot, its type byte is taken; otherwise button
                    // stays 0.
                    button = canvas.buttonData[k][2];
                }
            }
            int tile = canvas.board[column][row];
            switch (n) {
                case 1: assertEquals("the exit", 6, tile); break;
                case 2: assertEquals("a low-pressure button", 9, button); break;
                case 3: assertEquals("a high-pressure button", 10, button); break;
                case 4: assertTrue("cracked ice", tile == 4 || tile == 5); break;
                case 5: assertEquals("the splitter", 3, tile); break;
            }
        }
        // On level 16 all four neighbours of cell 2/2 hold tile 1.
        canvas.loadMap(16);
        assertEquals(1, canvas.tileMap[1][2]);
        assertEquals(1, canvas.tileMap[3][2]);
        assertEquals(1, canvas.tileMap[2][1]);
        assertEquals(1, canvas.tileMap[2][3]);
    }
}
