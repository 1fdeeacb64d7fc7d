package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Key state of the canvas: keyDown and keyUp come from the key events, update is called once a
 * tick and makes the presses since the last update readable through isPressed and wasPressed.
 * Masks: 1 up, 2 down, 4 left, 8 right, keypad n 16 << n, '*' 0x4000, '#' 0x8000,
 * left soft 0x10000, right soft 0x20000, fire 0x100000.
 */
public final class InputHandler
{
    private static int held;
    private static int pending;
    private static int pressed;

    private static int maskOf(int keyCode)
    {
        switch (keyCode)
        {
            case -1: return 1;
            case -2: return 2;
            case -3: return 4;
            case -4: return 8;
            case -5: return 0x100000;
            case -6: return 0x10000;
            case -7: return 0x20000;
            case Canvas.KEY_STAR: return 0x4000;
            case Canvas.KEY_POUND: return 0x8000;
            default:
                if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
                {
                    return 16 << (keyCode - Canvas.KEY_NUM0);
                }
                return 0;
        }
    }

    public static synchronized void keyDown(int keyCode)
    {
        held |= maskOf(keyCode);
        pending |= maskOf(keyCode);
    }

    public static synchronized void keyUp(int keyCode)
    {
        held &= ~maskOf(keyCode);
    }

    public static synchronized void update()
    {
        pressed = pending;
        pending = 0;
    }

    public static synchronized void reset()
    {
        held = 0;
        pending = 0;
        pressed = 0;
    }

    public static boolean isPressed(int mask)
    {
        return (pressed & mask) != 0;
    }

    public static boolean wasPressed(int mask)
    {
        return isPressed(mask);
    }

    public static boolean isHeld(int mask)
    {
        return (held & mask) != 0;
    }

    public static boolean isDown(int mask)
    {
        return isHeld(mask);
    }

    public static boolean isDown(int masks[])
    {
        for (int i = 0; i < masks.length; i++)
        {
            if (!isHeld(masks[i]))
            {
                return false;
            }
        }
        return true;
    }

    /** The cursor keys (arrows, keypad 1 3 4 6 7 9): the cursor leaving a piece clears its mark. */
    public static boolean isCancelHeld()
    {
        return isHeld(0x2daf);
    }

    public static boolean isCancelPressed()
    {
        return isPressed(0x2daf);
    }
}
