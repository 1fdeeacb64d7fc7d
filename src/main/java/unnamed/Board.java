/*
 * Holds the state of a six-seat star board of 121 cells and the cursor-driven flow for moving
 * pieces across it. Each cell is a 12-byte record in cellLinks holding occupancy, six neighbour
 * links, the occupying piece, a weight, flags and a target. cellState maps each of 60 pieces, ten
 * per seat, back to its cell, and setCellRegion and clearCell keep the two tables pointing at each
 * other. reset or refresh rebuilds the links, weights and piece layout for the current
 * boardVariant, while loadRoutes can instead carve a playfield from parsed cell lists. A move runs
 * in stages: updateMove or startRoute picks a piece and target from the MoveSearcher's lists,
 * buildPath turns them into an ordered cell list, and enterSelection, advanceSelection and
 * finishSelection step the piece along it while MoveSearcher.turnStep records the phase.
 */
package unnamed;

import java.util.Vector;

/**
 * Cells are numbered 1..121 row by row from the top; pieces are numbered 0..59.
 */
public final class Board
{
	/**
	 * Static, so every board shares it; the constructor sets it back to 240.
	 */
	public static int screenWidth = 240;
	/**
	 * Indexed by cell number 1..121. initCellLinks never fills row 0, so a piece assigned cell 0
	 * sits outside the board. Each row uses the 12-byte layout built by packCellRecord, and -1 in
	 * slots 1..6 means there is no neighbour in that direction.
	 */
	public byte[][] cellLinks = new byte[122][12];
	/**
	 * Cells per screen row from top to bottom. They add up to 121 and are symmetric, so
	 * getCellCoords can find a row by running sums and 122 - cell mirrors a cell through the
	 * centre.
	 */
	public byte[] rowCellCounts = {1, 2, 3, 4, 13, 12, 11, 10, 9, 10, 11, 12, 13, 4, 3, 2, 1};
	public int cellWidth = 15;	// 每个角格的宽度
	public int cellHeight = 16;	// 每个角格的高度
	public int turnCount = 1;
	/**
	 * One row per piece, six seats of ten: pieces 0-9 belong to regionStates[3], 10-19 to [0],
	 * 20-29 to [2], 30-39 to [5], 40-49 to [1] and 50-59 to [4], as setCellRegion shows. Column 0
	 * holds the piece's cell, and column 6 is set to 1 when advanceSelection ends a path.
	 */
	public int cellState[][] = new int[60][7];
	/**
	 * A piece index, not a cell. It is read from slot 7 of the cell under the cursor and is -1
	 * when that cell is empty.
	 */
	public byte currentCell;
	public MoveSearcher searcher;
	/**
	 * Reply list of the selected piece, taken from the searcher; vectorToBytes turns the first
	 * bytes of its entries into candidateCells.
	 */
	public Vector currentRoad = null;
	/**
	 * Destination cells open to the selected piece, in the same order as the entries of
	 * currentRoad and routeList, so an index found here is used to read those vectors.
	 */
	private byte[] candidateCells;
	/**
	 * Candidate list of the selected piece; buildPath reads its entries by a cell's position in
	 * candidateCells and calls lookup on them to step back toward the start.
	 */
	public Vector routeList = null;
	/**
	 * True while updateMove waits to pick a piece; false once a piece is chosen and the next call
	 * handles the destination.
	 */
	private boolean firstStep = true;
	/**
	 * Ordered cells the piece walks through, excluding its start and ending at the target; null
	 * when no path was found.
	 */
	public byte[] pathCells = null;
	/**
	 * Board cursor moved by tryMove; 115 is the tenth cell of seat 0's corner.
	 */
	public byte currentPosition = 115;
	public byte startPosition;
	/**
	 * Destination cursor, where -1 means none; tryMoveTarget must not run until it holds a cell.
	 */
	public byte targetPosition = -1;
	private byte lastMove;
	public boolean moveReady;
	/**
	 * Index into pathCells of the cell the moving piece is heading for.
	 */
	private int pathIndex = 0;
	private int selectedCell;
	/**
	 * Piece index last moved by finishSelection; -1 until then.
	 */
	public int pendingCell = -1;
	public byte upperGoalStart;
	public byte upperGoalEnd;
	public byte lowerGoalStart;
	public byte lowerGoalEnd;
	public byte piecesPerSeat;
	/**
	 * 0 selects the full ten-piece layout; 1 and 2 select the smaller layouts of setupVariantOne
	 * and setupVariantTwo. tryMove, the weights and resolveCellMove all branch on it.
	 */
	public static int boardVariant = 0;
	public int nextStep;
	public int nextLeg;
	/**
	 * Set by advanceSelection at the end of a path: 1 when the piece was sent back through
	 * resolveCellMove, 2 when it was sent to its landing cell's default target.
	 */
	public static int moveType;
	private int stepCounter;
	/**
	 * stepCounter must pass this before pathIndex advances, so each path cell is claimed over six
	 * successful calls.
	 */
	private int maxStepCount = 5;
	public int[] firstRouteCells;
	public int[] secondRouteCells;
	public int[] thirdRouteCells;
	/**
	 * Entries 1, 2 and 3 are parsed by loadRoutes, which then sets this field to null.
	 */
	public String[] routeNames;
	/**
	 * Destination cell accepted by checkCell; enterSelection moves the piece there.
	 */
	public byte selectedIndex;
	/**
	 * Piece found by nextCellOf on the second cell of the chosen reply entry; -1 when there is
	 * none.
	 */
	public byte selectedLeg = -1;
	public int secondRouteLength;
	public byte[] cellOrder;
	public byte[] reverseOrder;
	public byte[] zigzagOrder;
	/**
	 * Seat number 1..6 that offsetForRegion uses to turn a 0..9 piece number into a global index;
	 * 4 maps to pieces 0-9.
	 */
	public static int regionCode = 4;
	/**
	 * One value per seat (0 player, 1 computer, 2 empty), copied from GameConfig.selectedValues by
	 * setRegionStates.
	 */
	public int[] regionStates = new int[6];
	public int unsetRegionCount;
	public int setRegionCount;
	public boolean allRegionsSet;
	public boolean gameOver;
	/**
	 * For each seat 0..5, the ten starting cells in the order fillRegion hands them to that seat's
	 * pieces. The last entry of each is the cell assignStartCells uses as the cursor start.
	 */
	public int[][] pathSequences;
	/**
	 * Seat number 1..6. updateMove and startRoute treat seat n as regionStates[n-1] together with
	 * its ten-piece range.
	 */
	public int currentRegion;
	/**
	 * 122 - cell maps cell 1 to 121 and 115 to 7, turning the board half a revolution because the
	 * numbering runs row by row over symmetric rows.
	 */
	private byte cellCount = 122;
	public int[] regionScores  = new int[6]; //区域比分
	
	/**
	 * Only fills the seat tables and creates the searcher. Links, weights and pieces stay empty
	 * until refresh, reset or setRegionStates is called.
	 */
	public Board() {
		screenWidth = 240;
		pathSequences = new int[][] { {121, 119, 120, 116, 117, 118, 112, 113, 114, 115},
				{99, 87, 100, 76, 88, 101, 66, 77, 89, 102},
				{11, 12, 24, 13, 25, 36, 14, 26, 37, 47},
				{1, 3, 2, 6, 5, 4, 10, 9, 8, 7},
				{23, 35, 22, 46, 34, 21, 56, 45, 33, 20},
				{111, 110, 98, 109, 97, 86, 108, 96, 85, 75}};
		searcher = new MoveSearcher(this);
	}

	/**
	 * Mode 0 rebuilds links, weights and the piece layout. Any other mode rebuilds only the links
	 * and leaves the piece tables as they were.
	 */
	public final void refresh() {
		if ( CheckersCanvas.gameMode == 0 ) {
			setupBoard();
			applyVariant();
		} else {
			prepareBoard();
		}
	}

	/**
	 * Drops any selection and path, empties every piece row and rebuilds the board for the current
	 * variant. cellState is replaced before the layout runs, so pieces of empty seats end up on
	 * cell 0 rather than on stale cells.
	 */
	public final void reset() {
		firstStep = true;
		pathCells = null;
		gameOver = false;
		currentPosition = startPosition;
		targetPosition = -1;
		moveReady = false;
		pathIndex = 0;
		selectedCell = 0;
		cellState = new int[60][7];
		setupBoard();
		applyVariant();
	}

	// 按座位设定（0 玩家, 1 电脑, 2 空）摆子
	public final void setRegionStates() {
		// Copies by position, so selectedValues needs at least six entries; reset then lays out
		// pieces from the new seat values.
		for (int i = 0; i < regionStates.length; i++) {
			regionStates[i] = GameConfig.selectedValues[i];
		}
		reset();
	}

	/**
	 * Clears the same selection state as reset but keeps gameOver and rebuilds only the links, so
	 * no pieces, weights or goals are set here.
	 */
	public final void restartRoute() {
		firstStep = true;
		pathCells = null;
		currentPosition = startPosition;
		targetPosition = -1;
		moveReady = false;
		pathIndex = 0;
		selectedCell = 0;
		cellState = new int[60][7];
		prepareBoard();
	}

	private void prepareBoard() {
		initCellLinks();
	}

	/**
	 * initCellLinks must run first because every record it builds zeroes the weight slot; running
	 * it afterward would wipe the weights set below.
	 */
	private void setupBoard() {
		initCellLinks();
		if (boardVariant == 0) {
			initPhaseZeroWeights();
		}
		setVariantWeights();
	}

	// 初始化周边角格
	private void initCellLinks() {
		// Each record reads (occupancy, up-right, right, down-right, down-left, left, up-left,
		// piece, weight, flag, type, default target). For example, cell 5 in the three-cell row
		// links to 3, 6, 9, 8, 4 and 2, while edge cells carry -1. Rebuilding every record also
		// clears pieces, weights, flags and any links cut by markVisitedCells or markUnvisited.
		cellLinks[1] = packCellRecord(0, -1, -1, 3, 2, -1, -1, -1, 0, 0, -1, -1);
		cellLinks[2] = packCellRecord(0, 1, 3, 5, 4, -1, -1, -1, 0, 0, -1, -1);
		cellLinks[3] = packCellRecord(0, -1, -1, 6, 5, 2, 1, -1, 0, 0, -1, -1);
		cellLinks[4] = packCellRecord(0, 2, 5, 8, 7, -1, -1, -1, 0, 0, -1, -1);
		cellLinks[5] = packCellRecord(0, 3, 6, 9, 8, 4, 2, -1, 0, 0, -1, -1);
		cellLinks[6] = packCellRecord(0, -1, -1, 10, 9, 5, 3, -1, 0, 0, -1, -1);
		cellLinks[7] = packCellRecord(0, 4, 8, 16, 15, -1, -1, -1, 0, 0, -1, -1);
		cellLinks[8] = packCellRecord(0, 5, 9, 17, 16, 7, 4, -1, 0, 0, -1, -1);
		cellLinks[9] = packCellRecord(0, 6, 10, 18, 17, 8, 5, -1, 0, 0, -1, -1);
		cellLinks[10] = packCellRecord(0, -1, -1, 19, 18, 9, 6, -1, 0, 0, -1, -1);
		cellLinks[11] = packCellRecord(0, -1, 12, 24, -1, -1, -1, -1, 0, 0, -1, -1);
		cellLinks[12] = packCellRecord(0, -1, 13, 25, 24, 11, -1, -1, 0, 0, -1, -1);
		cellLinks[13] = packCellRecord(0, -1, 14, 26, 25, 12, -1, -1, 0, 0, -1, -1);
		cellLinks[14] = packCellRecord(0, -1, 15, 27, 26, 13, -1, -1, 0, 0, -1, -1);
		cellLinks[15] = packCellRecord(0, 7, 16, 28, 27, 14, -1, -1, 0, 0, -1, -1);
		cellLinks[16] = packCellRecord(0, 8, 17, 29, 28, 15, 7, -1, 0, 0, -1, -1);
		cellLinks[17] = packCellRecord(0, 9, 18, 30, 29, 16, 8, -1, 0, 0, -1, -1);
		cellLinks[18] = packCellRecord(0, 10, 19, 31, 30, 17, 9, -1, 0, 0, -1, -1);
		cellLinks[19] = packCellRecord(0, -1, 20, 32, 31, 18, 10, -1, 0, 0, -1, -1);
		cellLinks[20] = packCellRecord(0, -1, 21, 33, 32, 19, -1, -1, 0, 0, -1, -1);
		cellLinks[21] = packCellRecord(0, -1, 22, 34, 33, 20, -1, -1, 0, 0, -1, -1);
		cellLinks[22] = packCellRecord(0, -1, 23, 35, 34, 21, -1, -1, 0, 0, -1, -1);
		cellLinks[23] = packCellRecord(0, -1, -1, -1, 35, 22, -1, -1, 0, 0, -1, -1);
		cellLinks[24] = packCellRecord(0, 12, 25, 36, -1, -1, 11, -1, 0, 0, -1, -1);
		cellLinks[25] = packCellRecord(0, 13, 26, 37, 36, 24, 12, -1, 0, 0, -1, -1);
		cellLinks[26] = packCellRecord(0, 14, 27, 38, 37, 25, 13, -1, 0, 0, -1, -1);
		cellLinks[27] = packCellRecord(0, 15, 28, 39, 38, 26, 14, -1, 0, 0, -1, -1);
		cellLinks[28] = packCellRecord(0, 16, 29, 40, 39, 27, 15, -1, 0, 0, -1, -1);
		cellLinks[29] = packCellRecord(0, 17, 30, 41, 40, 28, 16, -1, 0, 0, -1, -1);
		cellLinks[30] = packCellRecord(0, 18, 31, 42, 41, 29, 17, -1, 0, 0, -1, -1);
		cellLinks[31] = packCellRecord(0, 19, 32, 43, 42, 30, 18, -1, 0, 0, -1, -1);
		cellLinks[32] = packCellRecord(0, 20, 33, 44, 43, 31, 19, -1, 0, 0, -1, -1);
		cellLinks[33] = packCellRecord(0, 21, 34, 45, 44, 32, 20, -1, 0, 0, -1, -1);
		cellLinks[34] = packCellRecord(0, 22, 35, 46, 45, 33, 21, -1, 0, 0, -1, -1);
		cellLinks[35] = packCellRecord(0, 23, -1, -1, 46, 34, 22, -1, 0, 0, -1, -1);
		cellLinks[36] = packCellRecord(0, 25, 37, 47, -1, -1, 24, -1, 0, 0, -1, -1);
		cellLinks[37] = packCellRecord(0, 26, 38, 48, 47, 36, 25, -1, 0, 0, -1, -1);
		cellLinks[38] = packCellRecord(0, 27, 39, 49, 48, 37, 26, -1, 0, 0, -1, -1);
		cellLinks[39] = packCellRecord(0, 28, 40, 50, 49, 38, 27, -1, 0, 0, -1, -1);
		cellLinks[40] = packCellRecord(0, 29, 41, 51, 50, 39, 28, -1, 0, 0, -1, -1);
		cellLinks[41] = packCellRecord(0, 30, 42, 52, 51, 40, 29, -1, 0, 0, -1, -1);
		cellLinks[42] = packCellRecord(0, 31, 43, 53, 52, 41, 30, -1, 0, 0, -1, -1);
		cellLinks[43] = packCellRecord(0, 32, 44, 54, 53, 42, 31, -1, 0, 0, -1, -1);
		cellLinks[44] = packCellRecord(0, 33, 45, 55, 54, 43, 32, -1, 0, 0, -1, -1);
		cellLinks[45] = packCellRecord(0, 34, 46, 56, 55, 44, 33, -1, 0, 0, -1, -1);
		cellLinks[46] = packCellRecord(0, 35, -1, -1, 56, 45, 34, -1, 0, 0, -1, -1);
		cellLinks[47] = packCellRecord(0, 37, 48, 57, -1, -1, 36, -1, 0, 0, -1, -1);
		cellLinks[48] = packCellRecord(0, 38, 49, 58, 57, 47, 37, -1, 0, 0, -1, -1);
		cellLinks[49] = packCellRecord(0, 39, 50, 59, 58, 48, 38, -1, 0, 0, -1, -1);
		cellLinks[50] = packCellRecord(0, 40, 51, 60, 59, 49, 39, -1, 0, 0, -1, -1);
		cellLinks[51] = packCellRecord(0, 41, 52, 61, 60, 50, 40, -1, 0, 0, -1, -1);
		cellLinks[52] = packCellRecord(0, 42, 53, 62, 61, 51, 41, -1, 0, 0, -1, -1);
		cellLinks[53] = packCellRecord(0, 43, 54, 63, 62, 52, 42, -1, 0, 0, -1, -1);
		cellLinks[54] = packCellRecord(0, 44, 55, 64, 63, 53, 43, -1, 0, 0, -1, -1);
		cellLinks[55] = packCellRecord(0, 45, 56, 65, 64, 54, 44, -1, 0, 0, -1, -1);
		cellLinks[56] = packCellRecord(0, 46, -1, -1, 65, 55, 45, -1, 0, 0, -1, -1);
		cellLinks[57] = packCellRecord(0, 48, 58, 67, 66, -1, 47, -1, 0, 0, -1, -1);
		cellLinks[58] = packCellRecord(0, 49, 59, 68, 67, 57, 48, -1, 0, 0, -1, -1);
		cellLinks[59] = packCellRecord(0, 50, 60, 69, 68, 58, 49, -1, 0, 0, -1, -1);
		cellLinks[60] = packCellRecord(0, 51, 61, 70, 69, 59, 50, -1, 0, 0, -1, -1);
		cellLinks[61] = packCellRecord(0, 52, 62, 71, 70, 60, 51, -1, 0, 0, -1, -1);
		cellLinks[62] = packCellRecord(0, 53, 63, 72, 71, 61, 52, -1, 0, 0, -1, -1);
		cellLinks[63] = packCellRecord(0, 54, 64, 73, 72, 62, 53, -1, 0, 0, -1, -1);
		cellLinks[64] = packCellRecord(0, 55, 65, 74, 73, 63, 54, -1, 0, 0, -1, -1);
		cellLinks[65] = packCellRecord(0, 56, -1, 75, 74, 64, 55, -1, 0, 0, -1, -1);
		cellLinks[66] = packCellRecord(0, 57, 67, 77, 76, -1, -1, -1, 0, 0, -1, -1);
		cellLinks[67] = packCellRecord(0, 58, 68, 78, 77, 66, 57, -1, 0, 0, -1, -1);
		cellLinks[68] = packCellRecord(0, 59, 69, 79, 78, 67, 58, -1, 0, 0, -1, -1);
		cellLinks[69] = packCellRecord(0, 60, 70, 80, 79, 68, 59, -1, 0, 0, -1, -1);
		cellLinks[70] = packCellRecord(0, 61, 71, 81, 80, 69, 60, -1, 0, 0, -1, -1);
		cellLinks[71] = packCellRecord(0, 62, 72, 82, 81, 70, 61, -1, 0, 0, -1, -1);
		cellLinks[72] = packCellRecord(0, 63, 73, 83, 82, 71, 62, -1, 0, 0, -1, -1);
		cellLinks[73] = packCellRecord(0, 64, 74, 84, 83, 72, 63, -1, 0, 0, -1, -1);
		cellLinks[74] = packCellRecord(0, 65, 75, 85, 84, 73, 64, -1, 0, 0, -1, -1);
		cellLinks[75] = packCellRecord(0, -1, -1, 86, 85, 74, 65, -1, 0, 0, -1, -1);
		cellLinks[76] = packCellRecord(0, 66, 77, 88, 87, -1, -1, -1, 0, 0, -1, -1);
		cellLinks[77] = packCellRecord(0, 67, 78, 89, 88, 76, 66, -1, 0, 0, -1, -1);
		cellLinks[78] = packCellRecord(0, 68, 79, 90, 89, 77, 67, -1, 0, 0, -1, -1);
		cellLinks[79] = packCellRecord(0, 69, 80, 91, 90, 78, 68, -1, 0, 0, -1, -1);
		cellLinks[80] = packCellRecord(0, 70, 81, 92, 91, 79, 69, -1, 0, 0, -1, -1);
		cellLinks[81] = packCellRecord(0, 71, 82, 93, 92, 80, 70, -1, 0, 0, -1, -1);
		cellLinks[82] = packCellRecord(0, 72, 83, 94, 93, 81, 71, -1, 0, 0, -1, -1);
		cellLinks[83] = packCellRecord(0, 73, 84, 95, 94, 82, 72, -1, 0, 0, -1, -1);
		cellLinks[84] = packCellRecord(0, 74, 85, 96, 95, 83, 73, -1, 0, 0, -1, -1);
		cellLinks[85] = packCellRecord(0, 75, 86, 97, 96, 84, 74, -1, 0, 0, -1, -1);
		cellLinks[86] = packCellRecord(0, -1, -1, 98, 97, 85, 75, -1, 0, 0, -1, -1);
		cellLinks[87] = packCellRecord(0, 76, 88, 100, 99, -1, -1, -1, 0, 0, -1, -1);
		cellLinks[88] = packCellRecord(0, 77, 89, 101, 100, 87, 76, -1, 0, 0, -1, -1);
		cellLinks[89] = packCellRecord(0, 78, 90, 102, 101, 88, 77, -1, 0, 0, -1, -1);
		cellLinks[90] = packCellRecord(0, 79, 91, 103, 102, 89, 78, -1, 0, 0, -1, -1);
		cellLinks[91] = packCellRecord(0, 80, 92, 104, 103, 90, 79, -1, 0, 0, -1, -1);
		cellLinks[92] = packCellRecord(0, 81, 93, 105, 104, 91, 80, -1, 0, 0, -1, -1);
		cellLinks[93] = packCellRecord(0, 82, 94, 106, 105, 92, 81, -1, 0, 0, -1, -1);
		cellLinks[94] = packCellRecord(0, 83, 95, 107, 106, 93, 82, -1, 0, 0, -1, -1);
		cellLinks[95] = packCellRecord(0, 84, 96, 108, 107, 94, 83, -1, 0, 0, -1, -1);
		cellLinks[96] = packCellRecord(0, 85, 97, 109, 108, 95, 84, -1, 0, 0, -1, -1);
		cellLinks[97] = packCellRecord(0, 86, 98, 110, 109, 96, 85, -1, 0, 0, -1, -1);
		cellLinks[98] = packCellRecord(0, -1, -1, 111, 110, 97, 86, -1, 0, 0, -1, -1);
		cellLinks[99] = packCellRecord(0, 87, 100, -1, -1, -1, -1, -1, 0, 0, -1, -1);
		cellLinks[100] = packCellRecord(0, 88, 101, -1, -1, 99, 87, -1, 0, 0, -1, -1);
		cellLinks[101] = packCellRecord(0, 89, 102, -1, -1, 100, 88, -1, 0, 0, -1, -1);
		cellLinks[102] = packCellRecord(0, 90, 103, -1, -1, 101, 89, -1, 0, 0, -1, -1);
		cellLinks[103] = packCellRecord(0, 91, 104, 112, -1, 102, 90, -1, 0, 0, -1, -1);
		cellLinks[104] = packCellRecord(0, 92, 105, 113, 112, 103, 91, -1, 0, 0, -1, -1);
		cellLinks[105] = packCellRecord(0, 93, 106, 114, 113, 104, 92, -1, 0, 0, -1, -1);
		cellLinks[106] = packCellRecord(0, 94, 107, 115, 114, 105, 93, -1, 0, 0, -1, -1);
		cellLinks[107] = packCellRecord(0, 95, 108, -1, 115, 106, 94, -1, 0, 0, -1, -1);
		cellLinks[108] = packCellRecord(0, 96, 109, -1, -1, 107, 95, -1, 0, 0, -1, -1);
		cellLinks[109] = packCellRecord(0, 97, 110, -1, -1, 108, 96, -1, 0, 0, -1, -1);
		cellLinks[110] = packCellRecord(0, 98, 111, -1, -1, 109, 97, -1, 0, 0, -1, -1);
		cellLinks[111] = packCellRecord(0, -1, -1, -1, -1, 110, 98, -1, 0, 0, -1, -1);
		cellLinks[112] = packCellRecord(0, 104, 113, 116, -1, -1, 103, -1, 0, 0, -1, -1);
		cellLinks[113] = packCellRecord(0, 105, 114, 117, 116, 112, 104, -1, 0, 0, -1, -1);
		cellLinks[114] = packCellRecord(0, 106, 115, 118, 117, 113, 105, -1, 0, 0, -1, -1);
		cellLinks[115] = packCellRecord(0, 107, -1, -1, 118, 114, 106, -1, 0, 0, -1, -1);
		cellLinks[116] = packCellRecord(0, 113, 117, 119, -1, -1, 112, -1, 0, 0, -1, -1);
		cellLinks[117] = packCellRecord(0, 114, 118, 120, 119, 116, 113, -1, 0, 0, -1, -1);
		cellLinks[118] = packCellRecord(0, 115, -1, -1, 120, 117, 114, -1, 0, 0, -1, -1);
		cellLinks[119] = packCellRecord(0, 117, 120, 121, -1, -1, 116, -1, 0, 0, -1, -1);
		cellLinks[120] = packCellRecord(0, 118, -1, -1, 121, 119, 117, -1, 0, 0, -1, -1);
		cellLinks[121] = packCellRecord(0, 120, -1, -1, -1, -1, 119, -1, 0, 0, -1, -1);
	}

	/**
	 * Stores the two goal ranges and the pieces per seat for a layout; the full layout passes
	 * 112/122, 1/11 and 10 pieces.
	 */
	private void setGoals(int lowerStart, int lowerEnd, int upperStart, int upperEnd, int pieces) {
		lowerGoalStart = (byte) lowerStart;
		lowerGoalEnd = (byte) lowerEnd;
		upperGoalStart = (byte) upperStart;
		upperGoalEnd = (byte) upperEnd;
		piecesPerSeat = (byte) pieces;
	}

	// 按棋盘布局放置棋子
	private void applyVariant() {
		// Variants outside 0..2 leave the piece tables untouched.
		switch (boardVariant) {
		case 0:
			assignStartCells();
			initCellOrders();
			break;
		case 1:
			setupVariantOne();
			break;
		case 2:
			setupVariantTwo();
			break;
		}
		// Comes after the layout because each branch sets startPosition.
		currentPosition = startPosition;
	}

	private void fillRegion(int start, int region) {
		// Piece start+k gets pathSequences[region][k]; for example, fillRegion(10, 0) puts piece
		// 10 on 121 and piece 19 on 115.
		for (int i = start; i < start + 10; i++) {
			setCellRegion(i, pathSequences[region][i - start]);
		}
	}

	private void assignStartCells() {
		int node;
		int length = regionStates.length;
		// Seats marked 2 are skipped, so their ten pieces keep whatever cell their cellState rows
		// hold, which is 0 after reset. The start offsets follow the same seat-to-piece mapping as
		// setCellRegion and offsetForRegion.
		for (node = 0; node < length; node++) {
			if (regionStates[node] != 2) {
				switch (node) {
				case 0:
					fillRegion(10, node);
					break;
				case 1:
					fillRegion(40, node);
					break;
				case 2:
					fillRegion(20, node);
					break;
				case 3:
					fillRegion(0, node);
					break;
				case 4:
					fillRegion(50, node);
					break;
				case 5:
					fillRegion(30, node);
				default:
					break;
				}
			}
		}
		// The cursor starts on the tenth cell of the first occupied seat in index order; if all
		// six seats are empty, startPosition keeps its old value.
		if (regionStates[0] != 2) {
			startPosition = 115;
		} else if (regionStates[1] != 2) {
			startPosition = 102;
		} else if (regionStates[2] != 2) {
			startPosition = 47;
		} else if (regionStates[3] != 2) {
			startPosition = 7;
		} else if (regionStates[4] != 2) {
			startPosition = 20;
		} else if (regionStates[5] != 2) {
			startPosition = 75;
		}
		setGoals(112, 122, 1, 11, 10);
	}



	/**
	 * Pieces 0-9, and any piece beyond the list, go to cell 0, while piece 10+k takes values[k].
	 * For example, {30, 41} puts piece 10 on 30, piece 11 on 41 and pieces 12-59 on 0. Only the
	 * first 50 values can be used.
	 */
	private void fillCellStates(int[] values) {
		for (int i = 0; i < 60; i++) {
			if (i < 10 || i - 10 >= values.length) {
				setCellRegion(i, 0);
			} else {
				setCellRegion(i, values[i - 10]);
			}
		}
	}

	/**
	 * Sends a piece back to its starting cell for the current variant through claimCell and
	 * returns {old cell, new cell}. The table matches fillRegion and the setupVariant layouts; for
	 * example, piece 10 returns to 121 in variant 0. A piece without an entry gets null.
	 */
	private int[] resolveCellMove(int cell) {
		int[] result = null;
		switch (boardVariant) {
		case 0:
			switch (cell) {
			case 0:
				result = claimCell(0, 1);
				break;
			case 1:
				result = claimCell(1, 3);
				break;
			case 2:
				result = claimCell(2, 2);
				break;
			case 3:
				result = claimCell(3, 6);
				break;
			case 4:
				result = claimCell(4, 5);
				break;
			case 5:
				result = claimCell(5, 4);
				break;
			case 6:
				result = claimCell(6, 10);
				break;
			case 7:
				result = claimCell(7, 9);
				break;
			case 8:
				result = claimCell(8, 8);
				break;
			case 9:
				result = claimCell(9, 7);
				break;
			case 10:
				result = claimCell(10, 121);
				break;
			case 11:
				result = claimCell(11, 119);
				break;
			case 12:
				result = claimCell(12, 120);
				break;
			case 13:
				result = claimCell(13, 116);
				break;
			case 14:
				result = claimCell(14, 117);
				break;
			case 15:
				result = claimCell(15, 118);
				break;
			case 16:
				result = claimCell(16, 112);
				break;
			case 17:
				result = claimCell(17, 113);
				break;
			case 18:
				result = claimCell(18, 114);
				break;
			case 19:
				result = claimCell(19, 115);
				break;
			default:
				break;
			}
			break;
		case 1:
			switch (cell) {
			case 0:
				result = claimCell(0, 5);
				break;
			case 1:
				result = claimCell(1, 9);
				break;
			case 2:
				result = claimCell(2, 8);
				break;
			case 3:
				result = claimCell(3, 18);
				break;
			case 4:
				result = claimCell(4, 17);
				break;
			case 5:
				result = claimCell(5, 16);
				break;
			case 10:
				result = claimCell(10, 117);
				break;
			case 11:
				result = claimCell(11, 113);
				break;
			case 12:
				result = claimCell(12, 114);
				break;
			case 13:
				result = claimCell(13, 104);
				break;
			case 14:
				result = claimCell(14, 105);
				break;
			case 15:
				result = claimCell(15, 106);
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (cell) {
			case 0:
				result = claimCell(0, 17);
				break;
			case 1:
				result = claimCell(1, 30);
				break;
			case 2:
				result = claimCell(2, 29);
				break;
			case 10:
				result = claimCell(10, 105);
				break;
			case 11:
				result = claimCell(11, 92);
				break;
			case 12:
				result = claimCell(12, 93);
				break;
			default:
				break;
			}
		default:
			break;
		}
		return result;
	}

	/**
	 * Places six pieces each for the seats owning pieces 0-9 and 10-19 and moves the rest to cell
	 * 0. The cursor starts on 106, where piece 15 stands.
	 */
	private void setupVariantOne() {
		setCellRegion(0, 5);
		setCellRegion(1, 9);
		setCellRegion(2, 8);
		setCellRegion(3, 18);
		setCellRegion(4, 17);
		setCellRegion(5, 16);
		setCellRegion(6, 0);
		setCellRegion(7, 0);
		setCellRegion(8, 0);
		setCellRegion(9, 0);
		setCellRegion(10, 117);
		setCellRegion(11, 113);
		setCellRegion(12, 114);
		setCellRegion(13, 104);
		setCellRegion(14, 105);
		setCellRegion(15, 106);
		setCellRegion(16, 0);
		setCellRegion(17, 0);
		setCellRegion(18, 0);
		setCellRegion(19, 0);
		startPosition = 106;
		setGoals(104, 118, 5, 19, 6);
	}

	/**
	 * Places three pieces per side (pieces 0-2 and 10-12 only); the cursor starts on 93, where
	 * piece 12 stands.
	 */
	private void setupVariantTwo() {
		setCellRegion(0, 17);
		setCellRegion(1, 30);
		setCellRegion(2, 29);
		setCellRegion(3, 0);
		setCellRegion(4, 0);
		setCellRegion(5, 0);
		setCellRegion(6, 0);
		setCellRegion(7, 0);
		setCellRegion(8, 0);
		setCellRegion(9, 0);
		setCellRegion(10, 105);
		setCellRegion(11, 92);
		setCellRegion(12, 93);
		setCellRegion(13, 0);
		setCellRegion(14, 0);
		setCellRegion(15, 0);
		setCellRegion(16, 0);
		setCellRegion(17, 0);
		setCellRegion(18, 0);
		setCellRegion(19, 0);
		startPosition = 93;
		setGoals(92, 106, 17, 31, 3);
	}

	// 打包格位
	private static byte[] packCellRecord(int value0, int value1, int value2, int value3, int value4,
			int value5, int value6, int value7, int value8, int value9, int value10, int value11) {
			// Each int is narrowed to a byte, so values must lie in -128..127; cell numbers up to
			// 121 fit.
			byte[] packed = new byte[12];
			packed[0] = (byte)value0;	// 0 - 格子占用类型
			packed[1] = (byte)value1;	// 1 - 右上方相邻方格
			packed[2] = (byte)value2;	// 2 - 右方相邻方格
			packed[3] = (byte)value3;	// 3 - 右下方相邻方格
			packed[4] = (byte)value4;	// 4 - 左下方相邻方格
			packed[5] = (byte)value5;	// 5 - 左方相邻方格
			packed[6] = (byte)value6;	// 6 - 左上方相邻方格
			packed[7] = (byte)value7;	// 7 - 所在棋子编号（-1=无）
			packed[8] = (byte)value8;	// 8 - 权重
			packed[9] = (byte)value9;	// 9 - 遮挡标记
			packed[10] = (byte)value10;	// 10 - 空格类型
			packed[11] = (byte)value11;	// 11 - 默认目标方格
			return packed;
	}

	// 设定空格权重
	private void setCellWeight(int cell, int weight) {
		// Weights are stored in a signed byte, so the -4..8 used here fit.
		cellLinks[cell][8] = (byte) weight;
	}

	public final void clearWeights() {
		int i;
		// Starts at 1 because row 0 is not a board cell.
		for (i = 1; i < 122; i++) {
			setCellWeight(i, 0);
		}
	}

	// 设置无子方格
	// cellLinks[i][9] - 遮挡标记
	private void setCellVisitedFlag(int cell, int flag) {
		cellLinks[cell][9] = (byte) flag;
	}

	// 检查空闲方向
	private boolean hasMissingLink(int cell) {
		// Any -1 in slots 1..6 means the cell lies on the edge of the current playfield, either
		// from the start or because a link was cut.
		int k;
		for (k = 1; k < 7; k++) {
			if (cellLinks[cell][k] == -1) {
				return true;
			}
		}
		return false;
	}

	private boolean isCellVisited(int cell) {
		if (cellLinks[cell][9] == 1) {
			return true;
		} else {
			return false;
		}
	}

	// cellLinks[i][9] - 遮挡标记
	public final void markVisitedCells() {
		// Shrinks the playfield by one ring. The first pass flags every cell that already has a
		// missing link, and the second cuts links from unflagged cells into flagged ones. Calling
		// it again peels the next ring, because the cut links now count as missing.
		int i;
		for (i = 1; i < 122; i++) {
			// 未标记且有空闲方向的方格做标记
			if (!isCellVisited(i) && hasMissingLink(i)) {
				setCellVisitedFlag(i, 1);
			}
		}
		for (i = 1; i < 122; i++) {
			if (!isCellVisited(i)) {
				int j;
				for (j = 1; j < 7; j++) {
					// No -1 check is needed here: an unflagged cell had no missing link in the
					// first pass, so every slot holds a real cell number.
					if (isCellVisited(cellLinks[i][j])) {
						cellLinks[i][j] = -1;
					}
				}
			}
		}
	}

	// 根据 路途集 设定无子方格
	private void markUnvisited(int[] cells) {
		// Keeps only the listed cells, which must be in ascending order; any cell not matched in
		// turn is flagged, and the first listed cell becomes the cursor. For example, {5, 9, 12}
		// flags 1-4, 6-8, 10-11 and 13-121 and puts the cursor on 5. An out-of-order entry is
		// never matched, so its cell is flagged.
		int i;
		int j = 0;
		for (i = 1; i < 122;) {
			int value;
			if (j >= cells.length || (value = cells[j]) != i) {
				setCellVisitedFlag(i, 1);
				i++;
			} else {
				if (j == 0) {
					currentPosition = (byte) cells[j];
				}
				j++;
				i++;
			}
		}
		// Cuts links from kept cells into flagged ones, so following a link from a kept cell never
		// reaches a flagged one. Flags are not cleared here; only initCellLinks resets them.
		for (i = 1; i < 122; i++) {
			if (!isCellVisited(i)) {
				int k;
				for (k = 1; k < 7; k++) {
					if (cellLinks[i][k] != -1 && isCellVisited(cellLinks[i][k])) {
						cellLinks[i][k] = -1;
					}
				}
			}
		}
	}

	// cellLinks[i][10] - 空格类型
	private void setCellNextLink(int cell, int link) {
		// Slot 10 starts at -1; at the end of a path advanceSelection acts on the values 2 and 0.
		cellLinks[cell][10] = (byte) link;
	}

	// 设置角格空格类型为 -1
	public final void clearCellLink(int cell) {
		cellLinks[cell][10] = -1;
	}

	// 设置角格权重
	private void initPhaseZeroWeights() {
		// Puts positive weights on the bottom corner, plus 104 and 92 just above it.
		// setVariantWeights then adds negative weights on other cells, so both sets stay in place
		// together.
		setCellWeight(121, 3);
		setCellWeight(120, 4);
		setCellWeight(119, 3);
		setCellWeight(118, 1);
		setCellWeight(117, 7);
		setCellWeight(116, 4);
		setCellWeight(115, 3);
		setCellWeight(114, 8);
		setCellWeight(113, 1);
		setCellWeight(112, 2);
		setCellWeight(104, 7);
		setCellWeight(92, 8);
	}

	public final void initPhaseOneWeights() {
		// Overwrites only cells 112-121, so 104 and 92 keep any weights set by
		// initPhaseZeroWeights.
		setCellWeight(121, 4);
		setCellWeight(120, 3);
		setCellWeight(119, 3);
		setCellWeight(118, 2);
		setCellWeight(117, 2);
		setCellWeight(116, 2);
		setCellWeight(115, 1);
		setCellWeight(114, 1);
		setCellWeight(113, 1);
		setCellWeight(112, 1);
	}

	public final void setVariantWeights() {
		// 设置禁忌格权重
		switch (boardVariant) {
		case 0:
			setCellWeight(99, -4);
			setCellWeight(87, -3);
			setCellWeight(100, -3);
			setCellWeight(76, -2);
			setCellWeight(88, -2);
			setCellWeight(101, -2);
			setCellWeight(66, -1);
			setCellWeight(77, -1);
			setCellWeight(89, -1);
			setCellWeight(102, -1);
			setCellWeight(111, -4);
			setCellWeight(98, -3);
			setCellWeight(110, -3);
			setCellWeight(86, -2);
			setCellWeight(97, -2);
			setCellWeight(109, -2);
			setCellWeight(75, -1);
			setCellWeight(85, -1);
			setCellWeight(96, -1);
			setCellWeight(108, -1);
			break;
		case 1:
			setCellWeight(88, -4);
			setCellWeight(77, -3);
			setCellWeight(89, -3);
			setCellWeight(67, -2);
			setCellWeight(78, -2);
			setCellWeight(90, -2);
			setCellWeight(97, -4);
			setCellWeight(85, -3);
			setCellWeight(96, -3);
			setCellWeight(74, -2);
			setCellWeight(84, -2);
			setCellWeight(95, -2);
			break;
		case 2:
            setCellWeight(78, -4);
            setCellWeight(68, -3);
            setCellWeight(79, -3);
            setCellWeight(84, -4);
            setCellWeight(73, -3);
            setCellWeight(83, -3);
		}
	}

	/**
	 * Moves the cursor one cell in direction 1..6, following the slot order of packCellRecord.
	 * Where the link is -1, left (5) and right (2) wrap to the other end of the same row through
	 * per-variant tables; for example, in variant 0 a left move from 11 jumps to 23, the end of
	 * the 13-cell row. Any other missing direction returns false and leaves the cursor where it
	 * is.
	 */
	public final boolean tryMove(int dir) {
		if (dir < 1 || dir > 6) {
			return false;
		}
		if (cellLinks[currentPosition][dir] == -1) {
			if (dir == 5) {
				if (boardVariant == 0) {
					// Variant 0 pairs the two ends of each full row; row 0 holds one cell and
					// needs no pair.
					switch (currentPosition) {
					case 2:
						currentPosition = 3;
						break;
					case 4:
						currentPosition = 6;
						break;
					case 7:
						currentPosition = 10;
						break;
					case 11:
						currentPosition = 23;
						break;
					case 24:
						currentPosition = 35;
						break;
					case 36:
						currentPosition = 46;
						break;
					case 47:
						currentPosition = 56;
						break;
					case 57:
						currentPosition = 65;
						break;
					case 66:
						currentPosition = 75;
						break;
					case 76:
						currentPosition = 86;
						break;
					case 87:
						currentPosition = 98;
						break;
					case 99:
						currentPosition = 111;
						break;
					case 112:
						currentPosition = 115;
						break;
					case 116:
						currentPosition = 118;
						break;
					case 119:
						currentPosition = 120;
						break;
					}
				} else if (boardVariant == 1) {
					// Variant 1 wraps across narrower stretches, for example between 8 and 9 in
					// the four-cell row 3 rather than between 7 and 10.
					switch (currentPosition) {
					case 8:
						currentPosition = 9;
						break;
					case 16:
						currentPosition = 18;
						break;
					case 25:
						currentPosition = 34;
						break;
					case 37:
						currentPosition = 45;
						break;
					case 48:
						currentPosition = 55;
						break;
					case 58:
						currentPosition = 64;
						break;
					case 67:
						currentPosition = 74;
						break;
					case 77:
						currentPosition = 85;
						break;
					case 88:
						currentPosition = 97;
						break;
					case 104:
						currentPosition = 106;
						break;
					case 113:
						currentPosition = 114;
						break;
					}
				} else if (boardVariant == 2) {
					switch (currentPosition) {

					case 29:
						currentPosition = 30;
						break;
					case 38:
						currentPosition = 44;
						break;
					case 49:
						currentPosition = 54;
						break;
					case 59:
						currentPosition = 63;
						break;
					case 68:
						currentPosition = 73;
						break;
					case 78:
						currentPosition = 84;
						break;
					case 92:
						currentPosition = 93;
						break;

					}
				}
			} else if (dir == 2) {
				if (boardVariant == 0) {
					switch (currentPosition) {
					case 3:
						currentPosition = 2;
						break;
					case 6:
						currentPosition = 4;
						break;
					case 10:
						currentPosition = 7;
						break;
					case 23:
						currentPosition = 11;
						break;
					case 35:
						currentPosition = 24;
						break;
					case 46:
						currentPosition = 36;
						break;
					case 56:
						currentPosition = 47;
						break;
					case 65:
						currentPosition = 57;
						break;
					case 75:
						currentPosition = 66;
						break;
					case 86:
						currentPosition = 76;
						break;
					case 98:
						currentPosition = 87;
						break;
					case 111:
						currentPosition = 99;
						break;
					case 115:
						currentPosition = 112;
						break;
					case 118:
						currentPosition = 116;
						break;
					case 120:
						currentPosition = 119;
						break;
					// In variant 0 a right move from an unlisted edge cell returns false; the
					// other variants' right tables and every left table leave the cursor in place
					// and still return true.
					default:
						return false;
					}
				} else if (boardVariant == 1) {
					switch (currentPosition) {
					case 9:
						currentPosition = 8;
						break;
					case 18:
						currentPosition = 16;
						break;
					case 34:
						currentPosition = 25;
						break;
					case 45:
						currentPosition = 37;
						break;
					case 55:
						currentPosition = 48;
						break;
					case 64:
						currentPosition = 58;
						break;
					case 74:
						currentPosition = 67;
						break;
					case 85:
						currentPosition = 77;
						break;
					case 97:
						currentPosition = 88;
						break;
					case 106:
						currentPosition = 104;
						break;
					case 114:
						currentPosition = 113;
						break;
					}
				} else if (boardVariant == 2) {
					switch (currentPosition) {
					case 30:
						currentPosition = 29;
						break;
					case 44:
						currentPosition = 38;
						break;
					case 54:
						currentPosition = 49;
						break;
					case 63:
						currentPosition = 59;
						break;
					case 73:
						currentPosition = 68;
						break;
					case 84:
						currentPosition = 78;
						break;
					case 93:
						currentPosition = 92;
						break;
					}
				}
			} else {
				return false;
			}
		} else {
			// A normal step along an existing link.
			currentPosition = cellLinks[currentPosition][dir];
		}
		return true;
	}

	/**
	 * Same rules and wrap tables as tryMove, applied to the destination cursor. targetPosition
	 * must already hold a cell, since -1 would index outside cellLinks.
	 */
	public final boolean tryMoveTarget(int dir) {
		if (dir < 1 || dir > 6) {
			return false;
		}
		if (cellLinks[targetPosition][dir] == -1) {
			if (dir == 5) {
				if (boardVariant == 0) {
					switch (targetPosition) {
					case 2:
						targetPosition = 3;
						break;
					case 4:
						targetPosition = 6;
						break;
					case 7:
						targetPosition = 10;
						break;
					case 11:
						targetPosition = 23;
						break;
					case 24:
						targetPosition = 35;
						break;
					case 36:
						targetPosition = 46;
						break;
					case 47:
						targetPosition = 56;
						break;
					case 57:
						targetPosition = 65;
						break;
					case 66:
						targetPosition = 75;
						break;
					case 76:
						targetPosition = 86;
						break;
					case 87:
						targetPosition = 98;
						break;
					case 99:
						targetPosition = 111;
						break;
					case 112:
						targetPosition = 115;
						break;
					case 116:
						targetPosition = 118;
						break;
					case 119:
						targetPosition = 120;
						break;
					}
				} else if (boardVariant == 1) {
					switch (targetPosition) {
					case 8:
						targetPosition = 9;
						break;
					case 16:
						targetPosition = 18;
						break;
					case 25:
						targetPosition = 34;
						break;
					case 37:
						targetPosition = 45;
						break;
					case 48:
						targetPosition = 55;
						break;
					case 58:
						targetPosition = 64;
						break;
					case 67:
						targetPosition = 74;
						break;
					case 77:
						targetPosition = 85;
						break;
					case 88:
						targetPosition = 97;
						break;
					case 104:
						targetPosition = 106;
						break;
					case 113:
						targetPosition = 114;
						break;
					}
				} else if (boardVariant == 2) {
					switch (targetPosition) {

					case 29:
						targetPosition = 30;
						break;
					case 38:
						targetPosition = 44;
						break;
					case 49:
						targetPosition = 54;
						break;
					case 59:
						targetPosition = 63;
						break;
					case 68:
						targetPosition = 73;
						break;
					case 78:
						targetPosition = 84;
						break;
					case 92:
						targetPosition = 93;
						break;
					}
				}
			} else if (dir == 2) {
				if (boardVariant == 0) {
					switch (targetPosition) {
					case 3:
						targetPosition = 2;
						break;
					case 6:
						targetPosition = 4;
						break;
					case 10:
						targetPosition = 7;
						break;
					case 23:
						targetPosition = 11;
						break;
					case 35:
						targetPosition = 24;
						break;
					case 46:
						targetPosition = 36;
						break;
					case 56:
						targetPosition = 47;
						break;
					case 65:
						targetPosition = 57;
						break;
					case 75:
						targetPosition = 66;
						break;
					case 86:
						targetPosition = 76;
						break;
					case 98:
						targetPosition = 87;
						break;
					case 111:
						targetPosition = 99;
						break;
					case 115:
						targetPosition = 112;
						break;
					case 118:
						targetPosition = 116;
						break;
					case 120:
						targetPosition = 119;
						break;
					default:
						return false;
					}
				} else if (boardVariant == 1) {
					switch (targetPosition) {
					case 9:
						targetPosition = 8;
						break;
					case 18:
						targetPosition = 16;
						break;
					case 34:
						targetPosition = 25;
						break;
					case 45:
						targetPosition = 37;
						break;
					case 55:
						targetPosition = 48;
						break;
					case 64:
						targetPosition = 58;
						break;
					case 74:
						targetPosition = 67;
						break;
					case 85:
						targetPosition = 77;
						break;
					case 97:
						targetPosition = 88;
						break;
					case 106:
						targetPosition = 104;
						break;
					case 114:
						targetPosition = 113;
						break;
					}
				} else if (boardVariant == 2) {
					switch (targetPosition) {
					case 30:
						targetPosition = 29;
						break;
					case 44:
						targetPosition = 38;
						break;
					case 54:
						targetPosition = 49;
						break;
					case 63:
						targetPosition = 59;
						break;
					case 73:
						targetPosition = 68;
						break;
					case 84:
						targetPosition = 78;
						break;
					case 93:
						targetPosition = 92;
						break;
					}
				}
			} else {
				return false;
			}
		} else {
			targetPosition = cellLinks[targetPosition][dir];
		}
		return true;
	}

	/**
	 * route[0] is a piece index and route[1] a destination cell. The cursor moves to the piece's
	 * cell, the piece's reply and candidate lists are loaded, and buildPath traces the path. If
	 * that cell holds no piece, the lists from the previous selection stay in use.
	 */
	private void setupRoute(byte[] route) {
		currentPosition = (byte) cellState[route[0]][0];
		targetPosition = route[1];
		currentCell = cellLinks[currentPosition][7];
		if (currentCell != -1) {
			currentRoad = searcher.replyLists[currentCell];
			routeList = searcher.candidateLists[currentCell];
			candidateCells = vectorToBytes(currentRoad);
		}
		pathCells = buildPath(routeList, targetPosition);
		moveReady = true;
	}

	// 设定路途传子
	public final void startRoute(byte[] route) {
		currentPosition = (byte) cellState[route[0]][0];
		targetPosition = route[1];
		currentCell = cellLinks[currentPosition][7];
		if (currentCell != -1) {
			currentRoad = searcher.replyLists[currentCell];
			routeList = searcher.candidateLists[currentCell];
			candidateCells = vectorToBytes(currentRoad);
		}
		pathCells = buildPath(routeList, targetPosition);
		moveReady = true;
		// With a path, the searcher's phase moves to 5. Without one, the current seat's stage is
		// switched off, indexed by currentRegion - 1 because seats are numbered from 1.
		if (pathCells != null) {
			MoveSearcher.turnStep = 5;
		} else {
			System.out.println("\ufffd\ufffd\ufffd\ufffd\u013f\ufffd\uacbb\ufffd\u0274\ufffd,\ufffd\ufffd\ufffd\ufffd\u0123\u02bd\u0221\ufffd\ufffd");
			searcher.stageActive[currentRegion - 1] = false;
		}
	}

	/**
	 * Unlike startRoute, this moves the phase to 5 even when no path was found.
	 */
	public final void beginRoute(byte[] route) {
		setupRoute(route);
		MoveSearcher.turnStep = 5;
	}

	public final void loadNextRoute() {
		// The best result is read before resetState clears the searcher.
		setupRoute(searcher.getBestResult());
		searcher.resetState();
	}

	public final byte[] encodeState() {
		// Three bytes: the selected piece, the last confirmed destination and a constant 1.
		// lastMove changes only while BotController.linkOpen is true.
		byte[] values = new byte[3];
		values[0] = currentCell;
		values[1] = lastMove;
		values[2] = 1;
		return values;
	}

	/**
	 * Two-stage confirm handler. The first call with moveReady set picks the piece under the
	 * cursor and loads its lists. The next call treats targetPosition as the destination: mode 0
	 * builds a path, and other modes check it against the candidate cells. After that, clearMove
	 * normally resets the selection.
	 */
	public final void updateMove() {
		// Confirming on a player's piece arms the move. The first press also puts the destination
		// cursor on that same cell, so it can be moved from there.
		if (cellLinks[currentPosition][0] == ValuePair.playerPiece) {
			if (!moveReady) {
				targetPosition = currentPosition;
			}
			moveReady = true;
		}
		if (moveReady) {
			if (firstStep) {
				currentCell = cellLinks[currentPosition][7];
				// During phase 2 only pieces of the current seat can be picked. For example, with
				// currentRegion 3 any piece index outside 20-29, including -1 for an empty cell,
				// returns early with firstStep still true.
				if (MoveSearcher.turnStep == 2) {
					switch (currentRegion) {
					case 1:
						if (currentCell < 10 || currentCell > 19) {
							return;
						}
						break;
					case 2:
						if (currentCell < 40 || currentCell > 49) {
							return;
						}
						break;
					case 3:
						if (currentCell < 20 || currentCell > 29) {
							return;
						}
						break;

					case 4:
						if (currentCell < 0 || currentCell > 9) {
							return;
						}
						break;

					case 5:
						if (currentCell < 50 || currentCell > 59) {
							return;
						}
						break;

					case 6:
						if (currentCell < 30 || currentCell > 39) {
							return;
						}
					}
				}
				if (currentCell != -1) {
					currentRoad = searcher.replyLists[currentCell];
					routeList = searcher.candidateLists[currentCell];
					candidateCells = vectorToBytes(currentRoad);
				}
				// The destination is handled on the next call, not this one.
				firstStep = false;
				return;
			} else { // firstStep == false

				if ( CheckersCanvas.gameMode == 0) {
					// Mode 0 accepts any target that buildPath can reach. The phase moves to 3
					// only when a path exists, and the selection is cleared either way.
					pathCells = buildPath(routeList, targetPosition);
					if (pathCells != null) {
						for (int j = 0; j < pathCells.length; j++) {
							System.out.println("road="+pathCells[j]);
						}
						if (BotController.linkOpen) {
							lastMove = targetPosition;
						}
						MoveSearcher.turnStep = 3;
						clearMove();
						return;
					} else {
						clearMove();
						return;
					}
				} else {
					// Other modes accept only destinations listed in candidateCells.
					selectedIndex = checkCell(targetPosition);
					if (selectedIndex != -1) {
						selectedLeg = nextCellOf(currentRoad, targetPosition);
						// In phase 2 with a piece index below 9, the selection stays armed and the
						// phase does not advance.
						if ( MoveSearcher.turnStep != 2 || currentCell >= 9) {
							if (BotController.linkOpen) {
								lastMove = targetPosition;
							}
							MoveSearcher.turnStep = 3;
							clearMove();
						}
					} else {
						clearMove();
						return;
					}
				}
			}
		}
	}

	/**
	 * Returns updateMove to picking a piece; pathCells is kept for the selection steppers.
	 */
	public final void clearMove() {
		moveReady = false;
		firstStep = true;
		targetPosition = -1;
	}

	/**
	 * The first argument is a piece index and the second a board cell. The method points the piece
	 * at the cell and the cell back at the piece, then sets occupancy from the piece's seat:
	 * cpuPiece if that seat is 1, otherwise playerPiece (piece 15, for example, follows
	 * regionStates[0]). It does not vacate the piece's previous cell; callers do that first with
	 * clearCell.
	 */
	private void setCellRegion(int cell, int region) {
		cellState[cell][0] = (byte) region;
		cellLinks[region][7] = (byte) cell;
		if (cell < 10) {
			if (regionStates[3] == 1) {
				cellLinks[region][0] = ValuePair.cpuPiece;
				return;
			} else {
				cellLinks[region][0] = ValuePair.playerPiece;
				return;
			}
		} else if (cell < 20) {
			if (regionStates[0] == 1) {
				cellLinks[region][0] = ValuePair.cpuPiece;
				return;
			} else {
				cellLinks[region][0] = ValuePair.playerPiece;
				return;
			}
		} else if (cell < 30) {
			if (regionStates[2] == 1) {
				cellLinks[region][0] = ValuePair.cpuPiece;
				return;
			} else {
				cellLinks[region][0] = ValuePair.playerPiece;
				return;
			}
		} else if (cell < 40) {
			if (regionStates[5] == 1) {
				cellLinks[region][0] = ValuePair.cpuPiece;
				return;
			} else {
				cellLinks[region][0] = ValuePair.playerPiece;
				return;
			}
		} else if (cell < 50) {
			if (regionStates[1] == 1) {
				cellLinks[region][0] = ValuePair.cpuPiece;
				return;
			} else {
				cellLinks[region][0] = ValuePair.playerPiece;
				return;
			}
		} else if (cell < 60) {
			if (regionStates[4] == 1) {
				cellLinks[region][0] = ValuePair.cpuPiece;
				return;
			} else {
				cellLinks[region][0] = ValuePair.playerPiece;
				return;
			}
		}
	}

	/**
	 * Counts the seats set to 0 and to 1; when no seat is 1, the game is marked over.
	 */
	public final void countRegions() {
		unsetRegionCount = 0;
		setRegionCount = 0;
		allRegionsSet = false;
		for (int i = 0; i < regionStates.length;i++) {
			if (regionStates[i] == 0) {
				unsetRegionCount++;
			}
			if (regionStates[i] == 1) {
				setRegionCount++;
			}
		}
		if (setRegionCount == 0) {
			gameOver = true;
			allRegionsSet = true;
		}
	}

	/**
	 * Empties a cell and unlinks its piece; the piece's cellState row still names this cell until
	 * setCellRegion overwrites it.
	 */
	private void clearCell(int cell) {
		cellLinks[cell][7] = -1;
		cellLinks[cell][0] = ValuePair.emptyCell;

	}

	/**
	 * Returns the first position of value in values, or -1 when there is no match or the array is
	 * null. That -1 is what makes a selection without a loaded candidate list fall back to single
	 * steps.
	 */
	public static byte indexOfValue(int value, byte[] values) {
		if (values != null) {
			int length = values.length;
			for (byte i = 0; i < length; i++) {
				if (value == values[i]) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * Returns the direction 1..6 from the cursor cell whose neighbour is the given cell and is
	 * empty, or -1. buildPath uses it to allow a plain one-step move to a cell outside the
	 * candidate list.
	 */
	private byte findFreeLink(int cell) {
		int k;
		for (k = 1; k < 7; k++) {
			if (cell == cellLinks[currentPosition][k]) {
				if (cellLinks[cell][0] != ValuePair.emptyCell) {
					continue;
				}
				return (byte) k;
			}
		}
		return -1;
	}

	/**
	 * Copies into a new array in reverse order; for example, {3, 7, 9} gives {9, 7, 3}.
	 */
	private static byte[] reverseBytes(byte[] values) {
		int length = values.length;
		byte result[] = new byte[length];
		for (int i = 0; i < length; i++) {
			result[length - 1 - i] = values[i];
		}
		return result;
	}

	/**
	 * Takes the first byte of each element, so every element must be a byte[] with at least one
	 * entry.
	 */
	public static byte[] vectorToBytes(Vector vector) {
		int size = vector.size();
		byte[] result = new byte[size];
		for (int i = 0; i < size; i++) {
			result[i] = ((byte[]) vector.elementAt(i))[0];
		}
		return result;
	}

	/**
	 * Returns the cell itself when it is a candidate destination, else -1.
	 */
	private byte checkCell(byte cell) {
		if (indexOfValue(cell, candidateCells) != -1) {
			return cell;
		}
		return -1;
	}

	/**
	 * Finds the reply entry for the cell by its position in candidateCells, reads the entry's
	 * second byte as a cell and returns the piece on that cell. It returns -1 when the cell is not
	 * a candidate or the cell it points to is empty.
	 */
	private byte nextCellOf(Vector vector, byte cell) {
		byte index;
		if ((index = indexOfValue(cell, candidateCells)) != -1) {
			byte next = ((byte[]) vector.elementAt(index))[1];
			return cellLinks[next][7];
		}
		return -1;
	}

	/**
	 * A target outside the candidate list is only allowed as a direct step to an empty neighbour,
	 * which gives a one-cell path. For a candidate, the method walks back from the target, each
	 * lookup giving the previous cell, until it reaches the cursor cell, and then reverses the
	 * list. For example, if 40 leads back to 30 and 30 back to the start, the path is {30, 40};
	 * the start itself is left out.
	 */
	private byte[] buildPath(Vector vector, byte cell) {
		byte current = cell;
		Vector path = new Vector();
		if (indexOfValue(current, candidateCells) == -1) {
			if (findFreeLink(current) == -1) {
				return null;
			}
			path.addElement(new byte[] { current, 0 });
		} else {
			ValuePair pair;
			// The walk ends only when lookup reaches currentPosition, so the candidate lists must
			// belong to the piece under the cursor.
			while (current != currentPosition) {
				path.addElement(new byte[] { current, 0 });
				pair = (ValuePair) vector.elementAt(indexOfValue(current, candidateCells));
				current = pair.lookup(current);
			}
		}
		return reverseBytes(vectorToBytes(path));
	}

	/**
	 * Only value 0 has an effect: the piece leaves its cell and goes to cell 0, off the board.
	 * Other values are ignored.
	 */
	public final void releaseCell(int cell, int value) {
		byte link = (byte) cellState[cell][0];
		if (value == 0) {
			clearCell(link);
			setCellRegion(cell, value);
		}
	}

	/**
	 * Moves the piece only when the cell index is not -1 and the cell is empty. Either way it
	 * returns {previous cell, requested cell}, so the result does not show whether the move
	 * happened.
	 */
	public final int[] claimCell(int cell, int region) {
		byte link = (byte) cellState[cell][0];
		if (region != -1 && cellLinks[region][0] == ValuePair.emptyCell) {
			clearCell(link);
			setCellRegion(cell, region);
		}
		return new int[] { link, region };
	}

	/**
	 * Like claimCell, but reports whether the piece has reached the cell. After a move it also
	 * requires columns 3 and 1, and columns 4 and 2, of the piece's cellState row to differ by at
	 * most 1; for example, columns 1..4 holding 3, 5, 4, 6 give dx = |4 - 3| = 1 and dy = |6 - 5|
	 * = 1, so it returns true. An occupied cell counts as reached only when this same piece
	 * already stands there.
	 */
	private boolean tryClaimLink(byte cell, byte region) {
		byte link = (byte) cellState[cell][0];
		if (region != -1 && cellLinks[region][0] == ValuePair.emptyCell) {
			clearCell(link);
			setCellRegion(cell, region);
			int dx = Math.abs(cellState[cell][3] - cellState[cell][1]);
			int dy = Math.abs(cellState[cell][4] - cellState[cell][2]);
			if (dx <= 1 && dy <= 1) {
				return true;
			}
		} else {
			if (region != -1) {
				if (cellLinks[region][7] == cell) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Moves the selected piece onto the destination chosen in updateMove. On success the phase
	 * becomes 6, the piece is remembered and the cursor follows it.
	 */
	public final void enterSelection() {
		if (tryClaimLink(currentCell, selectedIndex)) {
			MoveSearcher.turnStep = 6;
			selectedCell = currentCell;
			currentPosition = (byte) cellState[selectedCell][0];
		}
	}


	/**
	 * Steps the selected piece along pathCells, one call at a time. Each path cell is held for six
	 * successful calls before pathIndex moves on, so a three-cell path takes 18 calls; a call that
	 * fails to claim changes nothing.
	 */
	public final void advanceSelection() {
		if (tryClaimLink(currentCell, pathCells[pathIndex])) {
			// On the sixth call for a cell, just before it advances, the piece's current cell is
			// stored in the first free slot of the three hint slots; nothing is stored if all
			// three are active.
			if (stepCounter > 4) {
				for (int index = 0; index < 3; index++) {
					if (!CheckersCanvas.hintActive[index]) {
						CheckersCanvas.hintActive[index] = true;
						CheckersCanvas.hintCells[index] = cellState[currentCell][0];
						break;
					}
				}
			}
			stepCounter++;
			if (stepCounter > maxStepCount) {
				pathIndex++;
				stepCounter = 0;
			}
			// At the end of the path, slot 10 of the landing cell decides a follow-up move. A
			// value of 2 sends the piece home through resolveCellMove, and 0 sends it to the
			// cell's default target; nextStep and nextLeg record the from and to cells.
			if (pathIndex == pathCells.length) {
				pathIndex = 0;
				int cellLink = cellState[currentCell][0];
				if (cellLinks[cellLink][10] == 2) {
					cellState[currentCell][6] = 1;
					moveType = 1;
					int[] result = resolveCellMove(currentCell);
					nextStep = result[0];
					nextLeg = result[1];
				} else {
					if (cellLinks[cellLink][10] == 0) {
						cellState[currentCell][6] = 1;
						moveType = 2;
						nextStep = cellLink;
						nextLeg = cellLinks[cellLink][11];
						claimCell(currentCell, nextLeg);
					}
				}
				MoveSearcher.turnStep = 6;
				selectedCell = currentCell;
			}
		}
	}

	/**
	 * Uses the same six-calls-per-cell stepping as advanceSelection, without hints or follow-up
	 * moves. At the end, the selection is cleared and the cursor returns to the remembered piece's
	 * cell.
	 */
	public final void finishSelection() {
		if (tryClaimLink(currentCell, pathCells[pathIndex])) {
			pendingCell = currentCell;
			stepCounter++;
			if (stepCounter > maxStepCount) {
				pathIndex++;
				stepCounter = 0;
			}
			if (pathIndex == pathCells.length) {
				pathIndex = 0;
				MoveSearcher.turnStep = 6;
				clearMove();
				currentPosition = (byte) cellState[selectedCell][0];
			}
		}
	}

	// 计算角格屏幕坐标
	public final int[] getCellCoords(int cell) {
		// Finds the row from running sums of rowCellCounts and the column as the offset within
		// that row, then centres the row on screenWidth. For example, cell 5 lies in row 2 (cells
		// 4-6) at column 1, with row width 45 and left edge 97. That gives (120, 54) in mode 0 and
		// (122, 52) in mode 1, where rows are 13 pixels apart instead of 15. The cell must be
		// 1..121.
		int col = 0;
		int row = 0;
		int sum = 0;
		int position;
		while (sum + rowCellCounts[row] < cell) {
			sum += rowCellCounts[row];
			row++;
		}
		position = cell - sum;
		// The increment and the decrement below cancel out, so row stays zero-based.
		row++;
		col = position - 1;
		row--;
		int width = rowCellCounts[row] * cellWidth;
		int left = (screenWidth - width) / 2;
		int px;
		int py;
		if ( CheckersCanvas.gameMode == 1 ) {
			px = left + (col * cellWidth) + 10;
			py = (cellHeight + row * (cellWidth - 2)) + 10;
		} else {
			px= left + col * cellWidth + 8;
			py = cellHeight + row * cellWidth + 8;
		}
		return new int[] { px, py };
	}

	/**
	 * List 1 gives the cells kept on the board (in ascending order), list 2 places pieces from 10
	 * upward, and the first cell of list 3 gets type 2, so advanceSelection sends a piece landing
	 * there back home. routeNames must be set again before the next call.
	 */
	public final void loadRoutes() {
		firstRouteCells = searcher.parseIntList(routeNames[1]);
		secondRouteCells = searcher.parseIntList(routeNames[2]);
		secondRouteLength = secondRouteCells.length;
		thirdRouteCells = searcher.parseIntList(routeNames[3]);
		markUnvisited(firstRouteCells);
		fillCellStates(secondRouteCells);
		setCellNextLink(thirdRouteCells[0], 2);
		routeNames = null;
	}

	/**
	 * Builds two tables with 0 at index 0, followed by the board cells in sweep order. zigzagOrder
	 * groups cells joined by down-left links, each group listed from its lower end (for example
	 * 36, 25, 13). reverseOrder follows up-left links (for example 101, 88, 76).
	 */
	private void initCellOrders() {
		zigzagOrder = new byte[]{0, 11, 24, 12, 36, 25, 13, 47,
				37, 26, 14, 99, 87, 76, 66, 57,
				48, 38, 27, 15, 7, 4, 2, 1,
				100, 88, 77, 67, 58, 49, 39, 28,
				16, 8, 5, 3, 101, 89, 78, 68,
				59, 50, 40, 29, 17, 9, 6, 102,
				90, 79, 69, 60, 51, 41, 30, 18,
				10, 103, 91, 80, 70, 61, 52, 42,
				31, 19, 112, 104, 92, 81, 71, 62,
				53, 43, 32, 20, 116, 113, 105, 93,
				82, 72, 63, 54, 44, 33, 21, 119,
				117, 114, 106, 94, 83, 73, 64, 55,
				45, 34, 22, 121, 120, 118, 115, 107,
				95, 84, 74, 65, 56, 46, 35, 23,
				108, 96, 85, 75, 109, 97, 86, 110,
				98, 111};
		reverseOrder = new byte[]{0, 99, 100, 87, 101, 88, 76, 102, 89, 77, 66,
				121, 119, 116, 112, 103, 90, 78,
				67, 57, 47, 36, 24, 11, 120, 117,
				113, 104, 91, 79, 68, 58, 48, 37,
				25, 12, 118, 114, 105, 92, 80,
				69, 59, 49, 38, 26, 13, 115, 106,
				93, 81, 70, 60, 50, 39, 27, 14, 107,
				94, 82, 71, 61, 51, 40, 28, 15, 108,
				95, 83, 72, 62, 52, 41, 29, 16,
				7, 109, 96, 84, 73, 63, 53, 42, 30,
				17, 8, 4, 110, 97, 85, 74, 64,
				54, 43, 31, 18, 9, 5, 2, 111, 98,
				86, 75, 65, 55, 44, 32, 19, 10, 6, 3,
				1, 56, 45, 33, 20, 46, 34, 21, 35, 22, 23};
	}

	/**
	 * Keeps entry 0, a piece index, and mirrors each cell as 122 - cell; for example, {12, 115,
	 * 104} becomes {12, 7, 18}.
	 */
	public final byte[] mirrorRoute(byte[] route) {
		int length;
		byte[] mirror;
		(mirror = new byte[length = route.length])[0] = route[0];
		for (int i = 1; i < length; i++) {
			mirror[i] = (byte) (cellCount - route[i]);
		}
		return mirror;
	}

	/**
	 * Table form of the same mirror: sequence[c] = 122 - c for cells 1..121, with index 0 left at
	 * 0.
	 */
	public final byte[] buildCellSequence() {
		byte[] sequence = new byte[122];
		for (int i = 1; i < 122; i++) {
			sequence[i] = (byte) (cellCount - i);
		}
		return sequence;
	}

	public static byte lookupByte(byte[] values, byte index) {
		return values[index];
	}

	/**
	 * Linear search that returns the first match or -1.
	 */
	public static byte indexOfByte(byte[] values, byte target) {
		for (int i = 0; i < values.length; i++) {
			if (target == values[i]) {
				return (byte) i;
			}
		}
		return -1;
	}

	/**
	 * Adds the first piece index of seat regionCode; for example, regionCode 2 turns 3 into 43. An
	 * unknown code leaves the value unchanged.
	 */
	public static int offsetForRegion(int cell) {
		switch (regionCode) {
		case 1:
			return cell + 10;
		case 2:
			return cell + 40;
		case 3:
			return cell + 20;
		case 4:
			return cell;
		case 5:
			return cell + 50;
		case 6:
			return cell + 30;
		}
		return cell;
	}

}
