package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads the game's images and sprites behind the loading bar (CheckersCanvas gameState 1) and
 * creates the board and the turn logic the first time.
 */
public final class ProgressThread extends Thread
{
    public void run()
    {
        CheckersCanvas c = ProgressStore.canvas;
        try
        {
            if (c.board == null)
            {
                c.cellImage = Image.createImage("/cell.png");
                c.markerImage = Image.createImage("/marker.png");
                c.cursorImages[0] = Image.createImage("/cursor.png");
                c.cursorImages[1] = Image.createImage("/hotspot.png");
                c.boardImage = Image.createImage("/board.png");
                c.scrollImage = Image.createImage("/scroll.png");
                c.sideImage = Image.createImage("/side.png");
                Image effect = Image.createImage("/effect.png");
                for (int i = 0; i < c.pieceImages.length; i++)
                {
                    c.pieceImages[i] = Image.createImage("/piece" + i + ".png");
                    c.pieceSprites[2 * i] = new SpriteAnimator("/sprite.dat", c.pieceImages[i]);
                    c.pieceSprites[2 * i + 1] = new SpriteAnimator("/sprite.dat", c.pieceImages[i]);
                    c.playerSprites[i] = new SpriteAnimator("/sprite.dat", c.pieceImages[i]);
                }
                for (int i = 0; i < c.hintSprites.length; i++)
                {
                    c.hintSprites[i] = new SpriteAnimator("/sprite.dat", effect);
                }
                c.okButton = new SpriteAnimator("/sprite.dat", effect);
                c.cancelButton = new SpriteAnimator("/sprite.dat", effect);
                c.activeSprite = new SpriteAnimator("/sprite.dat", effect);
                c.pieceOffsets = new int[][] { { 0, 2, 3, 3, 4, 4, 4, 5 }, { 1, 2, 3, 3, 4, 4, 4, 5 },
                        { 9, 2, 3, 3, 4, 4, 4, 5 }, { 10, 2, 3, 3, 4, 4, 4, 5 },
                        { 11, 2, 3, 3, 4, 4, 4, 5 }, { 12, 2, 3, 3, 4, 4, 4, 5 } };
                c.message = CheckersCanvas.texts[GameConfig.menuTextId];
                c.moveDelays[0] = 2;
                c.moveDelays[1] = 6;
                c.board = new Board();
                c.logic = new BotController(c.board);
            }
            if (!ProgressStore.started)
            {
                // the first game goes straight to gameState 3: set the board up as gameState 4 does
                Board b = c.board;
                if (CheckersCanvas.gameMode == 1)
                {
                    b.routeNames = b.searcher.findMissionEntry("/questmode.lang");
                    b.restartRoute();
                    b.loadRoutes();
                    c.fillHotspots();
                }
                else
                {
                    b.setRegionStates();
                    for (int i = 0; i < Board.boardVariant; i++)
                    {
                        b.markVisitedCells();
                    }
                }
                if (BotController.linkOpen && BotController.joinedGame)
                {
                    b.currentRegion = 3;
                }
                b.countRegions();
                c.queueAllRows();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        c.loadFinished = true;
    }
}
