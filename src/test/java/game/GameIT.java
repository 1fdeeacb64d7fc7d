package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import unnamed.GameConfig;

public class GameIT
{
    static int turnStep()
    {
        return (Integer) stat("MoveSearcher.turnStep");
    }

    static boolean myTurn()
    {
        return gameState() == 2 && turnStep() == 2 && (Integer) get(Player.board(), "currentRegion") == 1
                && !(Boolean) stat("CheckersCanvas.menuOpen") && !(Boolean) get(midlet(), "boardScreen.moveAnimating");
    }

    /** Play, Single player, Paid mode, the board option (0..2), Start: the board of a game. */
    static void startPaidGame(int variant)
    {
        PurchaseIT.choosePaidMode();
        assertEquals(14, state());
        for (int i = 0; i < variant; i++)
        {
            press(RIGHT);
        }
        press(FIRE);
        waitFor(() -> state() == 15);
        press(FIRE);
        waitFor(() -> gameState() == 2 && turnStep() == 2);
        assertEquals(variant, stat("Board.boardVariant"));
    }

    static List<Integer> startCells(int first)
    {
        List<Integer> cells = new ArrayList<Integer>();
        for (int p = first; p < first + 10; p++)
        {
            if (Player.cellOf(p) != 0)
            {
                cells.add(Player.cellOf(p));
            }
        }
        return cells;
    }

    /**
     * From the main menu, games on the small board until the player wins one (the computer may win
     * one: the lose dialog, back to the menu); at most the four games of the trial.
     */
    static void winSmallBoardGame()
    {
        for (int game = 1; !playSmallBoardGame(); game++)
        {
            assertTrue(game < 4);
            assertEquals(2, stat("BotController.lastWinner"));
            waitFor(() -> (Boolean) get(midlet(), "boardScreen.resultShown"));
            press(RIGHT_SOFT);
            waitFor(() -> state() == 0 && gameState() == 7);
        }
    }

    /** A game on the small board to its end: true when the player won, with the result dialog. */
    static boolean playSmallBoardGame()
    {
        startPaidGame(2);
        assertArrayEquals(new int[] { 0, 2, 2, 1, 2, 2 }, (int[]) get(Player.board(), "regionStates"));
        List<Integer> goals = startCells(0);
        assertEquals(3, goals.size());
        assertEquals(3, startCells(10).size());
        for (int moves = 0; gameState() == 2 && moves < 60; moves++)
        {
            waitFor(() -> myTurn() || gameState() != 2);
            if (gameState() != 2)
            {
                break;
            }
            int move[] = Player.choose(10, goals);
            final int before = Player.cellOf(10) + Player.cellOf(11) * 200 + Player.cellOf(12) * 40000;
            Player.move(move[0], move[1]);
            waitFor(() -> gameState() != 2 || Player.cellOf(10) + Player.cellOf(11) * 200 + Player.cellOf(12) * 40000 != before);
        }
        waitFor(() -> gameState() == 5 || gameState() == 6);
        if (gameState() == 6)
        {
            return false;
        }
        assertEquals(1, stat("BotController.lastWinner"));
        for (int p = 10; p < 13; p++)
        {
            assertTrue(goals.contains(Player.cellOf(p)));
        }
        return true;
    }

    /** From the won game's result: steps and scores (21), the name AB9 entered (22), the table (23). */
    static void enterName()
    {
        waitFor(() -> (Boolean) get(midlet(), "boardScreen.resultShown"));
        waitFor(() -> dialogReadable());
        press(LEFT_SOFT);
        waitFor(() -> state() == 21);
        press(LEFT_SOFT);
        waitFor(() -> state() == 22);
        press(DOWN, RIGHT, DOWN, DOWN, RIGHT, UP, LEFT_SOFT);
        waitFor(() -> state() == 23);
    }

    @Test
    public void smallBoardGameAgainstTheComputerRunsToTheResult()
    {
        toMainMenu();
        winSmallBoardGame();
        int steps = ((int[]) get(Player.board(), "regionScores"))[0];
        enterName();
        assertEquals("AB9", ((String[]) get(midlet(), "boardScreen.menu.highScoreNames"))[0]);
        assertEquals(steps, ((int[]) get(midlet(), "boardScreen.menu.highScores"))[0]);
        press(RIGHT_SOFT);
        waitFor(() -> state() == 0);

        // Records, Ranking after a restart
        quit();
        toMainMenu(start());
        press(DOWN, DOWN, FIRE);
        waitFor(() -> state() == 29);
        press(FIRE);
        waitFor(() -> state() == 23);
        assertEquals("AB9", ((String[]) get(midlet(), "boardScreen.menu.highScoreNames"))[0]);
        assertEquals(steps, ((int[]) get(midlet(), "boardScreen.menu.highScores"))[0]);
    }

    @Test
    public void eachBoardOptionPlaysAMoveAndTheComputerAnswers()
    {
        toMainMenu();
        for (int variant = 0; variant < 2; variant++)
        {
            startPaidGame(variant);
            List<Integer> mine = startCells(10);
            assertEquals(variant == 0 ? 10 : 6, mine.size());
            final List<Integer> theirs = startCells(0);
            // fire on an empty cell and on a computer piece picks nothing
            Player.walk(Player.cursor(), 61);
            press(FIRE);
            assertEquals(false, get(Player.board(), "moveReady"));
            Player.walk(61, theirs.get(0));
            press(FIRE);
            assertEquals(false, get(Player.board(), "moveReady"));

            int move[] = Player.choose(10, theirs);
            Player.move(move[0], move[1]);
            waitFor(() -> !startCells(0).equals(theirs) && myTurn());
            assertTrue(startCells(10).contains(move[1]));

            // the cursor leaving the moved piece for another own piece takes the mark with it
            List<Integer> others = startCells(10);
            others.remove((Integer) move[1]);
            Player.walk(Player.cursor(), others.get(0));
            int marked = 0;
            for (int piece[] : (int[][]) get(Player.board(), "cellState"))
            {
                marked += piece[0] != 0 && piece[5] != 0 ? 1 : 0;
            }
            assertEquals(1, marked);

            // end the game from the pause menu
            press(LEFT_SOFT);
            waitFor(() -> state() == 17 && (Boolean) stat("CheckersCanvas.menuOpen"));
            press(UP, UP, FIRE);
            waitFor(() -> state() == 26);
            press(LEFT_SOFT);
            waitFor(() -> state() == 0 && gameState() == 7);
        }
    }
}
