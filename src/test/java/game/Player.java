package game;

import static game.Phone.*;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Plays a human seat with the phone's keys: it moves the cursor to a piece, picks it with fire,
 * moves the target cursor and drops it with fire, choosing the step or jump that brings a piece
 * nearest to the goal cells.
 */
public final class Player
{
    /** The keypad keys of the six board directions 1..6: 3, 6, 9, 7, 4, 1. */
    static final int DIRECTION_KEYS[] = { 0, '3', '6', '9', '7', '4', '1' };

    private Player()
    {
    }

    static Object board()
    {
        return get(midlet(), "boardScreen.board");
    }

    static byte[][] links()
    {
        return (byte[][]) get(board(), "cellLinks");
    }

    static int cellOf(int piece)
    {
        return ((int[][]) get(board(), "cellState"))[piece][0];
    }

    static int cursor()
    {
        return (Byte) get(board(), "currentPosition");
    }

    /** Moves from cell a to cell b over free cells of the board, by direction. */
    static List<Integer> route(int a, int b)
    {
        byte[][] links = links();
        int from[] = new int[122];
        int dir[] = new int[122];
        java.util.Arrays.fill(from, -1);
        ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
        queue.add(a);
        from[a] = a;
        while (!queue.isEmpty())
        {
            int c = queue.poll();
            for (int d = 1; d <= 6; d++)
            {
                int n = links[c][d];
                if (n > 0 && from[n] == -1)
                {
                    from[n] = c;
                    dir[n] = d;
                    queue.add(n);
                }
            }
        }
        List<Integer> dirs = new ArrayList<Integer>();
        for (int c = b; c != a; c = from[c])
        {
            dirs.add(0, dir[c]);
        }
        return dirs;
    }

    static void walk(int from, int to)
    {
        for (int d : route(from, to))
        {
            press(DIRECTION_KEYS[d]);
        }
    }

    /** Picks the piece on cell from and drops it on cell to. */
    static void move(int from, int to)
    {
        walk(cursor(), from);
        press(FIRE);
        walk(from, to);
        press(FIRE);
    }

    static int distance(int a, List<Integer> goals)
    {
        int best = 99;
        for (int g : goals)
        {
            best = Math.min(best, route(a, g).size());
        }
        return best;
    }

    /** The best move {from, to} of the pieces first..first+9 towards the goal cells. */
    @SuppressWarnings("unchecked")
    static int[] choose(int first, List<Integer> goals)
    {
        byte[][] links = links();
        Vector<byte[]>[] jumps = (Vector<byte[]>[]) get(board(), "searcher.replyLists");
        int best[] = null;
        int bestGain = Integer.MIN_VALUE;
        for (int p = first; p < first + 10; p++)
        {
            int c = cellOf(p);
            if (c == 0)
            {
                continue;
            }
            List<Integer> targets = new ArrayList<Integer>();
            for (int d = 1; d <= 6; d++)
            {
                if (links[c][d] > 0 && links[links[c][d]][0] == 0)
                {
                    targets.add((int) links[c][d]);
                }
            }
            for (byte[] jump : jumps[p])
            {
                targets.add((int) jump[0]);
            }
            List<Integer> free = new ArrayList<Integer>(goals);
            for (int t : targets)
            {
                int gain = distance(c, goals) - distance(t, goals) - (goals.contains(c) ? 10 : 0);
                if (gain > bestGain)
                {
                    bestGain = gain;
                    best = new int[] { c, t };
                }
            }
        }
        return best;
    }
}
