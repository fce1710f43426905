import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashesLeadToTheNameFormAndTheNameToTheMainMenu() throws Exception {
        MEmidlet midlet = Game.start();
        GameCanvas canvas = Game.canvas;
        Game.await("the name form", () -> midlet.display.getCurrent() == midlet.startForm);
        assertEquals(7, canvas.screen);
        assertFalse(canvas.running);

        Game.enterName("ab");
        Game.await("the menu", () -> canvas.screen == 2 && canvas.menu.screen == 14);
        assertEquals("ab", canvas.playerName);
        assertSame(canvas, midlet.display.getCurrent());
        assertTrue(canvas.running);
        assertTrue(canvas.gameThread.isAlive());
        Game.stop();
    }
}
