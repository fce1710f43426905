/*
 * Plays a new game through the title run into stage 1 and checks the opening lines, the clock,
 * walking, jumping, scrolling and the HUD values drawn each frame.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {
    @Test
    public void newGameRunsTheTitleMapThenStageOneWithItsLinesAndTheClock() throws Exception {
        GameCanvas c = Game.menu();
        Game.key(Game.LEFT_SOFT);
        Game.framesUntil("the title run", 200, () -> c.screen == 8);
        // The title run ends once the hero's x passes 128, the screen's width.
        Game.framesUntil("the hero leaving the title map", 200, () -> c.player.x > 128);

        Game.framesUntil("stage 1", 300, () -> c.screen == 11 && c.dialogShown);
        assertEquals(1, c.stage);
        assertEquals(TileMap.MODE_BACK_A, TileMap.mode);
        assertEquals(400, c.timeLeft);
        Thread.sleep(1500);
        assertEquals("the clock stands while a dialog is open", 400, c.timeLeft);

        // Each frame's text is wrapped in bars, so a search for a barred text matches one whole
        // dialog line.
        StringBuilder lines = new StringBuilder("|");
        while (c.dialogShown) lines.append(Game.frame().text).append('|');
        assertTrue(lines.toString(), lines.indexOf("|第一章战斗的开始|") >= 0);
        assertTrue(lines.toString(), lines.indexOf("|ab:对罪恶决不|") >= 0);
        assertTrue(lines.toString(), lines.indexOf("|能宽恕!|") >= 0);
        // Game.await only polls, so here the clock must drop without any stepped frame.
        Game.await("the clock", () -> c.timeLeft < 400);
    }

    @Test
    public void walkingStopsAtWallsJumpsLandOnLedgesAndTheMapScrolls() throws Exception {
        GameCanvas c = Game.newGame();
        Hero h = c.player;
        assertEquals(-4, h.x);
        assertEquals(210, h.y);
        Game.press(Canvas.RIGHT);
        Game.framesUntil("the wall", 100, () -> h.blocked);
        Game.frames(5);
        // Five frames after blocking, x still reads 296, so the wall holds the hero.
        assertEquals(296, h.x);
        assertTrue("the map scrolls with the hero", GameCanvas.getCameraX() > 150);
        assertEquals(128, GameCanvas.getCameraY());

        Game.release(Canvas.RIGHT);
        Game.press(Canvas.LEFT);
        Game.frames(3);
        assertFalse("turning away frees the hero", h.blocked);
        // Three frames to the left move 296 to 284, 4 px a frame.
        assertEquals(284, h.x);
        Game.release(Canvas.LEFT);

        Game.press(Canvas.UP);
        int top = h.y;
        // State 13 lasts while airborne; top keeps the highest point, 210 minus 40 = 170, before
        // the landing on the ledge at 176.
        while (h.state == 13) {
            Game.frames(1);
            top = Math.min(top, h.y);
        }
        assertEquals("a jump rises 40 px", 170, top);
        assertEquals("and lands on the ledge above", 176, h.y);

        Game.press(Canvas.RIGHT);
        Game.framesUntil("walking off the ledge", 20, () -> h.state == 13);
        Game.framesUntil("the floor", 20, () -> h.state != 13);
        assertEquals(210, h.y);
        Game.release(Canvas.RIGHT);

        int x = h.x;
        Game.press(Canvas.UP);
        Game.frames(6);
        assertEquals(x, h.x);
        Game.press(Canvas.RIGHT);
        Game.frames(4);
        // The jump alone leaves x unchanged for 6 frames; 4 frames of RIGHT then add 16, the same
        // 4 px a frame as walking.
        assertEquals("steering in the air", x + 16, h.x);
        assertEquals(13, h.state);
        Game.framesUntil("the landing", 30, () -> h.state == 10);
        assertFalse(c.rightOnJump);
    }

    @Test
    public void theHudDrawsTheLiveValues() throws Exception {
        GameCanvas c = Game.newGame();
        c.player.score = 1234;
        c.player.life = 750;
        c.player.stamina = 20;
        c.timeLeft = 305;
        Game.Rec r = Game.frame();
        // Each drawn digit image adds its x,y to digits in draw order, so the expected run pins
        // where these values are drawn.
        assertTrue(r.digits.toString(), r.digits.indexOf("55,1 56,1 57,1 58,1 59,1 87,1 113,1 91,1") >= 0);
        int energy = c.player.energy;
        assertTrue(r.rects.contains("ffff00 4,3 30x2"));
        // Rectangles are recorded as colour, x,y and width x height; stamina 20 draws green 20 px
        // wide at 4,123, and energy draws blue as wide as its value at 94,123.
        assertTrue("life 750: 15 px of red over the two full tiers", r.rects.contains("ff0000 4,3 15x2"));
        assertTrue(r.rects.toString(), r.rects.contains("00ff00 4,123 20x2"));
        assertTrue(r.rects.contains("0000ff 94,123 " + energy + "x2"));

        c.player.life = 450;
        c.player.score = 98765;
        c.timeLeft = 42;
        c.player.energy = 7;
        r = Game.frame();
        assertTrue(r.digits.toString(), r.digits.indexOf("1,1 14,1 27,1 40,1 53,1 105,1 89,1 109,1") >= 0);
        // Dropping life from 750 to 450 shifts the bar colours down one step, purple under yellow
        // instead of yellow under red, with the top bar still 15 px.
        assertTrue(r.rects.contains("c800c8 4,3 30x2"));
        assertTrue(r.rects.contains("ffff00 4,3 15x2"));
        assertFalse(r.rects.contains("ff0000 4,3 15x2"));
        assertTrue(r.rects.contains("0000ff 94,123 7x2"));
    }
}
