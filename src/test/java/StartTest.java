/*
 * Starts the MIDlet and checks that the splashes take at least 9 seconds before the name form,
 * with screen 7 and no loop, and that a name leads to the running menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashesLeadToTheNameFormAndTheNameToTheMainMenu() throws Exception {
        long started = System.currentTimeMillis();
        MEmidlet midlet = Game.start();
        GameCanvas canvas = Game.canvas;
        Game.await("the name form", () -> midlet.display.getCurrent() == midlet.startForm);
        // two splashes of 80 paints, each paint followed by the loop's 60 ms pause
        assertTrue(System.currentTimeMillis() - started >= 9000);
        assertEquals(7, canvas.screen);
        assertFalse(canvas.running);

        Game.enterName("ab");
        Game.await("the menu", () -> canvas.screen == 2 && canvas.menu.screen == 14);
        assertEquals("ab", canvas.playerName);
        assertSame(canvas, midlet.display.getCurrent());
        assertTrue(canvas.running);
        // A live game thread shows the loop restarted, so Game.stop ends it before the next test.
        assertTrue(canvas.gameThread.isAlive());
        Game.stop();
    }
}
