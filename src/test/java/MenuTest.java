/*
 * Drives the main and in-game menus with soft keys and arrow presses, checking which item is
 * drawn, the saved stage in score slot 5, the music switch, the ranking and the help and about
 * forms. Each test gets the menu with the loop stopped from Game.menu and steps paints itself; a
 * form's back command restarts the loop, so the form test stops it again before stepping on.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.TreeSet;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest {
    GameCanvas c;

    /** The item shown and the arrow counts of the next 24 frames (the menu draws every second one). */
    String shown(Set<Integer> arrows) {
        // Frames with no text are skipped, since the menu draws only every second frame; the text
        // kept is the last one drawn, and arrows collects the arrow count of each drawn frame.
        String text = "";
        for (int i = 0; i < 24; i++) {
            Game.Rec r = Game.frame();
            if (r.text.length() > 0) {
                text = r.text.toString();
                arrows.add(r.arrows);
            }
        }
        return text;
    }

    @Test
    public void theMainMenuMovesThroughItsSixItemsAndStopsAtBothEnds() throws Exception {
        c = Game.menu();
        for (int i = 0; i < 6; i++) Game.press(Canvas.LEFT);
        Set<Integer> arrows = new TreeSet<Integer>();
        assertEquals("开始游戏", shown(arrows));
        assertEquals("the left arrow stands at the first item, the right one blinks", "[1, 2]", arrows.toString());
        // The sixth RIGHT press finds the last item again, so 退出游戏 repeats and the id stays 6.
        String[] items = {"继续游戏", "游戏帮助", "排行榜", "关于我们", "退出游戏", "退出游戏"};
        for (String item : items) {
            Game.press(Canvas.RIGHT);
            arrows.clear();
            assertEquals(item, shown(arrows));
        }
        assertEquals("[1, 2]", arrows.toString());
        assertEquals(6, c.menu.getMenuId());
        Game.press(Canvas.LEFT);
        arrows.clear();
        assertEquals("关于我们", shown(arrows));
        assertEquals("both arrows blink", "[0, 2]", arrows.toString());
        // Six UP presses reach id 1 from any of the six items, so UP and DOWN step the same ids as
        // LEFT and RIGHT.
        for (int i = 0; i < 6; i++) Game.press(Canvas.UP);
        assertEquals(1, c.menu.getMenuId());
        Game.press(Canvas.DOWN);
        assertEquals(2, c.menu.getMenuId());
    }

    void playFrom(int menuId) throws Exception {
        Game.choose(menuId);
        Game.framesUntil("the game", 600, () -> c.screen == 11 && c.phase == 2);
        Game.framesUntil("the end of the lines", 300, () -> !c.dialogActive);
    }

    @Test
    public void continueStartsAtTheSavedStageAndTheInGameMenuSavesIt() throws Exception {
        c = Game.menu();
        // Slot 5 of the score table holds the saved stage; 0 means none, so continuing starts
        // stage 1.
        c.scores.saveScore(5, 0, "");
        playFrom(2);
        assertEquals("nothing saved: stage 1", 1, c.stage);

        c.stage = 3;
        Game.key(Game.LEFT_SOFT);
        assertEquals(15, c.menu.screen);
        // Item 8 saves the current stage 3 into slot 5 and returns to play; item 9 then leaves to
        // the title and on to the menu.
        Game.choose(8);
        assertEquals("保存关卡 goes back to the game", 11, c.screen);
        assertEquals(3, c.scores.getScore(5));
        Game.key(Game.LEFT_SOFT);
        Game.choose(9);
        Game.framesUntil("the menu", 10, () -> c.screen == 2 && c.menu.screen == 14);

        playFrom(2);
        assertEquals(3, c.stage);
        assertEquals(TileMap.MODE_BACK_A, TileMap.mode);
    }

    @Test
    public void theInGameMenuResumesTogglesTheMusicAndEndsTheGameWithItsScoreInItsRank() throws Exception {
        c = Game.menu();
        // Five descending scores fill the table and stage 2 is saved in slot 5, so the 350 set
        // later should land third.
        int[] stored = {500, 400, 300, 200, 100};
        for (int i = 0; i < 5; i++) c.scores.saveScore(i, stored[i], "p" + i);
        c.scores.saveScore(5, 2, "");
        playFrom(1);
        assertTrue(c.music.musicOn);
        assertEquals(0, soundState());

        Game.key(Game.LEFT_SOFT);
        assertEquals(2, c.screen);
        Game.key(Game.RIGHT_SOFT);
        assertEquals("F2 resumes", 11, c.screen);
        c.hideNotify();
        assertEquals("hiding the canvas opens the in-game menu", 15, c.menu.screen);
        Game.choose(7);
        assertEquals("继续关卡 resumes", 11, c.screen);

        Game.key(Game.LEFT_SOFT);
        Game.choose(10);
        assertFalse(c.music.musicOn);
        assertEquals("the music stops", 1, soundState());
        Game.key(Game.LEFT_SOFT);
        Game.choose(10);
        Game.frames(1);
        assertTrue(c.music.musicOn);
        assertEquals("and plays again", 0, soundState());
        new SoundPlayer().replayMusic(); // nothing played yet and the music off: no failure

        // 350 goes between 400 and 300: p2 and p3 move down one place and the 100 of p4 drops off.
        c.player.score = 350;
        Game.key(Game.LEFT_SOFT);
        Game.choose(9);
        assertEquals("标题画面 goes to the logo", 1, c.screen);
        assertFalse(c.music.musicOn);
        int[] ranked = {500, 400, 350, 300, 200};
        String[] names = {"p0", "p1", "ab", "p2", "p3"};
        for (int i = 0; i < 5; i++) {
            assertEquals(ranked[i], c.scores.getScore(i));
            assertEquals(names[i], c.scores.names[i]);
        }
        assertEquals("the saved stage stays", 2, c.scores.getScore(5));

        Game.framesUntil("the menu", 10, () -> c.screen == 2 && c.menu.screen == 14);
        Game.choose(4);
        String board = Game.frame().text.toString();
        // The board text is the title followed by rank, name and score for each row, e.g. 1, p0,
        // 500.
        assertEquals("游戏排行榜1p05002p14003ab3504p23005p3200", board);
        Game.key(Game.RIGHT_SOFT);
        Game.framesUntil("the menu", 10, () -> c.screen == 2 && c.menu.screen == 14);
    }

    /**
     * Reads the private sound field of the music player by reflection; the Sound class reports 0
     * after play and 1 after stop.
     */
    int soundState() throws Exception {
        Field sound = SoundPlayer.class.getDeclaredField("sound");
        sound.setAccessible(true);
        return ((com.nokia.mid.sound.Sound) sound.get(c.music)).getState();
    }

    /**
     * Selects the form's menu item, paints one frame, waits until the display shows the form, then
     * sends its back command on the event thread and waits for the canvas with its loop running.
     */
    void form(int menuId, javax.microedition.lcdui.Form form, javax.microedition.lcdui.Command back) throws Exception {
        Game.choose(menuId);
        Game.frames(1);
        Game.await("the form", () -> Game.midlet.display.getCurrent() == form);
        Game.command(back, form);
        Game.await("the canvas", () -> Game.midlet.display.getCurrent() == c && c.running);
    }

    @Test
    public void helpAndAboutFormsGoBackToTheMenuOrToTheGame() throws Exception {
        c = Game.menu();
        MEmidlet m = Game.midlet;
        form(3, m.helpForm, m.helpBackCommand);
        Game.await("the menu", () -> c.screen == 2 && c.menu.screen == 14);
        // Going back restarted the game loop, so it is stopped before the next stepped key.
        Game.stop();
        form(5, m.aboutForm, m.aboutBackCommand);
        Game.await("the menu", () -> c.screen == 2 && c.menu.screen == 14);
        Game.stop();

        playFrom(1);
        Game.key(Game.LEFT_SOFT);
        form(3, m.helpForm, m.helpBackCommand);
        assertEquals("help from the in-game menu goes back into the game", 11, c.screen);
        assertNotNull(c.player);
        Game.stop();
    }
}
