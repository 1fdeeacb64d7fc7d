/*
 * Draws a stored source rectangle of an image through graphics, with an optional mirror or
 * rotation chosen by a numeric code. setRegion must be called and graphics assigned before
 * drawTransformedRegion runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class RegionPainter {
    public Graphics graphics;

    private int regionX;
    private int regionY;
    private int regionW;
    private int regionH;

    public final void drawTransformedRegion(Image image, int x, int y, int align, int rotation)
    {
        int transform = Sprite.TRANS_NONE;

        // 180 rotates, 8192 mirrors and 16384 mirrors then rotates; any other value draws
        // unchanged.
        switch (rotation)
        {
            case 180:
                transform = Sprite.TRANS_ROT180;

                break;
            case 8192:
                transform = Sprite.TRANS_MIRROR;

                break;
            case 16384:
                transform = Sprite.TRANS_MIRROR_ROT180;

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
