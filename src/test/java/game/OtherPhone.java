package game;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import unnamed.Link;

/**
 * The other phone of the Bluetooth tests, in a JVM of its own with its own BlueCove stack: it
 * joins with the game's Link and answers the test's lines on standard input:
 * RECEIVE (prints the next move), LISTEN ms (counts every message in that time), SEND a b c, CLOSE.
 */
public final class OtherPhone
{
    public static void main(String args[]) throws Exception
    {
        Link link = new Link();
        link.search();
        while (link.isSearching())
        {
            link.pollSearch();
            Thread.sleep(50);
        }
        link.connect(0);
        System.out.println("CONNECTED " + link.deviceCount + " " + link.connected);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;)
        {
            String words[] = line.split(" ");
            if (words[0].equals("RECEIVE"))
            {
                long end = System.currentTimeMillis() + 20000;
                while ((!link.poll(false) || link.received[0] == -1) && System.currentTimeMillis() < end)
                {
                    Thread.sleep(20);
                }
                System.out.println(System.currentTimeMillis() < end ? "GOT " + link.received[0] + " " + link.received[1] + " " + link.received[2] : "GOT NOTHING");
            }
            else if (words[0].equals("LISTEN"))
            {
                int heard = 0;
                for (long end = System.currentTimeMillis() + Long.parseLong(words[1]); System.currentTimeMillis() < end; Thread.sleep(20))
                {
                    heard += link.poll(false) ? 1 : 0;
                }
                System.out.println("HEARD " + heard);
            }
            else if (words[0].equals("SEND"))
            {
                link.send(new byte[] { Byte.parseByte(words[1]), Byte.parseByte(words[2]), Byte.parseByte(words[3]) });
            }
            else
            {
                link.close();
                System.out.println("CLOSED");
                System.exit(0);
            }
        }
    }
}
