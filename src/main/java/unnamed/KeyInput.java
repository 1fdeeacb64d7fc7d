package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Queue of the keys pressed on an online screen: nextKey gives 0 OK or left soft, 1 back or right
 * soft, 2 fire, 3 left, 4 right, 5 up, 6 down, or the digit character of a keypad key.
 */
public final class KeyInput
{
    private final char queue[] = new char[16];
    private final int holds[] = new int[16];
    private int head;
    private int size;
    public boolean available;
    public int holdCount;

    public final synchronized void add(int keyCode, int hold)
    {
        char key;
        switch (keyCode)
        {
            case -6: key = 0; break;
            case -7: key = 1; break;
            case -5: key = 2; break;
            case -3: key = 3; break;
            case -4: key = 4; break;
            case -1: key = 5; break;
            case -2: key = 6; break;
            default:
                if (keyCode < Canvas.KEY_NUM0 || keyCode > Canvas.KEY_NUM9)
                {
                    return;
                }
                key = (char) keyCode;
        }
        if (size == queue.length)
        {
            return;
        }
        queue[(head + size) % queue.length] = key;
        holds[(head + size) % queue.length] = hold;
        size++;
        available = true;
    }

    public final synchronized char nextKey()
    {
        char key = queue[head];
        holdCount = holds[head];
        head = (head + 1) % queue.length;
        size--;
        available = size > 0;
        return key;
    }
}
