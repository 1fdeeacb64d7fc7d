package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;

import scoreserver.ScoreServer;

public class OnlineIT
{
    private ScoreServer server;

    /** The stand-in score server on a free port, and a JAD whose URL_HS_ONLINE names it. */
    String startServer() throws Exception
    {
        server = new ScoreServer(0);
        int port = server.start();
        writeJad(port);
        return "http://localhost:" + port + "/processScore.php?idCompany=1";
    }

    /** target/online.jad: the game's JAD with URL_HS_ONLINE on the port. */
    static void writeJad(Object port) throws Exception
    {
        String jad = new String(Files.readAllBytes(Paths.get("target/checkers.jad")), StandardCharsets.UTF_8)
                .replace("localhost:18080", "localhost:" + port);
        Files.write(Paths.get("target/online.jad"), jad.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stopServer()
    {
        if (server != null)
        {
            server.stop();
        }
    }

    static String get(String url) throws Exception
    {
        try (InputStream in = new URL(url).openStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    static int requestState()
    {
        return (Integer) stat("GameState.state");
    }

    static boolean onlineShown()
    {
        return (Boolean) Phone.get(midlet(), "ischange");
    }

    /** Main menu, Records, Online: the online score screen. */
    static void openOnline()
    {
        press(DOWN, DOWN, FIRE);
        waitFor(() -> state() == 29);
        press(DOWN, FIRE);
        waitFor(() -> onlineShown());
    }

    @Test
    public void recordsOnlineShowsTheServersTable() throws Exception
    {
        String url = startServer();
        assertEquals("0#ann#1#900#0#", get(url + "&p1=ann&p2=0&p3=900&s=x&tl=1"));
        assertEquals("1#bob#2#700#0#", get(url + "&p1=bob&p2=0&p3=700&s=x&tl=1"));
        toMainMenu(start("target/online.jad"));
        openOnline();
        press(FIRE);
        waitFor(() -> requestState() == 7);
        String[][] rows = (String[][]) Phone.get(midlet(), "scoreScreen.owner.allDatas");
        assertArrayEquals(new String[] { "1", "ann", "20", "900", null }, rows[0]);
        assertArrayEquals(new String[] { "2", "bob", "60", "700", null }, rows[1]);
        assertEquals("", rows[2][1]);
        press(RIGHT_SOFT);
        waitFor(() -> requestState() == 5);
        press(RIGHT_SOFT);
        waitFor(() -> !onlineShown() && state() == 29);
    }

    @Test
    public void afterAGameTheScoreIsUploadedAndRanked() throws Exception
    {
        String url = startServer();
        get(url + "&p1=ann&p2=0&p3=990&s=x&tl=1");
        toMainMenu(start("target/online.jad"));
        GameIT.winSmallBoardGame();
        int steps = ((int[]) Phone.get(Player.board(), "regionScores"))[0];
        GameIT.enterName();
        press(LEFT_SOFT);
        waitFor(() -> state() == 24);
        press(LEFT_SOFT);
        waitFor(() -> onlineShown());
        press(FIRE);
        waitFor(() -> requestState() == 10);
        press(UP, LEFT_SOFT);
        waitFor(() -> requestState() == 7);
        String[][] rows = (String[][]) Phone.get(midlet(), "scoreScreen.owner.allDatas");
        assertArrayEquals(new String[] { "1", "ann", "2", "990" }, java.util.Arrays.copyOf(rows[0], 4));
        assertArrayEquals(new String[] { "2", "AB9", String.valueOf(steps), String.valueOf(1000 - 5 * steps) },
                java.util.Arrays.copyOf(rows[1], 4));
        assertEquals(2, Phone.get(midlet(), "scoreScreen.owner.position"));
        press(RIGHT_SOFT);
        waitFor(() -> requestState() == 5);
        press(FIRE);
        waitFor(() -> requestState() == 7 || requestState() == 3);
        assertEquals(7, requestState());
    }

    @Test
    public void aRefusedOrEmptyReplyShowsTheErrorState() throws Exception
    {
        final int status[] = { 404 };
        com.sun.net.httpserver.HttpServer bad = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", exchange -> {
            byte body[] = "\n0\n".getBytes(StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(status[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bad.start();
        try
        {
            writeJad(bad.getAddress().getPort());
            toMainMenu(start("target/online.jad"));
            openOnline();
            press(FIRE);
            waitFor(() -> requestState() == 0);
            Object request = Phone.get(midlet(), "scoreScreen.owner");
            assertNotEquals("vacio", Phone.get(request, "status"));
            status[0] = 200;
            press(LEFT_SOFT);
            waitFor(() -> ((String) Phone.get(request, "status")).startsWith("DEVUELVO:"));
            assertEquals(0, requestState());
            assertNull(Phone.get(request, "allDatas"));
        }
        finally
        {
            bad.stop(0);
        }
    }

    @Test
    public void anAddressThatCannotBeOpenedShowsTheErrorState() throws Exception
    {
        writeJad("none");
        toMainMenu(start("target/online.jad"));
        openOnline();
        press(FIRE);
        Object request = Phone.get(midlet(), "scoreScreen.owner");
        waitFor(() -> "NO CONECTA".equals(Phone.get(request, "status")));
        waitFor(() -> requestState() == 0);
    }

    @Test
    public void withTheServerStoppedTheErrorShowsRetriesAndLeaves() throws Exception
    {
        startServer();
        server.stop();
        toMainMenu(start("target/online.jad"));
        openOnline();
        press(FIRE);
        waitFor(() -> requestState() == 0);
        Object request = Phone.get(midlet(), "scoreScreen.owner");
        assertEquals("NO CONECTA", Phone.get(request, "status"));
        press(LEFT_SOFT);
        sleep(500);
        waitFor(() -> requestState() == 0);
        press(RIGHT_SOFT);
        waitFor(() -> requestState() == 5);
        press(RIGHT_SOFT);
        waitFor(() -> !onlineShown());
    }
}
