package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The online score request of BaseScreen; its state is GameState.state.
 */
public final class OnlineRequest extends GameState
{
    public OnlineRequest(Canvas canvas, KeyInput keys, String baseUrl)
    {
        super(canvas, keys, 0, 0L, baseUrl);
    }
}
