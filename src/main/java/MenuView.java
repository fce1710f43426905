/*
 * Draws two menus and tracks which item is selected in each. The main menu shows one item at a
 * time near the bottom of a 128-pixel area, with left and right arrows that blink. The submenu
 * lists every item inside a frame built from tiles. moveUp and moveDown change the selection of
 * whichever menu `screen` picks (14 is the main menu, 15 the submenu, and any other value uses the
 * generic `selected`), and getMenuId turns that selection into an action id. Layout is computed
 * once in the constructor, and the arrow and frame images are loaded on the first draw that needs
 * them.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuView {
    private String[] mainItems = {"开始游戏", "继续游戏", "游戏帮助",
                              "排行榜", "关于我们", "退出游戏"};
    private String[] subItems = {"继续关卡", "保存关卡", "标题画面",
                              "游戏帮助", "开关音乐", "退出游戏"};
    /**
     * Both counts are fixed from the array lengths, so adding an item to either array also widens
     * the range that moveDown allows.
     */
    private final byte mainCount = (byte)mainItems.length;
    private final byte subCount = (byte)subItems.length;
    /**
     * Upper bound for `selected` when `screen` is neither 14 nor 15, so that selection runs from 0
     * to 5.
     */
    private final byte maxRows = 6;
	/**
	 * Static and assigned only by the constructor. ScoreBoard.draw reads font and fontHeight, so a
	 * MenuView must be constructed before a score table is drawn.
	 */
	public static Font font;
    public int screen;
    private int mainSelected = 0;
    private int subSelected = 0;
    public int selected = 0;

	public static int fontHeight;
    private int textWidth;
    private int menuWidth;
    private int menuHeight;
    private int textX;
    private int textY;
    private int boxX;
    private int boxY;
    /**
     * Per-draw counters for the blinking arrows: each draw increments the counter, draws the arrow
     * at counts 1 to 4, hides it at counts 5 to 10, and resets it after 11, so one blink cycle
     * lasts 11 draws.
     */
    private byte rightArrowTick;
    private byte leftArrowTick;

    /**
     * Gap in pixels above each submenu row; it is also added once more below the last row in
     * menuHeight.
     */
    private byte spacing = 2;

    public static Image arrowImage;

    public MenuView() {
        font = Font.getFont(Font.FACE_SYSTEM,
                            Font.STYLE_PLAIN,
                            Font.SIZE_MEDIUM);
        fontHeight = font.getHeight();
        // The width of the first submenu item is the reference width used to centre the items and
        // place the arrows in both menus.
        textWidth = font.stringWidth(subItems[0]);
        // The frame width adds 24 pixels of margin around the reference text width.
        menuWidth = textWidth + 4 + 4 + 16;
        // Each of the six rows takes spacing plus fontHeight, with 2 extra pixels at the bottom.
        // For example, with fontHeight 16 the height is 12 + 96 + 2 = 110.
        menuHeight = 2 * subItems.length + fontHeight * subItems.length + 2;
        // Centres the text within 128 pixels. textY puts the main menu text 15 pixels above the
        // bottom edge.
        textX = 0 + (128 - textWidth) / 2;
        textY = 128 - fontHeight - 15;
        boxX = 0 + (128 - menuWidth) / 2;
        // With the example height of 110, boxY = (128 - 110) / 2 = 9.
        boxY = 0 + (128 - menuHeight) / 2;
    }

    public void drawMainMenu(Graphics g) {
        if (arrowImage == null) {
            try {
                // The arrow strip is cached in a static field, so the load is attempted only until
                // it first succeeds.
                arrowImage = Image.createImage("/leftright.png");
            } catch (Exception ex) {
            }
        }
        g.setColor(255, 0, 0);
        g.setFont(font);
        // Each item is centred inside the reference width, so the arrows stay fixed while items of
        // different widths change.
        g.drawString(mainItems[mainSelected],
                     textX + (textWidth - font.stringWidth(mainItems[mainSelected])) / 2,
                     textY, Graphics.TOP | Graphics.LEFT);

        // arrows blink unless the selection is at that end of the list
        if (mainSelected == 0) {
            // The left arrow uses frame 0 and sits 2 pixels left of the text, moved further left
            // by half the strip's width.
            drawArrow(textX - 2 - arrowImage.getWidth() / 2,
                      textY + (fontHeight - arrowImage.getHeight()) / 2, 0, g);
        } else {
			// The counter only advances while the arrow can blink, so it stays unchanged while the
			// first item is selected.
			leftArrowTick++;
			if (leftArrowTick < 5) {
				drawArrow(textX - 2 - arrowImage.getWidth() / 2,
                      textY + (fontHeight - arrowImage.getHeight()) / 2, 0, g);
			}
			if (leftArrowTick > 10) {
	            leftArrowTick = 0;
	        }
        }
        // Mirrors the left arrow: frame 1 is drawn steadily on the last item and blinks on every
        // other item.
        if (mainSelected == mainCount - 1) {
            drawArrow(textX + textWidth + 2,
                      textY + (fontHeight - arrowImage.getHeight()) / 2, 1, g);
        } else {
			rightArrowTick++;
			if (rightArrowTick < 5) {
				drawArrow(textX + textWidth + 2,
                        textY + (fontHeight - arrowImage.getHeight()) / 2, 1, g);
			}
			if (rightArrowTick > 10) {
	            rightArrowTick = 0;
	        }
        }
        
    }

    public void drawSubMenu(Graphics g) {
        if (arrowImage == null) {
            try {
                arrowImage = Image.createImage("/leftright.png");
            } catch (Exception ex) {
            }
        }
        // The frame fills its interior with black, so it has to be drawn before the white item
        // text or it would cover the text.
        drawFrame(g);
        for (int i = 0; i < subItems.length; i++) {
            int textW = font.stringWidth(subItems[i]);
            g.setFont(font);
            g.setColor(255, 255, 255);
            // Row i starts at boxY + (i + 1) * spacing + i * fontHeight. For example, with
            // fontHeight 16, row 2 is at boxY + 6 + 32.
            g.drawString(subItems[i], boxX + (menuWidth - textW) / 2,
                         boxY + (i + 1) * spacing + i * fontHeight,
                         Graphics.TOP | Graphics.LEFT);
        }
        // Uses the same row formula as the text for the selected row, then centres the arrow
        // vertically within the font height.
        int arrowY = boxY +
                     (subSelected + 1) * spacing + subSelected * fontHeight
                     + (fontHeight - arrowImage.getHeight()) / 2;
        // In the submenu both arrows are drawn on every call without blinking, framing the
        // selected row from each side of the box.
        drawArrow(boxX + 2, arrowY, 0, g);
        drawArrow(boxX + menuWidth - 2 - arrowImage.getWidth() / 2,
                  arrowY, 1, g);
    }

    public void moveUp() {
        if (screen == 14) {
            if (mainSelected > 0) {
                mainSelected--;
            }
        } else if (screen == 15) {
            if (subSelected > 0) {
                subSelected--;
            }
        } else {
            if (selected > 0) {
                selected--;
            }
        }
        // Resetting both counters makes the arrows reappear at once after each move instead of
        // partway through a blink.
        rightArrowTick = leftArrowTick = 0;
    }

    public void moveDown() {
        if (screen == 14) {
            if (mainSelected < mainCount - 1) {
                mainSelected++;
            }
        } else if (screen == 15) {
            if (subSelected < subCount - 1) {
                subSelected++;
            }
        } else {
            if (selected < maxRows - 1) {
                selected++;
            }
        }
        rightArrowTick = leftArrowTick = 0;
    }

    // maps the current selection of the main or sub menu to an action id
    public int getMenuId() {
        // The main menu maps positions 0 to 5 to ids 1 to 6. The else branch covers every screen
        // other than 14, not only 15.
        if (screen == 14) {
            if (mainSelected == 0) {
                return 1;
            } else if (mainSelected == 1) {
                return 2;
            } else if (mainSelected == 2) {
                return 3;
            } else if (mainSelected == 3) {
                return 4;
            } else if (mainSelected == 4) {
                return 5;
            } else {
                return 6;
            }
        } else {
            // Submenu position 3 returns 3 and position 5 returns 6, the same ids as the main
            // menu's help and exit entries; the other positions get ids 7 to 10.
            if (subSelected == 0) {
                return 7;
            } else if (subSelected == 1) {
                return 8;
            } else if (subSelected == 2) {
                return 9;
            } else if (subSelected == 3) {
                return 3;
            } else if (subSelected == 4) {
                return 10;
            } else {
                return 6;
            }
        }
    }

    /**
     * The clip keeps one 8x8 cell visible, and the image is shifted left by frame * 8 so the
     * wanted frame lands in it. For example, frame 1 draws the strip at x - 8. The clip is then
     * restored to the full screen.
     */
    public void drawArrow(int x, int y, int frame, Graphics g) {
        g.setClip(x, y, 8, 8);
        g.drawImage(arrowImage, x - frame * 8, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * frameImage is a 3x3 grid of 16x16 cells: column 0/2 and row 0/2 are the sides and corners, 1
     * is a straight edge.
     */
    public void drawFrameTile(int x, int y, int frameX, int frameY, Graphics g) {
        // Shifting by 16 pixels per cell brings cell (frameX, frameY) under the clip. For example,
        // cell (2, 1) draws the sheet at (x - 32, y - 16).
        g.setClip(x, y, 16, 16);
        g.drawImage(GameCanvas.frameImage, x - frameX * 16, y - frameY * 16,
                    Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public void drawFrame(Graphics g) {
        final byte shift = 4;
        final byte w = 16;
        final byte h = 16;
        if (GameCanvas.frameImage == null) {
            try {
                GameCanvas.frameImage = Image.createImage("/wordframe.png");
            } catch (Exception e1) {
            }
        }
        // The interior is inset half a tile from the box on the left and top, plus half the shift
        // vertically. It is one tile narrower than menuWidth, and one tile plus the shift shorter
        // than menuHeight.
        int x = boxX + w / 2;
        int y = boxY + h / 2 + shift / 2;
        int width = menuWidth - h;
        int height = menuHeight - h - shift;

        // Corners sit one full tile outside the interior, so the border surrounds the area filled
        // black at the end.
        int topLeftX = x - w;
        int topLeftY = y - w;
        int bottomLeftX = x - w;
        int bottomLeftY = y + height;
        int topRightX = x + width;
        int topRightY = y - w;
        int bottomRightX = x + width;
        int bottomRightY = y + height;

		drawFrameTile(topLeftX, topLeftY, 0, 0, g);
        drawFrameTile(bottomLeftX, bottomLeftY, 0, 2, g);
        drawFrameTile(topRightX, topRightY, 2, 0, g);
        drawFrameTile(bottomRightX, bottomRightY, 2, 2, g);
		
		// Integer division counts only whole edge tiles, so a remainder would leave a gap at the
		// far end of each edge.
		int scaleX = width / w;
        int scaleY = height / h;
		for (int i = 0; i < scaleY; i++) {
            drawFrameTile(topLeftX, y + i * w, 0, 1, g);
            // Redrawing a tile that ends flush with the bottom or right corner on each pass covers
            // the remainder gap left by the integer division.
            drawFrameTile(bottomLeftX, bottomLeftY - w, 0, 1, g);
            drawFrameTile(topRightX, y + i * h, 2, 1, g);
            drawFrameTile(bottomRightX, bottomRightY - h, 2, 1, g);
        }

        for (int i = 0; i < scaleX; i++) {
            drawFrameTile(x + i * h, topLeftY, 1, 0, g);
            // Same remainder cover for the top and bottom edges, with a tile drawn flush against
            // the right corners.
            drawFrameTile(topRightX - w, topRightY, 1, 0, g);
            drawFrameTile(x + i * w, bottomLeftY, 1, 2, g);
            drawFrameTile(bottomRightX - w, bottomRightY, 1, 2, g);
        }
		
        // The edge tiles all lie outside this rectangle, so filling it last gives the black
        // background for the submenu text without hiding the border.
        g.setColor(0, 0, 0);
        g.fillRect(x, y, width, height);
    }
}
