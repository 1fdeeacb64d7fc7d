/*
 * Draws and measures text with a device Font in one fixed color, as a BitmapFont subtype.
 * drawLines does the main work: the private wrapText breaks the string into lines, the anchor bits
 * shift the start point, and each line is drawn one line step lower. When clipEnabled is set,
 * lines outside the inherited clip fields are skipped. The short[][] results are always null or
 * filled with nulls, so callers can get only a line count from them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class FontTextPainter extends BitmapFont
{

    public Font font;
    public int color;
    public int orientation;

    public FontTextPainter(Font font, int color, int clipHeight)
    {
        this.font = font;
        this.color = color;
    }

    /**
     * Hands the work to drawLines with no line data and always returns null.
     */
    public final short[][] drawWrapped(Graphics g, String s, int x, int y, int width, int height, int anchor)
    {
        drawLines(g, s, null, x, y, width, height, anchor);
        return null;
    }

    /**
     * Width is measured before drawing so the caller can advance x by the returned pixels.
     */
    public final int drawString(Graphics g, String s, int x, int y, int anchor)
    {
        int width = font.stringWidth(s);
        g.setColor(color);
        g.drawString(s, x, y, anchor);
        return width;
    }

    public final short[][] drawLines(Graphics g, String s, short lineData[][], int x, int y, int width, int height
                              , int anchor)
    {
        int lineHeight = font.getHeight();
        String lines[];
        // totalHeight spans the lines as the drawing loop places them, one line step apart.
        int totalHeight = (lines = wrapText(s, width, font)).length * (lineHeight + getGap() + 4) - getGap() - 4;
        // Anchor bits as in Graphics: 0x20 BOTTOM, 2 VCENTER, 8 RIGHT, 1 HCENTER
        if((anchor & 0x20) != 0)
        {
            y -= totalHeight;
        } else
        if((anchor & 2) != 0)
        {
            // Vertical centering adds one line height plus (height - totalHeight) >> 1; for
            // example, height 100 with three 12-pixel lines gives y += 12 + 28 = 40. The lines are
            // then drawn on that baseline, as Graphics takes no vertical centering for text.
            y += lineHeight + (height - totalHeight >> 1);
            anchor = anchor & ~2 | Graphics.BASELINE;
        }
        if((anchor & 8) != 0)
        {
            x += width;
        } else
        if((anchor & 1) != 0)
        {
            x += width / 2;
        }
        for(int lineIndex = 0; lineIndex < lines.length; lineIndex++)
        {
            // Each line sits font height + getGap() + 4 pixels below the previous one, so with a
            // 12-pixel font the lines are 16 apart.
            int lineY = y + (lineHeight + getGap() + 4) * lineIndex;
            g.setColor(color);
            // The vertical test treats clipHeight as a bottom coordinate and keeps one full line
            // step above it.
            if(!clipEnabled || x >= clipX && x <= clipX + clipWidth && lineY >= clipY && lineY <= clipHeight - lineHeight - 4)
            {
                g.drawString(lines[lineIndex], x, lineY, anchor);
            }
        }

        return null;
    }

    public final short[][] wrapText(String s, int width)
    {
        String lines[];
        // The rows stay null; only the array length, which is the wrapped line count, carries
        // data.
        short[][] rows = new short[(lines = wrapText(s, width, font)).length][];
        return rows;
    }

    public final int getHeight()
    {
        return font.getHeight();
    }

    public final int getGap()
    {
        return 0;
    }

    /**
     * Scans once, measuring from lineStart through the current char. A line closes when that width
     * reaches maxWidth: after a space or period, otherwise before the current char. A newline also
     * closes the line after itself and is then turned into a space. The last char always takes the
     * whole remaining text with no width check. For example, "hi\nyo" gives "hi " and "yo", and an
     * empty string gives no lines.
     */
    private static String[] wrapText(String s, int maxWidth, Font font)
    {
        int lineStart = 0;
        char c = '\0';
        int length = s.length();
        int lineEnd = 0;
        int lastBreak = 0;
        int index = 0;
        Vector vector = new Vector();
        do
        {
            if(index >= length)
            {
                break;
            }
            boolean lineEnds = false;
            c = s.charAt(index);
            if(index == length - 1)
            {
                lineEnd = index + 1;
                lineEnds = true;
            } else
            {
                if(c == ' ' || c == '.')
                {
                    lastBreak = index;
                }
                if(font.substringWidth(s, lineStart, index - lineStart + 1) >= maxWidth)
                {
                    if(c == ' ' || c == '.')
                    {
                        lineEnd = index + 1;
                    } else
                    if(lastBreak <= lineStart)
                    {
                        lineEnd = index;
                    } else
                    {
                        lineEnd = index;
                    }
                    lineEnds = true;
                }
                if(c == '\n')
                {
                    lineEnd = index + 1;
                    lineEnds = true;
                }
            }
            if(lineEnds)
            {
                vector.addElement(s.substring(lineStart, lineEnd).replace('\n', ' '));
                lineStart = lineEnd;
            }
            index++;
        } while(true);
        String lines[] = new String[vector.size()];
        vector.copyInto(lines);
        return lines;
    }

    public final int getStringWidth(String s)
    {
        return font.stringWidth(s);
    }

    public final int stringWidth(char chars[])
    {
        return font.stringWidth(new String(chars));
    }
}
