package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.BotController;
import unnamed.CheckersCanvas;
import unnamed.HighScoreScreen;

public class CheckersMidlet extends gameSms implements Runnable {

    public Display display;
    public CheckersCanvas boardScreen;
    public HighScoreScreen scoreScreen;
    public Thread gameThread;
    public boolean running = true;
    public static boolean isQuiteHide = false;
    public boolean firstStart = true;
    public boolean ischange = false;
    public static CheckersMidlet main;
    public boolean isRetrunMusic;

    public CheckersMidlet() {
        main = this;

        boardScreen = new CheckersCanvas(this);
        scoreScreen = new HighScoreScreen(this, "http://scores.example/game/processScore.php?idCompany=1");
        display = Display.getDisplay(this);
        gameThread = new Thread(this);
        gameThread.start();
    }

    public void destroyApp(boolean en) throws javax.microedition.midlet.MIDletStateChangeException {
        if (boardScreen != null && boardScreen.logic != null)
        {
            if (BotController.linkOpen) {
                BotController.sendData(new byte[]{(byte) 226, (byte) 255, (byte) 255});
            }
        }
    }

    public void pauseApp() {
    }

    public void startApp() throws javax.microedition.midlet.MIDletStateChangeException {
        if (boardScreen == null) {
            return;
        }
        if (firstStart) {
            display.setCurrent(boardScreen);
            firstStart = false;
        }
    }

    public void quitApp() {
        isQuiteHide = true;
        running = false;

    }

    public void changeCavans() {
        ischange = !ischange;
        isRetrunMusic = true;
        if (ischange) {
            CheckersCanvas.stopAllMusic();
            display.setCurrent(scoreScreen);
        } else {
            display.setCurrent(boardScreen);

        }
    }

    public void run() {
        while (running) {
            if (ischange) {
                scoreScreen.processInput();
            } else {
                boardScreen.tick();
            }
        }
        try {
            destroyApp(true);
            scoreScreen = null;
            boardScreen.menu = null;
            boardScreen.logic = null;
            boardScreen.board = null;
            boardScreen = null;
            System.gc();
        } catch (MIDletStateChangeException ex) {
            ex.printStackTrace();
        }
        notifyDestroyed();
        System.out.println("out of run");
    }
}
