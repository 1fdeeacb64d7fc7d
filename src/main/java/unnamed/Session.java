package unnamed;

/**
 * The session of this run of the game, sent as s= with each score upload.
 */
public final class Session
{
    public static String id = Long.toString(System.currentTimeMillis(), 36);
}
