/*
 * Drives combat in a new stage 1 game by writing hero and enemy fields directly, stepping paints
 * through Game and reading the arrays back. Enemy rows are used here as x (0), y (1), action code
 * (3), hit points (4) and alive flag (7); start fills the canvas and hero fields and each test
 * calls it first.
 */
import static org.junit.Assert.*;

import java.util.Random;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class FightTest {
    GameCanvas c;
    Hero h;

    void start() throws Exception {
        c = Game.newGame();
        h = c.player;
    }

    /** Fires once and returns the laser in flight, if any; the last shots have left the screen. */
    int[] fire(int gameAction, int energy) {
        // Thirty paints first so that shots from the previous call have left the screen and the
        // scan below finds only the new laser.
        Game.frames(30);
        h.energy = energy;
        Game.press(gameAction);
        Game.frames(1);
        for (int[] b : c.heroBullets) if (b[5] == 1) return b;
        return null;
    }

    @Test
    public void energyChoosesTheWeaponAndEachShotCostsThree() throws Exception {
        start();
        assertEquals(30, h.energy);
        // At 30 energy the shot is a missile, not a laser, so exactly one of the three missile
        // slots turns active and 30 drops to 27.
        assertNull(fire(Canvas.FIRE, 30));
        assertEquals("a missile at 24 and more", 1, c.heroMissiles[0][4] + c.heroMissiles[1][4] + c.heroMissiles[2][4]);
        assertEquals(27, h.energy);
        assertEquals("a high laser at 18-23", Hero.LASER_HIGH, fire(Canvas.FIRE, 20)[4]);
        assertEquals(17, h.energy);
        // Pressing DOWN at 10 energy fires the low laser with direction 3; 10 minus 3 leaves 7.
        int[] up = fire(Canvas.DOWN, 10);
        assertEquals("a low laser at 3-17", Hero.LASER_LOW, up[4]);
        assertEquals("fired upward", 3, up[3]);
        assertEquals(7, h.energy);
        assertNull("nothing below 3", fire(Canvas.FIRE, 2));
        // The refill must reach 30 within 100 frames, and ten more frames show it stays at 30.
        Game.framesUntil("the energy refilling", 100, () -> h.energy == 30);
        Game.frames(10);
        assertEquals(30, h.energy);
    }

    @Test
    public void hitsScoreKillsExplodeAndLeavePickups() throws Exception {
        start();
        int[] p = c.puppets[0];
        p[0] = h.x + 70;
        p[1] = h.y;
        p[4] = 100;
        fire(Canvas.FIRE, 10);
        Game.framesUntil("the laser hitting", 10, () -> p[4] < 100);
        Game.frames(3);
        // The score must equal the HP the hit took; a puppet cut from 100 to 90 would score 10.
        assertEquals("a hit raises the score by its damage", 100 - p[4], h.score);

        p[0] = h.x + 30;
        p[4] = 15;
        int score = h.score;
        Game.key(Canvas.KEY_NUM0);
        Game.frames(1);
        // KEY_NUM0 swings the sword for 20, so 15 HP goes to -5 and index 3 becomes 19, the
        // exploding code.
        assertEquals("the sword strikes for 20", -5, p[4]);
        assertEquals(score + 20, h.score);
        assertEquals("at 0 HP the enemy explodes", 19, p[3]);
        Game.frames(2);
        assertEquals("and is removed", 0, p[7]);

        // Overriding nextInt to always return 2 fixes the drop choice, so this spider kill must
        // leave a life pickup.
        c.random = new Random() { public int nextInt() { return 2; } };
        int[] s = c.spiders[0];
        s[0] = h.x + 30;
        s[1] = h.y;
        s[4] = 5;
        Game.key(Canvas.KEY_NUM0);
        Game.frames(3);
        assertEquals(0, s[7]);
        int[] drop = c.drops[0];
        assertEquals("a spider may leave a life pickup", 3, drop[2]);
        assertEquals(1, drop[3]);
        h.life = 500;
        // Placing the hero 16 px up and left of the drop overlaps it; the pickup adds 200, so 500
        // becomes 700.
        h.x = drop[0] - 16;
        h.y = drop[1] - 16;
        Game.frames(1);
        assertEquals(0, drop[3]);
        assertEquals(700, h.life);
    }

    @Test
    public void guardingDrainsStaminaAndAGuardedHitCostsNoLife() throws Exception {
        start();
        // KEY_STAR is held for 30 frames, draining stamina to 20; a shot placed on the hero at
        // offset (18,12) then vanishes with life still 900.
        c.keyPressed(Canvas.KEY_STAR);
        Game.frames(30);
        assertEquals(20, h.stamina);
        int[] shot = c.puppetShots[0][0];
        shot[0] = h.x + 18; shot[1] = h.y + 12; shot[2] = 25; shot[4] = 1;
        Game.frames(1);
        assertEquals(0, shot[4]);
        assertEquals(900, h.life);
        c.keyReleased(Canvas.KEY_STAR);
        shot[0] = h.x + 18; shot[1] = h.y + 12; shot[4] = 1;
        Game.frames(1);
        assertEquals(890, h.life);
        Game.frames(5);
        assertTrue("stamina refills when not guarding", h.stamina > 20);
    }

    /**
     * Places an enemy at (x, y), clears its index 6, then allows 40 frames for the action to show
     * and 40 more for the hero's life to fall below its value at the call.
     */
    void acts(String what, int[] e, int x, int y, Callable<Boolean> acted) throws Exception {
        e[0] = x;
        e[1] = y;
        e[6] = 0;
        int life = h.life;
        Game.framesUntil(what + " acting", 40, acted);
        Game.framesUntil(what + " hurting the hero", 40, () -> h.life < life);
    }

    @Test
    public void eachEnemyKindActsOnItsTimerAndHurtsTheHero() throws Exception {
        start();
        int[] p = c.puppets[0];
        acts("a puppet's shot", p, h.x + 60, h.y, () -> c.puppetShots[0][0][4] == 1);
        Game.framesUntil("the puppet chasing", 40, () -> p[3] == 18 && p[0] < h.x + 50);
        int[] s = c.spiders[0];
        acts("a spider's shot", s, h.x + 60, h.y + 2, () -> c.spiderShots[0][0][4] == 1);
        int sx = s[0];
        Game.framesUntil("the spider patrolling", 40, () -> s[0] != sx);
        int[] b = c.blocks[0];
        // A blockhouse 56 px right of and 40 px above the hero must aim with index 2 at 32 and
        // index 3 at 15.
        acts("a blockhouse aiming down-left", b, h.x + 56, h.y - 40, () -> b[2] == 32 && b[3] == 15);
        int life = h.life;
        p[0] = h.x;
        p[1] = h.y;
        Game.frames(1);
        assertTrue("touching an enemy", h.life < life);
        p[0] = s[0] = b[0] = 0;

        Game.takeExit();
        assertEquals(TileMap.MODE_BACK_B, TileMap.mode);
        Game.frames(60);
        int[] crab = c.crabs[0];
        acts("a crab's missile", crab, h.x + 60, h.y, () -> c.crabMissiles[0][0][3] == 1);
        crab[0] = 0;
        int[] a = c.armored[0];
        acts("an armored unit's laser", a, h.x + 60, h.y + 4, () -> c.armoredShots[0][0][3] == 1);
        a[0] = 0;

        // With stage set to 2, the next exit leads to the PLUS_A arena, whose boss speaks before
        // play resumes.
        c.stage = 2;
        Game.takeExit();
        assertEquals(TileMap.MODE_PLUS_A, TileMap.mode);
        Game.framesUntil("the boss's line", 200, () -> !c.dialogActive);
        int[] boss = c.smallBosses[0];
        h.x = 0;
        h.y = 82;
        // With the hero at (0,82), the boss at x 30 swings its sword (index 21 becomes 1); at x
        // -30 it fires into either of its two shot slots.
        acts("a boss's sword", boss, 30, 82, () -> boss[21] == 1);
        acts("a boss's missile", boss, -30, 82, () -> c.bossShots[0][0][3] == 1 || c.bossShots[0][1][3] == 1);
    }
}
