import javax.microedition.lcdui.Canvas;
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
        if (canvas.playerName == null) {
            enterName("ab");
            await("the menu", () -> canvas.screen == 2 && canvas.menu.screen == 14);
        }
        stop();
        if (canvas.screen != 2 || canvas.menu.screen != 14) {
            canvas.phase = 2;
            canvas.dialogShown = canvas.dialogActive = false;
            canvas.screen = 1;
            framesUntil("the menu", 10, () -> canvas.screen == 2 && canvas.menu.screen == 14);
        }
        return canvas;
    }

    /** 开始游戏 from the main menu: the title run, then stage 1 A once its lines are done and the view
     * has scrolled down to the hero. */
    static GameCanvas newGame() throws Exception {
        menu();
        key(LEFT_SOFT);
        framesUntil("stage 1", 600, () -> canvas.screen == 11 && canvas.phase == 2);
        framesUntil("the end of the lines", 300, () -> !canvas.dialogActive);
        frames(40);
        return canvas;
    }

    /** Puts the hero on the exit of a scrolling map and steps until the next map is playing. */
    static void takeExit() throws Exception {
        canvas.player.x = canvas.world.exitX - 8;
        canvas.player.y = canvas.world.exitY - 14;
        framesUntil("the switch", 10, () -> canvas.phase != 2);
        framesUntil("the next map", 300, () -> canvas.screen == 11 && canvas.phase == 2);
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

    /** Steps recorded frames until one shows the text, at most max of them. */
    static void shows(String text, int max) {
        for (int i = 0; Game.frame().text.indexOf(text) < 0; i++) {
            if (i >= max) throw new AssertionError("not shown in " + max + " frames: " + text);
        }
    }

    /** Moves the open menu to the item with that id and selects it with the left soft key. */
    static void choose(int id) {
        for (int i = 0; i < 6; i++) press(Canvas.UP);
        while (canvas.menu.getMenuId() != id) press(Canvas.DOWN);
        key(LEFT_SOFT);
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

    /** Draws on the screen image and records the text and the filled rectangles of one frame. */
    static class Rec extends Graphics {
        final Graphics real = screen();
        final StringBuilder text = new StringBuilder(), digits = new StringBuilder();
        int arrows;
        final java.util.List<String> rects = new java.util.ArrayList<String>();

        public void setColor(int r, int g, int b) { real.setColor(r, g, b); }
        public void setColor(int rgb) { real.setColor(rgb); }
        public void setClip(int x, int y, int w, int h) { real.setClip(x, y, w, h); }
        public void setFont(javax.microedition.lcdui.Font f) { real.setFont(f); }
        public void drawImage(Image i, int x, int y, int anchor) {
            if (i == canvas.digitImage) digits.append(x).append(',').append(y).append(' ');
            if (i == MenuView.arrowImage) arrows++;
            real.drawImage(i, x, y, anchor);
        }
        public void drawLine(int x1, int y1, int x2, int y2) { real.drawLine(x1, y1, x2, y2); }
        public void drawChar(char c, int x, int y, int anchor) { text.append(c); real.drawChar(c, x, y, anchor); }
        public void drawString(String s, int x, int y, int anchor) { text.append(s); real.drawString(s, x, y, anchor); }
        public void fillRect(int x, int y, int w, int h) {
            rects.add(String.format("%06x %d,%d %dx%d", real.getColor(), x, y, w, h));
            real.fillRect(x, y, w, h);
        }
    }

    static Rec frame() {
        Rec g = new Rec();
        canvas.paint(g);
        return g;
    }
}
