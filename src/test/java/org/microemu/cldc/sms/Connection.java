package org.microemu.cldc.sms;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Test-only billing side for sms:// (the emulator has none): while PAID is false it has no
 * handler, as on the machine; set to true by a test, the message is sent and the purchase paid.
 * With FAIL_SEND the connection opens but sending throws.
 */
public class Connection implements ConnectionImplementation, MessageConnection
{
    public static volatile boolean PAID;
    public static volatile boolean FAIL_SEND;
    public static volatile String sent;
    private String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException
    {
        if (!PAID && !FAIL_SEND)
        {
            throw new ConnectionNotFoundException(name);
        }
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type)
    {
        return new Text();
    }

    public void send(Message message) throws IOException
    {
        if (FAIL_SEND)
        {
            throw new IOException("send failed");
        }
        sent = address + " " + ((Text) message).text;
    }

    public void close()
    {
    }

    static class Text implements TextMessage
    {
        String text;

        public void setPayloadText(String text)
        {
            this.text = text;
        }
    }
}
