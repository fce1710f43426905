/*
 * Opens a new game, picks item 6 from the in-game menu, and checks that the music and loop stop
 * and MicroEmulator no longer holds the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitFromTheInGameMenuStopsTheMusicAndEndsTheMidlet() throws Exception {
        GameCanvas c = Game.newGame();
        assertTrue(c.music.musicOn);
        Game.key(Game.LEFT_SOFT);
        Game.choose(6);
        assertFalse(c.music.musicOn);
        assertFalse(c.running);
        assertNull("the MIDlet is destroyed", MIDletBridge.getMIDletContext(Game.midlet));
        assertNotSame(Game.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
