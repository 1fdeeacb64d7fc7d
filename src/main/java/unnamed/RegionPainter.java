package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RegionPainter {
    public Graphics graphics;

    private int regionX;
    private int regionY;
    private int regionW;
    private int regionH;

    public final void drawTransformedRegion(Image image, int x, int y, int align, int rotation)
    {
        int transform = 0;

        switch (rotation)
        {
            case 180:
                transform = 3;

                break;
            case 8192:
                transform = 2;

                break;
            case 16384:
                transform = 1;

                break;
            default:
                break;
            }

        graphics.drawRegion(image, regionX, regionY, regionW, regionH, transform, x, y, align);
    }

    public final void setRegion(int x, int y, int w, int h)
    {
        regionX = x;
        regionY = y;
        regionW = w;
        regionH = h;
    }
}
