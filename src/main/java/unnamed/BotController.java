package unnamed;

public final class BotController {
    public Board game;

    private int counter = 0;

    public static Link link;
    public static boolean linkOpen;
    public static boolean joinedGame;
    public static boolean sendReady;
    public static int failCount;
    public static boolean timeoutEnabled = true;
    public static byte cmdStop = -30;
    public static byte cmdKeysOff = -35;
    public static byte cmdKeysOn = -33;
    public static byte cmdTimeoutOff = -100;
    public static byte cmdTimeoutOn = -110;
    public boolean resetPending;

    private static byte cellCount = 122;

    public int stepKind;

    public boolean pieceLocked;

    public byte pieceCode;

    private int idleTicks;

    private int idleLimit = 10;

    public boolean gameOver;

    public boolean holdUsed;

    public static boolean keysEnabled = true;
    public int[] playerWins = new int[6];
    public static int lastWinner;


    public BotController(Board game) {
        MoveSearcher.searchDepth = 1;
        this.game = game;
    }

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
        switch (MoveSearcher.searchDepth)
        {
		case 1:
        	if (game.selectedLeg != -1)
        	{
        		if (!CheckersCanvas.effectActive)
        		{
        			CheckersCanvas.effectTargetCell = game.cellState[game.selectedLeg][0];
        			
    		        game.releaseCell(game.selectedLeg,0);
    				
    		        CheckersCanvas.effectActive=true;
    		        
    				Board.moveType=3;
    					return;
        		}
        	}
        	else
        	{
        		if (!CheckersCanvas.effectActive)
        		{
        			game.game.generateMoves(0, 20);
                    
                    game.game.collectRange(0, 20, game.game.replyLists);
                    MoveSearcher.searchDepth = 2;
                    return;
        		}
        	}
			
        	break;
        case 2:
        	
        	handleKeys();
        	
        	if (game.secondRouteLength == 1)
        	{
        		int i=game.thirdRouteCells[0];
        		int j=game.cellLinks[i][0];
                if(j!=0){
            	 MoveSearcher.searchDepth=100;
                }
                return;
        	}
        	break;
        case 3:
        	game.enterSelection();
        	return;
			
        case 6:
            game.game.reset();
            MoveSearcher.searchDepth = 1;
            break;
        }
    }

    private void runGameState()
    {
    	switch (MoveSearcher.searchDepth)
        {
		
        case 1:
        	
        	do
            {
                game.currentRegion++;
                if (game.currentRegion > 6)
                {
                    game.currentRegion = 1;
                }
            }
            while (playerWins[game.currentRegion - 1] != 0);
        	
        	// region state 0 is played by the local player, 1 by the AI
        	if ( (game.regionStates[game.currentRegion - 1] == 0) || (game.regionStates[game.currentRegion - 1] == 1) )
        	{
        		game.game.generateMoves(0, 60);
                game.game.searchRange(0, 60, game.game.replyLists, game.game.candidateLists);
                stepKind = 0;
                if (game.currentRegion == 1)
                {
                    Board.regionCode = 1;
                    game.cellOrder = game.buildCellSequence();
                }
                else if (game.currentRegion == 2)
                {
                    Board.regionCode = 2;
                    game.cellOrder = game.reverseOrder;
                }
                else if (game.currentRegion == 3)
                {
                	Board.regionCode=3;
                	game.cellOrder=game.zigzagOrder;
                }
                else if (game.currentRegion == 4)
                {
                	Board.regionCode=4;
                	game.cellOrder = null;
                }
                else if (game.currentRegion == 5)
                {
                	Board.regionCode = 5;
                	game.cellOrder=game.mirrorRoute(game.reverseOrder);
                }
                else if (game.currentRegion == 6)
                {
                	Board.regionCode=6;
                	game.cellOrder=game.mirrorRoute(game.zigzagOrder);
                }
                if (game.regionStates[game.currentRegion - 1] == 0)
                {
                    MoveSearcher.searchDepth = 2;
                    return;
                }
                if (game.regionStates[game.currentRegion - 1] == 1)
                {
                	MoveSearcher.searchDepth = 4;
                	return;
                }

        	}
        	break;
        case 2:
            if (resetPending)
            {
                game.currentPosition = game.startPosition;
                resetPending=false;
            }
            if (linkOpen)
            {
                byte[] reply = new byte[3];
                if (link.poll(false))
                {
                    failCount=0;
                    reply[0] = link.received[0];
                    reply[1] = link.received[1];
                    reply[2] = link.received[2];
                   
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
                failCount++;
                if (failCount > 10)
                {
                	failCount=0;
                    BotController.sendData(new byte[]{-1, -1, -1});
                }
                
                sendReady = true;
                return;
            }
            handleKeys();
            return;
        case 3:
            if (linkOpen && sendReady)
            {
            	BotController.sendData(game.encodeState());
                sendReady = false;
            }

            game.advanceSelection();
            return;
        case 4:
            int rnd = Math.abs(game.game.random.nextInt()) % 100;
            byte[] route = null;
            if (linkOpen)
            {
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
                        route = BotController.decodeReply(reply);
                        
                        game.beginRoute(route);
                    }
                    
                }
                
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
            	
        		if (game.game.stageActive[game.currentRegion-1])
                {
                	System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                	
                	route = game.game.nextOpeningMove();
                	if (game.cellLinks[route[1]][0] == ValuePair.emptyCell)
                	{
                		game.startRoute(route);
                	}
                	else 
                	{
                		game.game.stageActive[game.currentRegion-1]=false;
                	}
                	stepKind = 0;
                      return;
                }
                if (!game.game.stageFlags[game.currentRegion - 1])
                {
                	
                	if (game.game.stageCounts[game.currentRegion - 1] >= 5)
                    {
                		game.game.stageFlags[game.currentRegion - 1] = true;
                    }
                }
                else
                {
                	if (!game.game.stageSkip[game.currentRegion - 1])
                	{
                		boolean endgame = game.game.isEndgame();
                    	if ( endgame)
                    	{
                    		game.game.stageSkip[game.currentRegion-1]=true;
                        	
                        	game.clearWeights();
                        	game.initPhaseOneWeights();
                        	game.setVariantWeights();
                    	}	
                	}
               		
                }
                game.game.clearSquares();
                
                route = game.game.findBestLine(game.game.replyLists);

                if ((route[2] >2) || game.game.stageSkip[game.currentRegion-1])
                {
                	stepKind = 1;
                	game.beginRoute(route);
                }
                else
                {
                	if  (rnd < 40 && counter==0)
                    {
                        stepKind = 1;
                        game.beginRoute(route);
                        return;
                    }
                	stepKind = 2;
                	game.loadNextRoute();
                    MoveSearcher.searchDepth = 5;
                    break;
                	
                }
            }
            break;

        case 5:
        	
          try{
        	  game.finishSelection();
        	  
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
          
        case 6:
        	game.game.reset();
        	MoveSearcher.searchDepth = 10;
        	break;
        case 7:
        	game.game.reset();
        	MoveSearcher.searchDepth = 10;
    	break;
        case 10:
        	if (!gameOver)
        	{
        		game.regionScores[game.currentRegion-1]++;
        	}
        	
        	if (game.regionStates[game.currentRegion - 1] == 1)
            {
        		game.game.stageCounts[game.currentRegion - 1] = game.game.countOwnPieces();
        		System.out.println("ai"+(game.currentRegion-1));
        		System.out.println("ai\u8fdb\u8425"+game.game.stageCounts[game.currentRegion-1]);
            }
        	else if (game.regionStates[game.currentRegion - 1] == 0)
        	{
        		game.game.stageValues[game.currentRegion - 1] =game.game.countOpponentPieces();
        		System.out.println("\u73a9\u5bb6"+(game.currentRegion-1));
        		System.out.println("\u73a9\u5bb6\u8fdb\u8425"+game.game.stageValues[game.currentRegion - 1]);
        	}
        	
        	if (game.game.stageValues[game.currentRegion - 1] == game.piecesPerSeat)
            {
        		playerWins[game.currentRegion - 1] = 1;
                game.unsetRegionCount--;
                System.out.println("winer="+(game.currentRegion-1));
                lastWinner=1;
            }
            else if (game.game.stageCounts[game.currentRegion - 1] == game.piecesPerSeat)
            {
            	game.setRegionCount--;
            	playerWins[game.currentRegion - 1] = 2;
            	System.out.println("winer="+(game.currentRegion-1));
            	lastWinner= 2;
            }
        	
        	if (GameConfig.vsMode)
            {
                if (game.unsetRegionCount == 0)
                {
                    gameOver = true;
                }
                else if ((game.setRegionCount == 0) && !game.gameOver)
                {
                	MoveSearcher.searchDepth = 100;
                }
                else
                {
                	MoveSearcher.searchDepth = 1;
                }
            }
            else {
            	if (game.allRegionsSet)
	            {
	                if (game.unsetRegionCount == 1)
	                {
	                    gameOver = true;
	                }
	                else
	                {
	                	MoveSearcher.searchDepth = 1;
	                }
	            }
	            else if (game.unsetRegionCount == 0)
	            {
	                gameOver = true;
	            }
	            else if ((game.setRegionCount <= 0) && (game.unsetRegionCount == 1))
	            {
	            	MoveSearcher.searchDepth = 100;
	            }
	            else
	            {
	            	MoveSearcher.searchDepth = 1;
	            }
            }
            break;      
        default:
            break;

    	}

   	}

    private void handleKeys()
    {
        if (InputHandler.isPressed(128))
        {
            if (!game.moveReady)
            {
                game.tryMove(1);
            }
            else
            {
                game.tryMoveTarget(1);
            }
        }
        else
            if (InputHandler.isPressed(1024)|CheckersCanvas.keyRightPressed)
            {
            	CheckersCanvas.keyRightPressed=false;
	            if (!game.moveReady)
	            {
	                game.tryMove(2);
	            }
	            else
	            {
	                game.tryMoveTarget(2);
	            }

            }

            else if(InputHandler.isPressed(8192)){
                if (!game.moveReady)
                {
                    game.tryMove(3);
                }
                else
                {
                    game.tryMoveTarget(3);
                }
            }
            else if (InputHandler.isPressed(2048))
            {
                if (!game.moveReady)
                {
                    game.tryMove(4);
                }
                else
                {
                    game.tryMoveTarget(4);
                }
            }
            else
                if (InputHandler.isPressed(256)|CheckersCanvas.keyLeftPressed)
                {
                	CheckersCanvas.keyLeftPressed=false;
	                if (!game.moveReady)
	                {
	                    game.tryMove(5);
	                }
	                else
	                {
	                    game.tryMoveTarget(5);
	                }

                }
                else if (InputHandler.isPressed(32))
                {
                    if (!game.moveReady)
                    {
                        game.tryMove(6);
                    }
                    else
                    {
                        game.tryMoveTarget(6);
                    }
                }
                else if (InputHandler.isHeld(4)||CheckersCanvas.keyLeftPressed) {
                	CheckersCanvas.keyLeftPressed=false;
                    if ((idleTicks == 0) || (idleTicks > idleLimit))
                    {
                        if (!game.moveReady)
                        {
                            game.tryMove(5);
                        }
                        else {
                            game.tryMoveTarget(5);
                        }
                    }
                    idleTicks++;
                }
                else if (InputHandler.isHeld(8)||CheckersCanvas.keyRightPressed) {
                	CheckersCanvas.keyRightPressed=false;
                    if ((idleTicks == 0) || (idleTicks > idleLimit))
                    {
                        if (!game.moveReady)
                        {
                            game.tryMove(2);
                        }
                        else {
                            game.tryMoveTarget(2);
                        }
                    }
                    idleTicks++;
                }
				else if (InputHandler.isHeld(1) || CheckersCanvas.keyUpPressed)
                {
                	CheckersCanvas.keyUpPressed = false;
                    if ((idleTicks == 0) || (idleTicks > idleLimit))
                    {
                        if (!game.moveReady)
                        {
                            if (!game.tryMove(6))
                            {
                                game.tryMove(1);
                            }
                        }
                        else
                        {
                            if (!game.tryMoveTarget(6))
                            {
                                game.tryMoveTarget(1);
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
                        if (!game.moveReady)
                        {
                            if (!game.tryMove(3))
                            {
                                game.tryMove(4);
                            }
                        }
                        else
                        {
                            if (!game.tryMoveTarget(3))
                            {
                                game.tryMoveTarget(4);
                            }
                        }
                    }
                    idleTicks++;
                }
                else {
                    if (!InputHandler.isPressed(131072)) {
                        idleTicks = 0;
                    }
                }

        if (InputHandler.isPressed(1048576)||CheckersCanvas.keyFirePressed)
        {
        	CheckersCanvas.keyFirePressed=false;
            holdUsed = true;
            CheckersCanvas.rebuildPending=true;

            if (game.currentPosition != game.targetPosition)
            {
                if (isValidMove(game.currentRegion - 1, game.cellLinks[game.currentPosition][7]))
                {
                    if ((game.targetPosition == -1) || (game.cellLinks[game.targetPosition][0] != ValuePair.playerPiece)
                        || !game.moveReady)
                    {
                        game.updateMove();
                    }
                    else if (isValidMove(game.currentRegion - 1, game.cellLinks[game.targetPosition][7]))
                    {
                        byte idx = game.targetPosition;

                        game.clearMove();
                        game.currentPosition = idx;
                        pieceLocked = true;
                        pieceCode = game.cellLinks[idx][7];
                        game.updateMove();
                    }

                }
            }
            else
            {
                game.clearMove();
            }

        }
    }
    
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

    public static void sendData(byte[] data) {
        if (linkOpen) {
            link.send(data);
        }

    }

    // converts a move received over the link into local coordinates
    private static byte[] decodeReply(byte[] data) {
        byte[] out = new byte[3];
        out[0] = (byte) (data[0] - 10);
        out[1] = (byte) (cellCount - data[1]);
        out[2] = data[2];
        return out;
    }

}
