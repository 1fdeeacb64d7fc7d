package unnamed;

/**
 * Loads the menu resources behind the loading bar (GameConfig screen 12).
 */
public final class LoaderThread extends Thread
{
    public void run()
    {
        GameConfig.loadResources();
        GameConfig.loadDone = true;
    }
}
