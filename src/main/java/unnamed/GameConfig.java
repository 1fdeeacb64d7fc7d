/*
 * Drives the game's front end as a numbered state machine: the shared static state field picks
 * what render draws each frame and how update reacts to key masks read from InputHandler.
 * Transitions mostly go through setState, which clears every pending key flag and rebuilds that
 * screen's menu and defaults; a few branches assign state directly and skip that reset. Screens
 * cover the logo and loading sequence, main and sub menus, paged help, scrolling about text, a
 * Bluetooth host and join flow through BotController.link, seat setup, level choice, a pause menu
 * with link keep-alive packets, and a local high-score table kept through SaveStore. All visible
 * text comes from CheckersCanvas.texts, indexed by inherited TXT_ constants.
 */
package unnamed;

import game.CheckersMidlet;

import java.io.IOException;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most fields are static, so state, selectedIndex, fonts and images are shared by every instance
 * and by the other classes that read them.
 */
public final class GameConfig extends BaseCanvas
{
    /**
     * Current screen id, read by both render and update; values in use are 0, 2, 4, 6 to 19, 21 to
     * 29 and 61, and any other value draws and does nothing.
     */
    public static int state;
    /**
     * Set to 1 on entering help, about or the play menu, 3 on most sub menus, 4 when a game is
     * left or name entry starts, and 0 when play resumes from the pause menu.
     */
    public int subState = 1;
    
    /**
     * Refreshed from isReady by render on the menu screens; update checks it before acting on a
     * selection key.
     */
    public boolean menuReady;
    
    /**
     * Device labels copied from the link once a search finishes; the chosen index is what the
     * connect thread passes to link.connect.
     */
    private String[] deviceNames;
    
    /**
     * Vertical shift passed to drawMenu; render puts it back to 0 at the start of every frame.
     */
    private int scrollOffset = 0;
    /**
     * Page counts of the four help texts, filled by layoutPages; drawPagedMenu compares
     * currentPage with their running sums to decide which text a page belongs to.
     */
    private int firstGroupPages;
    private int secondGroupPages;
    private int thirdGroupPages;
    private int fourthGroupPages;
    /**
     * Sum of the four group page counts, shown as the denominator of the page counter.
     */
    public int totalPages;
    /**
     * Zero-based help page; layoutPages sets it back to 0 every time the help screen is laid out.
     */
    public int currentPage;
    /**
     * Font height plus gap plus 4 pixels, the row pitch used by both countLines and layoutLines.
     */
    private int lineHeight;
    private int lineCount;
    /**
     * Has two uses: countLines sets it to one page of lines, while layoutLines reuses it to carry
     * the height of the previous about entry into the next iteration.
     */
    private int pageHeight;
    public int textWidth;
    /**
     * Holds the height of the last text measured by countLines, which is the fourth help text, or
     * the total height of all about entries returned by layoutLines; drawScrollingText uses it as
     * wrap height and wrap-around distance.
     */
    private int textHeight;
    /**
     * Current top y of each about entry; every frame drawScrollingText moves these up by
     * scrollSpeed.
     */
    private int lineY[];
    /**
     * Pixels the about text moves per frame: 1 normally, 10 while key mask 2 is held.
     */
    public int scrollSpeed;
    /**
     * One value per seat 1 to 6, each used as an index into valueLabels, which state 14 builds as
     * player, CPU, empty; the default gives seat 1 the first label, seat 4 the second and the rest
     * the third. setState(0) and leaving seat setup restore this default.
     */
    public static int selectedValues[] = { 0, 2, 2, 1, 2, 2 };
    
    /**
     * Built when the intro screen is left; index 1 always holds the sound entry with an on or off
     * suffix, which setState(0) rewrites from musicEnabled.
     */
    public String mainMenu[];
    /**
     * Two entries, paid and free, created when the single player entry is picked in state 6.
     */
    public String shopMenu[];
    public String hostMenu[];
    /**
     * Holds two or three entries, the third only when a Bluetooth stack was found by
     * loadResources.
     */
    public String connectMenu[];
    public String settingsMenu[];
    /**
     * Index 0 is a heading and indexes 1 to 3 are choices; moveCursor keeps selectedIndex between
     * 1 and the last index for this menu.
     */
    public String optionsMenu[];
    public String gameMenu[];
    /**
     * Built from PAUSE_MENU_IDS on every entry to state 17, with entry 3 carrying the sound on or
     * off suffix.
     */
    public String resumeMenu[];
    
    /**
     * Created on frame 0 of the loading screen; every text draw depends on it, so nothing that
     * writes text can run before that frame.
     */
    public static FontTextPainter font;
    /**
     * Used only for the highlighted item in drawMenu; created at the end of the first try block in
     * loadResources.
     */
    public static FontTextPainter largeFont;
    
    /**
     * One cursor shared by whichever list is showing: menu entry, options choice, seat row in
     * state 19 or device in state 11. Most transitions set it to 0, the options menu to 1.
     */
    public static int selectedIndex;
    
    /**
     * Set by the Bluetooth entry and by the paid path when no purchase is needed; it decides
     * whether options go straight to the game menu and where the game menu goes back to.
     */
    public static boolean isRemoteGame;
    /**
     * True only when the paid entry was chosen while smsCounts[3] is not 1; setState(0) clears it.
     */
    public static boolean trainingMode;
    public static boolean vsMode;
    
    /**
     * Copied from CheckersCanvas in the constructor and used for every layout calculation here.
     */
    public static int screenWidth;
    public static int screenHeight;
    
    /**
     * Reads the language file into CheckersCanvas.texts on frame 1 of the loading screen.
     */
    private static StringListReader textLoader = new StringListReader();
    
    /**
     * Score handed to the online screen: 1000 minus five points per step, so a best of 40 steps
     * gives 800.
     */
    public static int uploadScore;
    
    /**
     * Counts up from 1 to 7 in drawHexBoard and drops back to 1 whenever game.frameCount is a
     * multiple of 50.
     */
    public int animFrame = 1;

    /**
     * Started on loading frame 3 and dropped once the bar reaches 100 with loadDone set.
     */
    private LoaderThread loaderThread;
    public static boolean loadDone;
    /**
     * Timer reused by several screens: logo timing, loading percentage and intro blink;
     * transitions reset it to 0 so each screen starts counting afresh.
     */
    private int frameTick;
    
    /**
     * Loaded by loadResources and set to null when the intro is left; state 18 checks it to skip
     * the intro once the image is gone.
     */
    public static Image splashImage;
    
    /**
     * Holds seven animations, one per hex, drawn by drawHexBoard.
     */
    public static SpriteAnimator hexSprite;
    
    public static int drawCount;
    
    /**
     * One-shot guard so a second selection before the connect thread changes state does not start
     * another thread; setState(7) re-arms it.
     */
    public boolean firstRun = true;
    
    private static boolean hasBluetooth;
    
    /**
     * Advanced once per render; drawMenu subtracts it from the x of items too wide for the screen
     * and resets it after 1.5 item widths.
     */
    public static int scrollX;
    
    /**
     * Cycles 0 to 21 to rotate which column header is visible on the score screens, each header
     * for 7 ticks.
     */
    public int animTick;
    
    public CheckersCanvas game;
    
    /**
     * Cycles 0 to 9 while two bottom labels do not fit side by side, deciding which of them is
     * drawn.
     */
    public static int blinkCounter = 0;
    
    /**
     * Screen size is copied before anything can draw, state 13 starts the logo sequence, and
     * resetHighScores allocates the score and rank arrays that the results steps later fill.
     * loadGameUrl reads the midlet property through game, so game must be assigned first.
     */
    public GameConfig(CheckersCanvas checkersCanvas)
    {
        game = checkersCanvas;
        screenWidth = CheckersCanvas.screenWidth;
        screenHeight = CheckersCanvas.screenHeight;
        random = new Random();
        
        setState(13);
        loadGameUrl();
        resetHighScores();
    }
    
    /**
     * Each row is {current, target, selected-draw value}; stepTowards moves element 0 toward
     * element 1 and drawHexBoard uses element 2 for the highlighted hex. All three start equal, so
     * the first step settles at once.
     */
    private void initHexGrid()
    {
        hexPositions = new int[][]{ {120, 120, 120}, {120, 120, 120}, {90, 90, 90}, {90, 90, 90}, {120, 120, 120}, {150, 150, 150}, {150, 150, 150} };
        hexOffsets = new int[][]{ {55, 55, 55}, {90, 90, 90}, {72, 72, 72}, {38, 38, 38}, {20, 20, 20}, {38, 38, 38}, {72, 72, 72} };
        for (int row = 0; row < hexPositions.length; row++)
        {
            for (int col = 0; col < hexPositions[0].length; col++)
            {
                // Moves every y value by the screen's shortfall from 320 minus 10 pixels; with a
                // 300-pixel screen each value drops by 10, so 55 becomes 45.
                hexOffsets[row][col] -= 320 - screenHeight - 10;
            }
        }
    }
    
    /**
     * Called once per frame: advances the marquee counter and draw counter, then draws the screen
     * for the current state. Most menu screens draw the background, the hint strip, and then
     * labels and menu only once menuReady is set.
     */
    public final void render(Graphics g)
    {
        scrollX++;
        // Turns BotController key handling back on, so whatever switched it off has it restored by
        // the next render.
        if (!BotController.keysEnabled)
        {
            BotController.keysEnabled = true;
        }
        drawCount++;
        scrollOffset = 0;
        switch (state)
        {
            case 0:
                drawBackground(g);
                scrollOffset = 0;
                menuReady = isReady();
                drawHintTop(g);
                if (menuReady)
                {
                    // The main menu offers only a left label, as there is no screen to go back to.
                    drawBottomLabels(g, CheckersCanvas.texts[TXT_OK], null);
                    drawMenu(g, mainMenu, scrollOffset, selectedIndex);
                }
                break;
            case 2:
                drawBackground(g);
                drawPagedMenu(g);
                break;
            case 4:
                System.out.println("11111111111111111111");
                drawBackground(g);
                drawScrollingText(g);
                break;
            case 6:
                drawBackground(g);
                menuReady = isReady();
                drawHintTop(g);
                
                if (menuReady)
                {
                    drawBottomLabels(g, CheckersCanvas.texts[TXT_OK], CheckersCanvas.texts[TXT_BACK]);
                    drawMenu(g, connectMenu, scrollOffset, selectedIndex);
                }
                break;
            case 7:
                drawBackground(g);
                
                menuReady = isReady();
                drawHintTop(g);
                drawBottomLabels(g, CheckersCanvas.texts[TXT_OK], CheckersCanvas.texts[TXT_BACK]);
                if (menuReady)
                {
                    drawMenu(g, hostMenu, scrollOffset, selectedIndex);
                }
                break;
            case 8:
                drawBackground(g);
                g.setColor( 0xFFFFFF);

                font.drawWrapped(g, "", 5, screenHeight / 2, screenWidth - 10, 50, 17 );
                drawBottomLabels(g, null, CheckersCanvas.texts[TXT_BACK]);
                
                break;
            case 9:
                drawBackground(g);
                g.setColor(0xFFFF00);
                // Waiting-for-peer screen; drawUnderline grows a row of underscores from
                // game.frameCount to show activity.
                font.drawWrapped(g, CheckersCanvas.texts[TXT_WAITING], 5, screenHeight / 3, screenWidth - 10, 50, 33);
                drawBottomLabels(g, null, CheckersCanvas.texts[TXT_BACK]);
                drawUnderline(g, game.frameCount);
                break;
            case 10:
                drawBackground(g);
                g.setColor(0xFFFF00);
                font.drawWrapped(g, (CheckersCanvas.texts[TXT_SEARCHING]), 5, screenHeight / 3, screenWidth - 10, 40, 33);
                drawBottomLabels(g, null, CheckersCanvas.texts[TXT_BACK]);
                drawUnderline(g, game.frameCount);
                break;
            case 11:
                drawBackground(g);
                drawBackground(g);
                g.setColor(0xFFFF00);
                font.drawString(g, "", screenWidth / 2, screenHeight / 5, 33);
                // Shows the device names found by the search, using the same cursor that update
                // moves and then passes to the connect thread.
                drawMenu(g, deviceNames, scrollOffset, selectedIndex);
                drawBottomLabels(g, CheckersCanvas.texts[TXT_OK], CheckersCanvas.texts[TXT_BACK]);
                break;
            case 12:
                // The loading and logo screens advance their timers and change state from inside
                // render, so those sequences progress with frames rather than with update.
                drawLoadingScreen(g);
                break;
            case 13:
                drawLogoScreen(g);
                break;
            case 14:
                drawBackground(g);
                menuReady = isReady();
                drawHintTop(g);
                
                if (menuReady)
                {
                    drawBottomLabels(g, CheckersCanvas.texts[TXT_OK], CheckersCanvas.texts[TXT_BACK]);
                    drawSelector(g, optionsMenu);
                }
                break;
            case 15:
                drawBackground(g);
                menuReady = isReady();
                drawHintTop(g);
                if (menuReady)
                {
                    drawMenu(g, gameMenu, scrollOffset, selectedIndex);
                    drawBottomLabels(g, CheckersCanvas.texts[TXT_OK], CheckersCanvas.texts[TXT_BACK]);
                }
                break;
            case 16:
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // The frame is cleared to black first because the splash is drawn centred and
                // covers only its own size.
                drawIntroScreen(g);
                break;
            case 17:
                drawBackground(g);
                menuReady = isReady();
                drawHintTop(g);
                if (menuReady)
                {
                    drawBottomLabels(g, CheckersCanvas.texts[TXT_OK], CheckersCanvas.texts[TXT_BACK]);
                    drawMenu(g, resumeMenu, scrollOffset, selectedIndex);
                }
                
                break;
            case 18:
                drawMessageScreen(g);
                break;
            case 19:
                drawBackground(g);
                drawHexBoard(g);
                
                break;
            
            case 21:
                
                drawBackground(g);
                drawBottomLabels(g, CheckersCanvas.texts[TXT_NEXT], null);
                drawRecentScores(g);
                break;
            case 22:
                drawBackground(g);
                menuReady = isReady();
                drawHintMid(g);
                drawBottomLabels(g, CheckersCanvas.texts[TXT_NEXT], null);
                
                if (menuReady)
                {
                    drawNameEntry(g);
                }
                break;
            case 23:
                
                drawBackground(g);
                // The left label appears only when the new score earned a rank, matching update's
                // state 23, which moves to state 24 only in that case.
                drawBottomLabels(g, rankIndex != -1 ? CheckersCanvas.texts[TXT_OK] : null, CheckersCanvas.texts[TXT_BACK]);
                
                drawHighScores(g);
                
                break;
            case 24:
                drawBackground(g);
                menuReady = isReady();
                drawHintMid(g);
                
                if (menuReady)
                {
                    drawBottomLabels(g, CheckersCanvas.texts[TXT_OK], CheckersCanvas.texts[TXT_BACK]);
                    drawCenteredText(g, CheckersCanvas.texts[TXT_UPLOAD_PROMPT]);
                }
                break;
            case 25:
                drawBackground(g);
                menuReady = isReady();
                drawHintMid(g);
                
                if (menuReady)
                {
                    
                    drawBottomLabels(g, CheckersCanvas.texts[TXT_YES], CheckersCanvas.texts[TXT_NO]);
                    drawCenteredText(g, CheckersCanvas.texts[TXT_EXIT_PROMPT]);
                }
                break;
            case 26:
                drawBackground(g);
                menuReady = isReady();
                drawHintMid(g);
                
                if (menuReady)
                {
                    drawBottomLabels(g, CheckersCanvas.texts[TXT_OK], CheckersCanvas.texts[TXT_BACK]);
                    drawCenteredText(g, CheckersCanvas.texts[TXT_END_GAME_PROMPT]);
                }
                break;
            case 27:
                drawBackground(g);
                menuReady = isReady();
                drawHintMid(g);
                
                if (menuReady)
                {
                    drawBottomLabels(g, CheckersCanvas.texts[TXT_OK], CheckersCanvas.texts[TXT_BACK]);
                    drawCenteredText(g, CheckersCanvas.texts[TXT_REPLAY_PROMPT]);
                }
                break;
            case 28:
                drawBackground(g);
                menuReady = isReady();
                drawHintMid(g);
                
                if (menuReady)
                {
                    drawBottomLabels(g, CheckersCanvas.texts[TXT_OK], CheckersCanvas.texts[TXT_BACK]);
                    drawLevelSelector(g);
                }
                break;
            case 29:
                drawBackground(g);
                font.drawString(g, (CheckersCanvas.texts[TXT_ONLINE_TITLE]), screenWidth / 2, screenHeight / 2, 17);
                drawMenu(g, settingsMenu, scrollOffset, selectedIndex);
                drawBottomLabels(g, CheckersCanvas.texts[TXT_OK], CheckersCanvas.texts[TXT_BACK]);
                break;
            case 61:
            	drawBackground(g);
            	 scrollOffset = 0;
                 menuReady = isReady();
                 
                 drawHintTop(g);
                 if (menuReady)
                 {
                     g.setColor( 0xffff00 );
                     drawBottomLabels(g, CheckersCanvas.texts[TXT_OK], CheckersCanvas.texts[TXT_BACK]);
                     drawMenu(g, shopMenu, scrollOffset, selectedIndex);
                     
                 }
                 break;
            default:
                break;

        }
    }

    
    /**
     * Puts the left label at the bottom-left and the right label at the bottom-right corner. When
     * their widths together exceed screenWidth - 10, they take turns instead: blinkCounter runs 0
     * to 9, the left label shows on 0 to 4 and the right on 5 to 9. For example, widths 60 and 70
     * on a 120-pixel screen give 130 > 110, so they alternate.
     */
    public static void drawBottomLabels(Graphics g, String left, String right)
    {
        int leftWidth = 0, rightWidth = 0;
        int scrollDelay = 0;
        int ASide = 0;
        if (left!= null)
        {
            leftWidth = font.getStringWidth(left);
        }
        if (right != null)
        {
            rightWidth = font.getStringWidth(right);
        }
        
        if (leftWidth + rightWidth > screenWidth - 10)
        {
            scrollDelay = 10;
            blinkCounter++;
            // The counter advances once per call, so on a screen that draws labels once per frame
            // each label stays up for five frames.
            if (blinkCounter == 10)
            {
                blinkCounter = 0;
            }
        }
        
        if (left != null)
        {
            if (scrollDelay == 0)
            {
                font.drawString(g, left, ASide + 2, screenHeight - 2, 36);
            }
            else if (blinkCounter % scrollDelay < scrollDelay / 2)
            {
                font.drawString(g, left, ASide + 2, screenHeight - 2, 36);
            }
        }
        if (right != null)
        {
            if (scrollDelay == 0)
            {
                font.drawString(g, right, screenWidth - ASide - 2, screenHeight - 2, 40);
            }
            else if (blinkCounter % scrollDelay >= scrollDelay / 2)
            {
                font.drawString(g, right, screenWidth - ASide - 2, screenHeight - 2, 40);
            }
        }
    }
    

    private static int imageOffsetX;
    /**
     * Per-tick logic for the current state. A connect request queued by state 11 is handled first,
     * then the state's keys are read; branches that change screen return early so the rest of the
     * tick does not act on the new state.
     */
    public final void update()
    {


        // Set by a selection in the device list; handled here on the next tick, outside the key
        // handling.
        if (pendingStart)
        {
            if (firstRun)
            {
                // connects to the chosen device off the UI thread
                new Thread(new Runnable() {

                    // Runs off the UI thread because connect may block; joinedGame is set before
                    // connecting, and on return the pause menu opens with remoteStarted set and a
                    // fresh game.
                    public final void run()
                    {
                        BotController.joinedGame = true;
                        BotController.link.connect(selectedIndex);
                        setState(17);
                        game.remoteStarted = true;
                        game.resetGame();
                    }

                }).start();
                firstRun = false;
            }
            pendingStart = false;
        }
        switch (state)
        {
            case 0:
                handleMenuKeys(mainMenu);
                if (menuReady)
                {
                    handleInput();
                }
                break;
            case 1:
                break;
            case 2:
                break;
            case 4:
                updateScrollSpeed();
                System.out.println("2222222222222222222222");
                if (InputHandler.wasPressed(131072))
                {
                    setState(0);
                }
                System.out.println("333333333333333333333333");
                break;
            case 6:
                handleMenuKeys(connectMenu);
                
                // Entries are matched by their label text, not by index, so the menu order can
                // change as long as the labels stay distinct.
                if ((InputHandler.wasPressed(1048576) || InputHandler.wasPressed(65536)) && menuReady)
                {
                	if (connectMenu[selectedIndex].equals(CheckersCanvas.texts[TXT_TWO_PLAYERS]))
                	{
                        // gameMode 1 marks a two-player game on one device; the game menu's back
                        // key checks it to return here.
                        CheckersCanvas.gameMode = 1;
                        setState(15);
                        gameMenu = new String[]{
                                CheckersCanvas.texts[TXT_GAME_START],
                                CheckersCanvas.texts[TXT_GAME_OPTIONS]};
                	}
                	else if (connectMenu[selectedIndex].equals(CheckersCanvas.texts[TXT_BLUETOOTH]))
                	{
                        isRemoteGame = true;
                        setState(7);
                        hostMenu = new String[] { CheckersCanvas.texts[TXT_CREATE_GAME], CheckersCanvas.texts[TXT_JOIN_GAME]};
                	}
                	else if (connectMenu[selectedIndex].equals(CheckersCanvas.texts[TXT_SINGLE_PLAYER]))
                	{
                        setState(61);
                        shopMenu = new String[] { CheckersCanvas.texts[TXT_PAID_MODE], CheckersCanvas.texts[TXT_FREE_MODE]};
                	}
                	// Cursor goes back to the top for whichever menu was opened.
                	selectedIndex = 0;
                }
                else if ( InputHandler.wasPressed(131072))
                {
                    selectedIndex = 0;
                    setState(0);
                }
                break;
            case 7:
                
                handleMenuKeys(hostMenu);

                if (InputHandler.wasPressed(1048576) || InputHandler.wasPressed(65536))
                {
                    // A new Link is made on each selection; only a status of -1 lets hosting or
                    // searching begin, any other status closes the link and shows the notice
                    // screen.
                    BotController.link = new Link();
                    BotController.linkOpen = true;
                    int btStatus = BotController.link.getStatus();
                    if (btStatus == -1)
                    {
                        if (hostMenu[selectedIndex].equals(CheckersCanvas.texts[TXT_CREATE_GAME]))
                        {
                            BotController.link.host();
                            this.setState(9);
                            // The hosting side clears joinedGame; the joining side sets it in the
                            // connect thread.
                            BotController.joinedGame = false;
                        }
                        else if (hostMenu[selectedIndex].equals(CheckersCanvas.texts[TXT_JOIN_GAME]))
                        {
                            BotController.link.search();
                            this.setState(10);
                        }
                    }
                    else
                    {
                        resetNetwork();
                        setState(8);
                    	System.out.println("out 5");
                    }
                    selectedIndex = 0;
                    
                }
                else if (  InputHandler.wasPressed(131072) )
                {
                    setState(6);
                }
                break;
            case 8:
                // menuOpen is set when a remote game ended through the pause menu or a stop from
                // the peer; in that case the link flags are cleared and gameState is set to 7 as
                // well as returning to the main menu.
                if (InputHandler.wasPressed(131072))
                {
                    if (CheckersCanvas.menuOpen)
                    {
                        setState(0);
                        BotController.linkOpen = false;
                        BotController.joinedGame = false;
                        CheckersCanvas.gameState = 7;
                        subState = 4;
                       
                        selectedIndex = 0;
                        
                    }
                    else
                    {
                        setState(0);
                        selectedIndex = 0;
                    }
                }
                break;
            case 9:
                // Host waiting loop: the key mask 131072 or a link status of 0 closes the link,
                // and a connection resets the game and opens the pause menu.
                if (InputHandler.wasPressed(131072))
                {
                    resetNetwork();
                    setState(8);
                	System.out.println("out 6");
                }
                
                else if (BotController.link.getStatus() == 0)
                {
                    resetNetwork();
                    setState(8);
                	System.out.println("out 7");
                }
                
                else if (BotController.link.connected)
                {
                    game.resetGame();
                    
                    setState(17);
                    return;
                }
                break;
            
            case 10:
                
                // Joiner search loop: the status has to stay -1 throughout, otherwise the link is
                // closed.
                if (InputHandler.wasPressed(131072))
                {
                    resetNetwork();
                    setState(8);
                	System.out.println("out 8");
                }
                else if (BotController.link.getStatus() != -1)
                {
                    resetNetwork();
                    setState(8);
                	System.out.println("out 9");
                }
                else
                {
                    if (!BotController.link.isSearching())
                    {
                        // A search that found nothing goes to the notice screen; otherwise the
                        // device names are taken and the list screen opens with its cursor at the
                        // top.
                        if (BotController.link.deviceCount == 0)
                        {
                            setState(8);
                        	System.out.println("out 10");
                        }
                        else
                        {
                            deviceNames = BotController.link.deviceNames;
                            selectedIndex = 0;
                            this.setState(11);
                        }
                    }
                    else
                    {
                        // Each tick the search is polled while it is still running.
                        BotController.link.pollSearch();
                    }
                }
                break;
            case 11:
                if (InputHandler.wasPressed(131072))
                {
                    resetNetwork();
                    setState(8);
                	System.out.println("out 11");
                	return;
                }
                handleMenuKeys(deviceNames);
                
                if (InputHandler.wasPressed(1048576) || InputHandler.wasPressed(65536))
                {
                    // Only queues the connect; the top of the next update starts the thread once
                    // per firstRun.
                    pendingStart = true;
                    
                }
                break;
            case 14:
                moveCursor(optionsMenu);
                
                if ((InputHandler.wasPressed(65536) || InputHandler.wasPressed(1048576)) && menuReady)
                {
                    // Cursor rows 1 to 3 become board variants 0 to 2.
                    Board.boardVariant = selectedIndex - 1;
                    selectedIndex = 0;
                    // A local game goes to seat setup with its labels built; a remote game skips
                    // seat setup and opens the game menu by direct assignment, so setState's key
                    // reset does not happen here.
                    if (!isRemoteGame)
                    {
                        setState(19);
                        valueLabels = new String[] { CheckersCanvas.texts[TXT_PLAYER], CheckersCanvas.texts[TXT_CPU], CheckersCanvas.texts[TXT_EMPTY] };
                    }
                    else
                    {
                        selectedIndex = 0;
                        state = 15;
                        gameMenu = new String[] { CheckersCanvas.texts[TXT_GAME_START],
                                CheckersCanvas.texts[TXT_GAME_OPTIONS]};
                        subState = 4;
                        
                    }
                    selectedIndex = 0;
                    
                }
                else if (InputHandler.wasPressed(131072) && menuReady)
                {
                    selectedIndex = 0;
                    setState(61);
                }

                break;
            case 15:
                
                // Back is taken only when neither selection mask was pressed in the same tick. It
                // leads to the play menu for a one-device two-player game, otherwise to options
                // when remote or to seat setup when local.
                if (!InputHandler.wasPressed(65536) && !InputHandler.wasPressed(1048576) && InputHandler.wasPressed(131072) && menuReady)
                {
                    selectedIndex = 0;
                    
                    if (CheckersCanvas.gameMode == 1)
                    {
                        setState(6);
                        CheckersCanvas.gameMode = 0;
                    }
                    else
                    {
                        if (isRemoteGame)
                        {
                            setState(14);
                        }
                        else
                        {
                            setState(19);
                        }
                    }
                }
                handleMenuKeys(gameMenu);
                
                break;
            case 16:
                
                // Only key mask 1048576 leaves the intro and builds the main menu for the first
                // time.
                if (InputHandler.wasPressed(1048576))
                {
                    frameTick = 0;
                    setState(0);
                    // With a usable URL the menu gets seven entries, and both the more-games text
                    // and its slot at index 4 are set to "", so handleInput's equality test on
                    // TXT_MORE_GAMES matches that slot and opens the URL.
                    if ( gameUrl != null && !gameUrl.equals("0") && !gameUrl.equals("NULL") && !gameUrl.equals("") )
                    {
                        String[] items = new String[7];
                        items[0] = CheckersCanvas.texts[TXT_PLAY];
                        items[1] = CheckersCanvas.texts[TXT_SOUND];
                        items[2] = CheckersCanvas.texts[TXT_RECORDS];
                        items[3] = CheckersCanvas.texts[TXT_HELP];
                        CheckersCanvas.texts[TXT_MORE_GAMES] = "";
                        items[4] = "";
                        items[5] = CheckersCanvas.texts[TXT_ABOUT];
                        items[6] = CheckersCanvas.texts[TXT_EXIT];
                        mainMenu = items;
                    }
                    else
                    {
                        mainMenu = new String[] { CheckersCanvas.texts[TXT_PLAY], CheckersCanvas.texts[TXT_SOUND], CheckersCanvas.texts[TXT_RECORDS], CheckersCanvas.texts[TXT_HELP], CheckersCanvas.texts[TXT_ABOUT], CheckersCanvas.texts[TXT_EXIT]};
                    }
                    // Both layouts keep the sound entry at index 1, which is where the suffix
                    // goes.
                    if (CheckersCanvas.musicEnabled)
                    {
                        mainMenu[1] = mainMenu[1] + ": " + CheckersCanvas.texts[TXT_ON];
                    }
                    else
                    {
                        mainMenu[1] = mainMenu[1] + ": " + CheckersCanvas.texts[TXT_OFF];
                    }
                    
                    // The splash is released after the first exit; state 18 then skips the intro
                    // and goes straight to the main menu.
                    splashImage = null;
                }
                break;
            case 17:
                
                handleMenuKeys(resumeMenu);
                
                // While a link is open the pause menu also keeps the connection alive: it polls
                // for a peer message and sends an empty packet after more than 10 ticks or once
                // after returning from play.
                if (BotController.linkOpen)
                {
                    // Only the first received byte is compared with cmdStop; a stop from the peer
                    // sets menuOpen, closes the link and moves straight to state 8 without the key
                    // reset.
                    byte type[] = new byte[3];
                    
                    boolean isReady = BotController.link.poll(false);
                    if (isReady)
                    {
                        BotController.failCount = 0;
                        byte tempData[] = BotController.link.received;
                        
                        type[0] = tempData[0];
                        type[1] = tempData[1];
                        type[2] = tempData[2];
                        if (type[0] == BotController.cmdStop)
                        {
                            CheckersCanvas.menuOpen = true;
                            BotController.link.close();

                            state = 8;

                            
                            return;
                        }
                        
                    }
                    // This runs even after a successful poll set the count to 0, leaving it at 1;
                    // after 11 ticks in a row without data the count passes 10, an empty packet
                    // goes out and the count starts over.
                    BotController.failCount++;
                    if (BotController.failCount > 10)
                    {
                        BotController.failCount = 0;
                        BotController.sendData(new byte[]{});
                        saveNeeded = false;
                    }
                    // saveNeeded is set whenever play resumes from this menu, so the next tick
                    // back in the menu sends one empty packet straight away.
                    if (saveNeeded)
                    {
                        BotController.failCount = 0;
                        BotController.sendData(new byte[]{});
                        saveNeeded = false;
                    }
                    BotController.sendReady = true;
                }
                // keyFirePressed counts as a selection too; it and the input state are cleared
                // first so the same press is not seen again by the next screen.
                if ((InputHandler.wasPressed(1048576) || InputHandler.wasPressed(65536) || CheckersCanvas.keyFirePressed ) && menuReady)
                {
                	CheckersCanvas.keyFirePressed = false;
                	InputHandler.reset();
                    // Pause entries are matched against the texts of PAUSE_MENU_IDS: entry 0
                    // returns to play, 1 opens the replay prompt, 2 the help pages, 3 is the sound
                    // toggle matched by its suffix, 4 the end-game prompt and 5 the exit prompt.
                    if (resumeMenu[selectedIndex].equals(CheckersCanvas.texts[PAUSE_MENU_IDS[0]]))
                    {
                        // Returning to play clears menuOpen, sets subState 0, restarts music and
                        // tells the peer with an empty packet.
                        CheckersCanvas.menuOpen = false;
                        
                        subState = 0;
                        
                        if (CheckersCanvas.musicEnabled)
                        {
                        	CheckersCanvas.playMusic("questMode");
                        }
                        
                        if (BotController.linkOpen)
                        {
                            BotController.sendData(new byte[]{});
                        }
                        
                        saveNeeded = true;
                        return;
                    }
                    else if (resumeMenu[selectedIndex].equals(CheckersCanvas.texts[PAUSE_MENU_IDS[1]]))
                    {
                    	setState( 27 ) ;
                    	return;
                    }
                    else if (resumeMenu[selectedIndex].equals(CheckersCanvas.texts[PAUSE_MENU_IDS[2]]))
                    {
                        // The help layout is computed after entering state 2 because layoutPages
                        // resets currentPage and the page counts.
                        setState(2);
                        layoutPages();
                        return;
                    }
                    else if (resumeMenu[selectedIndex].endsWith(CheckersCanvas.texts[TXT_ON]) || resumeMenu[selectedIndex].endsWith(CheckersCanvas.texts[TXT_OFF]))
                    {
                        // Only the label of this pause entry is rewritten; the main menu's sound
                        // label is refreshed later by setState(0).
                        CheckersCanvas.musicEnabled = !CheckersCanvas.musicEnabled;
                        if (CheckersCanvas.musicEnabled)
                        {
                            resumeMenu[selectedIndex] = CheckersCanvas.texts[TXT_SOUND] + ": " + CheckersCanvas.texts[TXT_ON];
                            CheckersCanvas.selectMusic.play();
                        }
                        else
                        {
                            resumeMenu[selectedIndex] = CheckersCanvas.texts[TXT_SOUND] + ": " + CheckersCanvas.texts[TXT_OFF];
                        }
                        
                    }
                    else if (resumeMenu[selectedIndex].equals(CheckersCanvas.texts[PAUSE_MENU_IDS[4]]))
                    {
                        setState(26);
                        return;
                        
                    }
                    else if (resumeMenu[selectedIndex].equals(CheckersCanvas.texts[PAUSE_MENU_IDS[5]]))
                    {
                        setState(25);
                        subState = 3;
                        return;
                    }
                    
                }
                else if (InputHandler.wasPressed(131072))
                {
                    // Same effect as entry 0, but also moves the cursor back to the top.
                    CheckersCanvas.menuOpen = false;
                    subState = 0;
                    selectedIndex = 0;
                    if (CheckersCanvas.musicEnabled)
                    {
                        CheckersCanvas.playMusic("questMode");
                    }
                    if (BotController.linkOpen)
                    {
                        BotController.sendData(new byte[]{});
                    }
                    saveNeeded = true;
                    return;
                }
                
                break;
            case 18:
                // The sound prompt: a selection key turns music on and starts the title music,
                // while key mask 131072 leaves the music setting unchanged; both continue to the
                // intro, or to the main menu if the splash was already released.
                if (InputHandler.wasPressed(65536) || InputHandler.wasPressed(1048576))
                {
                    CheckersCanvas.musicEnabled = true;
                    CheckersCanvas.playMusic("Title");
                    setState(16);
                    if (splashImage == null)
                    {
                        setState(0);
                    }
                    
                }
                else if (InputHandler.wasPressed(131072))
                {
                    setState(16);
                    if (splashImage == null)
                    {
                        setState(0);
                    }
                }
                break;
            case 19:
                handleSmsPurchase();
                break;
            case 21:
                // The results screen: the key starts a one-step-per-tick sequence of reset, load,
                // rank order, best score and insertion. Step 6 has no case, leaving one idle tick
                // before step 7 picks the next screen, so a press shows its effect seven ticks
                // later.
                if (InputHandler.wasPressed(65536) || CheckersCanvas.keySoftLeftPressed)
                {
                	CheckersCanvas.keySoftLeftPressed = false;
                    stepActive = true;
                }
                if (stepActive)
                {
                    questStep++;
                    switch (questStep)
                    {
                        case 1:
                            resetHighScores();
                            break;
                        case 2:
                            loadHighScores();
                            break;
                        case 3:
                            pickRanks();
                            break;
                        case 4:
                            bestScore = findBestScore();
                            break;
                        case 5:
                            rankIndex = insertScore(bestScore);
                            break;
                        case 7:
                            // No rank earned, or a lastWinner of 2, returns to the main menu;
                            // otherwise name entry opens for the new score.
                            if (rankIndex == -1 || BotController.lastWinner == 2)
                            {
                                setState(0);
                                
                                CheckersCanvas.gameState = 7;
                                subState = 4;
                                questStep = 0;
                            }
                            else
                            {
                                setState(22);
                                questStep = 0;
                            }
                            stepActive = (false);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 22:
                handleNameInput();
                break;
            case 23:
                // Soft key flags are cleared on use so the main menu does not receive the same
                // press.
                if ((InputHandler.wasPressed(131072) || CheckersCanvas.keySoftRightPressed) )
                {
                	CheckersCanvas.keySoftRightPressed = false;
                    setState(0);
                    CheckersCanvas.gameState = 7;
                    return;
                }
                else if ((InputHandler.wasPressed(65536) || CheckersCanvas.keySoftLeftPressed) && rankIndex != -1)
                {
                    setState(24);
                }
                break;
            case 24:
                if (InputHandler.wasPressed(131072))
                {
                    setState(0);
                }
                else if (InputHandler.wasPressed(65536) || InputHandler.wasPressed(1048576))
                {
                    setState(0);
                    
                    // Same formula as the score column: 1000 minus 5 per step.
                    uploadScore = (1000 - bestScore * 5);
                    System.out.println("step=" + bestScore);
                    System.out.println("uploadscore=" + uploadScore);
                    // HighScoreScreen state 1 is set before the canvas switch so the online screen
                    // opens in its upload mode, whose menu holds the upload prompt.
                    HighScoreScreen.state = 1;
                    this.game.midlet.changeCavans();
                }
                
                break;
            case 25:
                // Exit prompt: while a link is open the keep-alive counter runs here as in the
                // pause menu, but without polling for messages.
                if (BotController.linkOpen)
                {
                    BotController.failCount++;
                    if (BotController.failCount > 10)
                    {
                        BotController.failCount = 0;
                        BotController.sendData(new byte[]{});
                    }
                    BotController.sendReady = true;
                }
                if (InputHandler.wasPressed(131072))
                {
                    // Back returns to the pause menu if a game is in progress (menuOpen),
                    // otherwise to the main menu.
                    if (!CheckersCanvas.menuOpen)
                    {
                        setState(0);
                    }
                    else
                    {
                        setState(17);
                    }
                    frameTick = 0;
                    return;
                }
                if (!InputHandler.wasPressed(65536) && !InputHandler.wasPressed(1048576) && !CheckersCanvas.keySoftLeftPressed)
                {
                    break;
                }
                CheckersCanvas.keySoftLeftPressed = false;
                // With a link open, menuOpen and state 8 are set and an empty packet is sent
                // before the app quits; quitApp is called in both cases.
                if (BotController.linkOpen)
                {
                    CheckersCanvas.menuOpen = true;
                    state = 8;
                    BotController.failCount = 0;
                    BotController.sendData(new byte[]{});
                    BotController.sendReady = true;
                }
                game.midlet.quitApp();
                break;
            case 26:
                // End-game prompt: the keep-alive counter runs only on the side that joined the
                // game.
                if (BotController.linkOpen && BotController.joinedGame)
                {
                    BotController.failCount++;
                    if (BotController.failCount > 10)
                    {
                        BotController.failCount = 0;
                        BotController.sendData(new byte[]{});
                    }
                    BotController.sendReady = true;
                }
                if (InputHandler.wasPressed(131072) || CheckersCanvas.keySoftRightPressed)
                {
                    CheckersCanvas.keySoftRightPressed = false;
                    subState = 3;
                    setState(17);
                    return;
                }
                if (!InputHandler.wasPressed(65536) && !InputHandler.wasPressed(1048576) && !CheckersCanvas.keySoftLeftPressed)
                {
                    break;
                }
                CheckersCanvas.keySoftLeftPressed = false;
                InputHandler.reset();
                // Without a link the game ends straight to the main menu; with a link, state 8 is
                // set directly and an empty packet is sent.
                if (!BotController.linkOpen)
                {
                    setState(0);
                    CheckersCanvas.gameState = 7;
                }
                else if (BotController.linkOpen)
                {
                    CheckersCanvas.menuOpen = true;
                    state = 8;
                    System.out.println("out 4");
                    BotController.failCount = 0;
                    BotController.sendData(new byte[]{});
                    BotController.sendReady = true;
                }
                subState = 4;
                selectedIndex = 0;
                break;
            case 27:
                if (BotController.linkOpen)
                {
                    BotController.failCount++;
                    if (BotController.failCount > 10)
                    {
                        BotController.failCount = 0;
                        BotController.sendData(new byte[]{});
                    }
                    BotController.sendReady = true;
                }
                if (InputHandler.wasPressed(131072))
                {
                    subState = 3;
                    setState(17);
                    return;
                }
                if (!InputHandler.wasPressed(65536) && !InputHandler.wasPressed(1048576))
                {
                    break;
                }
                // A one-device two-player game restarts at once with gameState 4. Otherwise the
                // SMS page opens when smsCounts[2] exceeds 3 and smsCounts[3] is not 1, for
                // example {0,0,4,0} opens it and {0,0,4,1} does not; in every other case the game
                // restarts.
                if (CheckersCanvas.gameMode == 1)
                {
                    CheckersCanvas.gameState = 4;
                }
                else if (smsCounts[2] > 3 && smsCounts[3] != 1)
                {
                    CheckersCanvas.smsText = CheckersCanvas.smsCommand + " " + "95" + " " + "005" + " " + "" + " " + CheckersCanvas.productCode + " " +
                            CheckersCanvas.channelCode + " " + CheckersCanvas.versionCode + " " + CheckersCanvas.terminalCode + " " +
                            CheckersCanvas.userCode + " " + "01" + " " + "03" + " " + "";
                    // The purchase image is loaded once and kept on the game for the SMS page.
                    if (game.paidModeImage == null)
                    {
                        try
                        {
                            game.paidModeImage = Image.createImage("/money3.png");
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    CheckersMidlet.main.GoSmsPage(4, CheckersCanvas.smsNumber, CheckersCanvas.smsText);
                }
                else
                {
                    CheckersCanvas.gameState = 4;
                }
                if (CheckersCanvas.musicEnabled)
                {
                    CheckersCanvas.playMusic("questMode");
                }
                selectedIndex = 0;
                break;
            case 28:
                // Level selector: key mask 16384 lifts maxLevel to 65, and masks 4 and 8 step the
                // level with wrap-around, so with maxLevel 3 a mask 4 press at level 1 selects 3.
                if (InputHandler.wasPressed(16384))
                {
                    maxLevel = 65;
                }

                if (InputHandler.wasPressed(4))
                {
                    if (currentLevel > 1)
                    {
                        currentLevel--;
                    }
                    else
                    {
                        currentLevel = maxLevel;
                    }
                    
                }
                else if (InputHandler.wasPressed(8))
                {
                    if (currentLevel < maxLevel)
                    {
                        currentLevel++;
                    }
                    else
                    {
                        currentLevel = 1;
                    }
                    

                }
                else if ((InputHandler.wasPressed(65536) || InputHandler.wasPressed(1048576)))
                {
                    // Level 5 needs smsCounts[0] equal to 1; otherwise the SMS page opens and the
                    // level is not started.
                    if (currentLevel == 5)
                    {
                        if (smsCounts[0] != 1)
                        {
                            CheckersCanvas.smsText = CheckersCanvas.smsCommand + " " + "95" + " " + "005" + " " + "" + " " + CheckersCanvas.productCode + " " +
                                    CheckersCanvas.channelCode + " " + CheckersCanvas.versionCode + " " + CheckersCanvas.terminalCode + " " +
                                    CheckersCanvas.userCode + " " + "01" + " " + "01" + " " + "";
                            if (game.moneyImage == null)
                            {
                                try
                                {
                                    game.moneyImage = Image.createImage("/money1.png");
                                    
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            CheckersMidlet.main.GoSmsPage(1, CheckersCanvas.smsNumber, CheckersCanvas.smsText);
                            return;
                        }
                    }
                    // The game is reset and the pause menu opened, from which entry 0 begins play.
                    game.resetGame();
                    setState(17);
                    
                }
                else if (InputHandler.wasPressed(131072))
                {
                    setState(15);
                	selectedIndex = 0;
                }
                break;

            case 29:

                // Entries are matched with endsWith, so the labels only need to end in the ranking
                // or online text.
                handleMenuKeys(settingsMenu);
                if (InputHandler.wasPressed(131072))
                {
                    setState(0);
                }
                else if (!InputHandler.wasPressed(1048576) && !InputHandler.wasPressed(65536))
                {
                    // nothing chosen yet
                }
                else if (settingsMenu[selectedIndex].endsWith(CheckersCanvas.texts[TXT_RANKING]))
                {
                    // Same first three steps as the results sequence, run in one tick so the table
                    // is ready to draw; state is assigned directly, skipping the key reset.
                    resetHighScores();
                    loadHighScores();
                    pickRanks();
                    state = 23;
                }
                else if (settingsMenu[selectedIndex].endsWith(CheckersCanvas.texts[TXT_ONLINE]))
                {
                    // Input is cleared before the canvas switch so the selecting press is not read
                    // again by the online screen.
                    HighScoreScreen.state = 0;
                    InputHandler.reset();
                	game.midlet.changeCavans();
                }
                break;
            case 61:
                 handleMenuKeys(shopMenu);


                if ((InputHandler.wasPressed(1048576) || InputHandler.wasPressed(65536)) && menuReady)
                {
                    // trainingMode is computed for either entry but can only be true for the paid
                    // one.
                    trainingMode = shopMenu[selectedIndex].endsWith(CheckersCanvas.texts[TXT_PAID_MODE]) && smsCounts[3] != 1;
                    if (shopMenu[selectedIndex].endsWith(CheckersCanvas.texts[TXT_FREE_MODE]))
                    {
                        isRemoteGame = false;
                        setState( 14 ) ;
                        optionsMenu = new String[] {
                                CheckersCanvas.texts[TXT_SETUP_TITLE],
                                CheckersCanvas.texts[TXT_SETUP_FIRST],
                                CheckersCanvas.texts[TXT_SETUP_SECOND],
                                CheckersCanvas.texts[TXT_SETUP_THIRD]};
                    }
                    else if (shopMenu[selectedIndex].endsWith(CheckersCanvas.texts[TXT_PAID_MODE]))
                    {
                        // The same purchase gate as the replay prompt: smsCounts[2] above 3 with
                        // smsCounts[3] not 1 opens SMS page 3, otherwise the paid entry proceeds
                        // to options as a remote-style game.
                        if (smsCounts[2] > 3 && smsCounts[3] != 1)
                        {
                            CheckersCanvas.smsText = CheckersCanvas.smsCommand + " " + "95" + " " + "005" + " " + "" + " " + CheckersCanvas.productCode + " " +
                                    CheckersCanvas.channelCode + " " + CheckersCanvas.versionCode + " " + CheckersCanvas.terminalCode + " " +
                                    CheckersCanvas.userCode + " " + "01" + " " + "03" + " " + "";
                            if (game.paidModeImage == null)
                            {
                                try
                                {
                                    game.paidModeImage = Image.createImage("/money3.png");
                                    
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            CheckersMidlet.main.GoSmsPage(3, CheckersCanvas.smsNumber, CheckersCanvas.smsText);
                        }
                        else
                        {
                            isRemoteGame = true;
                            setState( 14 ) ;
                            optionsMenu = new String[] {
                                    CheckersCanvas.texts[TXT_SETUP_TITLE],
                                    CheckersCanvas.texts[TXT_SETUP_FIRST],
                                    CheckersCanvas.texts[TXT_SETUP_SECOND],
                                    CheckersCanvas.texts[TXT_SETUP_THIRD]};
                        }
                    }
                    // Row 1 is the first choice of the options menu, since row 0 is its heading.
                    selectedIndex = 1;
                    
                }
                else if ( InputHandler.wasPressed(131072))
                {
                    selectedIndex = 0;
                    setState(6);
                }

            	
            	break;
            default:
                break;
                
        }
    }
    /**
     * Precondition: BotController.link must exist, because close is called on it unconditionally;
     * linkOpen is cleared first so the keep-alive branches stop sending.
     */
    private static void resetNetwork()
    {
        BotController.linkOpen = false;
        BotController.link.close();
    }

    /**
     * The clip is reset to the full screen first because drawSelector and drawHexBoard leave it
     * narrowed to a 9x9 arrow cell; the title is anchored at the top centre.
     */
    private static void drawTitle( Graphics g)
    {
        g.setClip(0, 0, screenWidth, screenHeight);
        if (titleImage != null)
        {
            g.drawImage(titleImage, screenWidth / 2, 0, 17);
        }
    }
    /**
     * Slot 0 is the full background, slot 1 the tinted hint strip and slot 2 the progress bar
     * sheet, whose top half is drawn as the track and bottom half revealed by progress.
     */
    public static Image[] backgrounds = new Image[3];
    
    private Image logoImage;
    /**
     * Arrow sheet always drawn through 9x9 clips; the right arrow is drawn shifted left by a
     * quarter of the sheet so a different cell falls inside its clip.
     */
    private static Image interfaceImage;
    private static Image hexagonImage;
    public static Image titleImage;
    
    /**
     * Lays out the entries up to the first null. More than four entries start at (screenHeight -
     * totalHeight) * 3 / 4 - 30; for example 320 pixels, seven rows and a 16-pixel pitch give (320
     * - 112) * 3 / 4 - 30 = 126. Shorter lists start at screenHeight / 2 + 29. The selected row
     * uses largeFont.
     */
    public static void drawMenu(Graphics g, String[] menus, int offsetY, int selected)
    {
        int menuNum = menus.length;
        int visibleMenuNum = 0;
        int width = 0;
        // Counts the whole array, trailing nulls included.
        int totalHeight = menuNum * (font.getHeight() + font.getGap());
        int startY = 0;
        int line = 0;
        

        drawTitle( g ) ;
        
        
        while (line < menuNum && menus[line] != null)
        {
            visibleMenuNum++;
            line++;
        }
        if (visibleMenuNum > 4)
        {
            startY = (screenHeight - totalHeight) * 3 / 4 - 6;
            startY -= 24;
            if (state == 17)
            {}
        }
        else
        {
            startY = (screenHeight / 2 + 25 + 4);
        }
        
        for (int i = 0; i < visibleMenuNum; i++)
        {
            
            char[] chars = null;
            
            chars = menus[i].toCharArray();
            width = font.stringWidth(chars);
            if (i == selected)
            {
                
                // Arrays with fewer than 3 slots get double row spacing, and rows too wide for the
                // screen are wrapped instead of scrolled.
                if (menus.length < 3)
                {
                    if (width < screenWidth)
                    {
                        largeFont.drawString(g, menus[i], screenWidth / 2, offsetY + startY + (font.getHeight() * 2 + 3) * i, 17);
                    }
                    else
                    {
                        largeFont.drawWrapped(g, menus[i], 5, offsetY + startY + (font.getHeight() * 2 + 3) * i, screenWidth - 10, 50, 17);
                    }
                }
                else
                {
                    
                    if (width < screenWidth)
                    {
                        largeFont.drawString(g, menus[i], screenWidth / 2, offsetY + startY + (font.getHeight() + 3) * i, 17);
                    }
                    else
                    {
                        // A wide item is drawn twice, 1.5 widths apart, both shifted left by
                        // scrollX, so the second copy follows the first across the screen; scrollX
                        // goes back to 0 once it passes 1.5 widths.
                        largeFont.drawString(g, menus[i], screenWidth / 2 - scrollX, offsetY + startY + (font.getHeight() + 3) * i, 17);
                        largeFont.drawString(g, menus[i], screenWidth / 2 + width * 3 / 2 - scrollX, offsetY + startY + (font.getHeight() + 3) * i, 17);
                        if (scrollX > width * 3 / 2)
                        {
                            scrollX = 0;
                        }
                    }
                }
            }
            else
            {
                if (menus.length < 3)
                {
                    if (width < screenWidth)
                    {
                        font.drawString(g, menus[i], screenWidth / 2, offsetY + startY + (font.getHeight() * 2 + 3) * i, 17);
                    }
                    else
                    {
                        font.drawWrapped(g, menus[i], 5, offsetY + startY + (font.getHeight() * 2 + 3) * i, screenWidth - 10, 50, 17);
                    }
                }
                else
                {
                    if (width < screenWidth)
                    {
                        font.drawString(g, menus[i], screenWidth / 2, offsetY + startY + (font.getHeight() + 3) * i, 17);
                    }
                    else
                    {
                        font.drawString(g, menus[i], screenWidth / 2 - scrollX, offsetY + startY + (font.getHeight() + 3) * i, 17);
                        font.drawString(g, menus[i], screenWidth / 2 + width * 3 / 2 - scrollX, offsetY + startY + (font.getHeight() + 3) * i, 17);
                        if (scrollX > width * 3 / 2)
                        {
                            scrollX = 0;
                        }
                    }
                }
            }
            
        }
        
    }
    
    /**
     * Shows entry 0 as a heading with the current entry below it and arrows on both sides; the
     * left arrow is hidden at row 1 and the right at the last row, matching moveCursor's limits.
     * With a 16-pixel font on a 320-pixel screen the heading sits at (80 + 160 - 30) * 8 / 10 - 12
     * = 156.
     */
    private static void drawSelector(Graphics g, String[] string)
    {

        drawTitle( g ) ;
        int startY = 5 * font.getHeight();
        font.drawString(g, string[0], screenWidth / 2, ((startY + screenHeight / 2 - 30) * 8/10) - 12, 17);
        g.setColor(0xFFFF00);
        char[] chars = string[selectedIndex].toCharArray();
        int width = font.stringWidth(chars) / 2;
        font.drawString(g, string[selectedIndex], screenWidth / 2, ((startY + screenHeight / 2 - 30 + 20) * 8/10), 17);
        
        g.setClip(screenWidth / 2 - width - 17 - 10, (startY + screenHeight / 2 - 30 + 22) * 8/10 + 3, 9, 9);
        if (selectedIndex != 1)
        {
            
            g.drawImage(interfaceImage, screenWidth / 2 - width - 17 - 10, (startY + screenHeight / 2 - 30 + 22) * 8/10 + 3, 0x0);
            
        }
        g.setClip(screenWidth / 2 + width + 8 + 10, (startY + screenHeight / 2 - 30 + 22) * 8/10 + 3, 9, 9);
        if (selectedIndex < string.length - 1)
        {
            
            g.drawImage(interfaceImage, screenWidth / 2 + width + 8 - interfaceImage.getWidth() / 4 + 10, (startY + screenHeight / 2 - 30 + 22) * 8/10 + 3, 0x0);
            
        }
        
    }

    
    /**
     * Clamps the cursor to at least 1, then key mask 8 moves it forward and mask 4 back without
     * wrapping; with four entries it stays between 1 and 3.
     */
    private static void moveCursor(String[] menu)
    {
        int len = menu.length;
        
        if (selectedIndex <= 1)
        {
            selectedIndex = 1;
        }
        if (InputHandler.wasPressed(8))
        {
            
            if (selectedIndex >= len - 1)
            {}
            else
            {
                selectedIndex++;
            }
        }
        if (InputHandler.wasPressed(4))
        {
            if (selectedIndex <= 1)
            {}
            else
            {
                selectedIndex--;
            }
        }

    }
    
    /**
     * Moves the shared cursor through the entries before the first null, wrapping at both ends:
     * down from the last entry goes to 0 and up from 0 to the last. Input is reset on each move so
     * one press moves one row.
     */
    private static void handleMenuKeys(String[] menu)
    {

        int len = menu.length;
        int menuNum = 0;
        for (int i = 0; i < len; i++)
        {
            if (menu[i] == null)
            {
                break;
            }
            menuNum++;
        }
        if (InputHandler.wasPressed(2) || CheckersCanvas.keyDownPressed)
        {
            InputHandler.reset();
        	
        	CheckersCanvas.keyDownPressed = false;
        	
            
            selectedIndex++;
            if (selectedIndex == menuNum)
            {
                selectedIndex = 0;
            }
        }
        if (InputHandler.wasPressed(1) || CheckersCanvas.keyUpPressed)
        {
            InputHandler.reset();
        	CheckersCanvas.keyUpPressed = false;
        	
            selectedIndex--;
            if (selectedIndex < 0)
            {
                selectedIndex = menuNum - 1;
            }
        }

    }

    /**
     * Draws count modulo the cells that fit across the screen, one font height apart; with a
     * 176-pixel width and 16-pixel font there are 11 cells, so a count of 25 shows 3 underscores.
     */
    public static void drawUnderline(Graphics g, int count)
    {
        int cellHeight = (font.getHeight());

        int cellsPerLine = (screenWidth / cellHeight);
        g.setColor(0xFFFF00);
        for (int i = 0; i < count % cellsPerLine; i++)
        {
            font.drawString(g, "_", 3 + i * cellHeight, screenHeight - 60, 0);
        }
    }
    
    /**
     * Loads images, music, the hex sprite and the large font, probes for Bluetooth, then copies
     * label texts into LabelTable and HighScoreScreen. It reads CheckersCanvas.texts, so it must
     * run after loading frame 1; an IOException stops the first block, leaving the fields after
     * the failing load null.
     */
    public static void loadResources()
    {
        try
        {
            splashImage = Image.createImage("/splash0.png");
            CheckersCanvas.loadMusic();
            hexagonImage = Image.createImage("/hexagon.png");
            interfaceImage = Image.createImage("/Interface.png");
            hexSprite = new SpriteAnimator("/hexagon.dat", hexagonImage); titleImage = Image.createImage("/tilte.png"); largeFont = new FontTextPainter(CheckersCanvas.font, 0xB4FF, 0xB4FF);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Bluetooth support is detected by probing for the JSR-82 class
        try
        {
            String s = "javax.bluetooth.LocalDevice";
            Object probe = null;
            Object spare = null;
            Class bluetoothClass;
            if (!s.equals("XMessage") && !s.equals("XConnection"))
            {
                bluetoothClass = Class.forName(s);
            }
            else
            {
                bluetoothClass = null;
            }
            Object found = bluetoothClass;
            // Reached only when the class lookup did not throw.
            hasBluetooth = true;
        }
        catch (Exception e)
        {
            hasBluetooth = false;
        }
        try
        {
            System.getProperty("javax.microedition.io.file.FileConnection");
        }
        catch (Exception e)
        {}
        LabelTable.subtitle = CheckersCanvas.texts[TXT_LABEL_SUBTITLE];
        LabelTable.enterName = CheckersCanvas.texts[TXT_ENTER_NAME];
        LabelTable.title = CheckersCanvas.texts[TXT_LABEL_TITLE];
        LabelTable.nameHeader = CheckersCanvas.texts[TXT_NAME];
        LabelTable.scoreHeader = CheckersCanvas.texts[TXT_SCORE];
        LabelTable.stepsHeader = CheckersCanvas.texts[TXT_STEPS];

        HighScoreScreen.menuItemsState0 = new String[] { CheckersCanvas.texts[TXT_ONLINE] };
        HighScoreScreen.menuItemsState1 = new String[] { CheckersCanvas.texts[TXT_UPLOAD_PROMPT] };
    }
    
    /**
     * Draws nothing when the image failed to load, leaving the previous frame's pixels underneath.
     */
    public static void drawBackground( Graphics g )
    {
        if (backgrounds[0] != null)
        {
            g.drawImage(backgrounds[0], imageOffsetX, 0, 0x0);
        }
    }
    
    /**
     * Always reports ready, so menu screens draw and take selections from their first frame.
     */
    private static boolean isReady()
    {
        return true;
    }
    
    /**
     * True when the two values are at most 1 apart.
     */
    private static boolean isNear(int a, int b)
    {
        if (b > a)
        {
            if (b - a <= 1)
            {
                return true;
            }
        }
        else
        {
            if (a - b <= 1)
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Moves values[0] halfway to values[1] using integer division and snaps once within 1; from
     * 105 toward 120 it goes 112, 116, 118, 119, then snaps to 120 and returns true. values[2] is
     * left untouched.
     */
    private boolean stepTowards(int[] values)
    {
        values[0] = values[0] - (values[0] - values[1]) / 2;
        if (isNear(values[0], values[1]))
        {
            values[0] = values[1];
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * The hint strip is centred two thirds down minus 20 pixels, behind the menus.
     */
    private static void drawHintTop(Graphics g)
    {
        if (backgrounds[1] != null)
        {
            g.drawImage(backgrounds[1], screenWidth / 2, screenHeight * 2 / 3 - 20, 3);
        }
    }
    
    private static void drawHintMid(Graphics g)
    {
        if (backgrounds[1] != null)
        {
            g.drawImage(backgrounds[1], screenWidth / 2, screenHeight / 2, 3);
        }
    }

    /**
     * Frame 1 loads the first logo and draws nothing, frames 2 to 19 show it on an orange fill,
     * frame 20 swaps in the second logo, frames 21 to 39 show it on a dark red fill, and frame 40
     * moves to the loading screen by direct assignment.
     */
    private void drawLogoScreen(Graphics g)
    {
        frameTick++;
        if (frameTick == 1)
        {
            try
            {
                logoImage = Image.createImage("/logo1.png");
                
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return;
        }
        else if (frameTick >= 40)
        {
            frameTick = 0;
            state = 12;
            return;
        }
        else if (frameTick == 20)
        {
            try
            {
                logoImage = null;
                logoImage = Image.createImage("/logo.png");
                
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return;
        }
        
        if (frameTick < 20)
        {
            g.setColor(0xFF9100);
        }
        else
        {
            g.setColor(0x700A31);
        }
        g.fillRect(0, 0, screenWidth, screenHeight);
        
        g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, 3);
        
    }

    /**
     * The prompt is shown for 7 of every 10 frames, giving a blink.
     */
    private void drawIntroScreen(Graphics g)
    {
    	
        if (splashImage != null)
        {

            g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, 3);
            
            frameTick++;
            g.setColor(0xFFFFFF);
            int height = (font.getHeight() + 3);
            if (frameTick % 10 < 7)
            {
                
                font.drawWrapped(g, CheckersCanvas.texts[TXT_PRESS_KEY], 5, screenHeight - 40, screenWidth - 10, 4 * height + 20, 17);
            }
        }
    }

    /**
     * Frames 0 to 3 each do one setup step: font, texts, backgrounds and saved settings, then the
     * loader thread; later frames draw the bar. Without loadDone the percentage rises by 1 per
     * frame and stops at 100; once loadDone is set it jumps half the way to 101.
     */
    private void drawLoadingScreen(Graphics g)
    {
        
        if (frameTick == 0)
        {
            
            logoImage = null;
            loadDone = false;
            font = new FontTextPainter( CheckersCanvas.font, 0xFFFFFF, 0xFFFFFF ) ;
        }
        else if (frameTick == 1)
        {
            CheckersCanvas.texts = textLoader.readStringList("/txt.lang");
        }
        else if (frameTick == 2)
        {
            loadBackgrounds();
            loadSettings();
        }
        else if (frameTick == 3)
        {
            loaderThread = new LoaderThread();
            loaderThread.start();
        }
        else
        {
            drawProgressBar(g, frameTick);
        }
        if (loadDone)
        {
            // From 30 the jumps give 65, 83, 92, 96, 98, 99, 100, and at 100 the step is 0, so it
            // waits there.
            frameTick += (101 - frameTick) / 2;
        }
        else
        {
            frameTick++;
        }
        if (frameTick > 100)
        {
            frameTick = 100;
        }
        // The sound prompt is entered only when both the bar is full and loading reported done.
        if (frameTick == 100 && loadDone)
        {
            frameTick = 0;
            loaderThread = null;
            state = 18;
        }
    }

    /**
     * Draws the track from the top half of backgrounds[2], then the bottom half shifted up and
     * clipped to the percentage; with a 120-pixel bar at 45 percent, 450000 / 100 * 120 / 10000 =
     * 54 pixels show. backgrounds[2] must be loaded.
     */
    public static void drawProgressBar(Graphics g, int percent)
    {
        if (backgrounds[0] != null)
        {
            g.drawImage(backgrounds[0], 0, 0, 0);
        }
        else
        {
            g.setColor(0x0);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }
        int barWidth = backgrounds[2].getWidth();
        int bgHeight = backgrounds[2].getHeight() / 2;
        int x = (screenWidth - barWidth) / 2;
        int y = (screenHeight - bgHeight) / 2;
        g.setClip(x, y, barWidth, bgHeight);
        g.drawImage(backgrounds[2], x, y, 0);
        g.setClip(x, y, (percent * 10000 / 100) * barWidth / 10000, bgHeight);
        g.drawImage(backgrounds[2], x, y - bgHeight, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xFFFF00);
        font.drawString(g, (CheckersCanvas.texts[TXT_LOADING] + ". . ."), screenWidth / 2, y - (font.getHeight()) - 4, 17);
        
    }
    
    /**
     * The on and off labels map to update's state 18: a selection key turns music on, key mask
     * 131072 leaves it as it is.
     */
    private static void drawMessageScreen(Graphics g)
    {
        g.setColor(0x0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        int titleHeight = font.getHeight();
        font.drawWrapped(g, CheckersCanvas.texts[TXT_SOUND_PROMPT], 5, screenHeight / 2, screenWidth - 10, 2 * (titleHeight + 3), 17);
        drawBottomLabels(g, CheckersCanvas.texts[TXT_ON], CheckersCanvas.texts[TXT_OFF]);
        
    }
    
    /**
     * Handles a selection on the main menu by comparing the entry's text with each label. The
     * sound entry is found by its on or off suffix, and the ranking entry also matches the literal
     * label CLASSIFICA. Holding any of game.keyMasks turns on shortcutKeysEnabled first.
     */
    private void handleInput()
    {
        if ( InputHandler.isDown(game.keyMasks))
        {
            game.shortcutKeysEnabled = true;
        }
        if (InputHandler.wasPressed(1048576) || InputHandler.wasPressed(65536) || CheckersCanvas.keyFirePressed || CheckersCanvas.keySoftLeftPressed )
        {
            InputHandler.reset();
        	CheckersCanvas.keyFirePressed = false;
        	CheckersCanvas.keySoftLeftPressed = false;
            if (mainMenu[selectedIndex].equals(CheckersCanvas.texts[TXT_PLAY]))
            {
                resetMenu();
                setState(6);
                if (!hasBluetooth)
                {
                    connectMenu = new String[] { CheckersCanvas.texts[TXT_SINGLE_PLAYER], CheckersCanvas.texts[TXT_TWO_PLAYERS]};
                }
                else
                {
                    connectMenu = new String[] { CheckersCanvas.texts[TXT_SINGLE_PLAYER], CheckersCanvas.texts[TXT_TWO_PLAYERS], CheckersCanvas.texts[TXT_BLUETOOTH]};
                }
            }
            else if (mainMenu[selectedIndex].equals(CheckersCanvas.texts[TXT_HELP]))
            {
                // State is assigned directly, so the key reset of setState is skipped; layoutPages
                // then computes the pages.
                state = 2;
                frameTick = 0;
                subState = 1;
                layoutPages();
            }
            else if (mainMenu[selectedIndex].equals(CheckersCanvas.texts[TXT_ABOUT]))
            {
                state = 4;
                frameTick = 0;

                subState = 1;

                // Entries are laid out starting four fifths of the way down, and their total
                // height is stored as the wrap-around distance for scrolling.
                String[] strings = new String[ABOUT_TEXT_IDS.length];
                for (int i = 0; i < strings.length; i++)
                {
                    strings[i] = CheckersCanvas.texts[ABOUT_TEXT_IDS[i]];
                }
                textHeight = layoutLines(strings, screenWidth - 20);
            }
            else if (mainMenu[selectedIndex].endsWith(CheckersCanvas.texts[TXT_ON]) || mainMenu[selectedIndex].endsWith(CheckersCanvas.texts[TXT_OFF]))
            {
                CheckersCanvas.musicEnabled = !CheckersCanvas.musicEnabled;
                
                if (CheckersCanvas.musicEnabled)
                {
                    mainMenu[selectedIndex] = CheckersCanvas.texts[TXT_SOUND] + ": " + CheckersCanvas.texts[TXT_ON];
                    CheckersCanvas.playMusic("Title");
                }
                else
                {
                    mainMenu[selectedIndex] = CheckersCanvas.texts[TXT_SOUND] + ": " + CheckersCanvas.texts[TXT_OFF];
                    CheckersCanvas.stopMusic("Title");
                }
            }
            else if (mainMenu[selectedIndex].equals(CheckersCanvas.texts[TXT_RANKING]) || mainMenu[selectedIndex].equals("CLASSIFICA"))
            {
                resetMenu();
                setState(29);
                rankIndex = (-1);
            }
            else if (mainMenu[selectedIndex].equals(CheckersCanvas.texts[TXT_MORE_GAMES]))
            {
            	InputHandler.reset() ;
            	onUrlKey();
            }
            else if (mainMenu[selectedIndex].equals(CheckersCanvas.texts[TXT_EXIT]))
            {
                // The exit prompt is entered by direct assignment; subState 4 is set here instead
                // of in setState.
                state = 25;
                frameTick = 0;
                subState = 4;
            }
        }
        
    }
    
    /**
     * Picks the help text whose page range holds currentPage and shifts it up by whole pages: with
     * group sizes 2 and 3, page 3 is the second text with dy = -pageHeight. pageHeight and
     * textHeight come from the last countLines call, so all four texts share those values. Once
     * scrolled, the clip starts below the heading.
     */
    private void drawPagedMenu(Graphics g)
    {
        drawBottomLabels(g, CheckersCanvas.texts[TXT_NEXT], CheckersCanvas.texts[TXT_BACK]);
        font.setClip(true, 10, 0, textWidth, screenHeight - font.getHeight() * 2);
        int totalHeight = font.getHeight() + font.getGap();
        if (currentPage < firstGroupPages - 1 + 1)
        {
            int dy = -currentPage * pageHeight;
            font.drawString(g, "", screenWidth / 2, (screenHeight / 8) - totalHeight, 17);
            if (dy < 0)
            {
                font.setClip(true, 10, screenHeight / 8, textWidth, screenHeight - font.getHeight() * 2);
                font.drawWrapped(g, CheckersCanvas.texts[HELP_TEXT_IDS[0]], 10, dy + (screenHeight / 8) + 6, textWidth, textHeight, 0);
            }
            else
            {
                font.drawWrapped(g, (CheckersCanvas.texts[HELP_TEXT_IDS[0]]), 10, dy + (screenHeight / 8) + 6, textWidth, textHeight, 0);
            }
        }
        else if (currentPage < firstGroupPages + secondGroupPages - 1 + 1)
        {
            int dy = -(currentPage - firstGroupPages) * pageHeight;
            font.drawString(g, (CheckersCanvas.texts[TXT_SINGLE_PLAYER]), screenWidth / 2, (screenHeight / 8) - totalHeight, 17);
            if (dy < 0)
            {
                font.setClip(true, 10, screenHeight / 8, textWidth, screenHeight - font.getHeight() * 3 - 2);
                font.drawWrapped(g, (CheckersCanvas.texts[HELP_TEXT_IDS[1]]), 10, dy + (screenHeight / 8) + 6, textWidth, textHeight, 0);
            }
            else
            {
                font.drawWrapped(g, (CheckersCanvas.texts[HELP_TEXT_IDS[1]]), 10, dy + (screenHeight / 8) + 6, textWidth, textHeight, 0);
            }
        }
        else if (currentPage < firstGroupPages + secondGroupPages + thirdGroupPages - 1 + 1)
        {
            int dy = -(currentPage - (firstGroupPages + secondGroupPages)) * pageHeight;
            
            font.drawString(g, (CheckersCanvas.texts[TXT_TWO_PLAYERS]), screenWidth / 2, (screenHeight / 8) - totalHeight, 17);
            
            if (dy < 0)
            {
                font.setClip(true, 10, screenHeight / 8, textWidth, screenHeight - font.getHeight() * 2);
                font.drawWrapped(g, (CheckersCanvas.texts[HELP_TEXT_IDS[2]]), 10, dy + (screenHeight / 8) + 6, textWidth, textHeight, 0);
            }
            else
            {
                font.drawWrapped(g, (CheckersCanvas.texts[HELP_TEXT_IDS[2]]), 10, dy + (screenHeight / 8) + 6, textWidth, textHeight, 0);
            }
        }
        else if (currentPage < totalPages - 1 + 1)
        {
            int dy = -(currentPage - (firstGroupPages + secondGroupPages + thirdGroupPages)) * pageHeight;
            font.drawString(g, (CheckersCanvas.texts[TXT_HELP_LAST_TITLE]), screenWidth / 2, (screenHeight / 8) - totalHeight, 17);
            
            if (dy < 0)
            {
                font.setClip(true, 10, (screenHeight / 8) + 6, textWidth, screenHeight - font.getHeight() * 2);
                font.drawWrapped(g, (CheckersCanvas.texts[HELP_TEXT_IDS[3]]), 10, dy + (screenHeight / 8) + 6, textWidth, textHeight, 0);
            }
            else
            {
                font.drawWrapped(g, (CheckersCanvas.texts[HELP_TEXT_IDS[3]]), 10, dy + (screenHeight / 8) + 6, textWidth, textHeight, 0);
            }
        }
        font.setClip(true, 0, 0, screenWidth, screenHeight);
        // Page counter shown one-based, as in 2/5.
        font.drawString(g, (currentPage + 1) + "/" + totalPages, screenWidth / 2, screenHeight - font.getHeight() * 2, 17);
    }
    
    /**
     * Moves each about entry up and draws it while any part is on screen; once its top is above
     * -30 it moves down by 60 + textHeight, so with textHeight 300 an entry at -31 reappears at
     * 329. The VERSION entry gets the MIDlet-Version property appended.
     */
    private void drawScrollingText(Graphics g)
    {
        int stringNum = ABOUT_TEXT_IDS.length;
        font.setClip(true, 0, 0, screenWidth, screenHeight - font.getHeight());
        for (int i = 0; i < stringNum; i++)
        {
            
            lineY[i] -= scrollSpeed;
            String str = CheckersCanvas.texts[ABOUT_TEXT_IDS[i]];
            if (str.equals("VERSION"))
            {
                str += " " + game.midlet.getAppProperty("MIDlet-Version");
            }
            System.out.println("STR  === " + str);
            if (lineY[i] > -font.getHeight() && lineY[i] < screenHeight)
            {
                font.drawWrapped(g, str, 10, lineY[i], screenWidth - 2 * 10, textHeight, 17);
            }
            if (lineY[i] < -30)
            {
                lineY[i] += 50 + 10 + textHeight;
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        font.setClip(false, 0, 0, screenWidth, (screenHeight - font.getHeight()) - 2 * font.getGap());
        drawBottomLabels(g, null, CheckersCanvas.texts[TXT_BACK]);
    }

    private void updateScrollSpeed()
    {
    	scrollSpeed = 1 ;
        if ( InputHandler.isDown(2))
        {
            scrollSpeed = 10;
        }
    }

    /**
     * Reserves screenHeight / 8 for the heading plus two font heights and 6 pixels, and pages each
     * help text into the rest; on a 320-pixel screen with a 16-pixel font that leaves 320 - 78 =
     * 242 pixels per page.
     */
    private void layoutPages()
    {
        currentPage = 0;
        int save = 0;
        textWidth = screenWidth - 20;
        
        int totalLines = font.getHeight() * 2;
        int tempX = 3 + 3;
        totalLines += tempX;
        int barWidth = (screenHeight / 8) + totalLines;
        totalPages = 0;
        firstGroupPages = countLines((CheckersCanvas.texts[HELP_TEXT_IDS[0]]), textWidth, screenHeight - barWidth);
        secondGroupPages = countLines((CheckersCanvas.texts[HELP_TEXT_IDS[1]]), textWidth, screenHeight - barWidth);
        
        thirdGroupPages = countLines((CheckersCanvas.texts[HELP_TEXT_IDS[2]]), textWidth, screenHeight - barWidth);
        
        fourthGroupPages = countLines((CheckersCanvas.texts[HELP_TEXT_IDS[3]]), textWidth, screenHeight - barWidth);
        
        totalPages += firstGroupPages;
        totalPages += secondGroupPages;
        totalPages += thirdGroupPages;
        
        totalPages += fourthGroupPages;
        
    }

    /**
     * Returns the number of pages, rounding up, with a minimum of 1: 23 lines at 20 pixels is 460,
     * and 12 lines per page is 240, so 460 / 240 = 1 with a remainder gives 2. It also leaves
     * lineCount, lineHeight, pageHeight and textHeight set for this text.
     */
    private int countLines(String string, int width, int height)
    {
        short[][] wrappedTexts = font.wrapText(string, width);
        lineCount = wrappedTexts.length;
        int linesPerPage = font.linesFitting(height);
        lineHeight = font.getHeight() + font.getGap() + 4;
        pageHeight = lineHeight * linesPerPage;
        textHeight = lineCount * lineHeight;
        int pageNum = textHeight / pageHeight;
        if (pageNum == 0)
        {
            pageNum = 1;
        }
        else
        {
            if (textHeight == pageHeight || textHeight % pageHeight == 0)
            {}
            else
            {
                pageNum++;
            }
        }
        return pageNum;
    }
    
    /**
     * Places each entry below the previous one by that entry's wrapped height and returns the sum;
     * entries of 2, 1 and 3 lines at 20 pixels on a 320-pixel screen start at 256, 296 and 316 and
     * give 120.
     */
    private int layoutLines(String strings[], int width)
    {
        int byteNum = 0;
        int lineNum = strings.length;
        lineY = new int[lineNum];

        lineHeight = font.getHeight() + font.getGap() + 4;
        for (int i = 0; i < lineNum; i++)
        {
            if (i == 0)
            {
                lineY[i] = screenHeight * 4 / 5;
                
            }
            else
            {
                
                lineY[i] = lineY[i - 1] + pageHeight;
            }
            short[][] wrappedTexts = font.wrapText(strings[i], width);
            int height = wrappedTexts.length;
            pageHeight = lineHeight * height;
            byteNum += pageHeight;
        }
        return byteNum;
    }
    /**
     * Read from the app properties; null, "0", "NULL" and "" all mean no link, which turns off the
     * extra menu slot.
     */
    public static String gameUrl;
    public int[][] hexPositions;
    public int[][] hexOffsets;
    /**
     * Source of the one-pixel jitter on the highlighted hex.
     */
    private Random random;

    /**
     * Animates the seven hexes into place, shows six seat rows with their labels, and draws arrows
     * around the selected row. Y values are scaled by 8/10 to fit the layout.
     */
    private void drawHexBoard(Graphics g)
    {
        for (int i = 0; i < 7; i++)
        {
            hexSprite.setAnimation(i, -1);
            // The single & makes both arrays advance every frame; only when both have settled is
            // the hex for seat selectedIndex + 1 drawn from column 2 with jitter.
            if ( stepTowards(hexPositions[i]) & stepTowards(hexOffsets[i]) )
            {
                if (i == selectedIndex + 1)
                {
                    // nextInt() % 2 gives -1, 0 or 1, moving the hex by at most one pixel per
                    // axis.
                    int jitterX = random.nextInt() % 2;
                    int jitterY = random.nextInt() % 2;
                    hexSprite.drawFrame(g, hexPositions[i][2] + jitterX, (hexOffsets[i][2] + jitterY) * 8/10);
                }
                else
                {
                    hexSprite.drawFrame(g, hexPositions[i][0], hexOffsets[i][0] * 8/10);
                }
            }
            else
            {
                hexSprite.drawFrame(g, hexPositions[i][0], hexOffsets[i][0] * 8/10);
            }
        }

        if (animFrame < 7)
        {
            animFrame++;
        }
        if (game.frameCount % 50 == 0)
        {
            animFrame = 1;
        }
        g.drawImage(backgrounds[1], 0, ((0) + 88 + hexagonImage.getHeight()) * 8/10, 0x0);

        int charHeight = font.getGap() + (font.getHeight()) + 4;
        
        int offsetX = 0;
        
        // The left label is offered only when the seat choice passes hasEnoughScores, matching the
        // check update makes before accepting it.
        if (hasEnoughScores())
        {
            drawBottomLabels(g, CheckersCanvas.texts[TXT_OK], CheckersCanvas.texts[TXT_BACK]);
        }
        else
        {
            drawBottomLabels(g, null, CheckersCanvas.texts[TXT_BACK]);
        }

        for (int i = 1; i < 7; i++)
        {
            if (selectedIndex == i - 1)
            {}

            g.setClip(0, 0, screenWidth, screenHeight);
            font.drawString(g, i + ":", (50 - 6), (((0) + 93 + hexagonImage.getHeight() + (i * (charHeight * 1) + 0)) * 8/10) + i * 1, 36);
            
            
            // Seats with value 0 get their seat number after the label.
            if (selectedValues[i - 1] == 0)
            {
                font.drawString(g, valueLabels[selectedValues[i - 1]] + " " + i,
                		                 34 + (screenWidth / 2) + 0, ((((0) + 93 + hexagonImage.getHeight() + (i * (charHeight * 1) - 0 + 0)) * 8/10) + i * 1), 33);
                
            }
            else
            {
            	
                font.drawString(g, valueLabels[selectedValues[i - 1]],
                		                 34 + (screenWidth / 2) + 0, ((((0) + 93 + hexagonImage.getHeight() + (i * (charHeight * 1) - 0 + 0)) * 8/10) + i * 1), 33);
            	
            }
            
            
            char[] chars = null;
            
            chars = valueLabels[selectedValues[i - 1]].toCharArray();
            
            if (i - 1 == selectedIndex)
            {
                
                // Half the selected label's width plus 4 pixels, used to place the arrows just
                // outside the text.
                offsetX = font.stringWidth(chars) / 2 + 4;
                
            }
        }
        int arrowHeight = interfaceImage.getHeight() - 2;
        int limitX = 0;
        // The CPU label pulls both arrows 5 pixels inward.
        if (valueLabels[selectedValues[selectedIndex]].equals(CheckersCanvas.texts[TXT_CPU]))
        {
            limitX = 5;
        }
        else
        {
            limitX = (0);
        }

        g.setClip(screenWidth / 2 - offsetX - 2 * font.getHeight() + 34 + limitX - 1 + 2, (hexagonImage.getHeight() + selectedIndex * charHeight + 88 + arrowHeight) * 8/10 + selectedIndex + 2, 9, 9);
        g.drawImage(interfaceImage, screenWidth / 2 - offsetX - 2 * font.getHeight() + 34 + limitX - 1 + 2, (hexagonImage.getHeight() + selectedIndex * charHeight + 88 + arrowHeight) * 8/10 + selectedIndex + 2, 0x0);
        g.setClip(screenWidth / 2 + offsetX + (font.getHeight()) + 34 - limitX + 2, (hexagonImage.getHeight() + selectedIndex * charHeight + 88 + arrowHeight) * 8/10 + selectedIndex + 2, 9, 9);
        g.drawImage(interfaceImage, screenWidth / 2 + offsetX + (font.getHeight()) + 34 - limitX - interfaceImage.getWidth() / 4 + 2, (hexagonImage.getHeight() + selectedIndex * charHeight + 88 + arrowHeight) * 8/10 + selectedIndex + 2, 0x0);
        
    }

    /**
     * True when at least one seat has value 0 and no more than four have value 2; value 1 counts
     * toward neither. The default {0,2,2,1,2,2} passes with one 0 and four 2s, while {2,2,2,2,2,1}
     * fails with no 0.
     */
    private static boolean hasEnoughScores()
    {

        int numTwos = 0;
        int numZeros = 0;

        for (int i = 0; i < selectedValues.length; i++)
        {
            if (selectedValues[i] == 2)
            {
                numTwos++;
            }
            else if (selectedValues[i] == 0)
            {
                numZeros++;
            }
        }

        if (numZeros < 1)
        {
            return false;
        }
        if (numTwos > 4)
        {
            return false;
        }
        
        return true;
    }

    /**
     * Seat setup input: a confirm with a valid choice opens SMS page 2 while smsCounts[1] is 0,
     * otherwise opens the game menu by direct assignment. Key mask 131072 returns to options and
     * restores the default seats.
     */
    private void handleSmsPurchase()
    {
        if (InputHandler.wasPressed(1))
        {
            
        }
        else if (InputHandler.wasPressed(65536) || InputHandler.wasPressed(1048576))
        {
            if (hasEnoughScores())
            {
                if (smsCounts[1] == 0)
                {
                    CheckersCanvas.smsText = CheckersCanvas.smsCommand + " " + "95" + " " + "005" + " " + "" + " " + CheckersCanvas.productCode + " " +
                            CheckersCanvas.channelCode + " " + CheckersCanvas.versionCode + " " + CheckersCanvas.terminalCode + " " +
                            CheckersCanvas.userCode + " " + "01" + " " + "02" + " " + "";
                    if (game.freeModeImage == null)
                    {
                        try
                        {
                            game.freeModeImage = Image.createImage("/money2.png");
                            
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    CheckersMidlet.main.GoSmsPage(2, CheckersCanvas.smsNumber, CheckersCanvas.smsText);
                    return;
                }
                else
                {
                    selectedIndex = 0;
                    state = 15;
                    gameMenu = new String[] { CheckersCanvas.texts[TXT_GAME_START],
                            CheckersCanvas.texts[TXT_GAME_OPTIONS]};
                    subState = 4;
                    
                }
            }
        }
        else if (InputHandler.wasPressed(131072))
        {
            selectedIndex = 0;
            setState(14);
            selectedValues = new int[] { 0, 2, 2, 1, 2, 2 };

        }
    }
    
    /**
     * Lists each region whose state is 0 with its player number, steps and score; devy counts only
     * listed rows, so skipped regions leave no gaps. Headers rotate every 7 ticks.
     */
    private void drawRecentScores(Graphics g)
    {
        animTick++;

        int num = game.board.regionScores.length;
        int devy = 0;
        int height = (font.getHeight() + font.getGap());
        if (animTick > 21)
        {
            animTick = 0;
        }
        
        if (animTick < 7)
        {
            font.drawString(g, CheckersCanvas.texts[TXT_PLAYER], 2, (screenHeight / 4) + 0, 20);
        }
        if (animTick >= 14 && animTick < 21)
        {
            font.drawString(g, CheckersCanvas.texts[TXT_SCORE] + " ", screenWidth - 3, (screenHeight / 4) + 0, 24);
        }
        if (animTick >= 7 && animTick < 14)
        {
            font.drawString(g, CheckersCanvas.texts[TXT_STEPS] + " ", (screenWidth / 2) + 0, screenHeight / 4, 17);
        }
        
        for (int i = 0; i < num; i++)
        {
            if (game.board.regionStates[i] == 0)
            {
                // The title is drawn only when it fits inside the screen minus 10 pixels.
                int stringTitleWidth = font.stringWidth(CheckersCanvas.texts[TXT_RESULTS].toCharArray());
                
                if (stringTitleWidth < screenWidth - 5 - 5)
                {
                    font.drawString(g, CheckersCanvas.texts[TXT_RESULTS], screenWidth / 2, 14, 17);
                }
                font.drawString(g, CheckersCanvas.texts[TXT_PLAYER] + " " + (i + 1), 0 + 2, ((screenHeight / 3) + devy * height * 2 + 0), 20);
                
                int steps = game.board.regionScores[i];
                
                font.drawString(g, steps + " ", (0 + screenWidth / 2) + 0, ((screenHeight / 3) + devy * height * 2), 17);
                
                // A player with 30 steps scores 1000 - 150 = 850.
                font.drawString(g, (1000 - steps * (5)) + " ", 0 + screenWidth, (((screenHeight / 3) + devy * height * 2) + 0), 24);
                
                devy++;
                
            }
        }
        
    }
    
    /**
     * Stores the four purchase counters under the SmsMode2 record.
     */
    public final void saveSettings()
    {
        SaveStore saveStore = SaveStore.getInstance();
        saveStore.saveScores("SmsMode2", smsCounts);
    }

    
    /**
     * Runs on loading frame 2; with no record the counters start at zero.
     */
    private void loadSettings()
    {
        SaveStore saveStore = SaveStore.getInstance();
        smsCounts = saveStore.loadScores("SmsMode2");
        if (smsCounts == null)
        {
            smsCounts = new int[] { 0, 0, 0, 0 };
        }
        
    }
    
    /**
     * Stores {mode, 0} and makes mode the new upper bound of the level selector.
     */
    public static void saveQuestMode(int mode)
    {
        SaveStore saveStore = SaveStore.getInstance();
        int[] scores = new int[] {mode, 0};
        maxLevel = mode;
        saveStore.saveScores("questMode2", scores);
    }
    
    /**
     * Returns -1 when no record exists.
     */
    public static int loadQuestMode()
    {
        SaveStore saveStore = SaveStore.getInstance();
        int[] scores = saveStore.loadScores("questMode2");
        if (scores != null)
        {
            return scores[0];
        }
        return -1;
    }

    /**
     * Scores are saved as one array and each name under its own key score_Str2 plus its index.
     */
    private void saveHighScores()
    {
        SaveStore saveStore = SaveStore.getInstance();
        saveStore.saveScores("score_Data2", highScores);
        for (int i = 0; i < highScoreNames.length; i++)
        {
            saveStore.saveString("score_Str2" + i, highScoreNames[i]);

        }
    }
    
    /**
     * Copies stored values over the current array, so resetHighScores must run first for missing
     * records to read as empty. The stored array must be at least five entries long; names without
     * a record keep their defaults.
     */
    private void loadHighScores()
    {
        SaveStore saveStore = SaveStore.getInstance();
        int number = highScores.length;
        int[] stored = saveStore.loadScores("score_Data2");

        if (stored != null)
        {
            for (int i = 0; i < number; i++)
            {
                highScores[i] = stored[i];
            }
        }
        for (int i = 0; i < number; i++)
        {
            String str = saveStore.loadString("score_Str2" + i);
            if (str != null)
            {
                highScoreNames[i] = str;
            }
        }
        
    }

    /**
     * Four purchase counters loaded at startup; indexes 0 to 3 each gate a different SMS page.
     */
    public int[] smsCounts = { 0, 0, 0, 0 };
    
    public int[] diceValues = { 1, 1 };
    public String valueLabels[];
    
    /**
     * Five step counts where lower ranks higher and 9999 marks an empty slot.
     */
    private int[] highScores;

    private String[] highScoreNames;
    
    /**
     * Slot indexes in rank order, filled by pickRanks.
     */
    private int[] rankOrder;

    /**
     * Markers for pickNextRank, cleared only by resetHighScores, so pickRanks must come after a
     * reset.
     */
    private int[] rankUsed;
    /**
     * Step counter of the results sequence; it goes back to 0 once step 7 picks the next screen.
     */
    private int questStep;
    private boolean stepActive;

    public static int currentLevel = 1;

    public static int maxLevel = 1;

    /**
     * Lowest step count among finished regions, found by findBestScore.
     */
    public static int bestScore;

    /**
     * Rank position the new score was inserted at, or -1 when it did not place.
     */
    public static int rankIndex = -1;
    
    /**
     * Which of the three name characters is being edited, 0 to 2.
     */
    public int cursorPos;
    
    private boolean pendingStart;
    
    /**
     * Five empty slots with 9999 steps and placeholder names, and fresh rank arrays with every
     * marker cleared.
     */
    private void resetHighScores()
    {
        highScores = new int[] { 9999, 9999, 9999, 9999, 9999 };
        highScoreNames = new String[] {  "___", "___", "___", "___", "___" };
        int number = highScores.length;
        rankOrder = new int[number];
        rankUsed = new int[number];
    }
    
    /**
     * Selection sort over indexes: scores {50, 9999, 30, 9999, 40} give rankOrder {2, 4, 0, 1, 3},
     * with ties keeping the lower index first.
     */
    private void pickRanks()
    {
        int number = rankOrder.length;
        for (int i = 0; i < number; i++)
        {
            rankOrder[i] = pickNextRank();
        }
    }
    
    /**
     * Starts from the first unused slot and takes any later unused slot with a strictly smaller
     * score, then marks the choice used; the local bestScore hides the static field.
     */
    private int pickNextRank()
    {
        int bestIndex = 0, bestScore = 0;
        
        for (int i = 0; i < highScores.length; i++)
        {
            if (rankUsed[i] == 0)
            {
                bestIndex = i;
                bestScore = highScores[i];
                break;
            }
        }
        
        for (int i = bestIndex + 1; i < highScores.length; i++)
        {
            if (rankUsed[i] != 0)
            {
                continue;
            }
            if (highScores[i] < bestScore)
            {
                bestIndex = i;
                bestScore = highScores[i];
            }
        }
        rankUsed[bestIndex] = 1;
        return bestIndex;
    }
    
    /**
     * Index of each name character in GameState.alphabet, -1 until first changed.
     */
    public int[] charIndexes = { -1, -1, -1 };
    
    public static final String charSet[] = { "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "-", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",  };
    
    /**
     * The name being typed; drawHighScores shows '-' as a space.
     */
    public char nameChars[] = { '-', '-', '-' };
    
    /**
     * Key masks 1 and 2 cycle the character at the cursor through GameState.alphabet with
     * wrap-around, where an untouched -1 goes to the last or first letter; masks 4 and 8 move the
     * cursor around 0 to 2; mask 65536 stores the name at rankIndex, opens the table and saves.
     */
    private void handleNameInput()
    {
        if (InputHandler.wasPressed(1))
        {
            if (charIndexes[cursorPos] == 0 || charIndexes[cursorPos] == -1)
            {
                charIndexes[cursorPos] = GameState.alphabet.length - 1;
            }
            else
            {
                charIndexes[cursorPos]--;
            }
            nameChars[cursorPos] = GameState.alphabet[charIndexes[cursorPos]].charAt(0);
        }
        else if (InputHandler.wasPressed(2))
        {
            if (charIndexes[cursorPos] == GameState.alphabet.length - 1 || charIndexes[cursorPos] == -1)
            {
                charIndexes[cursorPos] = 0;
            }
            else
            {
                charIndexes[cursorPos]++;
            }
            nameChars[cursorPos] = GameState.alphabet[charIndexes[cursorPos]].charAt(0);
        }
        else if (InputHandler.wasPressed(4))
        {
            if (cursorPos == 0)
            {
                cursorPos = 2;
            }
            else
            {
                cursorPos--;
            }
        }
        else if (InputHandler.wasPressed(8))
        {
            if (cursorPos == 2)
            {
                cursorPos = 0;
            }
            else
            {
                cursorPos++;
            }
        }
        else if (InputHandler.wasPressed(65536))
        {
            inputName = String.valueOf(nameChars);
            insertName(rankIndex, inputName);
            setState(23);
            saveHighScores();
        }
    }
    
    public static String inputName;

    /**
     * The three characters sit 20 pixels apart and the marker is shifted by (cursorPos - 1) * 20,
     * giving -20, 0 or 20.
     */
    private void drawNameEntry(Graphics g)
    {
        font.drawString(g, CheckersCanvas.texts[TXT_ENTER_NAME], screenWidth / 2, screenHeight / 3 + 0, 17);
        
        font.drawString(g, new String("" + nameChars[0]), screenWidth / 2 - 20, screenHeight / 3 + 3 * font.getHeight() + 0, 17);
        font.drawString(g, new String("" + nameChars[1]), screenWidth / 2, screenHeight / 3 + 3 * font.getHeight() + 0, 17);
        font.drawString(g, new String("" + nameChars[2]), screenWidth / 2 + 20, screenHeight / 3 + 3 * font.getHeight() + 0, 17);
        
        font.drawString(g, new String("-"), screenWidth / 2 + ((cursorPos - 1) * 20), screenHeight / 3 + 3 * font.getHeight() + 10 + 0, 17);
    }
    
    /**
     * Returns the smallest score among regions with state 0, or 0 when no region has that state.
     */
    private int findBestScore()
    {
        
        int num = game.board.regionScores.length;
        int score = 0;
        int bestIndex = 0;
        for (int i = 0; i < num; i++)
        {
            if (game.board.regionStates[i] == 0)
            {
                score = game.board.regionScores[i];
                bestIndex = i;
                break;
            }
        }
        
        for (int j = bestIndex + 1; j < num; j++)
        {
            if (game.board.regionStates[j] == 0)
            {
                if (game.board.regionScores[j] < score)
                {
                    score = game.board.regionScores[j];
                }
            }
        }
        
        return score;
    }
    
    /**
     * Walks the table in rank order and, at the first slot holding a larger score, shifts that
     * slot and the ones after it down one place, dropping the last; ties do not place. Ranked {30,
     * 40, 50, 9999, 9999} with 45 returns 2 and becomes {30, 40, 45, 50, 9999}.
     */
    private int insertScore(int score)
    {
        int num = highScores.length;
        for (int i = 0; i < num; i++)
        {
            System.out.println("num=" + highScores[rankOrder[i]]);
            if (highScores[rankOrder[i]] > score)
            {
                int temp = score;
                for (int j = i; j < num; j++)
                {
                    int previous = highScores[rankOrder[j]];
                    highScores[rankOrder[j]] = temp;
                    temp = previous;
                }
                return i;
            }
        }
        return -1;
    }

    /**
     * Inserts at array index index and moves each later name down one slot, dropping the last
     * name.
     */
    private void insertName(int index, String name)
    {

        String curName = "";
        int length = highScoreNames.length;
        
        for (int i = index; i < length; i++)
        {
            curName = highScoreNames[i];
            highScoreNames[i] = name;
            name = curName;
        }
        
    }
    
    /**
     * Rows follow rankOrder; an empty name shows as three underscores and a 9999 slot shows dashes
     * in place of steps and score. Y values are scaled by 10/11.
     */
    private void drawHighScores(Graphics g)
    {
        animTick++;
        font.drawString(g, CheckersCanvas.texts[TXT_RECORDS], screenWidth / 2, (screenHeight / 10) * 10/11, 17);
        
        if (animTick > 21)
        {
            animTick = 0;
        }
        int charHeight = (font.getHeight() + font.getGap());
        if (animTick < 7)
        {
            font.drawString(g, (CheckersCanvas.texts[TXT_NAME]), (font.getHeight() * 2) + 0, (screenHeight / 4) * 10 /11, 20);
            
        }
        if (animTick >= 14 && animTick < 21)
        {
            font.drawString(g, (CheckersCanvas.texts[TXT_SCORE]), screenWidth - 2, (screenHeight / 4) * 10 /11, 24);
            
        }
        if (animTick >= 7 && animTick < 14)
        {
            font.drawString(g, (CheckersCanvas.texts[TXT_STEPS]), screenWidth / 2, (screenHeight / 4) * 10 /11, 17);
            
        }
        
        for (int i = 0; i < highScores.length; i++)
        {
            font.drawString(g, (i + 1) + "", (2 + 0), ((20 + (screenHeight / 4) + i * charHeight * 2 - 0)) * 10/11, 20);
            String nameString = "";
            for (int k = 0; k < highScoreNames[rankOrder[i]].length(); k++)
            {
                String str = highScoreNames[rankOrder[i]].substring(k, k + 1);
                if (str.equals("-"))
                {
                    str = " ";
                    
                }
                nameString = nameString + str;
            }
            if (nameString.equals(""))
            {
                font.drawString(g, "___", ((font.getHeight() * 2) + 0), ((20 + (screenHeight / 4) + i * charHeight * 2 - 0)) * 10/11, 20);
                
            }
            else
            {
            	
                font.drawString(g, nameString, ((font.getHeight() * 2) + 0), ((20 + (screenHeight / 4) + i * charHeight * 2 - 0)) * 10/11, 20);
            }
            if (highScores[rankOrder[i]] == 9999)
            {
                font.drawString(g, "____", (screenWidth / 2) + 0, ((20 + (screenHeight / 4) + i * charHeight * 2 - 0)) * 10/11, 17);
                font.drawString(g, "____", (screenWidth - 2) + 0, ((20 + (screenHeight / 4) + i * charHeight * 2 - 0)) * 10/11, 24);
                
            }
            else
            {
                
                font.drawString(g, (highScores[rankOrder[i]] + ""), (screenWidth / 2) + 0, ((20 + (screenHeight / 4) + i * charHeight * 2 - 0)) * 10/11, 17);
                font.drawString(g, ((1000 - highScores[rankOrder[i]] * (5)) + ""), (screenWidth - 2) + 0, ((20 + (screenHeight / 4) + i * charHeight * 2 - 0)) * 10/11, 24);
                
            }
        }
    }
    

    /**
     * Wraps the text within the screen minus 5-pixel margins, at most six rows high, starting a
     * third of the way down plus 35.
     */
    private static void drawCenteredText(Graphics g, String text)
    {
        int titleHeight = font.getHeight() + font.getGap();
        int y = screenHeight / 3 + 35;
        font.drawWrapped(g, text, 5, y, screenWidth - 10, 6 * titleHeight, 17);
        
    }

    /**
     * Shows current/max with arrows on both sides; both arrows are always drawn because the level
     * wraps around.
     */
    private static void drawLevelSelector(Graphics g)
    {
        int charHeight = font.getHeight() + font.getGap();
        int startY = screenHeight / 3 + 25 + 0;
        
        font.drawWrapped(g, (CheckersCanvas.texts[TXT_SELECT_LEVEL]), 5, startY, screenWidth - 10, 80, 17);
        font.drawString(g, currentLevel + "/" + maxLevel, screenWidth / 2, startY + 2 * charHeight, 17);
        
        char[] chars = null;
        
        chars = (currentLevel + "/" + maxLevel).toCharArray();
        int width = font.stringWidth(chars) / 2;
        
        g.setClip(screenWidth / 2 - width - font.getHeight() - 2, startY + 2 * charHeight + 2, 9, 9);
        
        g.drawImage(interfaceImage, screenWidth / 2 - width - font.getHeight() - 2, startY + 2 * charHeight + 2, 0x0);
        
        g.setClip(screenWidth / 2 + width + 10, startY + 2 * charHeight + 2, 9, 9);
        g.drawImage(interfaceImage, screenWidth / 2 + width + 3 - 2, startY + 2 * charHeight + 2, 0x0);
    }

    /**
     * Clears InputHandler and every CheckersCanvas key flag so the press that caused the change is
     * not handled again by the new screen, then does the new state's entry work. Branches that
     * assign state directly get none of this.
     */
    public final void setState(int newState)
    {
        InputHandler.reset();
        CheckersCanvas.keyUpPressed = false;
        CheckersCanvas.keyDownPressed = false;
        CheckersCanvas.keyLeftPressed = false;
        CheckersCanvas.keyRightPressed = false;
        CheckersCanvas.keyFirePressed = false;
        CheckersCanvas.selectRequested = false;
        CheckersCanvas.keySoftLeftPressed = false;
        CheckersCanvas.keySoftRightPressed = false;
        CheckersCanvas.deselectRequested = false;
        
        state = newState;
        switch (state)
        {
            // The main menu resets the whole game setup, refreshes the sound label, restarts title
            // music if needed and closes any open link.
            case 0:
                CheckersCanvas.menuOpen = false;
                isRemoteGame = false;
                trainingMode = false;
                frameTick = 0;
                currentLevel = 1;
                CheckersCanvas.gameMode = 0;
                selectedValues = new int[] { 0, 2, 2, 1, 2, 2 };
                subState = 3;
                if (mainMenu != null)
                {
                    if (CheckersCanvas.musicEnabled)
                    {
                        mainMenu[1] = (CheckersCanvas.texts[TXT_SOUND] + ": " + CheckersCanvas.texts[TXT_ON]);
                    }
                    else
                    {
                        mainMenu[1] = (CheckersCanvas.texts[TXT_SOUND] + ": " + CheckersCanvas.texts[TXT_OFF]);
                    }
                }
                if ((CheckersCanvas.musicEnabled && CheckersCanvas.titleMusic.getState() != 400))
                {
                    CheckersCanvas.playMusic("Title");
                }
                if (BotController.linkOpen)
                {
                    BotController.linkOpen = false;
                    resetNetwork();
                }
                break;
            case 1:
                subState = 3;
                return;
            case 6:
                subState = 3;
                return;
            case 7:
                firstRun = true;
                subState = 3;
                game.levelType = 0;
                return;
            case 14:
                subState = 3;
                selectedIndex = 1;
                return;
            case 15:
                subState = 3;
                return;
            case 16:
                frameTick = 0;
                String[] string = new String[]{ CheckersCanvas.texts[TXT_SOUND], CheckersCanvas.texts[TXT_ON], CheckersCanvas.texts[TXT_OFF]};
                return;
            case 17:
                // Rebuilt on each entry so the sound suffix matches musicEnabled.
                resumeMenu = new String[PAUSE_MENU_IDS.length];
                for (int i = 0; i < resumeMenu.length; i++)
                {
                    resumeMenu[i] = CheckersCanvas.texts[PAUSE_MENU_IDS[i]];
                }
                resumeMenu[3] += ": " + CheckersCanvas.texts[CheckersCanvas.musicEnabled ? TXT_ON : TXT_OFF];
                return;
            case 19:
                subState = 3;
                
                // Resets the hex positions so the seat setup shows from a fresh layout each time.
                initHexGrid();
                
                return;
            
            // No break: state 24 also clears frameTick and then shares the subState set with state
            // 22.
            case 24:
                frameTick = 0;
            case 22:
                subState = 4;
                break;
            case 25:
                return;
            case 26:
                subState = 3;
                // Six zeroed region scores clear the previous game's results before the prompt.
                game.board.regionScores = new int[6];
                return;
            case 27:
                subState = 3;
                game.board.regionScores = new int[6];
                // A replay drops any link, so the replayed game is local.
                if (BotController.linkOpen)
                {
                    BotController.linkOpen = false;
                    resetNetwork();
                }
                break;
            case 28:
                subState = 3;
                return;
            case 29:
                subState = 3;
                settingsMenu = new String[] { CheckersCanvas.texts[TXT_RANKING], CheckersCanvas.texts[TXT_ONLINE]};
                
                return;
            case 61:
                subState = 3;
                return;
            default:
                break;
        }
    }
    
    /**
     * When reading the property throws, the exception is printed and gameUrl keeps its old value.
     */
    private void loadGameUrl()
    {
        try
        {
            gameUrl = game.midlet.getAppProperty("URL_ECAP_GMG");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        System.out.println(gameUrl);
        
    }

    /**
     * Does nothing for the same no-link values the menu checks; a ConnectionNotFoundException from
     * the platform is printed and ignored.
     */
    private void openGameUrl()
    {
        if ( gameUrl == null || gameUrl.equals("0") || gameUrl.equals("NULL") ||  gameUrl.equals("") )
        {
            return;
        }
        try
        {
        	game.midlet.platformRequest(gameUrl);
        }
        catch (ConnectionNotFoundException e)
        {
            e.printStackTrace();
        }
    }
    
    private void onUrlKey()
    {
        if (gameUrl == null)
        {
            return;
        }
        
        openGameUrl();
    }

    /**
     * Starts true so the first visit to the pause menu with an open link sends a packet at once.
     */
    public boolean saveNeeded = true;
    /**
     * Puts the shared cursor and timer back to the start for a new menu.
     */
    private void resetMenu()
    {
        frameTick = 0;
        selectedIndex = 0;
        subState = 1;
    }

    /**
     * Loads ground0 to ground2 and tints slot 1; an IOException stops the loop, leaving later
     * slots null, and drawProgressBar needs slot 2.
     */
    private static void loadBackgrounds()
    {
        try
        {
            for (int i = 0; i < backgrounds.length; i++)
            {
                backgrounds[i] = Image.createImage("/ground" + i + ".png");
                if (i == 1)
                {
                    backgrounds[i] = CheckersCanvas.tintImage(0x55000000, backgrounds[i]);
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
