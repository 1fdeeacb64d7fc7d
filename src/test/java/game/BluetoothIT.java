package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The MIDlet in the emulator, and the other phone (OtherPhone, the game's own Link) in a second
 * JVM, on BlueCove's emulated radio, whose server runs here.
 */
public class BluetoothIT
{
    private static String port;
    private Process other;
    private BufferedReader fromOther;
    private PrintStream toOther;

    @BeforeClass
    public static void radio() throws Exception
    {
        try (ServerSocket free = new ServerSocket(0))
        {
            port = String.valueOf(free.getLocalPort());
        }
        Thread server = new Thread(() -> com.intel.bluetooth.rmi.Server.main(new String[] { "--port", port }));
        server.setDaemon(true);
        server.start();
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
        System.setProperty("bluecove.emu.rmiRegistryPort", port);
        sleep(1000);
    }

    void startOtherPhone() throws Exception
    {
        other = new ProcessBuilder("java", "-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistryHost=localhost",
                "-Dbluecove.emu.rmiRegistryPort=" + port, "-cp", System.getProperty("java.class.path"), "game.OtherPhone")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        fromOther = new BufferedReader(new InputStreamReader(other.getInputStream()));
        toOther = new PrintStream(other.getOutputStream(), true);
    }

    String otherSays(String start) throws Exception
    {
        for (String line; (line = fromOther.readLine()) != null;)
        {
            if (line.startsWith(start))
            {
                return line;
            }
        }
        throw new AssertionError("the other phone ended before " + start);
    }

    @After
    public void stopOtherPhone()
    {
        if (other != null)
        {
            other.destroy();
        }
    }

    static void bluetoothMenu()
    {
        press(FIRE);
        waitFor(() -> state() == 6);
        press(UP, FIRE);
        waitFor(() -> state() == 7);
    }

    @Test
    public void createWaitsJoinConnectsMovesCrossAndLeavingIsSeen() throws Exception
    {
        toMainMenu();
        bluetoothMenu();
        press(FIRE);
        waitFor(() -> state() == 9);
        startOtherPhone();
        assertEquals("CONNECTED 1 true", otherSays("CONNECTED"));

        // the host moves first; the move crosses: piece and target cell
        waitFor(() -> GameIT.myTurn());
        assertEquals(true, stat("BotController.linkOpen"));
        int move[] = Player.choose(10, GameIT.startCells(0));
        int piece = ((byte[][]) Player.links())[move[0]][7];
        Player.move(move[0], move[1]);
        toOther.println("RECEIVE");
        assertEquals("GOT " + piece + " " + move[1] + " 1", otherSays("GOT"));

        // the other phone's piece 17 to its cell 105 is played here as piece 7 from cell 9 to 17
        assertEquals(9, Player.cellOf(7));
        toOther.println("SEND 17 105 1");
        waitFor(() -> Player.cellOf(7) == 17);
        waitFor(() -> GameIT.myTurn());

        // the other phone leaves: the connection-lost screen, back to the main menu
        toOther.println("CLOSE");
        otherSays("CLOSED");
        waitFor(() -> state() == 8);
        press(RIGHT_SOFT);
        waitFor(() -> state() == 0 && gameState() == 7);
    }

    @Test
    public void aPauseKeepsTheOtherPhoneAndLeavingTheGameTellsIt() throws Exception
    {
        toMainMenu();
        bluetoothMenu();
        press(FIRE);
        waitFor(() -> state() == 9);
        startOtherPhone();
        otherSays("CONNECTED");
        waitFor(() -> GameIT.myTurn());
        press(LEFT_SOFT);
        waitFor(() -> state() == 17 && (Boolean) stat("CheckersCanvas.menuOpen"));

        // a menu kept open past the other phone's 100-tick wait still sends it the idle message
        toOther.println("LISTEN 1000");
        otherSays("HEARD");
        toOther.println("LISTEN 9000");
        String heard = otherSays("HEARD");
        assertTrue(heard, Integer.parseInt(heard.substring(6)) > 5);
        press(UP, FIRE);
        waitFor(() -> state() == 25);
        press(LEFT_SOFT);
        toOther.println("RECEIVE");
        assertEquals("GOT -30 -1 -1", otherSays("GOT"));
    }

    @Test
    public void joinWithNoHostShowsTheConnectionLostScreen()
    {
        toMainMenu();
        bluetoothMenu();
        press(DOWN, FIRE);
        waitFor(() -> state() == 10);
        waitFor(() -> state() == 8);
        press(RIGHT_SOFT);
        waitFor(() -> state() == 0);
    }
}
