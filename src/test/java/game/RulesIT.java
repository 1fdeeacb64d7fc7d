package game;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import unnamed.Board;
import unnamed.BotController;
import unnamed.CheckersCanvas;
import unnamed.MoveSearcher;

/** The rules of the game against the computer, on the game's own Board, MoveSearcher and BotController. */
public class RulesIT
{
    private Board board;
    private BotController bot;

    @Before
    public void newGame()
    {
        CheckersCanvas.gameMode = 0;
        Board.regionCode = 4;
        board = new Board();
        board.setRegionStates();
        board.countRegions();
        bot = new BotController(board);
        board.searcher.generateMoves(0, 60);
        board.searcher.searchRange(0, 60, board.searcher.replyLists, board.searcher.candidateLists);
    }

    static boolean holds(Vector<?> moves, int cell)
    {
        for (Object move : moves)
        {
            if (((byte[]) move)[0] == cell)
            {
                return true;
            }
        }
        return false;
    }

    /** The player on seat 1 picks the piece on cell from and drops it on cell to. */
    void humanMove(int from, int to)
    {
        MoveSearcher.turnStep = 2;
        board.currentRegion = 1;
        board.clearMove();
        board.currentPosition = (byte) from;
        board.updateMove();
        board.targetPosition = (byte) to;
        board.updateMove();
    }

    @Test
    public void stepsAndJumpsAreTakenOtherMovesRefused()
    {
        // piece 13 on 116 jumps over 112 into 103; for piece 16 on 112, 103 is a step
        assertTrue(holds(board.searcher.replyLists[13], 103));
        assertFalse(holds(board.searcher.replyLists[16], 103));
        humanMove(112, 103);
        assertEquals(3, MoveSearcher.turnStep);
        humanMove(116, 103);
        assertEquals(3, MoveSearcher.turnStep);
        humanMove(112, 61);
        assertEquals(2, MoveSearcher.turnStep);
        humanMove(121, 120);
        assertEquals(2, MoveSearcher.turnStep);
    }

    @Test
    public void theComputersMoveIsAStepOrAJumpToAFreeCell()
    {
        board.currentRegion = 3;
        MoveSearcher.turnStep = 1;
        bot.update();
        assertEquals(4, MoveSearcher.turnStep);
        while (MoveSearcher.turnStep == 4)
        {
            bot.update();
        }
        assertEquals(5, MoveSearcher.turnStep);
        int from = board.currentPosition;
        int to = board.targetPosition;
        int piece = board.cellLinks[from][7];
        assertTrue(piece >= 0 && piece <= 9);
        assertEquals(0, board.cellLinks[to][0]);
        boolean step = false;
        for (int d = 1; d <= 6; d++)
        {
            step |= board.cellLinks[from][d] == to;
        }
        assertTrue(step || holds(board.searcher.replyLists[piece], to));
    }

    @Test
    public void aSeatWithAllItsPiecesHomeHasWon()
    {
        for (int p = 0; p < 10; p++)
        {
            board.claimCell(p, 57 + p);
        }
        for (int p = 10; p < 19; p++)
        {
            board.claimCell(p, p - 9);
        }
        board.currentRegion = 1;
        Board.regionCode = 1;
        MoveSearcher.turnStep = 10;
        bot.update();
        assertEquals(0, bot.playerWins[0]);

        board.claimCell(19, 10);
        MoveSearcher.turnStep = 10;
        bot.update();
        assertEquals(1, bot.playerWins[0]);
        assertEquals(1, BotController.lastWinner);
        assertEquals(0, board.unsetRegionCount);
    }

    @Test
    public void aQuestRouteThroughAnEdgeCellLoadsWithItsOuterLinksCut()
    {
        board.routeNames = new String[] { "mission1", "1,2,3", "2", "1" };
        board.loadRoutes();
        assertEquals(3, board.cellLinks[2][2]);
        assertEquals(-1, board.cellLinks[2][3]);
        assertEquals(-1, board.cellLinks[3][3]);
    }

    @Test
    public void theEndgameBeginsWhenEveryPieceOfTheSeatHasCrossed()
    {
        Board.regionCode = 1;
        board.cellOrder = board.buildCellSequence();
        assertFalse(board.searcher.isEndgame());
        for (int p = 10; p < 20; p++)
        {
            board.claimCell(p, board.cellOrder[70 + p]);
        }
        assertTrue(board.searcher.isEndgame());
        board.claimCell(15, 118);
        assertFalse(board.searcher.isEndgame());
    }

    @Test
    public void theBestLineIsChosenAmongTheSeatsOwnPieces() throws Exception
    {
        Method selectBest = MoveSearcher.class.getDeclaredMethod("selectBest", byte[][].class, int.class, int.class);
        selectBest.setAccessible(true);
        byte[][] noTargets = new byte[60][3];
        for (byte[] row : noTargets)
        {
            row[1] = -1;
        }
        Board.regionCode = 5;
        assertEquals((byte) 59, selectBest.invoke(board.searcher, noTargets, 0, 10));
    }
}
