/*
 * Drives a one-item online score menu on top of BaseScreen: paint draws the menu for the current
 * static state, and processInput drains the key queue and starts a background thread that either
 * fetches scores (state 0) or uploads the stored name and score (state 1). While the base screen
 * reports busy, keys are not read and the screen only repaints at a 50 ms pace. The state is
 * static, so all instances share it, and both the constructor and resetState set it back to 0.
 */
package unnamed;

import game.CheckersMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Online high score screen.
 * State 0: menu (get high scores online)
 * State 1: upload score option
 */
public final class HighScoreScreen extends BaseScreen {

	/**
	 * Position in the current menu; the up and down keys clamp it to the range of menuItemsState0.
	 */
	public int selectedIndex;
	public CheckersMidlet midlet;
	/**
	 * Menu mode shared by all instances, 0 or 1; paint draws nothing for any other value.
	 */
	public static int state = 0;

	public HighScoreScreen(CheckersMidlet midlet, String url) {
		selectedIndex = 0;
		this.midlet = midlet;
		state = 0;
		// The address comes from the application property, or from the built-in default when the
		// property is absent, and the base class receives it.
		String url2 = midlet.getAppProperty("URL_HS_ONLINE");
		System.out.println("url=" + url2);
		if (url2 == null) {
			url2 = "http://highscores.example/game/processScore.php?idCompany=1";
		}
		super.setUrl(url2);
	}

	public static String menuItemsState0[] = {"GET HIGH SCORES ONLINE"};
	public static String menuItemsState1[] = {"UPLOAD YOUR SCORE"};

	public final Image getTitleImage() {
		return null;
	}

	public final void paint(Graphics g) {
		// When paintStatus returns true the base class has drawn its own status view, so the menu
		// is not drawn over it.
		if (super.paintStatus(g)) {
			return;
		}
		GameConfig.drawCount++;
		switch (state) {
		default:
			break;
		case 0:
			g.setColor(0xffffff);
			GameConfig.drawBackground(g);
			GameConfig.drawMenu(g, menuItemsState0, 0, selectedIndex);
			GameConfig.drawBottomLabels(g, CheckersCanvas.texts[GameConfig.TXT_OK], CheckersCanvas.texts[GameConfig.TXT_BACK]);
			return;

		case 1:
			GameConfig.drawBackground(g);
			GameConfig.drawMenu(g, menuItemsState1, 0, selectedIndex);
			GameConfig.drawBottomLabels(g, CheckersCanvas.texts[GameConfig.TXT_OK], CheckersCanvas.texts[GameConfig.TXT_BACK]);
			break;
		}
	}

	public final void showNotify() {
	}

	public final void hideNotify() {
	}

	public final void processInput() {
		// While a request runs, queued keys stay unread and only the display is refreshed.
		if (isBusy()) {
			repaint();
			serviceRepaints();
			try {
				Thread.currentThread();
				Thread.sleep(50L);
			} catch (InterruptedException e) {
			}
			return;
		}
		while (owner.keys.available) {
			char c = owner.keys.nextKey();
			// Keys reported while held (holdCount not zero) are skipped, so only fresh presses
			// act.
			if (owner.keys.holdCount != 0) {
				continue;
			}
			// Code 5 moves up and code 6 moves down without leaving the loop, code 1 goes back,
			// and codes 2 or 0 confirm the selection.
			if (c == 5) {
				if (selectedIndex > 0) {
					selectedIndex--;
				}
				continue;
			} else if (c == 6) {
				if (selectedIndex < menuItemsState0.length - 1) {
					selectedIndex++;
				}
				continue;
			} else if (c == 1) {
				midlet.changeCavans();
			} else if (c == 2 || c == 0) {
				if (selectedIndex == 1) {
					midlet.changeCavans();
				} else if (selectedIndex == 2) {
				} else if (selectedIndex == 0) {
					if (state == 0) {
						// The network call runs on its own thread, so this input loop and the
						// repaints keep going while it waits.
						new Thread(new Runnable() {

							public final void run() {
								HighScoreScreen.this.fetchHighScores();
							}
						}).start();
					} else if (state == 1) {
						OnlineRequest.state = 8;
						new Thread(new Runnable() {

							public final void run() {
								uploadScore(GameConfig.inputName, GameConfig.uploadScore);
							}
						}).start();
					}
				} else {
					midlet.quitApp();
				}
			} else {
				continue;
			}
			// Every key that is not a move resets the selection to the first item.
			selectedIndex = 0;
		}

		// serviceRepaints blocks until paint has finished, so each pass draws once before the 50
		// ms sleep.
		repaint();
		serviceRepaints();
		try {
			Thread.currentThread();
			Thread.sleep(50L);
		} catch (InterruptedException e) {
			return;
		}
	}

	public final void resetState() {
		state = 0;
	}
}
