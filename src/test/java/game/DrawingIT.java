package game;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.Test;

import unnamed.BitmapFont;
import unnamed.SpriteSheet;

/** Text and sprite drawing: the bitmap font's line breaks, the sprite data. */
public class DrawingIT
{
    @Test
    public void lowercaseLettersTakeTheirUppercaseWidthWhenLinesBreak()
    {
        BitmapFont font = new BitmapFont();
        font.chars = new char[] { 'A', 'B' };
        font.charGlyphs = new byte[][] { { 0 }, { 1 } };
        font.glyphs = new short[][] { { 0, 0, 5, 8, 0, 0 }, { 5, 0, 5, 8, 0, 0 } };
        font.spaceWidth = 3;
        font.letterSpacing = 1;
        short[][] lines = font.wrapText("ab ab ab", 20);
        assertEquals(3, lines.length);
        for (short[] line : lines)
        {
            assertEquals(11, line[2]);
        }
    }

    @Test
    public void spriteDataLoadsTheSameFromAStreamThatHandsOverOneByteAtATime() throws Exception
    {
        SpriteSheet whole = new SpriteSheet();
        whole.load(new DataInputStream(getClass().getResourceAsStream("/hexagon.dat")));
        SpriteSheet trickled = new SpriteSheet();
        trickled.load(new DataInputStream(new FilterInputStream(getClass().getResourceAsStream("/hexagon.dat"))
        {
            public int read(byte[] b, int off, int len) throws IOException
            {
                return super.read(b, off, Math.min(len, 1));
            }
        }));
        assertArrayEquals(whole.frameTable, trickled.frameTable);
        assertArrayEquals(whole.animCellCounts, trickled.animCellCounts);
    }
}
