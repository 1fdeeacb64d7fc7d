package unnamed;

/**
 * Keeps the canvas whose game ProgressThread loads, and whether a game was loaded before.
 */
public final class ProgressStore
{
    public static CheckersCanvas canvas;
    public static boolean started;

    public ProgressStore(CheckersCanvas canvas)
    {
        ProgressStore.canvas = canvas;
    }
}
