/*
 * Draws text from one sprite-sheet image, where each character is looked up in the sorted chars
 * array and drawn as one or more glyph rectangles clipped out of image. charWidth and stringWidth
 * measure with the same spacing rules that drawing uses. wrapText uses those widths to split a
 * string into line records {first index, last index, pixel width}, and drawLines lays those
 * records out by anchor flags and draws each one through drawLine. Letters a-z are folded to A-Z
 * before lookup. An optional font-level clip rectangle drops whole glyphs instead of cutting them.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {
    public int height;
    public int letterSpacing;
    public int gap;
    public int spaceWidth;
    /**
     * Each glyph row is read as {source x, source y, width, height, x offset, y offset}: drawGlyph
     * moves the pen back by the offsets and copies the width×height box found at (source x, source
     * y) in image.
     */
    public short[][] glyphs;
    /**
     * Must be sorted ascending because binarySearch halves it; charGlyphs[n] lists the glyph
     * indices drawn for chars[n], and the first of them gives the character's measured width.
     */
    public char[] chars;
    public byte[][] charGlyphs;
    public Image image;
    /**
     * When clipEnabled is set, drawGlyph skips any glyph that is not wholly inside the clip
     * rectangle but still returns its width, so the pen advances as if the glyph had been drawn.
     */
    public boolean clipEnabled;
    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;


    public final void setClip(boolean enabled, int x, int y, int w, int h) {
        clipEnabled = enabled;
        clipX = x;
        clipY = y;
        clipWidth = w;
        clipHeight = h;
    }

    /**
     * Each record holds {first index, last index inclusive, width without trailing spacing}, and
     * all three values are cast to short.
     */
    public short[][] wrapText(String text, int maxWidth)
    {
        char[] letters = text.toCharArray();
        Vector tmp = new Vector();

        int start = 0;

        int cursor = 0;

        int newLineWidth = 0;

        boolean start_of_line = true;

        int limit = 0;

        int currentWidth = 0;

        // state holds the class of the last character: 67 after a letter, 83 after a space, 78
        // when the line must end (a newline or the last character); 48 is only the starting value.
        int state = 48;

        for (int i = 0; i < letters.length; i++)
        {
            char letter = letters[i];

            switch (letter)
            {
            case '\n':
                // The line ends on the character before the newline, and the newline itself adds
                // no width.
                cursor = i - 1;

                newLineWidth = currentWidth - letterSpacing;

                state = 78;

                break;
            case ' ':
                // Only the first space after a word records a break point, so a run of spaces
                // keeps cursor on the word's last letter; newLineWidth drops that letter's
                // trailing letterSpacing.
                if (state == 67)
                {
                    cursor = i - 1;

                    newLineWidth = currentWidth - letterSpacing;
                }

                currentWidth += spaceWidth + letterSpacing;

                state = 83;

                break;
            default:
                if (start_of_line)
                {
                    start = i;

                    start_of_line = false;
                }

                // limit remembers where a word following a space or newline begins, which is where
                // the next line starts if the current line breaks inside that word.
                if (state == 83)
                {
                    limit = i;
                }
                else if (state == 78)
                {
                    limit = i;
                }

                currentWidth += charWidth(letter) + letterSpacing;

                state = 67;
            }

            // The last character always forces the final line out.
            if (i == letters.length - 1)
            {
                cursor = i;

                newLineWidth = currentWidth - letterSpacing;

                state = 78;
            }

            // The comparison is >=, so a line that reaches exactly maxWidth also breaks.
            if ((currentWidth >= maxWidth) ||
                    (state == 78))
            {
                if (!start_of_line)
                {
                    short[] ln = new short[3];

                    ln[0] = (short) start;
                    ln[1] = (short) cursor;

                    ln[2] = (short) newLineWidth;

                    tmp.addElement(ln);
                }
                else
                {
                    // No letter has been seen on this line yet, for example between two newlines,
                    // so an all-zero record is added; drawLines skips it because its width is 0.
                    short[] ln = new short[3];
                    ln[2] = 0;
                    tmp.addElement(ln);
                }

                // A break inside a word carries that word over: the next line starts at limit, and
                // the widths of the spaces between cursor and limit are removed before the emitted
                // line is removed. Example with letters 5 wide, spaceWidth 3, letterSpacing 1,
                // maxWidth 20 and "ab cd": at 'c' the width is 22, so {0,1,11} is emitted, then 4
                // and 12 are removed, leaving 6 for 'c'; at 'd' the record {3,4,11} follows.
                if (limit > cursor)
                {
                    start = limit;

                    currentWidth -= (limit - cursor - 1) * (spaceWidth + letterSpacing);
                }
                else
                {
                    start_of_line = true;
                }

                currentWidth -= newLineWidth + letterSpacing;
            }
        }

        // Copies the Vector into an array in the order the lines were added.
        short[][] ln = new short[tmp.size()][];
        Enumeration en = tmp.elements();
        for (int j = 0; j < ln.length; j++)
        {
            ln[j] = (short[])en.nextElement();
        }

        return ln;
    }

    /**
     * Uses the width of the first glyph listed for the character. A space with no glyph falls back
     * to spaceWidth; any other missing character is logged and counts as 0.
     */
    public final int charWidth(char ch)
    {
        if ((ch >= 'a') &&
                (ch <= 'z'))
        {
            ch -= 32;
        }

        short[] glyph = findGlyph(ch, 0);

        if (glyph == null)
        {
            if (ch == ' ')
            {
                return spaceWidth;
            }

            System.out.println("Character " + ch + " not found");

            return 0;
        }

        return glyph[2];
    }

    private short[] findGlyph(char ch, int idx)
    {
        // idx picks which of the character's glyphs to return; the method returns null when the
        // character is not in chars.
        int n = binarySearch(ch, 0, chars.length - 1);
        if (n == -1)
        {
            return null;
        }
        return glyphs[charGlyphs[n][idx]];
    }

    /**
     * Recursive search over chars[low..high] that returns the matching index, or -1 once the range
     * is empty.
     */
    private int binarySearch(char ch, int low, int high)
    {
        if (high < low)
        {
            return -1;
        }

        int std = (low + high) / 2;
        if (chars[std] == ch)
        {
            return std;
        }

        if (ch < chars[std])
        {
            return binarySearch(ch, low, std - 1);
        }
        return binarySearch(ch, std + 1, high);
    }

    /**
     * Spaces are never drawn and only advance by spaceWidth. Every glyph listed for the character
     * is drawn at the same pen position, and the widest advance is returned. Unknown characters
     * draw nothing and return 0.
     */
    public final int drawChar(Graphics g, char ch, int x, int y)
    {
        if (ch == ' ')
        {
            return spaceWidth;
        }

        if ((ch >= 'a') &&
                (ch <= 'z'))
        {
            ch -= 32;
        }

        int n = binarySearch(ch, 0, chars.length - 1);

        if (n == -1)
        {
            return 0;
        }

        byte[] parts = charGlyphs[n];

        int adv = drawGlyph(g, glyphs[parts[0]], x, y);

        for (int i = 1; i < parts.length; i++)
        {
            adv = Math.max(adv, drawGlyph(g, glyphs[parts[i]], x, y));
        }

        return adv;
    }

    /**
     * letterSpacing is added only between characters: three 5-pixel letters with spacing 1 give
     * 17, and an empty array gives 0.
     */
    public int stringWidth(char[] chars)
    {
        if (chars.length < 1)
        {
            return 0;
        }

        int a = 0;

        a += charWidth(chars[0]);

        for (int i = 1; i < chars.length; i++)
        {
            char ch = chars[i];

            if ((ch >= 'a') &&
                    (ch <= 'z'))
            {
                ch = (char)(ch - ' ');
            }

            a += charWidth(ch) + letterSpacing;
        }

        return a;
    }

    private int drawGlyph(Graphics g, short[] data, int x, int y)
    {
        // The glyph's offsets move its top-left corner relative to the pen position.
        x -= data[4];

        y -= data[5];

        if (clipEnabled)
        {
            if (x < clipX)
            {
                return data[2];
            }
            if (x + data[2] > clipX + clipWidth)
            {
                return data[2];
            }
            if (y < clipY)
            {
                return data[2];
            }
            if (y + data[3] > clipY + clipHeight)
            {
                return data[2];
            }
        }

        // The caller's clip is saved and restored so that narrowing it to the glyph box does not
        // affect later drawing.
        int savedX = g.getClipX(), savedY = g.getClipY(), savedWidth = g.getClipWidth(), savedHeight = g.getClipHeight();

        g.setClip(x, y, data[2], data[3]);

        // The whole sheet is shifted so (source x, source y) lands on (x, y). Anchor 20 is
        // Graphics.TOP|Graphics.LEFT, and the clip set just above lets only this glyph show.
        g.drawImage(image, x - data[0], y - data[1], 20);

        g.setClip(savedX, savedY, savedWidth, savedHeight);

        return data[2];
    }

    /**
     * flags use the Graphics anchor bits: 0x10 TOP, 0x20 BOTTOM and 0x2 VCENTER move y, while 0x8
     * RIGHT and 0x1 HCENTER shift x by the measured width. Right or centred text returns
     * stringWidth; left-aligned text returns the drawn advance, which includes a trailing
     * letterSpacing.
     */
    public int drawString(Graphics g, String s, int x, int y, int flags)
    {
        char[] chars = s.toCharArray();

        if ((flags & 0x10) != 0)
        {
            y += getHeight();
        }
        else if ((flags & 0x20) != 0)
        {
            y -= getGap();
        }
        else if ((flags & 0x2) != 0)
        {
            y += getHeight() / 2;
        }

        int width = 0;

        if ((flags & 0x8) != 0)
        {
            width = stringWidth(chars);

            x -= width;
        }
        else if ((flags & 0x1) != 0)
        {
            width = stringWidth(chars);

            x -= width / 2;
        }

        int penX = x;

        // For left alignment, or an empty or zero-width string, width is still 0; it then serves
        // both as the pen offset and as the returned advance.
        if (width == 0)
        {
            for (int i = 0; i < chars.length; i++)
            {
                char ch = chars[i];

                width += drawChar(g, ch, x + width, y) + letterSpacing;
            }

        }
        else
        {
            for (int i = 0; i < chars.length; i++)
            {
                char ch = chars[i];

                penX += drawChar(g, ch, penX, y) + letterSpacing;
            }
        }

        return width;
    }

    /**
     * Returns the line records so a caller can pass them straight back to drawLines without
     * wrapping again.
     */
    public short[][] drawWrapped(Graphics g, String s, int x, int y, int maxWidth, int maxHeight, int flags)
    {
        short[][] data = wrapText(s, maxWidth);

        drawLines(g, s, data, x, y, maxWidth, maxHeight, flags);

        return data;
    }

    public short[][] drawLines(Graphics g, String s, short[][] data, int x, int y, int maxWidth, int maxHeight, int flags)
    {
        // Lines shown = maxHeight / (height + gap), clamped to at least 1 and at most data.length.
        // For example, maxHeight 50, height 12 and gap 4 give 3. An empty data array ends with 0
        // lines, and nothing is drawn.
        int lines = maxHeight / (getHeight() + getGap());

        if (lines < 1)
        {
            lines = 1;
        }

        if (data.length < lines)
        {
            lines = data.length;
        }

        // Block height counts only height for a single line, and height + gap for each line when
        // there are several.
        int h = lines == 1 ? lines * getHeight() : lines * (getGap() + getHeight());

        if ((flags & 0x20) != 0)
        {
            y -= h;
        }
        else if ((flags & 0x2) != 0)
        {
            // Centres the block in maxHeight: with height 12, gap 4, two lines (h 32) and
            // maxHeight 50, y grows by 12 + 9 = 21.
            y += getHeight() + ((maxHeight - h) >> 1);
        }
        else
        {
            y += getHeight();
        }

        // x becomes the right edge or the centre of the maxWidth box, and drawLine then subtracts
        // each line's own width or half of it.
        if ((flags & 0x8) != 0)
        {
            x += maxWidth;
        }
        else if ((flags & 0x1) != 0)
        {
            x += maxWidth / 2;
        }

        for (int i = 0; i < lines; i++)
        {
            // Records of width 0, the blank lines produced by wrapText, are skipped but still use
            // up a line of height.
            if (data[i][2] != 0)
            {
                drawLine(g, s.toCharArray(), x, y, flags, data[i]);
            }

            y += getGap() + getHeight();
        }

        return data;
    }

    /**
     * Each line counts height + gap + 4, so height 12 and gap 4 give 20 per line, and maxHeight 60
     * fits 3.
     */
    public final int linesFitting(int maxHeight)
    {
        return maxHeight / (getHeight() + gap + 4);
    }

    private void drawLine(Graphics g, char[] chars, int x, int y, int flags, short[] ln)
    {
        if ((flags & 0x8) != 0)
        {
            x -= ln[2];
        }
        else if ((flags & 0x1) != 0)
        {
            x -= ln[2] / 2;
        }

        // ln[1] is inclusive, so the loop runs to ln[1] + 1.
        for (int j = ln[0]; j < ln[1] + 1; j++)
        {
            char ch = chars[j];

            x += drawChar(g, ch, x, y) + letterSpacing;
        }
    }

    public int getHeight()
    {
        return height;
    }

    public int getGap()
    {
        return gap;
    }
}
