package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GraphicsUtil
{
    private static RegionPainter painter = new RegionPainter();

    public static RegionPainter getPainter(Graphics g)
    {
        painter.graphics = g;
        return painter;
    }
}
