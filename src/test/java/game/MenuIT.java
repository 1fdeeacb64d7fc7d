package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import unnamed.GameConfig;

public class MenuIT
{
    @Test
    public void mainMenuSoundHelpAboutPlayAndExit()
    {
        final MIDlet midlet = toMainMenu();
        String[] items = (String[]) get(midlet, "boardScreen.menu.mainMenu");
        assertEquals(false, stat("CheckersCanvas.musicEnabled"));
        assertEquals(text(GameConfig.TXT_SOUND) + ": " + text(GameConfig.TXT_OFF), items[1]);

        press(DOWN);
        assertEquals(1, stat("GameConfig.selectedIndex"));
        press(FIRE);
        waitFor(() -> stat("CheckersCanvas.musicEnabled").equals(true));
        assertEquals(text(GameConfig.TXT_SOUND) + ": " + text(GameConfig.TXT_ON), items[1]);
        press(LEFT_SOFT);
        waitFor(() -> stat("CheckersCanvas.musicEnabled").equals(false));

        press(DOWN, DOWN, FIRE);
        waitFor(() -> state() == 2);
        assertTrue((Integer) get(midlet, "boardScreen.menu.totalPages") >= 4);
        press(LEFT_SOFT, LEFT_SOFT);
        assertEquals(2, get(midlet, "boardScreen.menu.currentPage"));
        press(RIGHT_SOFT);
        waitFor(() -> state() == 0);

        press(DOWN, FIRE);
        waitFor(() -> state() == 4);
        final int[] before = snapshot();
        waitFor(() -> !Arrays.equals(before, snapshot()));
        press(RIGHT_SOFT);
        waitFor(() -> state() == 0);

        press(UP, UP, UP, UP, FIRE);
        waitFor(() -> state() == 6);
        assertArrayEquals(new String[] { text(GameConfig.TXT_SINGLE_PLAYER), text(GameConfig.TXT_TWO_PLAYERS),
                text(GameConfig.TXT_BLUETOOTH) }, (String[]) get(midlet, "boardScreen.menu.connectMenu"));
        press(RIGHT_SOFT);
        waitFor(() -> state() == 0);

        press(UP, FIRE);
        waitFor(() -> state() == 25);
        press(RIGHT_SOFT);
        waitFor(() -> state() == 0);
        press(FIRE);
        waitFor(() -> state() == 25);
        press(LEFT_SOFT);
        waitFor(() -> get(midlet, "running").equals(false) && get(midlet, "boardScreen") == null);
    }
}
