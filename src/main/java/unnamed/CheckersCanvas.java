/*
 * Runs a checkers game on a full-screen MIDP canvas with a fixed 240x320 layout. Each tick polls
 * input, queues a repaint and sleeps 80 ms. Each paint advances the game logic (in play only),
 * applies input in updateInput, then draws whatever the static gameState now is. The states form a
 * loop: 7 menu, 1 loading, 4 rebuilding the board, 3 starting, 2 play, and 5 or 6 for the result
 * and lose screens, which lead back to 4 or 7. Most key events only set static flags or
 * InputHandler state, which are consumed on the next paint, though some menu screens are changed
 * directly in keyPressed. Pieces are numbered 0 to 59 in blocks of ten, each block sharing a back
 * and a front SpriteAnimator, while board cells are numbered 1 to 121.
 */
package unnamed;

import game.CheckersMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CheckersCanvas extends Canvas
{
    /**
     * Builds the canvas state in a fixed order: font and full-screen mode, device and SMS codes
     * from InfoProvider, screen size, sprite and hotspot arrays, the GameConfig menu object and a
     * black dialog backdrop. It ends in gameState 7, so the first paint shows the menu.
     */
    public CheckersCanvas(CheckersMidlet checkersmidlet)
    {
        keyMasks = new int[] { 32, 128, 2048, 8192 };
        selectedCell = -1;
        cursorImages = new Image[2];
        pieceImages = new Image[6];
        hintSprites = new SpriteAnimator[3];
        frameImages = new Image[6];
        playerSprites = new SpriteAnimator[6];
        moveDelays = new int[2];
        infoProvider = null;
        moneyImage = null;
        freeModeImage = null;
        paidModeImage = null;
        // Font arguments 0, 0, 8 are the MIDP constants FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL.
        // Half this font's height places the bottom scroll strip during play, and paint reapplies
        // the font every frame.
        font = Font.getFont(0, 0, 8);
        setFullScreenMode(true);
        infoProvider = new InfoProvider(CheckersMidlet.main);
        productCode = InfoProvider.getProductCode();
        channelCode = InfoProvider.getChannelCode();
        versionCode = InfoProvider.getVersionCode();
        userCode = InfoProvider.getUserCode();
        terminalCode = InfoProvider.getTerminalCode();
        smsConfig = InfoProvider.getSmsConfig(1);
        // The array returned for argument 2 replaces the one for argument 1, so only its first two
        // entries reach smsCommand and smsNumber.
        smsConfig = InfoProvider.getSmsConfig(2);
        smsCommand = smsConfig[0];
        smsNumber = smsConfig[1];
        midlet = checkersmidlet;
        initScreenSize();
        pieceSprites = new SpriteAnimator[12];
        // Fifteen hotspot slots of five ints each. [0] is the active flag. [1] and [2] hold the
        // screen x and y, rewritten by drawBoardCells every frame. [3] holds the cell number and
        // [4] the cell's link value, both copied in by fillHotspots.
        hotspots = new int[15][5];
        new ProgressStore(this);
        menu = new GameConfig(this);
        // The backdrop spans the full screen width and two thirds of the height plus 2, which is
        // 240 x 215 at the fixed size. It is drawn centred behind the intro, waiting, result and
        // lose texts.
        dialogImage = Image.createImage(screenWidth, screenHeight * 2 / 3 + 2);
        bufferGraphics = dialogImage.getGraphics();
        bufferGraphics.setColor(0);
        bufferGraphics.fillRect(0, 0, dialogImage.getWidth(), dialogImage.getHeight());
        InputHandler.reset();
        gameState = 7;
    }

    /**
     * Fixes the layout at 240x320 whatever the real display size is. Every position in this class
     * is computed from these two statics.
     */
    private static void initScreenSize()
    {
        screenWidth = 240;
        screenHeight = 320;
    }

    /**
     * Enters loading state 1 with every direction, fire, select and deselect flag cleared, so no
     * press from the menu carries into the new screen. The next paint draws the progress bar, and
     * updateProgress starts the loader thread because loadProgress is 0. Music stops here;
     * updateProgress restarts it when loading completes.
     */
    public final void resetGame()
    {
        keyUpPressed = false;
        keyDownPressed = false;
        keyLeftPressed = false;
        keyRightPressed = false;
        keyFirePressed = false;
        selectRequested = false;
        deselectRequested = false;
        gameState = 1;
        // Drops any held piece so it is not drawn at a stale position. board is null until a game
        // has been set up, hence the check.
        if(board != null && board.pendingCell != -1)
            board.pendingCell = -1;
        stopAllMusic();
    }

    public final void paint(Graphics graphics)
    {
        // While the SMS page is up it owns the whole screen and frameCount does not advance, so
        // every animation keyed to frameCount pauses with it.
        if(CheckersMidlet.showSms)
        {
            CheckersMidlet.main.drawSmsPage(graphics);
            return;
        }
        graphics.setFont(font);
        // frameCount rises once per paint, roughly every 80 ms under tick. It is the clock for
        // cursor bobbing, highlight frames, the intro prompt blink and the dialog label toggle.
        frameCount++;
        paintGame(graphics);
        graphics.setColor(0xffffff);
    }

    /**
     * Draws one frame. In play the logic or the menu updates first, then updateInput may change
     * gameState, and only then does the switch pick a drawing branch. Because input runs before
     * the switch, a state 4 frame whose updateInput calls resetBoard reaches case 3 in the same
     * paint, and startGame moves straight into play. A RuntimeException is printed and the rest of
     * the frame is skipped; the next tick paints again.
     */
    private void paintGame(Graphics g)
    {
        g.setFont(font);

        // Clear the per-frame confirmation flag of the game logic
        if(logic != null)
            logic.moveConfirmed = false;

        // Set clip to full screen
        g.setClip(0, 0, screenWidth, screenHeight);

        try
        {
            // Handle game logic update depending on state
            if(gameState == 2)
            {
                if(!menuOpen)
                {
                    // The logic pauses while the intro text is showing and while a piece move
                    // animation runs. drawMoveHints ends that animation and clears moveAnimating.
                    if(!introActive && !moveAnimating)
                    {
                        logic.update();
                    }
                } else
                {
                    // With the pause menu open, the menu object updates and renders instead of the
                    // board, and the board stays frozen.
                    menu.update();
                }
            }

            updateInput();

            switch(gameState)
            {
                case 1:             // Loading screen
                    g.setClip(0, 0, screenWidth, screenHeight);
                    // The bar is drawn before updateProgress advances the value, so each frame
                    // shows the previous step's percentage.
                    GameConfig.drawProgressBar(g, loadProgress);
                    updateProgress();
                    break;

                case 2:             // Main gameplay
                    if(menuOpen)
                    {
                        menu.render(g);
                    } else
                    {
                        // Draw board and UI elements
                        drawBoard(g);
                        // Cell drawing also writes each piece's target x and y into
                        // board.cellState. It must run before drawMoveHints, which eases pieces
                        // toward those targets.
                        drawBoardCells(g, board.currentRoad);

                        drawCellHighlights(g);
                        drawMoveHints(g);

                        // The move effect and the bobbing cursors are drawn after the pieces so
                        // they appear on top of them.
                        drawEffect(g);
                        drawMarkers(g);

                        // Draw player info or level info on right side depending on mode
                        if(gameMode == 1)
                        {
                            if(gameState != 5)
                            {
                                // The level label and number sit at the top right with orientation
                                // forced to 0. The saved value is restored so text drawn elsewhere
                                // keeps its own orientation.
                                int savedOrientation = GameConfig.font.orientation;
                                GameConfig.font.orientation = 0;
                                GameConfig.font.drawString(g, texts[GameConfig.levelTextId], screenWidth - 35, 12, 24);
                                GameConfig.font.drawString(g, (new StringBuffer()).append(GameConfig.currentLevel).append("").toString(), screenWidth - 10, 12, 24);
                                GameConfig.font.orientation = savedOrientation;
                            }
                        } else
                        {
                            // Outside quest mode the label depends on the current region's state.
                            // With state 1, the player label shows when a link is open and the CPU
                            // label otherwise. With state 0, the player label always shows; any
                            // other state shows nothing. currentRegion is used 1-based here, so it
                            // must be at least 1 during play.
                            if(board.regionStates[board.currentRegion - 1] == 1)
                            {
                                int savedOrientation = GameConfig.font.orientation;
                                GameConfig.font.orientation = 0;
                                if(BotController.linkOpen)
                                {
                                    GameConfig.font.drawString(g, texts[GameConfig.playerTextId], screenWidth - 25, 12, 24);
                                } else
                                {
                                    GameConfig.font.drawString(g, texts[GameConfig.cpuTextId], screenWidth - 25, 12, 24);
                                }
                                GameConfig.font.drawString(g, (new StringBuffer()).append(board.currentRegion).append("").toString(), screenWidth - 12, 12, 24);
                                GameConfig.font.orientation = savedOrientation;
                            } else if(board.regionStates[board.currentRegion - 1] == 0)
                            {
                                int savedOrientation = GameConfig.font.orientation;
                                GameConfig.font.orientation = 0;
                                GameConfig.font.drawString(g, texts[GameConfig.playerTextId], screenWidth - 25, 12, 24);
                                GameConfig.font.drawString(g, (new StringBuffer()).append(board.currentRegion).append("").toString(), screenWidth - 12, 12, 24);
                                GameConfig.font.orientation = savedOrientation;
                            }
                        }

                        drawIntroScroll(g);
                        drawLoadingText(g);

                        // Draw scrolling animation at bottom during gameplay
                        int xPos = 0;
                        int yPos = 0;

                        if(!introActive)
                        {
                            // scrollImage is a strip of three equal frames. The clip is one frame
                            // wide, and the image is shifted left by scrollIndex frames; a
                            // 90-pixel strip with scrollIndex 2, for example, is moved 60 pixels
                            // left so its third frame fills the clip.
                            g.setClip(font.getHeight() / 2 + xPos - 4,
                                    screenHeight - scrollImage.getHeight() - 4 + yPos,
                                    scrollImage.getWidth() / 3,
                                    scrollImage.getHeight());

                            drawImageAtOffset(g, scrollImage,
                                    font.getHeight() / 2 + xPos - 4 - scrollIndex * scrollImage.getWidth() / 3,
                                    screenHeight - scrollImage.getHeight() - 4 + yPos,
                                    20);

                            // Reset clip to full screen
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                    }

                    // Handle game over conditions and switch game state accordingly
                    if(MoveSearcher.turnStep == 100)
                    {
                        // Turn step 100 means the game has ended. Quest mode always goes to the
                        // result screen. Otherwise the checks run in order and the last assignment
                        // wins: with gameOver false and setRegionCount 0 the state becomes 6, but
                        // outside training mode with allRegionsSet false the final check sets 5
                        // again. openDialogs runs only on the paths that choose 5.
                        if(gameMode == 1)
                        {
                            gameState = 5;
                            openDialogs();
                            break;
                        }
                        if(board.unsetRegionCount <= 0)
                        {
                            gameState = 5;
                            openDialogs();
                        }
                        if(!board.gameOver)
                        {
                            if(board.setRegionCount == 0)
                                gameState = 6;
                            if(!GameConfig.trainingMode &&
                                    !board.allRegionsSet &&
                                    board.setRegionCount <= 0)
                            {
                                gameState = 5;
                                openDialogs();
                            }
                        }
                    }
                    break;

                case 3:             // Transitional state (start game)
                    // startGame switches to state 2 at once, so state 3 lasts a single paint and
                    // draws nothing.
                    startGame();
                    break;

                case 5:             // Result dialog
                {
                    drawBoard(g);
                    drawBoardCells(g, board.currentRoad);

                    drawCellHighlights(g);
                    drawMoveHints(g);
                    drawEffect(g);
                    drawMarkers(g);

                    int xPos = 0;
                    int yPos = 0;

                    // Run the dialog button animations until both are finished
                    if(okButton.drawFrame(g, screenWidth / 2 + xPos, screenHeight / 2 + yPos)
                            && cancelButton.drawFrame(g, screenWidth / 2 + xPos, screenHeight / 2 + yPos))
                    {
                        // Reached only after okButton's drawFrame returns true. Because of the
                        // short-circuit, cancelButton is drawn only from then on. Until both
                        // report true, resultShown stays false and updateInput ignores keys on
                        // this screen.
                        g.setClip(0, 0, screenWidth, screenHeight);
                        resultShown = true;

                        // Draw background buffer for dialog
                        g.drawImage(dialogImage, screenWidth / 2, screenHeight / 2, 3);

                        // overflow only acts as a flag. When the next and menu labels together are
                        // wider than the screen less 5 pixels (235 at 240 wide), quest mode shows
                        // the labels one at a time instead of side by side.
                        int overflow = 0;

                        // Calculate text width and decide layout
                        int textWidth = GameConfig.font.stringWidth(texts[GameConfig.nextTextId].toCharArray())
                                + GameConfig.font.stringWidth(texts[GameConfig.menuTextId].toCharArray());
                        if(textWidth > screenWidth - 5)
                        {
                            overflow = 10;
                        }

                        if(gameMode == 1)
                        {
                            // Soft key labels alternate when they do not fit side by side
                            if(overflow != 0)
                            {
                                // The labels alternate on a 21-frame cycle. While textToggle is 0
                                // to 10 (11 frames) the next label shows; while it is 11 to 20 (10
                                // frames) the menu label shows. At 21 the counter resets to 0, so
                                // each label stays for a little under a second at 80 ms per frame.
                                if(textToggle <= 10)
                                {
                                    GameConfig.font.drawString(g, texts[GameConfig.nextTextId], 2,
                                            screenHeight - GameConfig.font.getHeight() / 2 + yPos,
                                            36);
                                } else
                                {
                                    GameConfig.font.drawString(g, texts[GameConfig.menuTextId],
                                            screenWidth - 2 + xPos,
                                            screenHeight - GameConfig.font.getHeight() / 2 + yPos,
                                            40);
                                }
                                textToggle++;
                                if(textToggle > 20)
                                    textToggle = 0;
                            } else
                            {
                                int orientation = GameConfig.font.orientation;
                                GameConfig.font.orientation = 0;
                                GameConfig.font.drawString(g, texts[GameConfig.nextTextId],
                                        2,
                                        screenHeight - GameConfig.font.getHeight() / 2 + yPos,
                                        36);
                                GameConfig.font.drawString(g, texts[GameConfig.menuTextId],
                                        screenWidth - 2 + xPos,
                                        screenHeight - GameConfig.font.getHeight() / 2 + yPos,
                                        40);
                                GameConfig.font.orientation = orientation;
                            }
                            // The wins text wraps within the screen width less 4 pixels, starting
                            // 2 pixels in.
                            GameConfig.font.drawWrapped(g, texts[GameConfig.winsTextId], 2,
                                    screenHeight / 2 + xPos + yPos,
                                    screenWidth - 4, 50, 17);
                        } else
                        {
                            // Draw training or winner message
                            if(GameConfig.trainingMode)
                            {
                                GameConfig.font.drawString(g, texts[GameConfig.trainingEndTextId],
                                        screenWidth / 2 + xPos, screenHeight / 2 + yPos, 17);
                            } else if(BotController.lastWinner == 1)
                            {
                                GameConfig.font.drawWrapped(g, (new StringBuffer())
                                                .append(texts[GameConfig.playerTextId])
                                                .append(" ")
                                                .append(board.currentRegion)
                                                .append(" ")
                                                .append(texts[GameConfig.winsTextId]).toString(),
                                        2, screenHeight / 2 + xPos + yPos, screenWidth - 4, 50, 17);
                            } else if(BotController.lastWinner == 2)
                            {
                                GameConfig.font.drawWrapped(g, (new StringBuffer())
                                                .append(texts[GameConfig.cpuTextId])
                                                .append(" ")
                                                .append(board.currentRegion)
                                                .append(" ")
                                                .append(texts[GameConfig.winsTextId]).toString(),
                                        2, screenHeight / 2 + xPos + yPos, screenWidth - 4, 50, 17);
                            }
                            GameConfig.font.drawString(g, texts[GameConfig.nextTextId],
                                    2, screenHeight - 1 + yPos, 36);
                        }
                    }
                    break;
                }

                case 6:         // Lose dialog
                {
                    // The lose screen has no button animation, so it accepts keys from its first
                    // frame.
                    resultShown = true;
                    drawBoard(g);
                    drawBoardCells(g, board.currentRoad);

                    drawCellHighlights(g);
                    drawMoveHints(g);
                    drawEffect(g);
                    drawMarkers(g);

                    int xPos = 0;
                    int yPos = 0;

                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.drawImage(dialogImage, screenWidth / 2 + xPos, screenHeight / 2 + yPos, 3);

                    String tText = texts[GameConfig.loseTextId];
                    GameConfig.font.drawString(g, tText, screenWidth / 2 + xPos,
                            screenHeight / 2 + yPos, 17);

                    // message is drawn in the bottom right corner, one pixel in from both edges.
                    GameConfig.font.drawString(g, message, screenWidth - 1 + xPos,
                            screenHeight - 1 + yPos, 40);
                    break;
                }

                case 7:         // Menu screen
                    menu.render(g);
                    break;

                default:
                    break;
            }
        } catch(RuntimeException runtimeexception)
        {
            runtimeexception.printStackTrace();
        }
    }

    /**
     * One step of the outer loop. Input state is updated, a repaint is queued (MIDP runs paint
     * later on its own thread), and the calling thread sleeps 80 ms, which gives at most about 12
     * frames a second. An interrupt ends the step after printing. A RuntimeException is printed
     * and swallowed so the loop keeps going.
     */
    public final void tick()
    {
        System.currentTimeMillis();
        try
        {
            InputHandler.update();
            repaint();
            try
            {
                Thread.currentThread();
                Thread.sleep(80L);
            }
            catch(InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
                return;
            }
        }
        catch(RuntimeException runtimeexception)
        {
            runtimeexception.printStackTrace();
        }
    }

    /**
     * Applies this frame's input to the game state, branching on gameState and, in play, on
     * MoveSearcher.turnStep. It runs every paint after the logic update, so flags set by
     * keyPressed or by the logic are consumed here and cleared once used.
     */
    private void updateInput()
    {
        switch(gameState)
        {
            default:
                break;

            case 2:
            {
                switch(MoveSearcher.turnStep)
                {
                    default:
                        break;

                    case 1:
                    {
                        // pressPending was set during turn step 3. When the turn reaches step 1,
                        // it starts the move animation and puts the selected piece in state 2
                        // until drawMoveHints counts the delay down.
                        if(pressPending)
                        {
                            pressPending = false;
                            moveAnimating = true;
                            if(selectedCell != -1)
                            {
                                board.cellState[selectedCell][5] = 2;
                                setPieceState(selectedCell, 2, true);
                            }
                        }

                        // The InputHandler press with mask 0x100000 dismisses the intro text, as
                        // the fire key does in keyPressed.
                        if(InputHandler.isPressed(0x100000) && introActive)
                            introActive = false;

                        break;
                    }

                    case 2:
                    case 4:
                    {
                        // Selection is frozen while a move animation runs.
                        if(!moveAnimating)
                        {
                            // When shortcutKeysEnabled is set, mask 0x4000 jumps to the result
                            // screen with its buttons. Mask 0x8000 jumps to the lose screen, but
                            // only when gameMode is 0.
                            if(shortcutKeysEnabled)
                                if(InputHandler.isPressed(0x4000))
                                {
                                    gameState = 5;
                                    openDialogs();
                                } else
                                if(InputHandler.isPressed(0x8000) && gameMode == 0)
                                    gameState = 6;

                            // Without the 0x100000 press or a pending selectRequested, only the
                            // left soft key acts, and only when BotController.keysEnabled is true.
                            // In turn step 2 it stops music and opens the pause menu at GameConfig
                            // state 17, subState 1. With the menu already open it sets subState 3.
                            // InputHandler is reset so the same press is not read again.
                            if(!InputHandler.isPressed(0x100000) && !selectRequested)
                            {
                                if((InputHandler.isPressed(0x10000) || keySoftLeftPressed) && BotController.keysEnabled)
                                {
                                    keySoftLeftPressed = false;
                                    InputHandler.reset();
                                    if(!menuOpen)
                                    {
                                        if(MoveSearcher.turnStep == 2)
                                        {
                                            stopAllMusic();
                                            menuOpen = true;
                                            GameConfig.state = 17;
                                            menu.subState = 1;
                                        }
                                    } else
                                    {
                                        menu.subState = 3;
                                    }
                                }
                            } else
                            {
                                // Selection steps through cellState[selectedCell][5]. State 7
                                // comes from drawMoveHints when the cursor rests on an idle player
                                // piece. From 7 the piece moves to 1 if the region's move is valid
                                // and the logic confirmed it this frame. From 1, a valid chosen
                                // target returns it to 0 and, with keys enabled, clears the
                                // selection. With no target it simply falls back to 0. If
                                // logic.pieceSwitched is set, the selection moves to
                                // logic.pieceCode, and that piece becomes 1 once the move is
                                // confirmed.
                                selectRequested = false;
                                if(!menuOpen && !introActive && selectedCell != -1)
                                    if(board.cellState[selectedCell][5] == 7)
                                    {
                                        if(BotController.isValidMove(board.currentRegion - 1, board.cellLinks[board.currentPosition][7]) && logic.moveConfirmed)
                                        {
                                            board.cellState[selectedCell][5] = 1;
                                            setPieceState(selectedCell, 1, true);
                                        }
                                    } else
                                    if(board.cellState[selectedCell][5] == 1)
                                    {
                                        if(!logic.pieceSwitched)
                                        {
                                            if(board.targetPosition != -1)
                                            {
                                                if(BotController.isValidMove(board.currentRegion - 1, board.cellLinks[board.targetPosition][7]))
                                                {
                                                    board.cellState[selectedCell][5] = 0;
                                                    setPieceState(selectedCell, 0, true);
                                                    if(BotController.keysEnabled)
                                                        selectedCell = -1;
                                                }
                                            } else
                                            if(board.cellState[selectedCell][5] == 1)
                                                setPieceState(selectedCell, 0, true);
                                        } else
                                        if(BotController.isValidMove(board.currentRegion - 1, board.cellLinks[board.currentPosition][7]))
                                        {
                                            board.cellState[selectedCell][5] = 0;
                                            setPieceState(selectedCell, 0, true);
                                            selectedCell = logic.pieceCode;
                                            logic.pieceSwitched = false;
                                            if(logic.moveConfirmed)
                                            {
                                                board.cellState[selectedCell][5] = 1;
                                                setPieceState(selectedCell, 1, true);
                                            }
                                        }
                                    }
                            }
                            // Cancel, whether held or pressed, or a deselectRequested flag puts a
                            // hovered piece (state 7) back to 0. A piece already in state 1 is
                            // left alone here.
                            if(InputHandler.isCancelHeld() || InputHandler.isCancelPressed() || deselectRequested)
                            {
                                deselectRequested = false;
                                if(selectedCell != -1 && board.cellState[selectedCell][5] == 7)
                                {
                                    board.cellState[selectedCell][5] = 0;
                                    setPieceState(selectedCell, 0, true);
                                    if(BotController.keysEnabled)
                                        selectedCell = -1;
                                }
                            }
                        }
                        break;
                    }

                    case 3:
                    {
                        // Turn step 3 puts the selected piece in state 4 and raises pressPending.
                        // Turn step 1 later turns this into the move animation.
                        if(selectedCell != -1)
                        {
                            pressPending = true;
                            board.cellState[selectedCell][5] = 4;
                            setPieceState(selectedCell, 4, false);
                        }
                        break;
                    }

                    case 5:
                    {
                        return;
                    }
                }
                break;
            }

            case 4:
            {
                // In quest mode, state 4 reloads the level's route data from the resource and
                // refills the hotspots from the new cell links. It then resets the board, which
                // sets state 3.
                if(gameMode == 1)
                {
                    board.routeNames = board.searcher.findMissionEntry("/questmode.lang");
                    board.restartRoute();
                    board.loadRoutes();
                    fillHotspots();
                    resetBoard();
                    return;
                }
                // Other modes reset the region states and clear every linked cell and hotspot
                // before the board reset. boardVariant 1 runs markVisitedCells once and variant 2
                // runs it twice; any other value runs it zero times.
                board.setRegionStates();
                resetHotspots();

                switch(Board.boardVariant)
                {

                case 1:
                    board.markVisitedCells();
                    break;

                case 2:
                    board.markVisitedCells();
                    board.markVisitedCells();
                    break;

                default:
                    break;
                }

                resetBoard();
                board.regionScores = new int[6];
                // Training rounds increment smsCounts[2] and save it while it is 3 or less, so it
                // stops at 4: a value of 3 becomes 4 and is saved, and after that the check fails.
                // updateProgress has the same rule.
                if(menu.smsCounts[2] <= 3 && GameConfig.trainingMode)
                {
                    menu.smsCounts[2]++;
                    menu.saveSettings();
                }
                break;
            }

            case 5:
            case 6:
            {
                // Keys on the result and lose screens act only after the drawing code has set
                // resultShown.
                if(resultShown)
                {
                    if(gameMode == 1)
                    {
                        // The right soft key returns to the menu at subState 4, but first advances
                        // the level, saving it when it reaches past the stored maximum. For
                        // example, currentLevel 7 with maxLevel 7 saves 8 and moves to 8, while
                        // with maxLevel 10 it moves to 8 without saving. Level 65 is not advanced.
                        if(InputHandler.isPressed(0x20000) || keySoftRightPressed)
                        {
                            keySoftRightPressed = false;
                            resultShown = false;
                            gameState = 7;
                            menu.subState = 4;
                            GameConfig.selectedIndex = 0;
                            if(GameConfig.currentLevel < 65)
                            {
                                if(GameConfig.currentLevel >= GameConfig.maxLevel)
                                    GameConfig.saveQuestMode(GameConfig.currentLevel + 1);
                                GameConfig.currentLevel++;
                            }
                            menu.setState(0);
                        } else
                        if(InputHandler.isPressed(0x10000) || keySoftLeftPressed || InputHandler.isPressed(0x100000))
                        {
                            // Left soft, or the 0x100000 press, continues to the next level
                            // through state 4.
                            keySoftLeftPressed = false;
                            resultShown = false;
                            if(GameConfig.currentLevel < 65)
                            {
                                // On level 4, unless smsCounts[0] is 1, a space-separated SMS text
                                // is built from fixed fields and the device codes, and the SMS
                                // page opens instead of the next level. The return leaves
                                // currentLevel at 4, so the same check runs again when the player
                                // continues.
                                if(GameConfig.currentLevel == 4 && menu.smsCounts[0] != 1)
                                {
                                    smsText = (new StringBuffer())
                                            .append(smsCommand).append(" ")
                                            .append("95").append(" ")
                                            .append("005").append(" ")
                                            .append("").append(" ")
                                            .append(productCode).append(" ")
                                            .append(channelCode).append(" ")
                                            .append(versionCode).append(" ")
                                            .append(terminalCode).append(" ")
                                            .append(userCode).append(" ")
                                            .append("01").append(" ")
                                            .append("01").append(" ")
                                            .append("").toString();
                                    // The image is loaded once and kept. If loading fails, the
                                    // error is printed and the field stays null, so the next visit
                                    // tries again.
                                    if(moneyImage == null)
                                        try
                                        {
                                            moneyImage = Image.createImage("/money1.png");
                                        }
                                        catch(IOException ioexception)
                                        {
                                            ioexception.printStackTrace();
                                        }
                                    CheckersMidlet.main.GoSmsPage(0, smsNumber, smsText);
                                    return;
                                }
                                // The same save-then-increment as with the right soft key. State 4
                                // then rebuilds the board for the new level on the next paint.
                                if(GameConfig.currentLevel >= GameConfig.maxLevel)
                                    GameConfig.saveQuestMode(GameConfig.currentLevel + 1);
                                GameConfig.currentLevel++;
                                gameState = 4;
                                return;
                            } else
                            if(GameConfig.currentLevel == 65)
                            {
                                // After the last level the stored level stays at 65, and play
                                // returns to the menu at subState 4.
                                gameState = 7;
                                GameConfig.saveQuestMode(GameConfig.currentLevel);
                                menu.setState(0);
                                menu.subState = 4;
                                GameConfig.selectedIndex = 0;
                            }
                        }
                        break;
                    }
                    // Outside quest mode, left soft on the result screen goes to the menu with
                    // GameConfig state 21. On the lose screen only the InputHandler mask 0x20000
                    // is checked, not the keySoftRightPressed flag, and it returns to the menu at
                    // subState 4.
                    if(gameState == 5)
                    {
                        if(InputHandler.isPressed(0x10000) || keySoftLeftPressed)
                        {
                            keySoftLeftPressed = false;
                            resultShown = false;
                            GameConfig.state = 21;
                            gameState = 7;
                            return;
                        }
                    } else
                    if(gameState == 6)
                    {
                        if(InputHandler.isPressed(0x20000))
                        {
                            resultShown = false;
                            menu.setState(0);
                            gameState = 7;
                            menu.subState = 4;
                            GameConfig.selectedIndex = 0;
                            return;
                        }
                    }
                }
                break;
            }

            case 7:
            {
                menu.update();
                break;
            }
        }
    }

    /**
     * Returns the board, searcher and logic to a new-game state and ends in state 3, so the
     * following switch in paintGame runs startGame. board and logic must already exist. Every
     * piece sprite is restarted through queueAllRows first, and the held piece position is parked
     * at -10,-10, off screen.
     */
    private void resetBoard()
    {
        queueAllRows();
        heldX = -10;
        heldY = -10;
        board.pendingCell = -1;
        board.searcher.reset();
        board.searcher.resetState();
        board.moveReady = false;
        for(int i = 0; i < board.searcher.stageCounts.length; i++)
        {
            board.searcher.stageCounts[i] = 0;
            board.searcher.stageValues[i] = 0;
        }

        board.currentRegion = 0;
        board.currentRegion = 0;
        BotController.failCount = 0;
        // With a link open, currentRegion starts at 3 when BotController.joinedGame is true and at
        // 0 otherwise.
        if(BotController.linkOpen)
            if(BotController.joinedGame)
                board.currentRegion = 3;
            else
                board.currentRegion = 0;
        // All search tables are cleared and every stage is re-enabled, so no reply index, count or
        // value from the previous game carries over.
        for(int i = 0; i < board.searcher.replyIndex.length; i++)
            board.searcher.replyIndex[i] = 0;

        for(int i = 0; i < board.searcher.stageActive.length; i++)
            board.searcher.stageActive[i] = true;

        for(int i = 0; i < board.searcher.stageCounts.length; i++)
            board.searcher.stageCounts[i] = 0;

        for(int i = 0; i < board.searcher.stageValues.length; i++)
            board.searcher.stageValues[i] = 0;

        for(int i = 0; i < logic.playerWins.length; i++)
            logic.playerWins[i] = 0;

        board.countRegions();
        board.searcher.openingBook.removeAllElements();
        board.searcher.langLoaded = false;
        MoveSearcher.turnStep = 1;
        animTicks = 0;
        // The previously selected piece is returned to state 0 before the selection index is
        // cleared, so it does not keep its old state in the new game.
        if(selectedCell != -1)
        {
            board.cellState[selectedCell][5] = 0;
        }
        moveAnimating = false;
        pressPending = false;
        logic.gameOver = false;
        selectedCell = -1;
        gameState = 3;
    }

    /**
     * When the canvas is hidden during play, music stops and the pause menu opens, so the game
     * comes back paused. With a link open and CheckersMidlet.isQuiteHide false, an empty packet is
     * sent and sendReady is set.
     */
    public final void hideNotify()
    {
        super.hideNotify();
        stopAllMusic();
        switch(gameState)
        {
            case 2:
                menuOpen = true;
                if(menu != null)
                {
                    GameConfig.state = 17;
                    menu.subState = 1;
                }
                break;

            default:
                break;
        }
        if(BotController.linkOpen && !CheckersMidlet.isQuiteHide)
        {
            BotController.sendData(new byte[]{});
            BotController.sendReady = true;
        }
    }

    /**
     * Music resumes only when musicEnabled is set. In play it restarts the quest track unless
     * GameConfig state is 17, the pause menu.
     */
    public final void showNotify()
    {
        super.showNotify();
        if(musicEnabled)
        {
            switch(gameState)
            {
                case 2:
                    if(GameConfig.state != 17)
                        playMusic("questMode");
                    break;

                case 7:
                    // In the menu, title music plays only if the midlet asked for it. Otherwise
                    // music is switched off and the menu moves to GameConfig state 18 with index
                    // 0. The request flag is cleared either way.
                    if(midlet.isRetrunMusic)
                    {
                        playMusic("Title");
                    } else
                    {
                        musicEnabled = false;
                        GameConfig.state = 18;
                        GameConfig.selectedIndex = 0;
                    }
                    midlet.isRetrunMusic = false;
                    break;

                default:
                    break;
            }
        }
        // With a link open and BotController.timeoutEnabled false, showing the canvas sends an
        // empty packet and sets sendReady, as hideNotify does.
        if(BotController.linkOpen && !BotController.timeoutEnabled)
        {
            BotController.sendData(new byte[]{});
            BotController.sendReady = true;
        }
    }

    /**
     * Records the key, hands it to the SMS page while that page is up, and otherwise feeds
     * InputHandler and sets screen flags, but only when BotController.keysEnabled is true. The key
     * groups used throughout are: -1, 1 or 50 for keyUpPressed; -2, 2 or 56 for down; -3, 3 or 52
     * for left; -4, 4 or 54 for right; -5, 5 or 53 for fire; -6 or 6 for left soft; -7 or 7 for
     * right soft. 50 to 56 are the MIDP codes for the digit keys 2, 4, 5, 6 and 8.
     */
    public final void keyPressed(int key)
    {
        lastKey = key;
        if(CheckersMidlet.showSms)
        {
            CheckersMidlet.main.keyPressedSmsPage(lastKey);
            return;
        }
        if(BotController.keysEnabled)
        {
            super.keyPressed(key);
            InputHandler.keyDown(key);
            // In GameConfig state 2, right soft goes to state 0, or to state 17 when the pause
            // menu is open. Codes -6, 6, -2 and 56 turn the page, wrapping to 0 after the last
            // one.
            if(GameConfig.state == 2)
            {
                if(key == -7 || key == 7)
                    if(!menuOpen)
                        menu.setState(0);
                    else
                        menu.setState(17);
                if(key == -6 || key == 6 || key == -2 || key == 56)
                {
                    menu.currentPage++;
                    if(menu.currentPage >= menu.totalPages)
                        menu.currentPage = 0;
                }
            } else
            if(GameConfig.state == 4)
            {
                if(key == -7 || key == 7)
                    menu.setState(0);
            } else
            if(GameConfig.state == 17)
            {
                if(menuOpen)
                    if(key == -5 || key == 5 || key == 53)
                        keyFirePressed = true;
                    else
                    if(key == -1 || key == 1 || key == 50)
                        keyUpPressed = true;
                    else
                    if(key == -2 || key == 2 || key == 56)
                        keyDownPressed = true;
            } else
            if(GameConfig.state == 19)
            {
                // State 19 is an option list. Up and down move the index and stop at either end.
                if(key == -1 || key == 1 || key == 50)
                {
                    if(GameConfig.selectedIndex > 0)
                        GameConfig.selectedIndex--;
                } else
                if(key == -2 || key == 2 || key == 56)
                {
                    if(GameConfig.selectedIndex < GameConfig.selectedValues.length - 1)
                        GameConfig.selectedIndex++;
                } else
                if(key == -3 || key == 3 || key == 52)
                {
                    // Values cycle through 0, 1 and 2. Left from 0 gives -1, which wraps to 2;
                    // right from 2 gives 3, which wraps to 0.
                    GameConfig.selectedValues[GameConfig.selectedIndex]--;
                    if(GameConfig.selectedValues[GameConfig.selectedIndex] < 0)
                        GameConfig.selectedValues[GameConfig.selectedIndex] = 2;
                } else
                if(key == -4 || key == 4 || key == 54)
                {
                    GameConfig.selectedValues[GameConfig.selectedIndex]++;
                    if(GameConfig.selectedValues[GameConfig.selectedIndex] > 2)
                        GameConfig.selectedValues[GameConfig.selectedIndex] = 0;
                }
            } else
            if(GameConfig.state == 15)
            {
                // In state 15, left soft or fire starts a game. Quest mode first reads the saved
                // level: with no progress beyond level 1 it goes straight to loading, and
                // otherwise it opens GameConfig state 28.
                if(key == -6 || key == 6 || key == -5 || key == 5 || key == 53)
                {
                    InputHandler.reset();
                    if(gameMode == 1)
                    {
                        GameConfig.maxLevel = GameConfig.loadQuestMode();
                        if(GameConfig.maxLevel <= 1)
                        {
                            GameConfig.maxLevel = 1;
                            resetGame();
                            menu.setState(17);
                            // levelType is taken from the highlighted entry before selectedIndex
                            // is reset to 0. Reversing these two lines would always give 0.
                            levelType = GameConfig.selectedIndex;
                            GameConfig.selectedIndex = 0;
                        } else
                        {
                            menu.setState(28);
                            levelType = GameConfig.selectedIndex;
                            GameConfig.selectedIndex = 0;
                        }
                    } else
                    {
                        resetGame();
                        menu.setState(17);
                        levelType = GameConfig.selectedIndex;
                        GameConfig.selectedIndex = 0;
                    }
                }
            } else
            if(GameConfig.state == 0)
            {
                // GameConfig state 0 only records direction and fire flags for the menu to read.
                if(key == -5 || key == 5 || key == 53)
                    keyFirePressed = true;
                else
                if(key == -1 || key == 1 || key == 50)
                    keyUpPressed = true;
                else
                if(key == -2 || key == 2 || key == 56)
                    keyDownPressed = true;
                else
                if(key == -3 || key == 3 || key == 52)
                    keyLeftPressed = true;
                else
                if(key == -4 || key == 4 || key == 54)
                    keyRightPressed = true;
            } else
            if(gameState != 2 && gameState != 1)
            {
                // Outside play and loading, every key group, soft keys included, becomes a flag
                // for the screen in front. In play, only the soft keys are recorded, and only
                // while the pause menu is open.
                if(key == -5 || key == 5 || key == 53)
                    keyFirePressed = true;
                else
                if(key == -1 || key == 1 || key == 50)
                    keyUpPressed = true;
                else
                if(key == -2 || key == 2 || key == 56)
                    keyDownPressed = true;
                else
                if(key == -3 || key == 3 || key == 52)
                    keyLeftPressed = true;
                else
                if(key == -4 || key == 4 || key == 54)
                    keyRightPressed = true;
                else
                if(key == -7 || key == 7)
                    keySoftRightPressed = true;
                else
                if(key == -6 || key == 6)
                    keySoftLeftPressed = true;
            } else
            if(menuOpen)
                if(key == -7 || key == 7)
                    keySoftRightPressed = true;
                else
                if(key == -6 || key == 6)
                    keySoftLeftPressed = true;
            // Fire closes the intro whichever branch ran above. It also resets InputHandler so the
            // same press does not act on the board too.
            if((key == -5 || key == 5 || key == 53) && introActive)
            {
                introActive = false;
                InputHandler.reset();
            }
        }
    }

    /**
     * Releases reach InputHandler even while the SMS page is showing or keys are disabled.
     */
    public final void keyReleased(int keycode)
    {
        super.keyReleased(keycode);
        InputHandler.keyUp(keycode);
    }

    /**
     * Advances the loading bar once per frame. It starts the loader thread when the value is 0.
     * Until loadFinished is true it creeps up by 1 and is clamped at 100. Once loading has
     * finished it closes half the remaining gap: from 40 it goes 70, 85, 93, 97, 99, 100. At 100
     * with loading finished, it resets to 0 for the next load and moves on.
     */
    private void updateProgress()
    {
        if(loadProgress == 0)
        {
            loadFinished = false;
            progressThread = new ProgressThread();
            progressThread.start();
        }
        if(loadFinished)
            loadProgress += (101 - loadProgress) / 2;
        else
            loadProgress++;
        if(loadProgress > 100)
            loadProgress = 100;
        if(loadProgress == 100 && loadFinished)
        {
            loadProgress = 0;
            progressThread = null;
            // The first load goes straight to state 3 and marks ProgressStore.started. Later loads
            // go to state 4 so the board is rebuilt first.
            if(!ProgressStore.started)
            {
                if(menu.smsCounts[2] <= 3 && GameConfig.trainingMode)
                {
                    menu.smsCounts[2]++;
                    menu.saveSettings();
                }
                gameState = 3;
                ProgressStore.started = true;
                heldX = -10;
                heldY = -10;
            } else
            {
                gameState = 4;
            }
            if(musicEnabled)
                playMusic("questMode");
        }
    }

    /**
     * Completes the move into play. The cell pitch is the cell image width plus 4 pixels in quest
     * mode or 1 otherwise, so a 16-pixel image gives 20 or 17. It then enters state 2 with the
     * pause menu closed and every input flag and InputHandler cleared.
     */
    private void startGame()
    {
        int spacing;
        if(gameMode == 1)
            spacing = 4;
        else
            spacing = 1;
        board.cellWidth = cellImage.getWidth() + spacing;
        gameState = 2;
        menuOpen = false;
        GameConfig.state = 17;
        InputHandler.reset();
        keyUpPressed = false;
        keyDownPressed = false;
        keyLeftPressed = false;
        keyRightPressed = false;
        keyFirePressed = false;
        selectRequested = false;
        keySoftLeftPressed = false;
        keySoftRightPressed = false;
        deselectRequested = false;
    }

    /**
     * Lays out the cells row by row and records where things belong. It draws cell images (quest
     * mode only), and stores hotspot positions and piece targets in cellState[..][3] and [4]. It
     * decides where the selection cursor and target marker go, and draws move markers during turn
     * step 2.
     */
    private void drawBoardCells(Graphics g, Vector vec)
    {
        // The move list is converted to bytes only on the first frame after moveReady turns true.
        // Any frame without moveReady arms the next rebuild, so the cached layout always matches
        // the current move.
        if(!board.moveReady)
        {
            rebuildPending = true;
        }
        else
        if(rebuildPending)
        {
            cachedLayout = Board.vectorToBytes(vec);
            rebuildPending = false;
        }
        g.setColor(0xffff00);
        int i = 1;
        selectionVisible = false;
        markerVisible = false;
        int hotspotIndex = 0;

        for(int row = 0; row < board.rowCellCounts.length; row++)
        {
            // Each row is centred and then shifted by turnCount. For example, 5 cells with a pitch
            // of 20 span 80 pixels, so rowX is 80 plus turnCount and the cell centres fall at 80,
            // 100, 120, 140 and 160. Quest rows are spaced 2 pixels tighter than the pitch.
            int rowWidth = (board.rowCellCounts[row] - 1) * board.cellWidth;
            int rowX = ((screenWidth - rowWidth) / 2) + board.turnCount;
            int rowY;
            if(gameMode == 1)
                rowY = board.cellHeight + row * (board.cellWidth - 2);
            else
                rowY = board.cellHeight + row * board.cellWidth;
            for(int col = 0; col < board.rowCellCounts[row]; col++)
            {
                int cellX = rowX + col * board.cellWidth;
                // Hotspot slots are filled here in ascending cell order, with the same filter
                // fillHotspots uses (link [10] not -1 and [9] equal to 0). So slot n gets the
                // position of the cell that fillHotspots stored in slot n.
                if(board.cellLinks[i][9] == 0)
                {
                    if(gameMode == 1)
                        drawImageAtOffset(g, cellImage, cellX, rowY, 0x11);
                    if(board.cellLinks[i][10] != -1)
                    {
                        hotspots[hotspotIndex][1] = cellX;
                        hotspots[hotspotIndex][2] = rowY + 8;
                        hotspotIndex++;
                    }
                }
                // cellLinks[i][7] is the piece index standing on cell i. Its target is set to the
                // cell centre, 8 pixels below the row top, and drawMoveHints then slides the piece
                // there.
                if(board.cellLinks[i][0] == ValuePair.cpuPiece)
                {
                    board.cellState[board.cellLinks[i][7]][3] = cellX;
                    board.cellState[board.cellLinks[i][7]][4] = rowY + 8;
                } else
                if(board.cellLinks[i][0] == ValuePair.playerPiece)
                {
                    board.cellState[board.cellLinks[i][7]][3] = cellX;
                    board.cellState[board.cellLinks[i][7]][4] = rowY + 8;
                } else
                {
                    g.setColor(0xffff00);
                }
                if(board.moveReady)
                {
                    if(MoveSearcher.turnStep == 2)
                    {
                        if(vec != null)
                        {
                            // During turn step 2, a marker appears on every cell listed in the
                            // cached move layout. In mode 0 it also appears on any empty cell
                            // among the current position's links 1 to 6.
                            if(Board.indexOfValue(i, cachedLayout) != -1)
                                drawImageAtOffset(g, markerImage, cellX, rowY - 2, 0x11);
                        } else
                        {
                            System.out.println("null");
                        }
                        if(gameMode == 0)
                        {
                            for(int link = 1; link < 7; link++)
                            {
                                if(i == board.cellLinks[board.currentPosition][link]
                                        && board.cellLinks[i][0] == ValuePair.emptyCell)
                                {
                                    g.setColor(0xff00);
                                    drawImageAtOffset(g, markerImage, cellX, rowY - 2, 0x11);
                                }
                            }

                        }
                    }
                    // The target marker is placed only while a move is ready, and the selection
                    // cursor only while none is. They are positioned 8 pixels right of and above
                    // the cell.
                    if(i == board.targetPosition)
                    {
                        markerVisible = true;
                        if(frameCount % 4 < 2) {}
                        markerX = cellX + 8;
                        markerY = rowY - 8;
                    }
                }
                if(i == board.currentPosition)
                {
                    g.setColor(0xffffff);
                    if(!board.moveReady)
                    {
                        selectionVisible = true;
                        if(frameCount % 4 < 2) {}
                        selectionX = cellX + 8;
                        selectionY = rowY - 8;
                    }
                }
                // i counts cells across all rows starting at 1, so the last index equals the sum
                // of rowCellCounts.
                i++;
            }

        }

    }

    /**
     * Both cursors bob on a four-frame cycle. Frames where frameCount mod 4 is 0 or 1 draw them at
     * the base point; frames 2 and 3 draw them 4 pixels right and 4 pixels up.
     */
    private void drawMarkers(Graphics g)
    {
        g.setClip(0, 0, screenWidth, screenHeight);
        if(selectionVisible)
            if(frameCount % 4 < 2)
                drawImageAtOffset(g, cursorImages[0], selectionX + 0, selectionY - 0, 0x11);
            else
                drawImageAtOffset(g, cursorImages[0], selectionX + 4 + 0, selectionY - 4 - 0, 0x11);
        if(markerVisible)
            if(frameCount % 4 < 2)
                drawImageAtOffset(g, cursorImages[0], markerX + 0, markerY - 0, 0x11);
            else
                drawImageAtOffset(g, cursorImages[0], markerX + 4 + 0, markerY - 4 - 0, 0x11);
    }

    /**
     * Draws every active piece and eases each one toward its target. Idle pieces are drawn
     * immediately with their block's back sprite. The held piece and the selected piece are drawn
     * afterwards with front sprites, so they appear above the rest. It also runs the move delay
     * that returns the selected piece to state 0.
     */
    private void drawMoveHints(Graphics g)
    {
        int activeX = -20;
        int activeY = -20;
        // An idle player piece under the cursor, while no move is ready, becomes state 7, which
        // updateInput treats as hovered.
        if(board.cellLinks[board.currentPosition][0] == ValuePair.playerPiece)
        {
            int piece = board.cellLinks[board.currentPosition][7];
            if(board.cellState[piece][5] == 0 && !board.moveReady)
            {
                board.cellState[piece][5] = 7;
                setPieceState(piece, 7, true);
            }
        }
        int count = board.cellState.length;
        for(int piece = 0; piece < count; piece++)
        {
            // cellState[piece][0] equal to 0 marks a piece that is off the board; it is neither
            // drawn nor moved.
            if(board.cellState[piece][0] == 0)
                continue;
            int pieceX = board.cellState[piece][1];
            int pieceY = board.cellState[piece][2];
            // Any piece with a non-zero state becomes the selection when keys are enabled. Its
            // position before easing is kept for drawing on top; if several qualify, the last one
            // in the loop wins.
            if(board.cellState[piece][5] != 0)
            {
                if(BotController.keysEnabled)
                    selectedCell = piece;
                activeX = pieceX;
                activeY = pieceY;
            } else
            if(piece == board.pendingCell)
            {
                heldX = pieceX;
                heldY = pieceY;
            } else
            {
                drawPieceBack(g, piece, pieceX, pieceY);
            }
            // Ease the piece halfway towards its target position
            board.cellState[piece][1] += (board.cellState[piece][3] - board.cellState[piece][1]) / 2;
            board.cellState[piece][2] += (board.cellState[piece][4] - board.cellState[piece][2]) / 2;
            // After each halving, a gap of 1 or less snaps to the target. Java division rounds
            // toward zero, so 100 to 140 goes 120, 130, 135, 137, 138, 139 and then snaps to 140
            // in that same frame.
            int dx = Math.abs(board.cellState[piece][1] - board.cellState[piece][3]);
            int dy = Math.abs(board.cellState[piece][2] - board.cellState[piece][4]);
            if(dx <= 1)
                board.cellState[piece][1] = board.cellState[piece][3];
            if(dy <= 1)
                board.cellState[piece][2] = board.cellState[piece][4];
        }

        // In mode 0 the held piece is drawn over the others unless its effect flag [6] is set.
        if(gameMode == 0 && board.pendingCell != -1 && board.cellState[board.pendingCell][6] == 0)
            drawPieceFront(g, board.pendingCell, heldX, heldY);
        if(selectedCell == -1)
            return;
        // Non-zero cellState[..][6] hides the selected piece while drawEffect plays; that flag is
        // cleared when the effect finishes.
        if(board.cellState[selectedCell][6] == 0)
        {
            if(levelType == 1)
            {
                // In levelType 1, each active hint plays its sprite at its hint cell until
                // drawFrame reports true, and then the hint is switched off.
                for(int hint = 0; hint < 3; hint++)
                    if(hintActive[hint])
                    {
                        hintSprites[hint].setAnimationForced(0, 1, false);
                        int coords[] = board.getCellCoords(hintCells[hint]);
                        if(hintSprites[hint].drawFrame(g, coords[0], coords[1]))
                            hintActive[hint] = false;
                    }

                drawPieceFront(g, selectedCell, activeX, activeY);
            } else
            {
                drawPieceFront(g, selectedCell, activeX, activeY);
            }
            // animTicks counts frames against the delay for the level type. With a delay of 5, the
            // piece returns to state 0 on the sixth frame; with 0 it returns on the first. If the
            // logic has ended the game, turn step 100 is set and the selection is kept for the
            // result screen.
            if(moveAnimating)
            {
                animTicks++;
                if(levelType == 1)
                    moveDelay = moveDelays[1];
                else
                    moveDelay = moveDelays[0];
                if(animTicks > moveDelay)
                {
                    board.cellState[selectedCell][5] = 0;
                    setPieceState(selectedCell, 0, true);
                    animTicks = 0;
                    moveAnimating = false;
                    if(logic.gameOver)
                        MoveSearcher.turnStep = 100;
                    else
                    if(BotController.keysEnabled)
                        selectedCell = -1;
                }
            }
        } else
        if(!effectActive)
        {
            // The hidden piece is handed to drawEffect, which clears its [6] flag when the
            // animation ends so that it shows again.
            effectPiece = selectedCell;
            effectActive = true;
        }
    }

    /**
     * Draws the board at the top left and the side panel anchored top-right (MIDP anchor 24) at
     * the screen edge. In levelType 1, while the current region's state is 0, it also draws that
     * region's player sprite at the bottom right corner.
     */
    private void drawBoard(Graphics g)
    {
        drawImageAtOffset(g, boardImage, 0, 0, 0);
        drawImageAtOffset(g, sideImage, screenWidth, 0, 24);
        setDrawClip(g, offsetX, offsetY, screenWidth, screenHeight);
        if(levelType == 1 && board.currentRegion != 0 && board.regionStates[board.currentRegion - 1] == 0)
            playerSprites[board.currentRegion - 1].drawFrame(g, screenWidth, screenHeight);
    }

    private void clearHotspot(int i)
    {
        hotspots[i][0] = 0;
    }

    /**
     * Activates one hotspot slot for each cell from 1 to 121 that has a link value and a [9] value
     * of 0, in ascending order. There are 15 slots, so at most 15 such cells fit. Cell numbers up
     * to 121 fit in a byte without wrapping.
     */
    public final void fillHotspots()
    {
        int i = 0;
        for(int j = 1; j < 122; j++)
            if(board.cellLinks[j][10] != -1 && board.cellLinks[j][9] == 0)
            {
                hotspots[i][0] = 1;
                hotspots[i][3] = (byte)j;
                hotspots[i][4] = board.cellLinks[j][10];
                i++;
            }

    }

    /**
     * Clears the link of every cell that has one and switches off all 15 slots.
     */
    public final void resetHotspots()
    {
        for(int i = 1; i < 122; i++)
            if(board.cellLinks[i][10] != -1)
                board.clearCellLink(i);

        for(int j = 0; j < hotspots.length; j++)
            clearHotspot(j);

    }

    /**
     * cursorImages[1] is a strip of six frames side by side. The clip shows one frame, and the
     * strip is shifted by frameCount mod 6 frames. For example, a 120-pixel strip on frame 7 shows
     * frame 1, drawn 20 pixels left. The clip is reset afterwards for later drawing.
     */
    private void drawCellHighlights(Graphics g)
    {
        for(int i = 0; i < hotspots.length; i++)
            if(hotspots[i][0] == 1)
            {
                int x = hotspots[i][1] - cursorImages[1].getHeight() / 2;
                int y = hotspots[i][2] - cursorImages[1].getHeight() / 2;
                g.setClip(x, y, cursorImages[1].getWidth() / 6, cursorImages[1].getHeight());
                g.drawImage(cursorImages[1], x - frameCount % 6 * cursorImages[1].getWidth() / 6, y, 0x14);
                g.setClip(0, 0, screenWidth, screenHeight);
            }

    }

    /**
     * The four starters set the shared activeSprite to animation 4, 5, 0 or 1. activeSprite must
     * be assigned before any effect begins.
     */
    private void playCaptureStart()
    {
        if(activeSprite == null)
            System.out.println("null");
        activeSprite.setAnimationForced(4, 1, true);
    }

    private void playCaptureEnd()
    {
        activeSprite.setAnimationForced(5, 1, true);
    }

    private void playMoveStart()
    {
        activeSprite.setAnimationForced(0, 1, true);
    }

    private void playMoveEnd()
    {
        activeSprite.setAnimationForced(1, 1, true);
    }

    /**
     * Draws the active sprite and returns true only once drawFrame has reported true on more than
     * holdTicks frames. With 5, that is the sixth such frame; with 0, the first. effectTicks is
     * reset so the next phase counts from zero.
     */
    private boolean advanceSprite(Graphics g, int x, int y, int holdTicks)
    {
        if(activeSprite.drawFrame(g, x, y))
        {
            effectTicks++;
            if(effectTicks > holdTicks)
            {
                effectTicks = 0;
                return true;
            }
        }
        return false;
    }

    /**
     * Plays the move effect as a step machine that advances at most one step per paint, chosen by
     * Board.moveType. Types 1 and 2 start an animation, hold it at nextStep for five extra
     * finished frames, switch to the closing animation at nextLeg, then clear the effect and the
     * piece's hide flag. Type 3 plays a single phase at effectTargetCell and then shortens the
     * second route by one.
     */
    private void drawEffect(Graphics g)
    {
        if(effectActive)
        {
            switch(Board.moveType)
            {
                case 1:
                    switch(effectStep)
                    {
                        case 0:
                            playCaptureStart();
                            effectStep = 1;
                            break;

                        case 1:
                        {
                            int coords[] = board.getCellCoords(board.nextStep);
                            if(advanceSprite(g, coords[0], coords[1], 5))
                                effectStep = 2;
                            break;
                        }

                        case 2:
                            playCaptureEnd();
                            effectStep = 3;
                            break;

                        case 3:
                        {
                            int coords[] = board.getCellCoords(board.nextLeg);
                            if(advanceSprite(g, coords[0], coords[1], 0))
                                effectStep = 4;
                            break;
                        }

                        // Clearing cellState[effectPiece][6] lets drawMoveHints draw the piece
                        // again. effectStep goes back to 0 for the next effect.
                        case 4:
                            effectActive = false;
                            board.cellState[effectPiece][6] = 0;
                            effectStep = 0;
                            break;

                        default:
                            break;
                    }
                    break;

                case 2:
                    switch(effectStep)
                    {
                        case 0:
                            playMoveStart();
                            effectStep = 1;
                            break;

                        case 1:
                        {
                            int coords[] = board.getCellCoords(board.nextStep);
                            if(advanceSprite(g, coords[0], coords[1], 5))
                                effectStep = 2;
                            break;
                        }

                        case 2:
                            playMoveEnd();
                            effectStep = 3;
                            break;

                        case 3:
                        {
                            int coords[] = board.getCellCoords(board.nextLeg);
                            if(advanceSprite(g, coords[0], coords[1], 0))
                                effectStep = 4;
                            break;
                        }

                        case 4:
                            effectActive = false;
                            board.cellState[effectPiece][6] = 0;
                            effectStep = 0;
                            break;

                        default:
                            break;
                    }
                    break;

                case 3:
                    switch(effectStep)
                    {
                        case 0:
                            playCaptureStart();
                            effectStep = 1;
                            break;

                        case 1:
                        {
                            int coords[] = board.getCellCoords(effectTargetCell);
                            if(advanceSprite(g, coords[0], coords[1], 5))
                                effectStep = 2;
                            break;
                        }

                        case 2:
                            effectActive = false;
                            // Type 3 clears the chosen leg and target cell, so both must be set
                            // again before the next type 3 effect.
                            board.selectedLeg = -1;
                            effectTargetCell = -1;
                            board.secondRouteLength--;
                            effectStep = 0;
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Restarts the sprite animations for one block of ten pieces per region. Region slots 0 to 5
     * map to the blocks starting at 10, 40, 20, 0, 50 and 30. With six regions all 60 pieces are
     * covered; slots beyond 5 are ignored.
     */
    public final void queueAllRows()
    {
        int count = board.regionStates.length;
        for(int j = 0; j < count; j++)
            switch(j)
            {
                case 0:
                    queueCellRow(10);
                    break;

                case 1:
                    queueCellRow(40);
                    break;

                case 2:
                    queueCellRow(20);
                    break;

                case 3:
                    queueCellRow(0);
                    break;

                case 4:
                    queueCellRow(50);
                    break;

                case 5:
                    queueCellRow(30);
                    break;

                default:
                    break;
            }

    }

    /**
     * In levelType 0 the start animation depends on the block: 0 to 9 use 10, 20 to 29 use 9, 30
     * to 39 use 12, 40 to 49 use 1, and 50 to 59 use 11. Block 10 to 19 falls through to 0, and
     * indices of 60 or more get nothing. Any other levelType uses animation 0 for every piece.
     */
    private void queueCell(int i)
    {
        if(levelType == 0)
        {
            if(i < 10)
            {
                startSpriteAnim(i, 10, -1);
                return;
            }
            if(i >= 20)
            {
                if(i < 30)
                {
                    startSpriteAnim(i, 9, -1);
                    return;
                }
                if(i < 40)
                {
                    startSpriteAnim(i, 12, -1);
                    return;
                }
                if(i < 50)
                {
                    startSpriteAnim(i, 1, -1);
                    return;
                }
                if(i < 60)
                    startSpriteAnim(i, 11, -1);
                return;
            }
        }
        startSpriteAnim(i, 0, -1);
    }

    /**
     * Covers ten consecutive pieces starting at i.
     */
    private void queueCellRow(int i)
    {
        for(int j = i; j < i + 10; j++)
            queueCell(j);

    }

    /**
     * Sets the piece's state and switches its block's front sprite to the matching animation from
     * pieceOffsets. The row is chosen by block: 0 to 9 use row 3, 10 to 19 row 0, 20 to 29 row 2,
     * 30 to 39 row 5, 40 to 49 row 1, 50 to 59 row 4. For example, piece 25 in state 1 uses
     * pieceOffsets[2][1]. Nothing changes while keys are disabled.
     */
    private void setPieceState(int i, int j, boolean unused)
    {
        if(BotController.keysEnabled)
        {
            int k = 0;
            if(i < 10)
                k = 3;
            else
            if(i < 20)
                k = 0;
            else
            if(i < 30)
                k = 2;
            else
            if(i < 40)
                k = 5;
            else
            if(i < 50)
                k = 1;
            else
            if(i < 60)
                k = 4;
            int l = pieceOffsets[k][j];
            board.cellState[i][5] = j;
            moveSprite(i, l, -1);
        }
    }

    /**
     * Pieces share front sprites by block of ten: 0 to 9 use sprite 1, 10 to 19 use 3, and so on
     * up to 11 for 50 to 59. So a call for any piece restarts the animation for its whole block.
     * Indices outside 0 to 59 do nothing.
     */
    private void startSpriteAnim(int i, int j, int k)
    {
        if(i >= 0 && i <= 9)
        {
            pieceSprites[1].setAnimationForced(j, k, true);
            return;
        }
        if(i >= 10 && i <= 19)
        {
            pieceSprites[3].setAnimationForced(j, k, true);
            return;
        }
        if(i >= 20 && i <= 29)
        {
            pieceSprites[5].setAnimationForced(j, k, true);
            return;
        }
        if(i >= 30 && i <= 39)
        {
            pieceSprites[7].setAnimationForced(j, k, true);
            return;
        }
        if(i >= 40 && i <= 49)
        {
            pieceSprites[9].setAnimationForced(j, k, true);
            return;
        }
        if(i >= 50 && i <= 59)
            pieceSprites[11].setAnimationForced(j, k, true);
    }

    /**
     * Uses the same block-to-sprite mapping as startSpriteAnim, but calls setAnimation instead of
     * the forced variant.
     */
    private void moveSprite(int i, int j, int k)
    {
        if(i >= 0 && i <= 9)
        {
            pieceSprites[1].setAnimation(j, k);
            return;
        }
        if(i >= 10 && i <= 19)
        {
            pieceSprites[3].setAnimation(j, k);
            return;
        }
        if(i >= 20 && i <= 29)
        {
            pieceSprites[5].setAnimation(j, k);
            return;
        }
        if(i >= 30 && i <= 39)
        {
            pieceSprites[7].setAnimation(j, k);
            return;
        }
        if(i >= 40 && i <= 49)
        {
            pieceSprites[9].setAnimation(j, k);
            return;
        }
        if(i >= 50 && i <= 59)
            pieceSprites[11].setAnimation(j, k);
    }

    /**
     * Draws with the block's front (odd-numbered) sprite at the given point.
     */
    private void drawPieceFront(Graphics g, int i, int j, int k)
    {
        if(i >= 0 && i <= 9)
        {
            pieceSprites[1].drawFrame(g, j, k);
            return;
        }
        if(i >= 10 && i <= 19)
        {
            pieceSprites[3].drawFrame(g, j, k);
            return;
        }
        if(i >= 20 && i <= 29)
        {
            pieceSprites[5].drawFrame(g, j, k);
            return;
        }
        if(i >= 30 && i <= 39)
        {
            pieceSprites[7].drawFrame(g, j, k);
            return;
        }
        if(i >= 40 && i <= 49)
        {
            pieceSprites[9].drawFrame(g, j, k);
            return;
        }
        if(i >= 50 && i <= 59)
            pieceSprites[11].drawFrame(g, j, k);
    }

    /**
     * Draws with the block's even-numbered sprite, the one used for idle pieces.
     */
    private void drawPieceBack(Graphics g, int i, int j, int k)
    {
        if(i >= 0 && i <= 9)
        {
            pieceSprites[0].drawFrame(g, j, k);
            return;
        }
        if(i >= 10 && i <= 19)
        {
            pieceSprites[2].drawFrame(g, j, k);
            return;
        }
        if(i >= 20 && i <= 29)
        {
            pieceSprites[4].drawFrame(g, j, k);
            return;
        }
        if(i >= 30 && i <= 39)
        {
            pieceSprites[6].drawFrame(g, j, k);
            return;
        }
        if(i >= 40 && i <= 49)
        {
            pieceSprites[8].drawFrame(g, j, k);
            return;
        }
        if(i >= 50 && i <= 59)
            pieceSprites[10].drawFrame(g, j, k);
    }

    /**
     * Creates the three MIDI players. This must run before any play or stop call, since the static
     * players are only assigned here.
     */
    public static void loadMusic()
    {
        titleMusic = new SoundPlayer();
        titleMusic.open("/title.mid", "audio/midi", -1);
        selectMusic = new SoundPlayer();
        selectMusic.open("/select.mid", "audio/midi", 1);
        questMusic = new SoundPlayer();
        questMusic.open("/Quest mode.mid", "audio/midi", -1);
    }

    /**
     * Stops every track first, so at most one plays at a time. An unknown name just stops
     * everything, and nothing plays while musicEnabled is false.
     */
    public static void playMusic(String name)
    {
        if(musicEnabled)
        {
            stopAllMusic();
            if(name.equals("Title"))
                titleMusic.play();
            else
            if(name.equals("select"))
                selectMusic.play();
            else
            if(name.equals("questMode"))
                questMusic.play();
        }
    }

    public static void stopMusic(String name)
    {
        if(name.equals("Title"))
            titleMusic.stop();
        else
        if(name.equals("select"))
            selectMusic.stop();
        else
        if(name.equals("questMode"))
            questMusic.stop();
    }

    public static void stopAllMusic()
    {
        titleMusic.stop();
        selectMusic.stop();
        questMusic.stop();
    }

    /**
     * While keys are disabled, a waiting message over the dialog backdrop covers the board.
     */
    private void drawLoadingText(Graphics g)
    {
        if(!BotController.keysEnabled)
        {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.drawImage(dialogImage, screenWidth / 2, screenHeight / 2, 3);
            String s = (new StringBuffer())
                    .append(texts[GameConfig.waitingTextId]).append("...").toString();
            GameConfig.font.drawString(g, s, screenWidth / 2, screenHeight / 2, 3);
        }
    }

    /**
     * Scrolls the intro text up one pixel per frame inside a clipped band. The band runs from y 65
     * with a height of three quarters of the screen less 60, which is 180 at 320 high. After
     * passing -50 the text wraps to 210, so one cycle lasts 261 frames, about 21 seconds. The
     * press-key prompt is shown on 8 of every 10 frames. Once the intro ends, the position resets
     * to 80 for next time.
     */
    private void drawIntroScroll(Graphics g)
    {
        if(introActive)
        {
            introScrollY--;
            if(introScrollY < -50)
                introScrollY = 210;
            int i = GameConfig.screenWidth;
            int j = GameConfig.screenHeight;
            g.setClip(0, 0, i, j);
            g.drawImage(dialogImage, i / 2 + 0, j / 2 + 0, 3);
            GameConfig.font.setClip(true, 0, 65, i + 0, (j * 3) / 4 - 60 + 0);
            GameConfig.font.drawWrapped(g, texts[GameConfig.introTextId], 2, 0 + GameConfig.font.getHeight() + 0 + introScrollY, i - 4, j + 0, 20);
            GameConfig.font.setClip(false, 0, 65, i, (j * 3) / 4 - 60);
            int k = GameConfig.font.orientation;
            GameConfig.font.orientation = 0;
            if(frameCount % 10 < 8)
                GameConfig.font.drawWrapped(g, texts[GameConfig.pressKeyTextId], 5, j, i - 10, j, 33);
            GameConfig.font.orientation = k;
        } else
        {
            introScrollY = 80;
        }
    }

    /**
     * Restarts both dialog button animations. The result screen waits for them to finish before it
     * shows text or accepts keys.
     */
    private void openDialogs()
    {
        okButton.setAnimationForced(0, 1, true);
        cancelButton.setAnimationForced(0, 1, true);
    }

    /**
     * Adds the canvas offset to the clip origin, as drawImageAtOffset does for images.
     */
    private void setDrawClip(Graphics g, int x, int y, int width, int height)
    {
        g.setClip(offsetX + x, offsetY + y, width, height);
    }

    private void drawImageAtOffset(Graphics g, Image image, int x, int y, int anchor)
    {
        g.drawImage(image, offsetX + x, offsetY + y, anchor);
    }

    /**
     * Returns a copy of the image with shift added to every pixel whose alpha is not zero. For
     * example, shift 0x10 turns 0xFF102030 into 0xFF102040. Fully transparent pixels come out as 0
     * and stay transparent, since createRGBImage is told to process alpha.
     */
    public static Image tintImage(int shift, Image image)
    {
        int width = image.getWidth();
        int height = image.getHeight();
        int size = width * height;
        int pixels[] = new int[size];
        int tinted[] = new int[size];
        try
        {
            image.getRGB(pixels, 0, width, 0, 0, width, height);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // Shift every non-transparent pixel by the given value
        for(int p = 0; p < size; p++)
            if(pixels[p] >> 24 != 0)
                tinted[p] = pixels[p] + shift;

        return Image.createRGBImage(tinted, width, height, true);
    }

    public int keyMasks[];
    public boolean shortcutKeysEnabled;
    /**
     * Static screen state shared with other classes: 1 loading, 2 play, 3 start, 4 board rebuild,
     * 5 result, 6 lose, 7 menu.
     */
    public static int gameState = 0;
    public CheckersMidlet midlet;
    public int frameCount;
    public int loadProgress;
    public int offsetX;
    public int offsetY;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public Board board;
    /**
     * Piece index of the current selection, or -1 when there is none.
     */
    public int selectedCell;
    /**
     * Raised in turn step 3 and consumed in turn step 1 to start the move animation.
     */
    public boolean pressPending;
    public boolean moveAnimating;
    /**
     * Frames counted during a move animation, compared against moveDelay.
     */
    private int animTicks;
    /**
     * Screen position of the held piece. -10,-10 keeps it off screen after a reset.
     */
    private int heldX;
    private int heldY;
    /**
     * Current step of drawEffect's step machine; it returns to 0 when an effect ends.
     */
    private int effectStep;
    public static boolean effectActive;
    private int effectTicks;
    public int effectPiece;
    /**
     * Cell used by type 3 effects, reset to -1 when such an effect ends.
     */
    public static int effectTargetCell;
    public int hotspots[][];
    public BotController logic;
    public int selectionX;
    public int selectionY;
    public int markerX;
    public int markerY;
    public boolean selectionVisible;
    public boolean markerVisible;
    /**
     * True while the pause menu covers the board. The logic stops, and the menu object updates and
     * renders instead.
     */
    public static boolean menuOpen;
    public String message;
    /**
     * Text table indexed by the GameConfig text ids.
     */
    public static String texts[];
    public GameConfig menu;
    public boolean loadFinished;
    private ProgressThread progressThread;
    public Image cellImage;
    public Image markerImage;
    public Image cursorImages[];
    public Image overlayImage;
    public Image boardImage;
    public Image pieceImages[];
    public Image panelImage;
    public Image scrollImage;
    /**
     * Frame of the three-frame bottom scroll strip to show, from 0 to 2.
     */
    public int scrollIndex;
    public Image sideImage;
    /**
     * Gates key handling on the result and lose screens until their dialog has been drawn.
     */
    private boolean resultShown;
    public Image dialogImage;
    public Graphics bufferGraphics;
    public Image spriteImage1;
    public Image spriteImage2;
    public Image spriteImage3;
    public SpriteAnimator okButton;
    public SpriteAnimator cancelButton;
    public SpriteAnimator hintSprites[];
    public Image frameImages[];
    public SpriteAnimator playerSprites[];
    public SpriteAnimator pieceSprites[];
    /**
     * Three hint slots used in levelType 1, each playing its sprite at the matching hintCells
     * entry until the animation finishes.
     */
    public static boolean hintActive[] = new boolean[3];
    public static int hintCells[] = new int[3];
    public SpriteAnimator activeSprite;
    /**
     * 1 selects the quest layout, level labels and quest result flow; 0 allows the extra lose
     * shortcut and neighbour markers.
     */
    public static int gameMode;
    public int levelType;
    public int pieceOffsets[][];
    /**
     * Move animation delays in frames: index 1 for levelType 1, index 0 otherwise.
     */
    public int moveDelays[];
    public int moveDelay;
    public static boolean musicEnabled;
    public static SoundPlayer titleMusic;
    public static SoundPlayer selectMusic;
    public static SoundPlayer questMusic;
    public boolean introSkipped;
    public boolean introActive;
    /**
     * Set while no move is ready, so the cached move layout is rebuilt on the first frame that has
     * one.
     */
    public static boolean rebuildPending;
    private byte cachedLayout[];
    /**
     * Vertical scroll position of the intro text, from 80 down to -50 before wrapping to 210.
     */
    public static int introScrollY = 80;
    /**
     * Key flags set by keyPressed for screens outside play and read by other classes; startGame
     * and resetGame clear them.
     */
    public static boolean keyUpPressed;
    public static boolean keyDownPressed;
    public static boolean keyLeftPressed;
    public static boolean keyRightPressed;
    public static boolean keyFirePressed;
    public static boolean selectRequested;
    public static boolean keySoftLeftPressed;
    public static boolean keySoftRightPressed;
    public static boolean deselectRequested;
    public int lastKey;
    public boolean remoteStarted;
    public static Font font;
    public static String smsNumber = null;
    public static String smsCommand = null;
    public static String smsText = null;
    public static String productCode = null;
    public static String channelCode = null;
    public static String versionCode = null;
    public static String userCode = null;
    public static String terminalCode = null;
    public static String smsConfig[] = null;
    public InfoProvider infoProvider;
    public Image moneyImage;
    public Image freeModeImage;
    public Image paidModeImage;
    /**
     * Frame counter for alternating the dialog labels, running from 0 to 20.
     */
    public static int textToggle = 0;
}
