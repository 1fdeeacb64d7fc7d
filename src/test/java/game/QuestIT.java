package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class QuestIT
{
    /** The jumps {from, to} that win levels 1 to 4. */
    static final int SOLUTIONS[][][] = {
        { { 59, 61 } },
        { { 59, 61 }, { 62, 60 } },
        { { 41, 62 }, { 62, 60 } },
        { { 60, 41 }, { 41, 62 }, { 62, 60 } },
        { { 50, 52 }, { 62, 43 }, { 44, 42 }, { 42, 61 } },
    };

    static int pieces()
    {
        return (Integer) get(Player.board(), "secondRouteLength");
    }

    static void waitForMove()
    {
        waitFor(() -> gameState() != 2 || (GameIT.turnStep() == 2 && !(Boolean) stat("CheckersCanvas.effectActive")));
    }

    static void play(int level)
    {
        waitFor(() -> gameState() == 2 && GameIT.turnStep() == 2);
        assertEquals(level, stat("GameConfig.currentLevel"));
        byte[][] links = Player.links();
        int exit = ((int[]) get(Player.board(), "thirdRouteCells"))[0];
        assertEquals(2, links[exit][10]);
        for (int[] jump : SOLUTIONS[level - 1])
        {
            final int left = pieces();
            Player.move(jump[0], jump[1]);
            waitFor(() -> pieces() == left - 1);
            waitForMove();
        }
        waitFor(() -> gameState() == 5);
        assertEquals(exit, Player.cellOf(10 + indexOnExit(exit)));
    }

    static int indexOnExit(int exit)
    {
        for (int p = 0; p < 10; p++)
        {
            if (Player.cellOf(10 + p) == exit)
            {
                return p;
            }
        }
        return -1;
    }

    @Test
    public void levelsOneToFourThenThePurchasePage()
    {
        toMainMenu();
        press(FIRE);
        waitFor(() -> state() == 6);
        press(DOWN, FIRE);
        waitFor(() -> state() == 15);
        press(FIRE);
        play(1);
        // the exit cell is highlighted
        assertEquals(1, ((int[][]) get(midlet(), "boardScreen.hotspots"))[0][0]);

        waitFor(() -> (Boolean) get(midlet(), "boardScreen.resultShown"));
        waitFor(() -> dialogReadable());
        press(FIRE);
        waitFor(() -> gameState() == 2 && GameIT.turnStep() == 2 && pieces() == 3);
        // a step is not a jump: refused, nothing moves
        Player.move(59, 58);
        sleep(1000);
        assertEquals(59, Player.cellOf(10));
        assertEquals(3, pieces());
        // replay from the pause menu restarts the level
        Player.move(59, 61);
        waitFor(() -> pieces() == 2);
        waitForMove();
        press(LEFT_SOFT);
        waitFor(() -> state() == 17 && (Boolean) stat("CheckersCanvas.menuOpen"));
        press(DOWN, FIRE);
        waitFor(() -> state() == 27);
        press(LEFT_SOFT);
        waitFor(() -> gameState() == 2 && pieces() == 3 && Player.cellOf(10) == 59);
        play(2);
        for (int level = 3; level <= 4; level++)
        {
            waitFor(() -> (Boolean) get(midlet(), "boardScreen.resultShown"));
            press(LEFT_SOFT);
            play(level);
        }
        assertEquals(4, stat("GameConfig.maxLevel"));
        waitFor(() -> (Boolean) get(midlet(), "boardScreen.resultShown"));
        press(LEFT_SOFT);
        waitFor(() -> (Boolean) stat("CheckersMidlet.showSms"));
        assertEquals(0, get(midlet(), "SmsID"));
        // unpaid: back returns to the result, Next asks again
        press(RIGHT_SOFT);
        waitFor(() -> !(Boolean) stat("CheckersMidlet.showSms"));
        assertEquals(4, stat("GameConfig.currentLevel"));
        waitFor(() -> (Boolean) get(midlet(), "boardScreen.resultShown"));
        press(LEFT_SOFT);
        waitFor(() -> (Boolean) stat("CheckersMidlet.showSms"));
        press(RIGHT_SOFT);
        // Menu unlocks level 5 in the level select
        waitFor(() -> (Boolean) get(midlet(), "boardScreen.resultShown"));
        press(RIGHT_SOFT);
        waitFor(() -> state() == 0);

        quit();
        toMainMenu(start());
        press(FIRE);
        waitFor(() -> state() == 6);
        press(DOWN, FIRE);
        waitFor(() -> state() == 15);
        press(FIRE);
        waitFor(() -> state() == 28);
        assertEquals(5, stat("GameConfig.maxLevel"));
        assertEquals(1, stat("GameConfig.currentLevel"));
        press(LEFT);
        assertEquals(5, stat("GameConfig.currentLevel"));
        press(RIGHT, RIGHT);
        assertEquals(2, stat("GameConfig.currentLevel"));
        press(RIGHT_SOFT);
        waitFor(() -> state() == 15);
        press(FIRE);
        waitFor(() -> state() == 28);
        press(LEFT, LEFT, FIRE);
        waitFor(() -> (Boolean) stat("CheckersMidlet.showSms"));
        assertEquals(1, get(midlet(), "SmsID"));
        press(RIGHT_SOFT);
        waitFor(() -> !(Boolean) stat("CheckersMidlet.showSms"));
        assertEquals(28, state());
        // paid in this test: level 5 starts
        org.microemu.cldc.sms.Connection.PAID = true;
        press(FIRE);
        waitFor(() -> (Boolean) stat("CheckersMidlet.showSms"));
        press(LEFT_SOFT);
        waitFor(() -> (Integer) get(midlet(), "smsState") == 3);
        press(LEFT_SOFT);
        play(5);
        assertEquals(1, ((int[]) get(midlet(), "boardScreen.menu.smsCounts"))[0]);
    }
}
