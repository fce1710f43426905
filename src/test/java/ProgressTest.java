/*
 * Follows a game through maps, arenas, the stats screen and the end, checking stage changes and
 * that the final score reaches its ranking slot under the name ab. clearArena sets every live
 * enemy to code 19, the exploding state, and collects the closing lines; stats checks that the
 * bonuses were added once.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ProgressTest {
    GameCanvas c;

    /** Every enemy of the arena takes its killing hit; returns the lines shown after it. */
    String clearArena() throws Exception {
        Game.framesUntil("the arena's opening lines", 400, () -> !c.dialogActive);
        for (int[][] kind : new int[][][] {c.puppets, c.spiders, c.armored, c.crabs, c.blocks, c.smallBosses})
            if (kind != null) for (int[] e : kind) if (e[7] == 1) e[3] = 19;
        Game.framesUntil("the closing line", 10, () -> c.dialogShown);
        StringBuilder lines = new StringBuilder("|");
        while (c.dialogShown) lines.append(Game.frame().text).append('|');
        return lines.toString();
    }

    /** The stats screen adds the bonuses once; returns the score with them. */
    int stats() throws Exception {
        Game.framesUntil("the stats screen", 100, () -> c.screen == 14);
        // The expected totals are taken before the stats screen adds the bonuses; when the game
        // ends there, the player is null and the check is skipped.
        int score = c.player.score + c.timeBonus, life = c.player.life + c.healthBonus;
        Game.shows("统计分数", 3);
        Game.framesUntil("the next screen", 200, () -> c.screen != 14);
        if (c.player != null) {
            assertEquals(score, c.player.score);
            assertEquals(life, c.player.life);
        }
        return score;
    }

    int rankOf(int score) {
        // Returns the first slot whose score is at most the given one, e.g. 350 against 500, 400,
        // 300, 200, 100 gives 2; a score below all of them returns 4.
        for (int i = 0; i < 5; i++) if (c.scores.getScore(i) <= score) return i;
        return 4;
    }

    void endsAndSaves(int score, int rank) throws Exception {
        Game.framesUntil("the logo", 300, () -> c.screen == 1);
        assertNull(c.player);
        assertFalse(c.music.musicOn);
        assertEquals(score, c.scores.getScore(rank));
        assertEquals("ab", c.scores.names[rank]);
        Game.framesUntil("the menu", 10, () -> c.screen == 2 && c.menu.screen == 14);
    }

    @Test
    public void exitsLeadThroughTheMapsAndArenasToTheEnd() throws Exception {
        c = Game.newGame();
        Game.takeExit();
        assertEquals(TileMap.MODE_BACK_B, TileMap.mode);
        Game.takeExit();
        assertEquals(TileMap.MODE_PLUS_A, TileMap.mode);
        assertEquals(1, c.stage);
        String lines = clearArena();
        assertTrue(lines, lines.indexOf("|ab:这是什么敌|") >= 0 && lines.indexOf("|人!|") >= 0);
        int before = c.player.score;
        assertTrue(stats() > before);
        Game.framesUntil("stage 2", 300, () -> c.screen == 11);
        assertEquals(2, c.stage);
        assertEquals(TileMap.MODE_BACK_A, TileMap.mode);

        // Stage 3's arena with score 0 and 100 time left gives a total equal to the time bonus,
        // below 1000, and the game ends.
        c.stage = 3;
        Game.takeExit();
        Game.takeExit();
        c.player.score = 0;
        c.timeLeft = 100;
        clearArena();
        int rank = rankOf(c.timeBonus);
        assertTrue("the score stays under 1000", stats() < 1000);
        endsAndSaves(c.timeBonus, rank);
    }

    @Test
    public void stageThreeWithAThousandLeadsToStageFourWhoseArenaEndsTheGame() throws Exception {
        c = Game.newGame();
        c.stage = 3;
        Game.takeExit();
        Game.takeExit();
        // 300 time left lifts the stage 3 total to 1000 or more, which opens stage 4.
        c.timeLeft = 300;
        clearArena();
        assertTrue(stats() >= 1000);
        Game.framesUntil("stage 4", 300, () -> c.screen == 11);
        assertEquals(4, c.stage);
        assertEquals(TileMap.MODE_PLUS_B, TileMap.mode);
        assertEquals(2, c.smallBosses.length);
        clearArena();
        int score = stats();
        endsAndSaves(score, rankOf(score));
    }

    @Test
    public void lifeOrTimeAtZeroEndTheGame() throws Exception {
        for (int run = 0; run < 2; run++) {
            c = Game.newGame();
            Hero h = c.player;
            h.score = 345 + run;
            // The rank is taken before the run, since the first run's saved score changes the
            // table for the second.
            int rank = rankOf(h.score);
            if (run == 0) {
                h.life = 5;
                c.puppets[0][0] = h.x;
                c.puppets[0][1] = h.y;
                // Life 5 with a puppet on the hero sets off the explosion and then death; the
                // second run runs out of time instead.
                Game.framesUntil("the hero's explosion", 5, () -> h.explosion);
                Game.framesUntil("the end of the explosion", 20, () -> h.dead);
            } else {
                c.timeLeft = 0;
            }
            Game.shows("游戏结束", 20);
            assertTrue(c.gameOver);
            endsAndSaves(345 + run, rank);
        }
    }
}
