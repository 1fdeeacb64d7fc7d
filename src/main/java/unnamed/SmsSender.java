package unnamed;

import game.gameSms;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the purchase code as a text message to sms://channel and reports the outcome to the
 * purchase pages.
 */
public final class SmsSender implements Runnable
{
    private gameSms sms;
    private String channel;
    private String code;

    public SmsSender(gameSms sms, String channel, String code)
    {
        this.sms = sms;
        this.channel = channel;
        this.code = code;
    }

    public void run()
    {
        boolean sent = false;
        MessageConnection connection = null;
        try
        {
            connection = (MessageConnection) Connector.open("sms://" + channel);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(code);
            connection.send(message);
            sent = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (connection != null)
                {
                    connection.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        sms.smsResult(sent);
    }
}
