/*
 * Chooses computer moves on a Board where cellLinks gives each cell a state in slot 0, neighbours
 * in slots 1 to 6 and extra values in slots 7 and 8, and cellState maps a piece number to its
 * cell. Openings are replayed row by row from one of three resource tables, drawn at random for
 * each of six regions. Later moves come from getBestResult, which places each piece of the region
 * on each of its targets with board.claimCell. For each placement it rebuilds jump edges
 * (generateMoves), walks chained jumps breadth-first (searchRange) and scores the region's best
 * follow-up move (findBestLine), keeping the trial with the best follow-up. The moves array, the
 * pending queue, the capture and threat lists and bestLine, bestMove and bestSquare are shared
 * state, so resetState must run before a search and clearLists runs after each trial; mission
 * records and comma-separated integer lists are read from resources too.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

/**
 * 走子决策类，包含所有的下棋策略，不只是开局要用到
 */
public final class MoveSearcher {
    private Board board;                // 棋盘数据类
    public Vector[] candidateLists;    // 可行走法的集合
    public Vector[] replyLists; // 各个可能走子的对应答招的集合
    public ValuePair[] moves;      // 候选走子
    public int moveCount;           // 可走子的时候用，候选走子个数
    private Vector pendingQueue;     // 候选子处理
    /**
     * Cell of the piece being tried in tryCandidate; the piece is put back on it after each trial.
     */
    public byte currentSquare = -1;
    /**
     * Destination cell of the accepted trial, read while the piece stands on the trial cell; -1
     * after resetState, which lets the goal-start test in tryCandidate pass at first.
     */
    public byte bestSquare = -1;
    private Vector captureLists[];       // 潜在的吃子集合
    private Vector threatLists[];
    private byte scoreTable[][];        // 数组中第 1 个元素表示起点索引，第 2 个元素表示选中的可吃子点的索引，第3个元素表示吃子点分数
    private byte[] bestLine; // 一次搜索中找到的最优吃子结果
    /**
     * Piece number of the accepted trial move, -1 until tryCandidate accepts one.
     */
    private byte bestMove = -1;
    /**
     * Per region (currentRegion - 1), true means no trial has been accepted yet in this search, so
     * the next qualifying trial is taken without comparison.
     */
    public boolean[] stageDone = new boolean[6];  // 标记搜索状态
    /**
     * Per region, the next row of that region's opening table to replay.
     */
    public int[] replyIndex = new int[6];
    /**
     * Set once the six opening tables are loaded, so later calls reuse openingBook.
     */
    public boolean langLoaded = false;
    /**
     * Per region, cleared when that region's opening table has no rows left.
     */
    public boolean[] stageActive = new boolean[6];
    public Vector openingBook;   // 已载入的开局集合，每个阵营一个
    public boolean[] stageFlags = new boolean[6];
    public boolean[] stageSkip = new boolean[6];
    public int[] stageCounts = new int[6];
    public  int[] stageValues = new int[6];
    public  static int turnStep;

    /**
     * Breaks exact ties in pickBetter and pickWorse and picks the opening table for each region.
     */
    public Random random;

    // 构造函数
    public MoveSearcher(Board board) {
        this.board = board;
        random = new Random();
        // Fixed capacity: addMove does not grow the array, so more than 1000 jump edges overflow
        // it; generateMoves(0, 60) adds at most three per piece, 180 in all.
        moves = new ValuePair[1000];
        pendingQueue = new Vector();
        // One list per piece number, 60 in all, indexed the same way as cellState.
        candidateLists = new Vector[60];
        replyLists = new Vector[60];
        captureLists = new Vector[60];
        threatLists = new Vector[60];
        scoreTable = new byte[60][3];
        bestLine = new byte[3];
        for (int i = 0; i < candidateLists.length; i++) {
            candidateLists[i] = new Vector();
        }
        for (int i = 0; i < replyLists.length; i++) {
            replyLists[i] = new Vector();
        }
        for (int i = 0; i < captureLists.length; i++) {
            captureLists[i] = new Vector();
        }
        for (int i = 0; i < threatLists.length; i++) {
            threatLists[i] = new Vector();
        }
        // Every region starts with its opening table active and, like stageDone below, in the
        // not-yet-accepted state.
        for (int i = 0; i < stageActive.length; i++) {
            stageActive[i] = true;
        }
        openingBook = new Vector();
        for (int i = 0; i < stageDone.length; i++) {
            stageDone[i] = true;
        }
    }

    private void addMove(ValuePair value) {
        // Appends at moveCount; the caller must keep moveCount below moves.length.
        moves[moveCount] = value;
        moveCount++;
    }

    private ValuePair getMove(int index) {
        return moves[index];
    }

    private void clearMoves() {
        // Nulls the whole array, not just the first moveCount slots, so no stale edge can be read
        // later.
        int length = moves.length;
        for (int i = 0; i < length; i++) {
            moves[i] = null;
        }
        moveCount = 0;
        System.gc();
    }

    /**
     * Builds jump edges around piece start: for dir 1 to 3 it pairs the neighbour in direction dir
     * with the neighbour in direction dir + 3, giving a hop across the piece between those two
     * cells.
     */
    private void addMovesFrom(int start) {
        byte index = (byte) board.cellState[start][0];
        // Pieces standing on any of these six cells get no jump edges.
        if (isEdgeSquare(index)) {
            return;
        }
        for (int dir = 1; dir < 4; dir++) {
            byte first = board.cellLinks[index][dir];
            byte second = board.cellLinks[index][dir + 3];

            // Both ends must exist and at least one must be empty; a pair with both ends occupied
            // is never stored.
            if (first != -1 && second != -1 &&
                    (board.cellLinks[first][0] == ValuePair.emptyCell || board.cellLinks[second][0] == ValuePair.emptyCell)) {
                ValuePair value = new ValuePair(board);
                value.firstEnd = first;
                value.secondEnd = second;
                addMove(value);
            }
        }
    }

    private void blockMove(int index) {
        // Blocked edges are ignored by otherEnd, so each edge is followed at most once per search.
        moves[index].blocked = true;
    }

    private void unblockMoves() {
        // Only the first moveCount slots hold edges; slots beyond are null.
        for (int i = 0; i < moveCount; i++) {
            moves[i].blocked = false;
        }
    }

    /**
     * Builds jump edges for pieces start to end - 1; clearMoves must run first or edges from the
     * previous position stay in the array.
     */
    public final void generateMoves(int start, int end) {
        for (int i = start; i < end; i++) {
            addMovesFrom(i);
        }
    }

    private void markOccupied(int index) {
        // Marks a landing cell so that the emptyCell test in expandChain rejects it when it is
        // reached again.
        board.cellLinks[index][0] = ValuePair.markedCell;
    }

    private void markEmpty(int index) {
        board.cellLinks[index][0] = ValuePair.emptyCell;
    }

    private void markListSquares(int index, Vector[] vectors) {
        // Sets every cell recorded for piece index back to emptyCell, undoing the marks placed
        // during its chain search.
        for (int j = 0; j < vectors[index].size(); j++) {
            markEmpty(((byte[]) vectors[index].elementAt(j))[0]);
        }
    }

    // 分支容器管理
    private static void addPair(byte value, byte original, int index, Vector[] vectors) {
        // Entry layout is {landing cell, jumped-over cell}; addSingle puts 0 in the second slot.
        byte[] values = new byte[2];
        values[0] = value;
        values[1] = original;
        vectors[index].addElement(values);
    }

    private static void addSingle(byte value, int index, Vector[] vectors) {
        byte[] values = new byte[2];
        values[0] = value;
        values[1] = 0;
        vectors[index].addElement(values);
    }

    private static void addMoveTo(ValuePair value, int index, Vector[] vectors) {
        vectors[index].addElement(value);
    }

    /**
     * Queue entries use the same two-byte layout as the per-piece lists; only slot 0 is read.
     */
    private void enqueue(byte value) {
        byte[] values = new byte[2];
        values[0] = value;
        values[1] = 0;
        pendingQueue.addElement(values);
    }

    private byte dequeue() {
        // Removing from the front makes the queue first-in first-out, so chains are explored
        // breadth-first.
        byte[] values = (byte[]) pendingQueue.elementAt(0);
        pendingQueue.removeElementAt(0);
        return values[0];
    }

    /**
     * Returns the cell across edge value from anchor, or -1 when the edge is blocked or does not
     * touch anchor; for an edge {30, 45}, anchor 45 gives 30 and anchor 12 gives -1.
     */
    private static byte otherEnd(byte anchor, ValuePair value) {
        if (value.blocked) {
            return -1;
        }
        if (anchor == value.firstEnd) {
            return value.secondEnd;
        } else if (anchor == value.secondEnd) {
            return value.firstEnd;
        } else {
            return -1;
        }
    }

    /**
     * True when no unblocked edge touches anchor, so there is nothing to expand from it.
     */
    private boolean isFree(byte anchor) {
        for (int i = 0; i < moveCount; i++) {
            byte value = otherEnd(anchor, getMove(i));
            if (value != -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * For each unblocked edge from anchor whose far end is empty, records the edge in
     * vectors1[start] and the landing in vectors[start], marks the landing and queues it so jumps
     * continue from there.
     */
    private void expandChain(byte anchor, int start, Vector[] vectors, Vector[] vectors1) {
        for (int i = 0; i < moveCount; i++) {
            ValuePair value = getMove(i);
            if (!value.blocked) {
                byte other = otherEnd(anchor, value);
                if (other != -1) {
                    if (board.cellLinks[other][0] == ValuePair.emptyCell) {
                        value.blocked = true;
                        blockMove(i);
                        addMoveTo(value, start, vectors1);
                        addSingle(other, start, vectors);
                        markOccupied(other);
                        enqueue(other);
                    }
                }
            }
        }
    }

    /**
     * Drains the queue; landings added during expansion are handled in the same loop until no new
     * landings appear.
     */
    private void processQueue(int i, Vector[] vectors, Vector[] vectors1) {
        while (!pendingQueue.isEmpty()) {
            byte value = dequeue();
            if (!isFree(value)) {
                expandChain(value, i, vectors, vectors1);
            }
        }
    }

    /**
     * Clears the edges, the queue, the reply and candidate lists and the board's route data;
     * clearLists handles the capture and threat lists.
     */
    public final void reset() {
        clearMoves();
        pendingQueue.removeAllElements();
        for (int i = 0; i < replyLists.length; i++) {
            replyLists[i].removeAllElements();
        }
        for (int i = 0; i < candidateLists.length; i++) {
            candidateLists[i].removeAllElements();
        }
        if (board.routeList != null) {
            board.routeList.removeAllElements();
        }
        if (board.currentRoad != null) {
            board.currentRoad.removeAllElements();
        }
        board.pathCells = null;
        System.gc();
    }

    /**
     * Run after each trial in tryCandidate so the next trial's chain search starts from empty
     * lists.
     */
    private void clearLists() {
        for (int i = 0; i < captureLists.length; i++) {
            captureLists[i].removeAllElements();
        }
        for (int i = 0; i < threatLists.length; i++) {
            threatLists[i].removeAllElements();
        }
        System.gc();
    }

    /**
     * Must precede getBestResult: with stageDone true for every region the first qualifying trial
     * is accepted outright, and bestSquare at -1 passes the goal-start test.
     */
    public final void resetState() {
        bestMove = -1;
        currentSquare = -1;
        bestSquare = -1;
        for (int i = 0; i < stageDone.length; i++) {
            stageDone[i] = true;
        }
        // A fresh array, so a bestLine handed out earlier keeps its values.
        bestLine = new byte[3];
    }

    /**
     * Records single jumps for piece index: a direction qualifies when the adjacent cell is
     * occupied and the next cell in that direction exists and is empty, stored as {landing,
     * jumped-over}. It returns early when no unblocked edge touches the piece's cell, so
     * generateMoves must have run.
     */
    private void collectCandidates(int index, Vector[] vectors) {
        byte value = (byte) board.cellState[index][0];
        byte value1;

        if (isFree(value)) {
            return;
        }

        for (int dir = 1; dir < 7; dir++) {
            if ((value1 = board.cellLinks[value][dir]) == -1 || board.cellLinks[value1][0] == ValuePair.emptyCell) {
                continue;
            }
            byte value2;
            if ((value2 = board.cellLinks[value1][dir]) != -1 && board.cellLinks[value2][0] == ValuePair.emptyCell) {
                addPair(value2, value1, index, vectors);
            }
        }
    }

    public final void collectRange(int start, int end, Vector[] vectors) {
        // A reversed range does nothing; equal bounds also do nothing through the loop.
        if (start > end) {
            return;
        }
        for (int i = start; i < end; i++) {
            collectCandidates(i, vectors);
        }
    }

    /**
     * For each piece, runs a breadth-first jump search from its cell, storing landing cells in
     * vectors[i] and edges in vectors1[i].
     */
    public final void searchRange(int start, int end, Vector[] vectors, Vector[] vectors1) {
        if (start > end) {
            return;
        }
        for (int i = start; i < end; i++) {
            // Edges blocked by the previous piece's search are released so this piece can use
            // them.
            unblockMoves();
            markListSquares(i, vectors);
            enqueue((byte) board.cellState[i][0]);
            processQueue(i, vectors, vectors1);
            // Releasing edges and resetting the marked landings afterwards leaves the board cells
            // as they were before the search.
            unblockMoves();
            markListSquares(i, vectors);
        }
    }

    private static boolean isEdgeSquare(int index) {
        return index == 0 || index == 11 || index == 23 ||
                index == 99 || index == 111 || index == 121;
    }

    /**
     * Converts a cell index into a 1-based row and a column by walking rowCellCounts; the column
     * is the distance of the in-row offset from count / 2 + 1. If the first two row counts are 1
     * and 2, index 2 stops in the second row with offset 1, so col = |2/2 + 1 - 1| = 1 and the
     * result is {2, 1}.
     */
    private byte[] toCoordinates(int index) {
        int prefix = 0;
        int row = 0;
        // The strict comparison keeps an index equal to prefix + count in the current row, so
        // in-row offsets run from 1 to the row's count.
        while (prefix + board.rowCellCounts[row] < index) {
            prefix += board.rowCellCounts[row];
            row++;
        }
        int col = Math.abs(board.rowCellCounts[row] / 2 + 1 - (index - prefix));
        row++;
        return new byte[]{(byte) row, (byte) col};
    }

    /**
     * Returns the row of index2 minus the row of index1; rows 3 and 5 give 2, and a lower second
     * cell gives a negative value.
     */
    private byte fileDifference(byte index1, byte index2) {
        byte[] coords = toCoordinates(index1);
        byte[] coords1 = toCoordinates(index2);
        return (byte) ((coords1[0]) - (coords[0]));
    }

    /**
     * Returns whichever cell ranks higher: larger slot-8 value first, then higher row, then
     * smaller column, and a coin flip on a full tie.
     */
    private byte pickBetter(byte index1, byte index2) {
        byte[] values;
        byte[] values1;
        byte ttt = 0;
        byte bTemp1 = 0;
        byte bTemp2 = 0;
        // Outside regionCode 4 both cells are replaced by their positions in cellOrder, and
        // coordinates and slot-8 values are read at those positions; the original argument is
        // still the one returned.
        if (Board.regionCode == 4) {
            values = toCoordinates(index1);
            values1 = toCoordinates(index2);
            byte value = board.cellLinks[index1][8];
            bTemp1 = value;
            byte value1 = board.cellLinks[index2][8];
            bTemp2 = value1;
        } else {
            ttt = Board.indexOfByte(board.cellOrder, index1);
            byte temp = 0;
            temp = Board.indexOfByte(board.cellOrder, index2);
            values = toCoordinates(ttt);
            values1 = toCoordinates(temp);
            byte value = board.cellLinks[ttt][8];
            bTemp1 = value;
            byte value1 = board.cellLinks[temp][8];
            bTemp2 = value1;
        }
        if (bTemp1 > bTemp2) {
            return index1;
        } else if (bTemp1 < bTemp2) {
            return index2;
        } else if ((values[0]) > (values1[0])) {
            return index1;
        } else if ((values[0]) < (values1[0])) {
            return index2;
        } else if ((values[1]) < (values1[1])) {
            return index1;
        } else if ((values[1]) > (values1[1])) {
            return index2;
        } else {
            int choice;
            if ((choice = Math.abs(random.nextInt()) % 2) == 0) {
                return index1;
            } else {
                return index2;
            }
        }
    }

    /**
     * Ranks by position only, the other way round: lower row wins, then larger column, then a coin
     * flip; slot-8 values are not consulted.
     */
    private byte pickWorse(byte index1, byte index2) {
        byte[] values;
        byte[] values1;
        byte ttt = 0;
        byte temp = 0;

        if (Board.regionCode == 4) {
            values = toCoordinates(index1);
            values1 = toCoordinates(index2);
        } else {
            ttt = Board.indexOfByte(board.cellOrder, index1);
            temp = Board.indexOfByte(board.cellOrder, index2);
            values = toCoordinates(ttt);
            values1 = toCoordinates(temp);
        }

        if ((values[0]) < (values1[0])) {
            return index1;
        } else if ((values[0]) > (values1[0])) {
            return index2;
        } else if ((values[1]) > (values1[1])) {
            return index1;
        } else if ((values[1]) < (values1[1])) {
            return index2;
        } else {
            int choice;
            if ((choice = Math.abs(random.nextInt()) % 2) == 0) {
                return index1;
            } else {
                return index2;
            }
        }
    }

    /**
     * Takes two piece numbers, picks the worse-placed of their cells and returns slot 7 of that
     * cell, which selectBest stores as its new best row.
     */
    private byte lookupFlag(byte index1, byte index2) {
        byte v1 = (byte) board.cellState[index1][0];
        byte v2 = (byte) board.cellState[index2][0];
        byte value = pickWorse(v1, v2);
        return board.cellLinks[value][7];
    }

    /**
     * Folds pickBetter over the landing cells; the list must not be empty, since element 0 is read
     * unconditionally.
     */
    private byte pickFromList(Vector vector) {
        int size = vector.size();
        byte value = ((byte[]) vector.elementAt(0))[0];
        for (int i = 1; i < size; i++) {
            value = pickBetter(value, ((byte[]) vector.elementAt(i))[0]);
        }
        return value;
    }

    /**
     * Merges piece index's recorded chain landings with its empty neighbours and returns the best
     * by pickBetter, or -1 when neither yields a cell; the first branch just has no landings to
     * copy.
     */
    private byte bestTargetFor(byte index, Vector[] vectors) {
        byte v = (byte) board.cellState[index][0];     // 起点索引
        if (vectors[index].isEmpty()) {
            Vector vector = new Vector();
            for (int dir = 1; dir < 7; dir++) {
                byte value;
                if ((value = board.cellLinks[v][dir]) == -1 ||
                        board.cellLinks[value][0] != ValuePair.emptyCell) {
                    continue;
                }
                vector.addElement(new byte[]{value, 0});
            }
            if (!vector.isEmpty()) {
                return pickFromList(vector);
            } else {
                return -1;
            }
        } else {
            Vector vector = new Vector();
            for (int i = vectors[index].size(), j = 0; j < i; j++) {
                vector.addElement(((byte[]) vectors[index].elementAt(j)));
            }
            for (int dir = 1; dir < 7; dir++) {
                byte value;
                if ((value = board.cellLinks[v][dir]) == -1 ||
                        board.cellLinks[value][0] != ValuePair.emptyCell) {
                    continue;
                }
                vector.addElement(new byte[]{value, 0});
            }
            if (!vector.isEmpty()) {
                return pickFromList(vector);
            } else {
                return -1;
            }
        }
    }

    /**
     * Returns the row in [s, e) with the highest slot-2 score among rows whose slot-1 target is
     * not -1; equal scores are settled by lookupFlag.
     */
    private byte selectBest(byte[][] table, int start, int end) {
        int s = Board.offsetForRegion(start);
        int e = Board.offsetForRegion(end);

        byte best = (byte) s;
        int total = table.length;
        // Skips leading rows without a target but stops at e - 1, so when no row qualifies the
        // result is e - 1 with a -1 target.
        for (; best < e - 1 && table[best][1] == -1; best++) ;
        for (byte i = (byte) (best + 1); i < total; i++) {
            if (i >= s) {
                // Reaching e ends the scan at once; rows past the region are never compared.
                if (i >= e) {
                    return best;
                }
                if (table[i][1] != -1) {
                    if (table[i][2] > table[best][2]) {
                        best = i;
                    } else if (table[i][2] == table[best][2]) {
                        best = lookupFlag(best, i);
                    }
                }
            }
        }
        return best;
    }

    /**
     * Fills scoreTable for the region's pieces: slot 0 the piece number, slot 1 its best target or
     * -1, slot 2 the row gain to that target or 0.
     */
    private void scoreRange(int start, int end, Vector[] vectors) {
        int s = Board.offsetForRegion(start);
        int e = Board.offsetForRegion(end);
        for (int i = s; i < e; i++) {
            scoreTable[i][0] = (byte) i;
            scoreTable[i][1] = bestTargetFor((byte) i, vectors);
            if (scoreTable[i][1] != -1) {
                byte v1 = (byte) board.cellState[scoreTable[i][0]][0];
                byte v2 = scoreTable[i][1];
                byte ta, ts;
                if (Board.regionCode == 4) {
                    ta = getValue(v1);
                    ts = getValue(v2);
                } else {
                    byte indexV2 = Board.indexOfByte(board.cellOrder, v2);
                    ta = getValue(v1);
                    ts = getValue(indexV2);
                }
                // A target whose slot-8 value is below the start cell's is dropped; start value 3
                // and target value 1 gives -1, while equal values are kept.
                if (ta > ts) {
                    scoreTable[i][1] = -1;
                }
            }
            if (scoreTable[i][1] == -1) {
                scoreTable[i][2] = 0;
            } else {
                byte v1 = (byte) board.cellState[i][0];
                byte v2 = scoreTable[i][1];
                if (Board.regionCode != 4) {
                    v1 = Board.indexOfByte(board.cellOrder, v1);
                    v2 = Board.indexOfByte(board.cellOrder, v2);
                }
                // Start on row 4 and target on row 6 gives score 2; a target on a lower row scores
                // negative.
                scoreTable[i][2] = (byte) fileDifference(v1, v2); // 注意，此处是计算两个seat的差值
            }
        }
    }

    /**
     * Returns the scoreTable row itself, not a copy, so the next scoreRange call overwrites it;
     * tryCandidate copies the three bytes out first.
     */
    public final byte[] findBestLine(Vector[] vectors) {
        scoreRange(0, 10, vectors);
        byte best = selectBest(scoreTable, 0, 10);
        return scoreTable[best];
    }

    /**
     * True when no existing neighbour of the piece's cell is empty, so it has no single step.
     */
    private boolean hasNoNeighbours(byte index) {
        byte value = (byte) board.cellState[index][0];
        byte nb;
        for (int dir = 1; dir < 7; dir++) {
            if ((nb = board.cellLinks[value][dir]) != -1 && board.cellLinks[nb][0] == ValuePair.emptyCell) {
                return false;
            }
        }
        return true;
    }

    /**
     * Higher score wins; on equal score the line whose start cell pickWorse selects is kept, so
     * the start on the lower row, then larger column, wins, with a random pick on a full tie.
     */
    private boolean isBetterLine(byte[] values) {
        byte value1 = 0;
        byte value2 = 0;
        if (values[2] > bestLine[2]) {
            return true;
        } else if (values[2] < bestLine[2]) {
            return false;
        } else {
            value1 = (byte) board.cellState[bestLine[0]][0];
            value2 = (byte) board.cellState[values[0]][0];
            byte value = pickWorse(value1, value2);
            if (value == value1) {
                System.out.println("由起点决定不变换");
                return false;
            } else {
                System.out.println("由起点决定变换");
                return true;
            }
        }
    }

    /**
     * Tries each target of piece index1 that passes the row and value checks, by placing it there
     * and measuring the best follow-up move of the region in the resulting position.
     */
    private void tryCandidate(byte index1) {
        byte index2;
        byte distance;
        // Pieces with no recorded replies and no empty neighbour have no target and are skipped.
        if ((!replyLists[index1].isEmpty()) || (!hasNoNeighbours(index1))) {

            currentSquare = (byte) board.cellState[index1][0];
            Vector vector = new Vector();
            if (!replyLists[index1].isEmpty()) {
                for (int i = 0; i < replyLists[index1].size(); i++) {
                    vector.addElement(((byte[]) replyLists[index1].elementAt(i)));
                }
            }
            for (int dir = 1; dir < 7; dir++) {
                if ((index2 = board.cellLinks[currentSquare][dir]) != -1 &&
                        board.cellLinks[index2][0] == ValuePair.emptyCell) {
                    vector.addElement(new byte[]{index2, 0});
                }
            }
            int size = vector.size();
            for (byte i = 0; i < size; i++) {
                byte[] values = (byte[]) vector.elementAt(i);
                index2 = values[0];
                byte goalStart;
                if (Board.regionCode == 4) {
                    distance = fileDifference(currentSquare, index2);
                    goalStart = board.lowerGoalStart;
                } else {
                    distance = (byte) (fileDifference(Board.indexOfByte(board.cellOrder, currentSquare),
                            Board.indexOfByte(board.cellOrder, index2)));
                    goalStart = Board.indexOfByte(board.cellOrder, board.lowerGoalStart);
                }
                // Effectively requires distance >= 0, so only trials that keep or gain rows are
                // made, and only while the accepted destination is below goalStart; moving from
                // row 5 to row 4 gives -1 and is skipped.
                if (distance >= -2 && bestSquare < goalStart && distance >= 0) {
                    byte v1 = (byte) board.cellState[index1][0];
                    byte t1, t2;
                    if (Board.regionCode == 4) {
                        t1 = getValue(v1);
                        t2 = getValue(index2);
                    } else {
                        byte indexV2 = Board.indexOfByte(board.cellOrder, index2);
                        t1 = getValue(v1);
                        t2 = getValue(indexV2);
                    }
                    // The target's slot-8 value must be at least the start's, the same rule
                    // scoreRange applies.
                    if (t2 >= t1) {
                        // Places the piece on the trial cell; the claimCell call below, with
                        // currentSquare, puts it back and must always pair with this one.
                        board.claimCell(index1, index2);
                        clearMoves();
                        // The position changed, so edges for all 60 pieces are rebuilt and the
                        // chain search redone before scoring.
                        generateMoves(0, 60);
                        searchRange(0, 60, captureLists, threatLists);
                        // This local shadows the field and aliases a scoreTable row, hence the
                        // byte-by-byte copy into the field below.
                        byte[] bestLine = findBestLine(captureLists);
                        // bestLine[2] is the follow-up's row gain, so trials are ranked by what
                        // the region can do on the next move, not by their own gain.
                        if (!stageDone[board.currentRegion - 1]) {
                            if (isBetterLine(bestLine)) {
                                this.bestMove = index1;
                                this.bestLine[0] = bestLine[0];
                                this.bestLine[1] = bestLine[1];
                                this.bestLine[2] = bestLine[2];
                                // Read while the piece still stands on index2, so bestSquare holds
                                // the trial destination.
                                bestSquare = (byte) board.cellState[bestMove][0];
                            }
                        } else {
                            this.bestMove = index1;
                            bestSquare = (byte) board.cellState[bestMove][0];
                            stageDone[board.currentRegion - 1] = false;
                            this.bestMove = index1;
                            this.bestLine[0] = bestLine[0];
                            this.bestLine[1] = bestLine[1];
                            this.bestLine[2] = bestLine[2];
                            bestSquare = (byte) board.cellState[this.bestMove][0];
                        }
                        // Puts the piece back on its start cell and empties the capture and threat
                        // lists before the next target.
                        board.claimCell(index1, currentSquare);
                        clearLists();
                    }
                }
            }
        }
    }

    /**
     * Region-relative piece numbers start to end - 1 are mapped through Board.offsetForRegion
     * before each trial.
     */
    private void tryRange(int start, int end) {
        int s = Board.offsetForRegion(start);
        int e = Board.offsetForRegion(end);

        for (int i = s; i < e; i++) {
            tryCandidate((byte) i);
        }
    }

    /**
     * Returns {piece number, destination cell, row gain from the piece's current cell to the
     * destination}, the same layout as nextOpeningMove; resetState must be called before it.
     */
    public final byte[] getBestResult() {
        tryRange(0, 10);
        byte dist = fileDifference((byte) board.cellState[bestMove][0], bestSquare);
        return new byte[]{bestMove, bestSquare, dist};
    }

    // 开局读取和处理
    private String[][] loadTable(String resource) {
        // Resource layout is a short count of strings followed by that many UTF strings, three per
        // row; a count not divisible by 3 leaves trailing strings unread, and on IOException the
        // table as filled so far, or null, is returned.
        String[][] table = null;
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(resource));
            int total = in.readShort();
            table = new String[total / 3][3];
            for (int i = 0; i < table.length; i++) {
                table[i][0] = in.readUTF();
                table[i][1] = in.readUTF();
                table[i][2] = in.readUTF();
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return table;
    }

    /**
     * Field 1 is read as a piece number and field 2 as a cell; field 0 is not used. The result is
     * {piece, cell, row gain}, matching getBestResult.
     */
    private byte[] parseEntry(String[] row) {
        byte target = Byte.parseByte(row[1]);
        byte source = Byte.parseByte(row[2]);
        byte delta = fileDifference((byte) board.cellState[target][0], source);
        // Outside regionCode 4 the piece number is shifted into the current region, the row gain
        // recomputed from the piece cell's position in cellOrder, and the cell mapped through
        // lookupByte.
        if (Board.regionCode != 4) {
            target = (byte) Board.offsetForRegion(target);
            delta = fileDifference(Board.indexOfByte(board.cellOrder, (byte) board.cellState[target][0]), source);
            source = Board.lookupByte(board.cellOrder, source);
        }
        return new byte[]{target, source, delta};
    }

    public final byte[] nextOpeningMove() {
        if (!langLoaded) {
            // Six tables, one per region, each chosen at random among three resources, so the
            // openingBook index equals currentRegion - 1.
            for (int i = 0; i < 6; i++) {
                int selection;
                switch (selection = Math.abs(random.nextInt()) % 3) {
                    case 0: {
                        System.out.println("选择平衡开局");
                        String[][] lang = loadTable("/balance.lang");
                        openingBook.addElement(lang);
                        break;
                    }


                    case 1: {
                        System.out.println("选择倾斜开局");
                        String[][] lang = loadTable("/slant.lang");
                        openingBook.addElement(lang);
                        break;
                    }

                    case 2: {
                        System.out.println("选择中心开局");
                        String[][] lang = loadTable("/center.lang");
                        openingBook.addElement(lang);
                        break;
                    }
                } // 至此openingBook中有且只有六个开局载入
            }
            langLoaded = true;
        }
        // Each region keeps its own read position in replyIndex.
        int responder = board.currentRegion - 1;
        String[][] table = (String[][]) ((String[][]) openingBook.elementAt(responder)); // responder设定了查找第几个opening
        byte[] move = parseEntry(table[replyIndex[responder]]);
        replyIndex[responder]++;
        // Once the last row has been returned stageActive is cleared for the region; a further
        // call for it would read past the table.
        if (replyIndex[responder] >= table.length) {
            System.out.println("由于棋谱结束");
            stageActive[responder] = false;
        }
        return move;
    }

    /**
     * Slot 8 of a cell: the value compared by pickBetter, scoreRange and tryCandidate, and zeroed
     * by clearSquares.
     */
    private byte getValue(byte index) {
        return board.cellLinks[index][8];
    }

    /**
     * True when piece position lies in [start, end) and no other piece in that range stands on a
     * lower row; ties still return true, so several pieces can qualify.
     */
    private boolean isBestInRange(byte position, int start, int end) {
        byte value1 = -1;
        byte value2 = -1;
        if (position < start || position >= end) {
            System.out.println("棋子不在选定范围内");
            return false;
        }
        value2 = (byte) board.cellState[position][0];
        byte[] values2;
        values2 = toCoordinates(value2);
        for (int i = start; i < end; i++) {
            if (i == position) {
                continue;
            }
            value1 = (byte) board.cellState[i][0];
            byte[] values1;
            values1 = toCoordinates(value1);
            if (values1[0] < values2[0]) {
                return false;
            }

        }
        return true;
    }

    private void setValue(byte value, byte valued) {
        board.cellLinks[value][8] = valued;
    }

    // 将编号value的棋子所在格的值设为value2
    private void setSquareValue(byte value, byte value2) {
        // value is a piece number; its current cell receives the new slot-8 value.
        byte value1 = (byte) board.cellState[value][0];
        setValue(value1, value2);
    }

    /**
     * A piece needs clearing when its cell's slot-8 value is nonzero and its row is the lowest
     * among pieces 0 to 9.
     */
    private boolean needsClearing(byte index) {
        byte value = -1;
        value = (byte) board.cellState[index][0];
        if (board.cellLinks[value][8] == 0) {
            return false;
        }
        if (!isBestInRange(index, 0, 10)) {
            return false;
        }
        return true;
    }

    public final void clearSquares() {
        // Uses raw piece numbers 0 to 9, not Board.offsetForRegion. Zeroing a value changes no
        // rows, so tied pieces are all cleared.
        for (int i = 0; i < 10; i++) {
            if (needsClearing((byte) i)) {
                System.out.println("清空编号" + i);
                System.out.println("清空位置" + board.cellState[i][0]);
                setSquareValue((byte) i, (byte) 0);
            }
        }
    }

    /**
     * Counts cells in the lower goal range that hold a cpuPiece whose slot-7 value lies in the
     * ten-value band chosen by currentRegion; region 2 counts 40 to 49. Outside regionCode 4 each
     * cell is mapped through lookupByte first.
     */
    public final int countOwnPieces() {
        int count = 0;
        int start, endIndex;
        byte dest = 0;
        start = board.lowerGoalStart;
        endIndex = board.lowerGoalEnd;
        count = 0;
        for (int cell = start; cell < endIndex; cell++) {
            if (Board.regionCode != 4) {
                dest = Board.lookupByte(board.cellOrder, (byte) cell);
            } else {
                dest = (byte) cell;
            }
            if (board.cellLinks[dest][0] == ValuePair.cpuPiece) {
                // Bands by region: 1 gives 10–19, 2 gives 40–49, 3 gives 20–29, 4 gives 0–9, 5
                // gives 50–59, 6 gives 30–39; any other region counts nothing.
                switch (board.currentRegion) {
                    case 1: {
                        if ((board.cellLinks[dest][7] >= 10) && (board.cellLinks[dest][7] <= 19)) {
                            ++count;
                        }
                        break;
                    }
                    case 2: {
                        if ((board.cellLinks[dest][7] >= 40) && (board.cellLinks[dest][7] <= 49)) {
                            ++count;
                        }
                        break;
                    }
                    case 3: {
                        if ((board.cellLinks[dest][7] >= 20) && (board.cellLinks[dest][7] <= 29)) {
                            ++count;
                        }
                        break;
                    }
                    case 4: {
                        if ((board.cellLinks[dest][7] >= 0) && (board.cellLinks[dest][7] <= 9)) {
                            ++count;
                        }
                        break;
                    }
                    case 5: {
                        if ((board.cellLinks[dest][7] >= 50) && (board.cellLinks[dest][7] <= 59)) {
                            ++count;
                        }
                        break;
                    }
                    case 6: {
                        if ((board.cellLinks[dest][7] >= 30) && (board.cellLinks[dest][7] <= 39)) {
                            ++count;
                        }
                        break;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Same band test over the upper goal range for playerPiece cells, but the mapping applies when
     * regionCode is not 1 and mirrors the cell as 122 minus the index, so cell 5 without cellOrder
     * becomes 117.
     */
    public final int countOpponentPieces() {
        int count = 0;
        int start, endIndex;
        byte dest = 0;
        start = board.upperGoalStart;
        endIndex = board.upperGoalEnd;
        count = 0;
        for (int cell = start; cell < endIndex; cell++) {
            if (Board.regionCode != 1) {
                if (board.cellOrder == null) {
                    dest = (byte) (122 - cell);
                } else {
                    dest = (byte) (122 - Board.lookupByte(board.cellOrder, (byte) cell));
                }
            } else {
                dest = (byte) cell;
            }
            if (board.cellLinks[dest][0] == ValuePair.playerPiece) {
                switch (board.currentRegion) {
                    case 1: {
                        if ((board.cellLinks[dest][7] >= 10) && (board.cellLinks[dest][7] <= 19)) {
                            ++count;
                        }
                        break;
                    }
                    case 2: {
                        if ((board.cellLinks[dest][7] >= 40) && (board.cellLinks[dest][7] <= 49)) {
                            ++count;
                        }
                        break;
                    }
                    case 3: {
                        if ((board.cellLinks[dest][7] >= 20) && (board.cellLinks[dest][7] <= 29)) {
                            ++count;
                        }
                        break;
                    }
                    case 4: {
                        if ((board.cellLinks[dest][7] >= 0) && (board.cellLinks[dest][7] <= 9)) {
                            ++count;
                        }
                        break;
                    }
                    case 5: {
                        if ((board.cellLinks[dest][7] >= 50) && (board.cellLinks[dest][7] <= 59)) {
                            ++count;
                        }
                        break;
                    }
                    case 6: {
                        if ((board.cellLinks[dest][7] >= 30) && (board.cellLinks[dest][7] <= 39)) {
                            ++count;
                        }
                        break;
                    }
                }
            }
        }
        return count;
    }

    /**
     * True only when each of the region's ten pieces sits at index 0x4F (79) or above, compared as
     * cellOrder positions outside regionCode 4; the first piece below it returns false.
     */
    public final boolean isEndgame() {
        byte index1 = 0;
        byte endIndex = 0;
        for (int i = 0; i < 10; i++) {
            index1 = (byte) board.cellState[Board.offsetForRegion(i)][0];
            endIndex = 0x4F;
            if (Board.regionCode != 4) {
                index1 = Board.indexOfByte(board.cellOrder, index1);
            }
            if (index1 < endIndex) {
                return false;
            }
        }
        return true;
    }

    // 任务处理系统
    public final String[] findMissionEntry(String resource) {
        // Reads records of four UTF strings (the short count divided by 4) and stops at the first
        // whose field 0 is "mission" followed by GameConfig.currentLevel.
        String[] entry = null;
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(resource));
            short total = in.readShort();
            total /= 4;
            entry = new String[4];
            for (int i = 0; (i < total); i++) {
                entry[0] = in.readUTF();
                entry[1] = in.readUTF();
                entry[2] = in.readUTF();
                entry[3] = in.readUTF();
                // With no match, entry keeps the last record read rather than null; with no
                // complete record it holds four nulls.
                if (entry[0].equals("mission" + GameConfig.currentLevel)) {
                    break;
                }
            }
            in.close();
            return entry;
        } catch (IOException e) {
            e.printStackTrace();

        }
        return entry;
    }

    private static String[] splitEntry(String entry) {
        // sack[0] holds the text still to parse and shrinks as parseNextInt consumes it; slot 1 is
        // unused.
        return new String[]{entry, ""};
    }

    public final int[] parseIntList(String entry) {
        String[] sack = splitEntry(entry);
        // Reads commas + 1 integers: "0,10,20" has two commas, so three values, returned as {0,
        // 10, 20}.
        int size = countCommas(sack);
        int[] values = new int[size];

        for (int j = 0; j < size; j++) {
            values[j] = parseNextInt(sack);
        }
        return values;
    }

    // 将字符串以','分解，形如:0,10,20,+++n，所以需要取得各段内容
    private static int parseNextInt(String[] sack) {
        // Parses the text before the first comma and drops it together with the comma from
        // sack[0]; with no comma left it parses the whole remainder.
        int index;
        for (index = 0; index < sack[0].length(); index++) {
            if (sack[0].charAt(index) == ',') {
                String sub;
                // A leading comma makes sub the whole string including the comma, which
                // Integer.parseInt rejects, so "1,,2" throws NumberFormatException; a trailing
                // comma throws too, on the empty last field.
                if (index == 0) {
                    sub = sack[0].substring(index);
                } else {
                    sub = sack[0].substring(0, index);
                }
                int size = sack[0].length();
                sack[0] = sack[0].substring(index + 1, size);
                return Integer.parseInt(sub);
            }
        }
        return Integer.parseInt(sack[0].substring(0, index));
    }

    private static int countCommas(String[] sack) {
        // Adds one to the comma count, so an empty string still yields one field, which then fails
        // to parse.
        int count = 0;
        for (int i = 0; i < sack[0].length(); i++) {
            if (sack[0].charAt(i) == ',') {
                count++;
            }
        }
        count++;
        return count;
    }

    /**
     * MoveSearcher类结束
     */
}
