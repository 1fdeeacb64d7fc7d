/*
 * Stand-in for the game's online score server, on this machine: it answers the protocol of
 * unnamed.GameState. An upload (p1 name, p2 slot, p3 score, s session, tl phone) is kept while the
 * server runs and answered with "rank-1#name#entries#score#slot#"; t=1 answers a newline and the
 * best five as rank#name#steps#score# rows (empty rows when fewer are held). A request without
 * name or score gets "\n0\n". Usage: java scoreserver.ScoreServer [port]
 */
package scoreserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer
{
    private final List<Object[]> scores = new ArrayList<Object[]>();
    private final HttpServer server;

    public ScoreServer(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange));
    }

    public int start()
    {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException
    {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
            {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String reply;
        if ("1".equals(query.get("t")))
        {
            reply = "\n" + table();
        }
        else if (query.containsKey("p1") && query.containsKey("p3"))
        {
            reply = upload(query.get("p1"), Integer.parseInt(query.get("p3")), query.get("p2"));
            System.out.println("upload " + query + " -> " + reply);
        }
        else
        {
            reply = "\n0\n";
        }
        byte body[] = reply.getBytes("ISO-8859-1");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized String upload(String name, int score, String slot)
    {
        int rank = 0;
        while (rank < scores.size() && (Integer) scores.get(rank)[1] >= score)
        {
            rank++;
        }
        scores.add(rank, new Object[] { name, score });
        return rank + "#" + name + "#" + scores.size() + "#" + score + "#" + (slot == null ? 0 : slot) + "#";
    }

    private synchronized String table()
    {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 5; i++)
        {
            if (i < scores.size())
            {
                int score = (Integer) scores.get(i)[1];
                rows.append(i + 1).append('#').append(scores.get(i)[0]).append('#').append((1000 - score) / 5).append('#').append(score).append('#');
            }
            else
            {
                rows.append("####");
            }
        }
        return rows.toString();
    }

    public static void main(String args[]) throws IOException
    {
        ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("score server on port " + server.start());
    }
}
