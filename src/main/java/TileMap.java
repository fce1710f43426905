/*
 * Cuts a background image into 24 tiles of 16x16 pixels, loads a level's tile-index grid from a
 * binary resource starting at a byte offset, derives a collision-type grid from it, and draws a
 * window of tiles that can scroll. The grids, scroll position and mode are static, so every
 * TileMap shares them. buildTiles must run before draw, which uses each map byte as a tile index.
 * loadMap must run before draw or move. move scrolls in 4-pixel steps, and only in the two BACK
 * modes.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {
    /**
     * startCol and startRow give the top-left tile of the view. pixelX and pixelY are the sub-tile
     * offset subtracted when drawing.
     */
    public static byte startCol = 0;
    public static byte startRow = 0;
    public static byte pixelX = 0;
    public static byte pixelY = 0;
    private final byte tileCount = 24;
    private final byte tileWidth = 16;
    private final byte tileHeight = 16;
    public byte viewCols = 0;
    public byte viewRows = 0;

    /**
     * Static, so if loadMap gets a BACK type with a stage other than 1 to 3, the previous offset
     * is reused.
     */
    public static int dataOffset;

    public static byte MODE_START = 1;
    public static byte MODE_BACK_A = 2;
    public static byte MODE_BACK_B = 3;
    public static byte MODE_PLUS_B = 5;
    public static byte MODE_PLUS_A = 4;

    /**
     * move reads this field. loadMap takes its type as a parameter and does not change mode.
     */
    public static byte mode = MODE_START;

    private byte mapWidth;
    private byte mapHeight;

    public int exitX;
    public int exitY;

    public static byte DIR_LEFT = 0;
    public static byte DIR_RIGHT = 1;
    public static byte DIR_UP = 2;
    public static byte DIR_DOWN = 3;

    public Image background;
    /**
     * Indexed by the byte values read from the map file.
     */
    public Image[] tiles = new Image[tileCount];
    public Graphics tileGraphics;

    public static byte[][] mapData;
    public static byte[][] collisionMap;

    public TileMap() {
    }

    public void buildTiles() {
        if (background != null) {
            background = null;
        }
        try {
            background = Image.createImage("/background.png");
        } catch (Exception e) {
        }
        if (background != null) {
            // Tile q is cut from cell column q % 8, row q / 8 of the background. For example, q =
            // 10 draws the background at (-32, -16), so column 2 of row 1 fills the tile.
            for (int q = 0; q < tileCount; q++) {
                tiles[q] = Image.createImage(tileWidth, tileHeight);
                tileGraphics = tiles[q].getGraphics();
                if (q <= 7) {
                    tileGraphics.drawImage(background, -q * tileWidth, 0,
                                           Graphics.TOP | Graphics.LEFT);
                } else if (q > 7 && q <= 15) {
                    tileGraphics.drawImage(background, -(q - 8) * tileWidth,
                                           -tileHeight,
                                           Graphics.TOP | Graphics.LEFT);
                } else {
                    tileGraphics.drawImage(background, -(q - 16) * tileWidth,
                                           -tileHeight * 2,
                                           Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    public void loadMap(int mapType, int stage) {
        if (mapData != null) {
            mapData = null;
        }
        if (collisionMap != null) {
            collisionMap = null;
        }
        String mapFile = null;
        // Each BACK map is 40x16 = 640 bytes. Types A and B alternate in the file: A stages start
        // at 0, 1280 and 2560, and B stages at 640, 1920 and 3200.
        if (mapType == MODE_BACK_A || mapType == MODE_BACK_B) {
            mapWidth = 40;
            mapHeight = 16;
            mapData = new byte[mapHeight][mapWidth];
            collisionMap = new byte[mapHeight][mapWidth];
            mapFile = "/backback.dat";
            if (mapType == MODE_BACK_A) {
                if (stage == 1) {
                    dataOffset = 0;
                } else if (stage == 2) {
                    dataOffset = 1280;
                } else if (stage == 3) {
                    dataOffset = 2560;
                }
            }
            if (mapType == MODE_BACK_B) {
                if (stage == 1) {
                    dataOffset = 640;
                } else if (stage == 2) {
                    dataOffset = 1920;
                } else if (stage == 3) {
                    dataOffset = 3200;
                }
            }
            // The view is one tile larger than 8 in each direction, so a view scrolled partway
            // into a tile still has a tile at its far edges. BACK maps keep the previous scroll
            // position.
            viewCols = 9;
            viewRows = 9;
        } else if (mapType == MODE_PLUS_A || mapType == MODE_PLUS_B || mapType == MODE_START) {
            mapWidth = 8;
            mapHeight = 8;
            mapData = new byte[mapHeight][mapWidth];
            collisionMap = new byte[mapHeight][mapWidth];
            mapFile = "/newplus.dat";
            if (mapType == MODE_START) {
                dataOffset = 0;
            } else {
                // PLUS maps are 8x8 = 64 bytes. START reads bytes 0 to 63, so PLUS stage 1 begins
                // at byte 64.
                dataOffset = stage * 64;
            }
            // The view covers the whole 8x8 map, and the scroll position is reset to the origin.
            viewCols = 8;
            viewRows = 8;
            startCol = 0;
            startRow = 0;
            pixelX = 0;
            pixelY = 0;
        }
        InputStream in = null;
        in = getClass().getResourceAsStream(mapFile);
        try {
            // Bytes are skipped one read at a time until dataOffset bytes have been consumed.
            for (int skip = 0; skip < dataOffset; skip++) {
                in.read();
            }
            for (int row = 0; row < mapHeight; row++) {
                for (int col = 0; col < mapWidth; col++) {
                    mapData[row][col] = (byte)in.read();
                    // Tile values 0 to 2 become type 3, values 3 and 4 type 2, values 5 to 7 type
                    // 1, and value 23 type 5; all others become 0.
                    if (mapData[row][col] == 0 ||
                        mapData[row][col] == 1 ||
                        mapData[row][col] == 2) {
                        collisionMap[row][col] = 3;
                    } else if (mapData[row][col] == 3 ||
                               mapData[row][col] == 4) {
                        collisionMap[row][col] = 2;
                    } else if (mapData[row][col] == 5 ||
                               mapData[row][col] == 6 ||
                               mapData[row][col] == 7) {
                        collisionMap[row][col] = 1;
                    } else if (mapData[row][col] == 23) {
                        collisionMap[row][col] = 5;
                        // Stores the exit's pixel position. If several cells hold 23, the last one
                        // in row-major order wins.
                        exitY = row * tileHeight;
                        exitX = col * tileWidth;
                    } else {
                        collisionMap[row][col] = 0;
                    }
                }
            }
            // only the top cell of a vertical run keeps its type; type 1 runs become 4 below the top
            for (int row = mapHeight - 1; row >= 0; row--) {
                for (int col = mapWidth - 1; col >= 0; col--) {
                    // Scanning from the bottom up compares each cell with the cell above before
                    // that cell is changed. For example, type-2 cells in rows 5, 6 and 7 leave
                    // only row 5 as type 2, and type-1 cells in rows 5 to 7 turn rows 6 and 7 into
                    // 4.
                    if (collisionMap[row][col] == 2) {
                        if (row - 1 >= 0) {
                            if (collisionMap[row - 1][col] == 2) {
                                collisionMap[row][col] = 0;
                            }
                        }
                    }
                    if (collisionMap[row][col] == 1) {
                        if (row - 1 >= 0) {
                            if (collisionMap[row - 1][col] == 1) {
                                collisionMap[row][col] = 4;
                            }
                        }
                        // A type-1 cell in the top row always becomes 4, even with nothing above
                        // it.
                        if (row == 0) {
                            collisionMap[row][col] = 4;
                        }
                    }
                }
            }
            in.close();
        } catch (Exception e) {
            // On failure the message is printed, and the grids keep whatever was filled before the
            // error.
            System.out.println(e.getMessage());
        }
        in = null;
    }

    public void draw(Graphics g) {
        // Draws viewCols by viewRows tiles starting at the view origin, each moved up and left by
        // the sub-tile pixel offset.
        for (int x = startCol; x < startCol + viewCols; x++) {
            for (int y = startRow; y < startRow + viewRows; y++) {
                g.drawImage(tiles[mapData[y][x]],
					(x - startCol) * tileWidth - pixelX,
					(y - startRow) * tileHeight - pixelY,
					Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Scrolls by 4 pixels per call. startCol tops out at 31, so the 9-column view ends at column
     * 40, and startRow tops out at 7 for a view ending at row 16. At either limit the pixel offset
     * can still grow up to 16.
     */
    public void move(int dir) {
        int speed = 4;
        if (mode == MODE_BACK_A || mode == MODE_BACK_B) {
            if (dir == DIR_RIGHT) {
                if (startCol < 31) {
                    pixelX += speed;
                    // At 20 pixels, the offset drops to 4 in the next tile, so the position is
                    // unchanged. For example, column 5 with offset 20 becomes column 6 with offset
                    // 4, and both are 100 pixels.
                    if (pixelX > tileWidth) {
                        pixelX = 4;
                        startCol++;
                    }
                } else if (startCol == 31) {
                    if (pixelX < tileWidth) {
                        pixelX += speed;
                    }
                }
            }
            if (dir == DIR_DOWN) {
                if (startRow < 7) {
                    pixelY += speed;
                    if (pixelY > tileHeight) {
                        pixelY = 4;
                        startRow++;
                    }
                } else if (startRow == 7) {
                    if (pixelY < tileHeight) {
                        pixelY += speed;
                    }
                }
            }
            if (dir == DIR_LEFT) {
                if (startCol > 0) {
                    pixelX -= speed;
                    // Below 4 pixels, the view steps back a tile with offset 16. For example,
                    // column 5 with offset 0 becomes column 4 with offset 16, and both are 80
                    // pixels.
                    if (pixelX < 4) {
                        pixelX = tileWidth;
                        startCol--;
                    }
                } else if (startCol == 0) {
                    if (pixelX > 0) {
                        pixelX -= speed;
                    }
                }
            }
            if (dir == DIR_UP) {
                if (startRow > 0) {
                    pixelY -= speed;
                    if (pixelY < 4) {
                        pixelY = tileHeight;
                        startRow--;
                    }
                } else if (startRow == 0) {
                    if (pixelY > 0) {
                        pixelY -= speed;
                    }
                }
            }
        }
    }
}
