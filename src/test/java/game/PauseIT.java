package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameConfig;

public class PauseIT
{
    static void openPauseMenu()
    {
        press(LEFT_SOFT);
        waitFor(() -> state() == 17 && (Boolean) stat("CheckersCanvas.menuOpen"));
        assertEquals(0, stat("GameConfig.selectedIndex"));
    }

    @Test
    public void pauseMenuResumeReplayHelpSoundAndExit()
    {
        toMainMenu();
        GameIT.startPaidGame(0);
        String[] items = (String[]) get(midlet(), "boardScreen.menu.resumeMenu");
        assertArrayEquals(new String[] { text(GameConfig.TXT_RESUME), text(GameConfig.TXT_REPLAY), text(GameConfig.TXT_HELP),
                text(GameConfig.TXT_SOUND) + ": " + text(GameConfig.TXT_OFF), text(GameConfig.TXT_END_GAME),
                text(GameConfig.TXT_EXIT) }, items);

        openPauseMenu();
        press(FIRE);
        waitFor(() -> !(Boolean) stat("CheckersCanvas.menuOpen"));

        int move[] = Player.choose(10, GameIT.startCells(0));
        Player.move(move[0], move[1]);
        waitFor(() -> GameIT.myTurn() && GameIT.startCells(10).contains(move[1]));
        openPauseMenu();
        press(DOWN, FIRE);
        waitFor(() -> state() == 27);
        press(LEFT_SOFT);
        waitFor(() -> GameIT.myTurn() && !GameIT.startCells(10).contains(move[1]));

        openPauseMenu();
        press(DOWN, DOWN, FIRE);
        waitFor(() -> state() == 2);
        press(LEFT_SOFT);
        assertEquals(1, get(midlet(), "boardScreen.menu.currentPage"));
        press(RIGHT_SOFT);
        waitFor(() -> state() == 17 && (Boolean) stat("CheckersCanvas.menuOpen"));

        assertEquals(2, stat("GameConfig.selectedIndex"));
        press(DOWN, FIRE);
        waitFor(() -> (Boolean) stat("CheckersCanvas.musicEnabled"));
        assertEquals(text(GameConfig.TXT_SOUND) + ": " + text(GameConfig.TXT_ON), get(midlet(), "boardScreen.menu.resumeMenu.3"));

        press(DOWN, DOWN, FIRE);
        waitFor(() -> state() == 25);
        press(RIGHT_SOFT);
        waitFor(() -> state() == 17);
        press(FIRE);
        waitFor(() -> state() == 25);
        press(LEFT_SOFT);
        waitFor(() -> get(midlet(), "boardScreen") == null);
    }
}
