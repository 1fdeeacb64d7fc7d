package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text wrapped to a width, of which draw shows the lines that fit.
 */
public final class ScrollTextBox
{
    public static Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Vector lines = new Vector();
    private int x;
    private int y;
    private int lineHeight;
    private int maxLines;
    private Font font;

    public ScrollTextBox(String text, int x, int y, int width, int lineHeight, int maxLines, Font font)
    {
        this.x = x;
        this.y = y;
        this.lineHeight = lineHeight;
        this.maxLines = maxLines;
        this.font = font;
        int start = 0;
        for (int end = 1; end <= text.length(); end++)
        {
            if (end == text.length() || font.substringWidth(text, start, end - start + 1) > width)
            {
                lines.addElement(text.substring(start, end));
                start = end;
            }
        }
    }

    public final void draw(Graphics g)
    {
        g.setFont(font);
        g.setColor(0xffffff);
        for (int i = 0; i < lines.size() && i < maxLines; i++)
        {
            g.drawString((String) lines.elementAt(i), x, y + i * lineHeight, Graphics.LEFT | Graphics.TOP);
        }
    }
}
