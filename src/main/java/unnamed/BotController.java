/*
 * Runs the turn sequence of a six-region board game as a state machine keyed on the shared static
 * MoveSearcher.turnStep, with update called once per tick. In game mode 0, step 1 picks the next
 * unfinished region and hands it to key input (step 2) or to the move search or remote link (step
 * 4). Steps 3 and 5 call Board's advanceSelection and finishSelection, and step 10 tallies the
 * turn, records finished regions and decides whether play goes on. Mode 1 runs a shorter
 * select-and-move flow. Link state, command codes and key enabling are static and so are shared.
 */
package unnamed;

public final class BotController {
    public Board board;

    /**
     * Only while this is 0 can step 4 play a short searched route directly on the random draw.
     */
    private int counter = 0;

    public static Link link;
    public static boolean linkOpen;
    public static boolean joinedGame;
    public static boolean sendReady;
    /**
     * Ticks since the last message from link, shared by steps 2 and 4: step 2 sends a keepalive
     * once it passes 10, and step 4 leaves the game once it passes 100.
     */
    public static int failCount;
    public static boolean timeoutEnabled = true;
    /**
     * Commands arrive in the first of the three received bytes and are all negative, while step 4
     * treats any first byte above -1 as a move.
     */
    public static byte cmdStop = -30;
    public static byte cmdKeysOff = -35;
    public static byte cmdKeysOn = -33;
    public static byte cmdTimeoutOff = -100;
    public static byte cmdTimeoutOn = -110;
    public boolean resetPending;

    /**
     * decodeReply reflects a received cell index n to 122 - n.
     */
    private static byte cellCount = 122;

    /**
     * Records which path chose the current move: 0 from step 1 or nextOpeningMove, 1 for
     * beginRoute on a findBestLine result, 2 for loadNextRoute, 3 for link play. Step 5 prints a
     * marker for it if finishSelection throws.
     */
    public int stepKind;

    /**
     * Set when fire moves the selection onto another piece of the same region; pieceCode then
     * holds that cell's cellLinks[idx][7].
     */
    public boolean pieceSwitched;

    public byte pieceCode;

    /**
     * Ticks a direction has been held: movement happens while idleTicks is 0 or above idleLimit,
     * so with a limit of 10 the cursor moves once, pauses for ten ticks, then repeats every tick.
     */
    private int idleTicks;

    private int idleLimit = 10;

    public boolean gameOver;

    public boolean moveConfirmed;

    /**
     * Switched by cmdKeysOff and cmdKeysOn from the link during step 2.
     */
    public static boolean keysEnabled = true;
    /**
     * Indexed by region - 1: 0 while still playing, 1 once stageValues reached piecesPerSeat, 2
     * once stageCounts did; step 1 skips any nonzero entry.
     */
    public int[] playerWins = new int[6];
    public static int lastWinner;


    /**
     * turnStep is static, so building a controller restarts the shared turn sequence at step 1.
     */
    public BotController(Board board) {
        MoveSearcher.turnStep = 1;
        this.board = board;
    }

    /**
     * Any game mode other than 0 or 1 does nothing.
     */
    public final void update()
    {
        switch (CheckersCanvas.gameMode) {
            case 0:
            	runGameState();
                return;
            case 1:
            	runCommandState();
                return;
        }
    }

    private void runCommandState()
    {
        switch (MoveSearcher.turnStep)
        {
		case 1:
        	// A selected leg is released and its cell is handed to the canvas effect, with
        	// Board.moveType set to 3. While CheckersCanvas.effectActive is true nothing else
        	// happens, so this step waits for the effect to end.
        	if (board.selectedLeg != -1)
        	{
        		if (!CheckersCanvas.effectActive)
        		{
        			CheckersCanvas.effectTargetCell = board.cellState[board.selectedLeg][0];
        			
    		        board.releaseCell(board.selectedLeg,0);
    				
    		        CheckersCanvas.effectActive=true;
    		        
    				Board.moveType=3;
    					return;
        		}
        	}
        	else
        	{
        		if (!CheckersCanvas.effectActive)
        		{
        			// Moves for range 0..20 are generated and collected into replyLists before
        			// input is read in step 2.
        			board.searcher.generateMoves(0, 20);
                    
                    board.searcher.collectRange(0, 20, board.searcher.replyLists);
                    MoveSearcher.turnStep = 2;
                    return;
        		}
        	}
			
        	break;
        case 2:
        	
        	handleKeys();
        	
        	// When board.secondRouteLength is 1 and the first link byte of thirdRouteCells[0] is
        	// nonzero, turnStep becomes 100, which this switch does not handle.
        	if (board.secondRouteLength == 1)
        	{
        		int i=board.thirdRouteCells[0];
        		int j=board.cellLinks[i][0];
                if(j!=0){
            	 MoveSearcher.turnStep=100;
                }
                return;
        	}
        	break;
        case 3:
        	board.enterSelection();
        	return;
			
        case 6:
            board.searcher.reset();
            MoveSearcher.turnStep = 1;
            break;
        }
    }

    private void runGameState()
    {
    	switch (MoveSearcher.turnStep)
        {
		
        case 1:
        	
        	// Advances currentRegion cyclically through 1..6, skipping regions whose playerWins
        	// entry is nonzero, so at least one entry must be 0 or this loop never ends. For
        	// example, from region 6 with region 1 finished it lands on 2.
        	do
            {
                board.currentRegion++;
                if (board.currentRegion > 6)
                {
                    board.currentRegion = 1;
                }
            }
            while (playerWins[board.currentRegion - 1] != 0);
        	
        	// region state 0 is played by the local player, 1 by the AI
        	if ( (board.regionStates[board.currentRegion - 1] == 0) || (board.regionStates[board.currentRegion - 1] == 1) )
        	{
        		// Moves for range 0..60 are generated and searched into replyLists and
        		// candidateLists before the region's cell order is chosen.
        		board.searcher.generateMoves(0, 60);
                board.searcher.searchRange(0, 60, board.searcher.replyLists, board.searcher.candidateLists);
                stepKind = 0;
                // Each region gets its own cellOrder: regions 5 and 6 use mirrorRoute copies of
                // the orders for regions 2 and 3, and region 4 uses none.
                if (board.currentRegion == 1)
                {
                    Board.regionCode = 1;
                    board.cellOrder = board.buildCellSequence();
                }
                else if (board.currentRegion == 2)
                {
                    Board.regionCode = 2;
                    board.cellOrder = board.reverseOrder;
                }
                else if (board.currentRegion == 3)
                {
                	Board.regionCode=3;
                	board.cellOrder=board.zigzagOrder;
                }
                else if (board.currentRegion == 4)
                {
                	Board.regionCode=4;
                	board.cellOrder = null;
                }
                else if (board.currentRegion == 5)
                {
                	Board.regionCode = 5;
                	board.cellOrder=board.mirrorRoute(board.reverseOrder);
                }
                else if (board.currentRegion == 6)
                {
                	Board.regionCode=6;
                	board.cellOrder=board.mirrorRoute(board.zigzagOrder);
                }
                // Region state 0 goes to input (step 2) and state 1 to search or link (step 4);
                // any other state leaves turnStep at 1, so the next tick moves on to the next
                // region.
                if (board.regionStates[board.currentRegion - 1] == 0)
                {
                    MoveSearcher.turnStep = 2;
                    return;
                }
                if (board.regionStates[board.currentRegion - 1] == 1)
                {
                	MoveSearcher.turnStep = 4;
                	return;
                }

        	}
        	break;
        case 2:
            // Puts the cursor back at startPosition once, after a reset is requested.
            if (resetPending)
            {
                board.currentPosition = board.startPosition;
                resetPending=false;
            }
            if (linkOpen)
            {
                byte[] reply = new byte[3];
                // The link is polled without blocking once per tick, and the three received bytes
                // are copied before the first is examined.
                if (link.poll(false))
                {
                    failCount=0;
                    reply[0] = link.received[0];
                    reply[1] = link.received[1];
                    reply[2] = link.received[2];
                   
                    // A stop opens the menu, closes the link and sets GameConfig.state to 8,
                    // returning before any key handling.
                    if (reply[0] == cmdStop)
                    {
                        CheckersCanvas.menuOpen = true;
                        link.close();
                        GameConfig.state=8;
                        System.out.println("out 2");
                        return;
                    }
                    else if (reply[0] ==cmdKeysOff)
                    {
                       keysEnabled = false;
                    }
                    else if (reply[0] ==cmdKeysOn)
                    {
                    	keysEnabled = true;
                    }
                }
                
            	if (keysEnabled)
                {
            		handleKeys();
                }
                // Counts ticks without a message; on each 11th such tick the counter resets and
                // {-1,-1,-1} is sent. A tick that did receive a message leaves it at 1, because
                // the reset above runs before this increment.
                failCount++;
                if (failCount > 10)
                {
                	failCount=0;
                    BotController.sendData(new byte[]{-1, -1, -1});
                }
                
                // Allows step 3 to send the board state once.
                sendReady = true;
                return;
            }
            handleKeys();
            return;
        case 3:
            // At most one encodeState send per stay in step 2, because sendReady is cleared here
            // and set again only there.
            if (linkOpen && sendReady)
            {
            	BotController.sendData(board.encodeState());
                sendReady = false;
            }

            board.advanceSelection();
            return;
        case 4:
            // rnd is 0..99 and drives the 40% draw below; because Math.abs(Integer.MIN_VALUE)
            // stays negative, that single value gives -48.
            int rnd = Math.abs(board.searcher.random.nextInt()) % 100;
            byte[] route = null;
            if (linkOpen)
            {
                // With timeouts off, failCount stops growing, so the 100-tick exit below cannot
                // trigger until cmdTimeoutOn arrives.
                if (timeoutEnabled)
                {
                    failCount++;
                }
                stepKind = 3;
                byte[] reply = new byte[3];
                if (link.poll(false))
                {
                	failCount=0;
                    reply[0] = link.received[0];
                    reply[1] = link.received[1];
                    reply[2] = link.received[2];
                    if (reply[0] == cmdTimeoutOff)
                    {
                        timeoutEnabled = false;
                    }
                    else if (reply[0] == cmdTimeoutOn)
                    {
                        timeoutEnabled = true;
                    }
                    else if (reply[0] > -1)
                    {
                        // Any first byte above -1 is a move: it is converted to local coordinates
                        // and started.
                        route = BotController.decodeReply(reply);
                        
                        board.beginRoute(route);
                    }
                    
                }
                
                // More than 100 ticks without a message leave the game the way cmdStop does in
                // step 2, except that the link is not closed here.
                if (failCount > 100)
                {
                    CheckersCanvas.menuOpen = true;
                    GameConfig.state=8;
                    System.out.println("out 1");
                	return;
                }
            }
            else
            {
            	
        		// While stageActive is set for this region, moves come from nextOpeningMove. Once
        		// the target cell route[1] is no longer empty, the flag is cleared and the method
        		// returns with turnStep unchanged, so the search below takes over on the next
        		// tick.
        		if (board.searcher.stageActive[board.currentRegion-1])
                {
                	System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                	
                	route = board.searcher.nextOpeningMove();
                	if (board.cellLinks[route[1]][0] == ValuePair.emptyCell)
                	{
                		board.startRoute(route);
                	}
                	else 
                	{
                		board.searcher.stageActive[board.currentRegion-1]=false;
                	}
                	stepKind = 0;
                      return;
                }
                // stageFlags switches on once stageCounts reaches 5. The endgame check runs only
                // on a later turn, and when isEndgame holds, stageSkip is set once and the board
                // weights are rebuilt.
                if (!board.searcher.stageFlags[board.currentRegion - 1])
                {
                	
                	if (board.searcher.stageCounts[board.currentRegion - 1] >= 5)
                    {
                		board.searcher.stageFlags[board.currentRegion - 1] = true;
                    }
                }
                else
                {
                	if (!board.searcher.stageSkip[board.currentRegion - 1])
                	{
                		boolean endgame = board.searcher.isEndgame();
                    	if ( endgame)
                    	{
                    		board.searcher.stageSkip[board.currentRegion-1]=true;
                        	
                        	board.clearWeights();
                        	board.initPhaseOneWeights();
                        	board.setVariantWeights();
                    	}	
                	}
               		
                }
                board.searcher.clearSquares();
                
                route = board.searcher.findBestLine(board.searcher.replyLists);

                // A route whose third byte exceeds 2 is played at once, and so is any route once
                // stageSkip is set.
                if ((route[2] >2) || board.searcher.stageSkip[board.currentRegion-1])
                {
                	stepKind = 1;
                	board.beginRoute(route);
                }
                else
                {
                	// Otherwise the route is still played 40% of the time while counter is 0. In
                	// the remaining cases the route from loadNextRoute is used and completed in
                	// step 5.
                	if  (rnd < 40 && counter==0)
                    {
                        stepKind = 1;
                        board.beginRoute(route);
                        return;
                    }
                	stepKind = 2;
                	board.loadNextRoute();
                    MoveSearcher.turnStep = 5;
                    break;
                	
                }
            }
            break;

        case 5:
        	
          // A RuntimeException from finishSelection is logged with a marker for stepKind and
          // turnStep is left as it is, so the step runs again on the next tick.
          try{
        	  board.finishSelection();
        	  
          }
          catch(RuntimeException e)
          {
        	  switch (stepKind) {
    		case 0:
    			System.out.println("0000000000");
    			break;
    		case 1:
    			System.out.println("1111111111111");
    			break;
    		case 2:
    			System.out.println("2222222222222\ufffd");
    			break;
    		case 3:
    			System.out.println("\u84dd\u7259\u51fa\u9519");
    			break;
    		}
        	  e.printStackTrace();
          }          
          break;
          
        // Steps 6 and 7 both reset the searcher and go to the bookkeeping in step 10.
        case 6:
        	board.searcher.reset();
        	MoveSearcher.turnStep = 10;
        	break;
        case 7:
        	board.searcher.reset();
        	MoveSearcher.turnStep = 10;
    	break;
        case 10:
        	// regionScores counts completed turns per region until gameOver is set.
        	if (!gameOver)
        	{
        		board.regionScores[board.currentRegion-1]++;
        	}
        	
        	// After an AI turn, stageCounts takes countOwnPieces; after a human turn, stageValues
        	// takes countOpponentPieces.
        	if (board.regionStates[board.currentRegion - 1] == 1)
            {
        		board.searcher.stageCounts[board.currentRegion - 1] = board.searcher.countOwnPieces();
        		System.out.println("ai"+(board.currentRegion-1));
        		System.out.println("ai\u8fdb\u8425"+board.searcher.stageCounts[board.currentRegion-1]);
            }
        	else if (board.regionStates[board.currentRegion - 1] == 0)
        	{
        		board.searcher.stageValues[board.currentRegion - 1] =board.searcher.countOpponentPieces();
        		System.out.println("\u73a9\u5bb6"+(board.currentRegion-1));
        		System.out.println("\u73a9\u5bb6\u8fdb\u8425"+board.searcher.stageValues[board.currentRegion - 1]);
        	}
        	
        	// A region finishes when either count reaches piecesPerSeat, with stageValues checked
        	// first. The matching region counter drops by one, and step 1 skips the region from
        	// then on.
        	if (board.searcher.stageValues[board.currentRegion - 1] == board.piecesPerSeat)
            {
        		playerWins[board.currentRegion - 1] = 1;
                board.unsetRegionCount--;
                System.out.println("winer="+(board.currentRegion-1));
                lastWinner=1;
            }
            else if (board.searcher.stageCounts[board.currentRegion - 1] == board.piecesPerSeat)
            {
            	board.setRegionCount--;
            	playerWins[board.currentRegion - 1] = 2;
            	System.out.println("winer="+(board.currentRegion-1));
            	lastWinner= 2;
            }
        	
        	// In vsMode the game ends when unsetRegionCount reaches 0. If setRegionCount reaches 0
        	// first while board.gameOver is false, turnStep becomes 100, which the default case
        	// leaves untouched. After gameOver, turnStep stays at 10.
        	if (GameConfig.vsMode)
            {
                if (board.unsetRegionCount == 0)
                {
                    gameOver = true;
                }
                else if ((board.setRegionCount == 0) && !board.gameOver)
                {
                	MoveSearcher.turnStep = 100;
                }
                else
                {
                	MoveSearcher.turnStep = 1;
                }
            }
            else {
            	// With board.allRegionsSet, play ends when one unset region is left. Otherwise it
            	// ends at zero, and step 100 is chosen when setRegionCount is at most 0 with
            	// exactly one unset region left.
            	if (board.allRegionsSet)
	            {
	                if (board.unsetRegionCount == 1)
	                {
	                    gameOver = true;
	                }
	                else
	                {
	                	MoveSearcher.turnStep = 1;
	                }
	            }
	            else if (board.unsetRegionCount == 0)
	            {
	                gameOver = true;
	            }
	            else if ((board.setRegionCount <= 0) && (board.unsetRegionCount == 1))
	            {
	            	MoveSearcher.turnStep = 100;
	            }
	            else
	            {
	            	MoveSearcher.turnStep = 1;
	            }
            }
            break;      
        default:
            break;

    	}

   	}

    /**
     * Maps keys to directions 1..6. A direction goes to board.tryMove while board.moveReady is
     * false and to board.tryMoveTarget once it is true. The else-if chain lets at most one
     * direction act per tick (single presses first, then held keys with auto-repeat), while the
     * fire check below runs on its own.
     */
    private void handleKeys()
    {
        if (InputHandler.isPressed(128))
        {
            if (!board.moveReady)
            {
                board.tryMove(1);
            }
            else
            {
                board.tryMoveTarget(1);
            }
        }
        else
            if (InputHandler.isPressed(1024)|CheckersCanvas.keyRightPressed)
            {
            	CheckersCanvas.keyRightPressed=false;
	            if (!board.moveReady)
	            {
	                board.tryMove(2);
	            }
	            else
	            {
	                board.tryMoveTarget(2);
	            }

            }

            else if(InputHandler.isPressed(8192)){
                if (!board.moveReady)
                {
                    board.tryMove(3);
                }
                else
                {
                    board.tryMoveTarget(3);
                }
            }
            else if (InputHandler.isPressed(2048))
            {
                if (!board.moveReady)
                {
                    board.tryMove(4);
                }
                else
                {
                    board.tryMoveTarget(4);
                }
            }
            else
                if (InputHandler.isPressed(256)|CheckersCanvas.keyLeftPressed)
                {
                	CheckersCanvas.keyLeftPressed=false;
	                if (!board.moveReady)
	                {
	                    board.tryMove(5);
	                }
	                else
	                {
	                    board.tryMoveTarget(5);
	                }

                }
                else if (InputHandler.isPressed(32))
                {
                    if (!board.moveReady)
                    {
                        board.tryMove(6);
                    }
                    else
                    {
                        board.tryMoveTarget(6);
                    }
                }
                else if (InputHandler.isHeld(4)||CheckersCanvas.keyLeftPressed) {
                	CheckersCanvas.keyLeftPressed=false;
                    if ((idleTicks == 0) || (idleTicks > idleLimit))
                    {
                        if (!board.moveReady)
                        {
                            board.tryMove(5);
                        }
                        else {
                            board.tryMoveTarget(5);
                        }
                    }
                    idleTicks++;
                }
                else if (InputHandler.isHeld(8)||CheckersCanvas.keyRightPressed) {
                	CheckersCanvas.keyRightPressed=false;
                    if ((idleTicks == 0) || (idleTicks > idleLimit))
                    {
                        if (!board.moveReady)
                        {
                            board.tryMove(2);
                        }
                        else {
                            board.tryMoveTarget(2);
                        }
                    }
                    idleTicks++;
                }
				else if (InputHandler.isHeld(1) || CheckersCanvas.keyUpPressed)
                {
                	CheckersCanvas.keyUpPressed = false;
                    if ((idleTicks == 0) || (idleTicks > idleLimit))
                    {
                        if (!board.moveReady)
                        {
                            if (!board.tryMove(6))
                            {
                                board.tryMove(1);
                            }
                        }
                        else
                        {
                            if (!board.tryMoveTarget(6))
                            {
                                board.tryMoveTarget(1);
                            }
                        }
                    }
                    idleTicks++;
                }
                else if (InputHandler.isHeld(2) || CheckersCanvas.keyDownPressed)
                {
                	  CheckersCanvas.keyDownPressed=false;
                    if ((idleTicks == 0) || (idleTicks > idleLimit))
                    {
                        if (!board.moveReady)
                        {
                            if (!board.tryMove(3))
                            {
                                board.tryMove(4);
                            }
                        }
                        else
                        {
                            if (!board.tryMoveTarget(3))
                            {
                                board.tryMoveTarget(4);
                            }
                        }
                    }
                    idleTicks++;
                }
                else {
                    // With no direction handled, auto-repeat resets unless isPressed(131072)
                    // holds.
                    if (!InputHandler.isPressed(131072)) {
                        idleTicks = 0;
                    }
                }

        // Fire also sets moveConfirmed and asks the canvas to rebuild.
        if (InputHandler.isPressed(1048576)||CheckersCanvas.keyFirePressed)
        {
        	CheckersCanvas.keyFirePressed=false;
            moveConfirmed = true;
            CheckersCanvas.rebuildPending=true;

            // Fire on a cell other than the target acts only when the piece code at
            // currentPosition belongs to the current region.
            if (board.currentPosition != board.targetPosition)
            {
                if (isValidMove(board.currentRegion - 1, board.cellLinks[board.currentPosition][7]))
                {
                    // With no target, a target not holding playerPiece, or no move ready, the move
                    // is updated. Otherwise a target piece of this region becomes the new
                    // selection, and pieceSwitched and pieceCode record the switch.
                    if ((board.targetPosition == -1) || (board.cellLinks[board.targetPosition][0] != ValuePair.playerPiece)
                        || !board.moveReady)
                    {
                        board.updateMove();
                    }
                    else if (isValidMove(board.currentRegion - 1, board.cellLinks[board.targetPosition][7]))
                    {
                        byte idx = board.targetPosition;

                        board.clearMove();
                        board.currentPosition = idx;
                        pieceSwitched = true;
                        pieceCode = board.cellLinks[idx][7];
                        board.updateMove();
                    }

                }
            }
            else
            {
                // Fire on the target cell itself clears the move.
                board.clearMove();
            }

        }
    }
    
    /**
     * x is a region index (currentRegion - 1) and y a piece code, and each region owns one block
     * of ten codes: for example x 1 accepts 40..49, so 45 passes and 15 fails. In game mode 1
     * every pair passes.
     */
    public static boolean isValidMove(int x, int y)
    {
    	if (CheckersCanvas.gameMode==1)
    	{
    		return true;
    	}
    	if((x==0)&&(y>=10)&&(y<=19))
	    {
	    	return true;
	    }
	     if ( (x==1)&&(y>=40)&&(y<=49))
	     {
	    	 return true;
	     }
	    
	    if ((x==2)&&(y>=20)&&(y<=29))
	    {
	    	 return true;
	    }

	     if ((x==3)&&(y>=0)&&(y<=9))
	     {
	    	 return true;
	     }
	    
	     if ((x==4)&&(y>=50)&&(y<=59))
	     {
	    	  return true;
	     }

	     if ((x==5)&&(y>=30)&&(y<=39))
	     {
	    	  return true;
	     }
    	return false;
    }

    /**
     * Data is dropped without notice while the link is closed.
     */
    public static void sendData(byte[] data) {
        if (linkOpen) {
            link.send(data);
        }

    }

    // converts a move received over the link into local coordinates
    private static byte[] decodeReply(byte[] data) {
        // Example: {12, 30, 4} becomes {2, 92, 4}, with the first byte reduced by 10, the cell
        // reflected through cellCount and the third byte unchanged; the results are cast back to
        // byte.
        byte[] out = new byte[3];
        out[0] = (byte) (data[0] - 10);
        out[1] = (byte) (cellCount - data[1]);
        out[2] = data[2];
        return out;
    }

}
