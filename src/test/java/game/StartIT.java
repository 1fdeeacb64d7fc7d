package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameConfig;

public class StartIT
{
    @Test
    public void logosLoadingSoundOnSplashAndMenu()
    {
        start();
        waitFor(() -> state() == 12);
        waitFor(() -> state() == 18);
        assertNotNull(stat("GameConfig.splashImage"));
        assertEquals("ON", text(GameConfig.TXT_ON));
        press(LEFT_SOFT);
        assertEquals(true, stat("CheckersCanvas.musicEnabled"));
        waitFor(() -> state() == 16);
        press(FIRE);
        waitFor(() -> state() == 0 && get(midlet(), "boardScreen.menu.mainMenu") != null);
        String[] items = (String[]) get(midlet(), "boardScreen.menu.mainMenu");
        assertEquals(6, items.length);
        assertEquals(text(GameConfig.TXT_SOUND) + ": " + text(GameConfig.TXT_ON), items[1]);
    }

    @Test
    public void moreGamesEntryOpensTheAddressOfTheJad()
    {
        toMainMenu(start("src/test/resources/more-games.jad"));
        String[] items = (String[]) get(midlet(), "boardScreen.menu.mainMenu");
        assertEquals(7, items.length);
        assertEquals("", items[4]);
        press(DOWN, DOWN, DOWN, DOWN, FIRE);
        waitFor(() -> REQUESTS.contains("http://games.example/more"));
    }
}
