package unnamed;

/**
 * Labels of the online score table, filled by GameConfig.loadResources.
 */
public final class LabelTable
{
    public static String title;
    public static String subtitle;
    public static String enterName;
    public static String nameHeader;
    public static String scoreHeader;
    public static String stepsHeader;
}
