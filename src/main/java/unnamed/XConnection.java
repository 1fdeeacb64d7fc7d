package unnamed;

import javax.microedition.io.Connection;

/**
 * The connection GameState takes for an address that starts with "sms"; it carries nothing.
 */
public final class XConnection implements Connection
{
    public void close()
    {
    }
}
