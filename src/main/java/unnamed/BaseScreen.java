package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Base of the online score screen: holds the request (owner), turns key events into its keys,
 * drives it while it runs and draws its own states.
 */
public abstract class BaseScreen extends Canvas
{
    public OnlineRequest owner;
    private boolean active;

    public BaseScreen()
    {
        setFullScreenMode(true);
    }

    public final void setUrl(String url)
    {
        owner = new OnlineRequest(this, new KeyInput(), url);
    }

    protected void keyPressed(int keyCode)
    {
        owner.keys.add(keyCode, 0);
    }

    protected void keyRepeated(int keyCode)
    {
        owner.keys.add(keyCode, 1);
    }

    public final void fetchHighScores()
    {
        active = true;
        owner.pollStatus();
    }

    public final void uploadScore(String name, int score)
    {
        active = true;
        owner.sendRequest(owner.slot, name, score, String.valueOf(owner.digitChars));
    }

    /**
     * True while a request runs or shows a state of its own; its keys are handled here then.
     */
    public final boolean isBusy()
    {
        if (active)
        {
            owner.processInput();
            active = GameState.getState() != 5;
        }
        return active;
    }

    public final boolean paintStatus(Graphics g)
    {
        if (!active)
        {
            return false;
        }
        int w = GameConfig.screenWidth;
        int h = GameConfig.screenHeight;
        FontTextPainter font = GameConfig.font;
        int line = font.getHeight() + 4;
        String texts[] = CheckersCanvas.texts;
        g.setClip(0, 0, w, h);
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        GameConfig.drawBackground(g);
        switch (GameState.getState())
        {
            case 8:
                font.drawString(g, LabelTable.nameHeader + ": " + GameConfig.inputName, w / 2, h / 3, 17);
                font.drawString(g, LabelTable.scoreHeader + ": " + GameConfig.uploadScore, w / 2, h / 3 + line, 17);
                GameConfig.drawBottomLabels(g, texts[GameConfig.TXT_OK], texts[GameConfig.TXT_BACK]);
                break;
            case 9:
                font.drawString(g, LabelTable.enterName, w / 2, h / 3, 17);
                drawEditor(g, owner.codeChars, owner.cursor, h / 3 + 2 * line);
                GameConfig.drawBottomLabels(g, texts[GameConfig.TXT_OK], texts[GameConfig.TXT_BACK]);
                break;
            case 10:
                font.drawString(g, LabelTable.subtitle, w / 2, h / 3, 17);
                drawEditor(g, owner.digitChars, owner.cursor2, h / 3 + 2 * line);
                GameConfig.drawBottomLabels(g, texts[GameConfig.TXT_OK], texts[GameConfig.TXT_BACK]);
                break;
            case 7:
                font.drawString(g, LabelTable.title, w / 2, 10, 17);
                font.drawString(g, LabelTable.nameHeader, 20, 10 + 2 * line, 20);
                font.drawString(g, LabelTable.stepsHeader, w * 3 / 5, 10 + 2 * line, 17);
                font.drawString(g, LabelTable.scoreHeader, w - 2, 10 + 2 * line, 24);
                for (int i = 0; owner.allDatas != null && i < owner.allDatas.length; i++)
                {
                    String row[] = owner.allDatas[i];
                    int y = 10 + (i + 3) * line;
                    font.drawString(g, row[0], 2, y, 20);
                    font.drawString(g, row[1], 20, y, 20);
                    font.drawString(g, row[2], w * 3 / 5, y, 17);
                    font.drawString(g, row[3], w - 2, y, 24);
                }
                GameConfig.drawBottomLabels(g, null, texts[GameConfig.TXT_BACK]);
                break;
            case 0:
            case 3:
                font.drawWrapped(g, owner.status + " (" + owner.responseCode + ")", 5, h / 3, w - 10, h / 3, 17);
                GameConfig.drawBottomLabels(g, texts[GameConfig.TXT_OK], texts[GameConfig.TXT_BACK]);
                break;
            case 5:
                return false;
            default:
                font.drawString(g, texts[GameConfig.TXT_LOADING] + ". . .", w / 2, h / 2, 17);
                break;
        }
        return true;
    }

    private static void drawEditor(Graphics g, char chars[], int cursor, int y)
    {
        int x = (GameConfig.screenWidth - chars.length * 16) / 2 + 8;
        for (int i = 0; i < chars.length; i++)
        {
            GameConfig.font.drawString(g, String.valueOf(chars[i]), x + i * 16, y, 17);
        }
        GameConfig.font.drawString(g, "^", x + cursor * 16, y + GameConfig.font.getHeight() + 2, 17);
    }
}
