import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the game in headless MicroEmulator, as GAME.md shows, and steps it frame by frame. */
class Game {
    static MEmidlet midlet;
    static GameCanvas canvas;

    static void await(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !done.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** Starts the MIDlet once; it shows the splash screens, then the name form. */
    static MEmidlet start() throws Exception {
        if (midlet == null) {
            new Thread(() -> Headless.main(new String[] {"--resizableDevice", "128", "128",
                "--appclassloader", "system", "MEmidlet"})).start();
            await("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof MEmidlet);
            midlet = (MEmidlet) MIDletBridge.getCurrentMIDlet();
            canvas = midlet.gameCanvas;
        }
        return midlet;
    }

    /** Enters a name on the form and gives the 开始 command, on the host's event thread. */
    static void enterName(String name) throws Exception {
        await("the name form", () -> midlet.display.getCurrent() == midlet.startForm);
        midlet.nameField.setString(name);
        command(midlet.startCommand, midlet.startForm);
    }

    static void command(javax.microedition.lcdui.Command c, javax.microedition.lcdui.Displayable d) {
        midlet.display.callSerially(() -> midlet.commandAction(c, d));
    }

    /** The main menu with the game loop stopped, so that each frame is stepped by the test. */
    static GameCanvas menu() throws Exception {
        start();
        if (canvas.playerName == null) enterName("ab");
        await("the menu", () -> canvas.screen == 2 && canvas.menu.screen == 14);
        stop();
        return canvas;
    }

    static void stop() throws Exception {
        canvas.running = false;
        if (canvas.gameThread != null) canvas.gameThread.join();
    }

    static Graphics graphics = null;

    static Graphics screen() {
        if (graphics == null) graphics = Image.createImage(128, 128).getGraphics();
        return graphics;
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) canvas.paint(screen());
    }

    /** Steps frames until the condition holds, at most max of them. */
    static void framesUntil(String what, int max, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; !done.call(); i++) {
            if (i >= max) throw new AssertionError("not reached in " + max + " frames: " + what);
            canvas.paint(screen());
        }
    }

    static void press(int gameAction) {
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    static void release(int gameAction) {
        canvas.keyReleased(canvas.getKeyCode(gameAction));
    }

    static void key(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
}
