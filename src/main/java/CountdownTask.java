/*
 * Decrements the shared game's timeLeft once per timer tick, but only on screen 11 in phase 2 with
 * no dialog shown or active, and never below zero.
 */
import java.util.TimerTask;

public class CountdownTask extends TimerTask {
    public GameCanvas game;

    public CountdownTask(GameCanvas game) {
        this.game = game;
    }

    public void run() {
        if (game.screen == 11 && !game.dialogShown) {
            if (game.phase == 2 && !game.dialogActive) {
                if (game.timeLeft > 0) {
                    game.timeLeft--;
                }
            }
        }
    }
}
