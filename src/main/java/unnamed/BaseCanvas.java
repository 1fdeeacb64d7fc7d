package unnamed;

/**
 * Base of GameConfig: the ids of the labels and texts in /txt.lang (CheckersCanvas.texts).
 */
public class BaseCanvas
{
    public static final int TXT_PLAY = 0;
    public static final int TXT_SOUND = 1;
    public static final int TXT_RECORDS = 2;
    public static final int TXT_RANKING = TXT_RECORDS;
    public static final int TXT_HELP = 3;
    public static final int TXT_MORE_GAMES = 4;
    public static final int TXT_ABOUT = 5;
    public static final int TXT_EXIT = 6;
    public static final int TXT_ON = 7;
    public static final int TXT_OFF = 8;
    public static final int TXT_OK = 9;
    public static final int TXT_BACK = 10;
    public static final int TXT_YES = 11;
    public static final int TXT_NO = 12;
    public static final int TXT_NEXT = 13;
    public static final int TXT_SINGLE_PLAYER = 14;
    public static final int TXT_TWO_PLAYERS = 15;
    public static final int TXT_BLUETOOTH = 16;
    public static final int TXT_CREATE_GAME = 17;
    public static final int TXT_JOIN_GAME = 18;
    public static final int TXT_PAID_MODE = 19;
    public static final int TXT_FREE_MODE = 20;
    public static final int TXT_GAME_START = 21;
    public static final int TXT_GAME_OPTIONS = 22;
    public static final int TXT_SETUP_TITLE = 23;
    public static final int TXT_SETUP_FIRST = 24;
    public static final int TXT_SETUP_SECOND = 25;
    public static final int TXT_SETUP_THIRD = 26;
    public static final int TXT_PLAYER = 27;
    public static final int TXT_CPU = 28;
    public static final int TXT_EMPTY = 29;
    public static final int TXT_WAITING = 30;
    public static final int TXT_SEARCHING = 31;
    public static final int TXT_LOADING = 32;
    public static final int TXT_SOUND_PROMPT = 33;
    public static final int TXT_PRESS_KEY = 34;
    public static final int TXT_UPLOAD_PROMPT = 35;
    public static final int TXT_EXIT_PROMPT = 36;
    public static final int TXT_END_GAME_PROMPT = 37;
    public static final int TXT_REPLAY_PROMPT = 38;
    public static final int TXT_ONLINE_TITLE = 39;
    public static final int TXT_ONLINE = 40;
    public static final int TXT_RESULTS = 41;
    public static final int TXT_SCORE = 42;
    public static final int TXT_STEPS = 43;
    public static final int TXT_NAME = 44;
    public static final int TXT_ENTER_NAME = 45;
    public static final int TXT_SELECT_LEVEL = 46;
    public static final int TXT_HELP_LAST_TITLE = 47;
    public static final int TXT_LABEL_TITLE = 48;
    public static final int TXT_LABEL_SUBTITLE = 49;
    public static final int TXT_RESUME = 50;
    public static final int TXT_REPLAY = 51;
    public static final int TXT_END_GAME = 52;
    public static final int TXT_LEVEL = 53;
    public static final int TXT_MENU = 54;
    public static final int TXT_WINS = 55;
    public static final int TXT_TRIAL_END = 56;
    public static final int TXT_LOSE = 57;
    public static final int TXT_INTRO = 58;

    public static final int HELP_TEXT_IDS[] = { 59, 60, 61, 62 };
    public static final int ABOUT_TEXT_IDS[] = { 63, 64, 65 };
    public static final int PAUSE_MENU_IDS[] = { TXT_RESUME, TXT_REPLAY, TXT_HELP, TXT_SOUND, TXT_END_GAME, TXT_EXIT };

    public static final int levelTextId = TXT_LEVEL;
    public static final int playerTextId = TXT_PLAYER;
    public static final int cpuTextId = TXT_CPU;
    public static final int nextTextId = TXT_NEXT;
    public static final int menuTextId = TXT_MENU;
    public static final int winsTextId = TXT_WINS;
    public static final int trainingEndTextId = TXT_TRIAL_END;
    public static final int loseTextId = TXT_LOSE;
    public static final int waitingTextId = TXT_WAITING;
    public static final int introTextId = TXT_INTRO;
    public static final int pressKeyTextId = TXT_PRESS_KEY;
}
