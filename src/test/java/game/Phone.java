package game;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * MicroEmulator set up as its Headless launcher does, with a 240x320 device whose display paints
 * each repaint into an image. The MIDlet is loaded from the JAD and JAR that the build makes, by
 * the emulator's own class loader, as a user starts it; a new start is a new program with the
 * same record store. The game's fields are read by name through that class loader.
 */
public final class Phone
{
    public static final BufferedImage SCREEN = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
    public static final List<String> REQUESTS = new ArrayList<String>();
    private static RecordStoreManager records;
    private static MIDlet midlet;

    private Phone()
    {
    }

    public static MIDlet start()
    {
        return start("target/checkers.jad");
    }

    /** Starts the MIDlet of a JAD (again, keeping the record store) and waits for its canvas. */
    public static MIDlet start(String jad)
    {
        final DisplayComponent display = new NoUiDisplayComponent()
        {
            public void repaintRequest(int x, int y, int w, int h)
            {
                Graphics2D g = SCREEN.createGraphics();
                ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).paintDisplayable(g, x, y, w, h);
                g.dispose();
            }
        };
        EmulatorContext context = new EmulatorContext()
        {
            private InputMethod input = new J2SEInputMethod();
            private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) { return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name); }
            public boolean platformRequest(String url) { REQUESTS.add(url); return false; }
        };
        Common common = new Common(context);
        List<String> params = new ArrayList<String>(Arrays.asList("--rms", "memory", "--resizableDevice", "240", "320", jad));
        common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        if (records == null)
        {
            records = common.getRecordStoreManager();
        }
        common.setRecordStoreManager(records);
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        common.initMIDlet(true);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null && MIDletBridge.getCurrentMIDlet() != before
                && get(MIDletBridge.getCurrentMIDlet(), "boardScreen") != null);
        midlet = MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    public static MIDlet midlet()
    {
        return midlet;
    }

    private static Field field(Class<?> type, String name)
    {
        for (Class<?> c = type; c != null; c = c.getSuperclass())
        {
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            }
            catch (NoSuchFieldException e)
            {
            }
        }
        throw new AssertionError("no field " + name + " in " + type);
    }

    /** A field of the object, or along a dotted path from it; array elements by number. */
    public static Object get(Object object, String path)
    {
        for (String name : path.split("\\."))
        {
            try
            {
                object = Character.isDigit(name.charAt(0)) ? Array.get(object, Integer.parseInt(name))
                        : field(object.getClass(), name).get(object);
            }
            catch (IllegalAccessException e)
            {
                throw new AssertionError(e);
            }
        }
        return object;
    }

    /** A static field of a class of the game, e.g. "GameConfig.state" or "Board.boardVariant". */
    public static Object stat(String path)
    {
        int dot = path.indexOf('.');
        try
        {
            String name = path.substring(0, dot);
            Class<?> type = midlet.getClass().getClassLoader().loadClass(name.equals("CheckersMidlet") ? "game." + name : "unnamed." + name);
            int next = path.indexOf('.', dot + 1);
            Object value = field(type, path.substring(dot + 1, next < 0 ? path.length() : next)).get(null);
            return next < 0 ? value : get(value, path.substring(next + 1));
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    public static void setStat(String path, Object value)
    {
        int dot = path.lastIndexOf('.');
        try
        {
            field(midlet.getClass().getClassLoader().loadClass("unnamed." + path.substring(0, dot)), path.substring(dot + 1)).set(null, value);
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    public static int state()
    {
        return (Integer) stat("GameConfig.state");
    }

    public static int gameState()
    {
        return (Integer) stat("CheckersCanvas.gameState");
    }

    public static String text(int id)
    {
        return (String) stat("CheckersCanvas.texts." + id);
    }

    public interface Condition
    {
        boolean holds();
    }

    /** Waits up to 30 s for the condition, failing the test otherwise. */
    public static void waitFor(Condition condition)
    {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out" + (midlet == null ? "" : ", state " + state() + ", gameState " + gameState()));
            }
            sleep(20);
        }
    }

    public static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            throw new AssertionError(e);
        }
    }

    /** Presses and releases keys on the current screen, holding each for two ticks. */
    public static void press(int... keys)
    {
        for (int key : keys)
        {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
            sleep(120);
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
            sleep(120);
        }
    }

    /** The pixels on the screen now. */
    public static int[] snapshot()
    {
        return SCREEN.getRGB(0, 0, 240, 320, null, 0, 240);
    }

    /** The result dialog can be read: its box is dark, with the font's white text from the screen's middle down. */
    public static boolean dialogReadable()
    {
        int[] pixels = snapshot();
        boolean text = false;
        for (int i = 160 * 240; i < 200 * 240; i++)
        {
            text |= (pixels[i] & 0xFFFFFF) == 0xFFFFFF;
        }
        return text && (pixels[60 * 240 + 120] & 0xFFFFFF) == 0;
    }

    /** Ends the MIDlet as its exit does. */
    public static void quit()
    {
        final MIDlet ended = midlet;
        try
        {
            ended.getClass().getMethod("quitApp").invoke(ended);
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
        waitFor(() -> get(ended, "boardScreen") == null);
        sleep(300);
    }

    /** A new phone: the MIDlet's first start, with an empty record store. */
    public static MIDlet toMainMenu()
    {
        records = null;
        return toMainMenu(start());
    }

    /** From the start to the main menu: logos, loading, sound prompt answered OFF, splash. */
    public static MIDlet toMainMenu(MIDlet started)
    {
        waitFor(() -> state() == 18);
        press(RIGHT_SOFT);
        waitFor(() -> state() == 16 || state() == 0);
        if (state() == 16)
        {
            press(FIRE);
        }
        waitFor(() -> state() == 0 && get(started, "boardScreen.menu.mainMenu") != null);
        return started;
    }

    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;
    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;
}
