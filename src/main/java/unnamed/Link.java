package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

/**
 * The Bluetooth link between two phones (JSR-82, btspp): one side hosts the game's service, the
 * other searches for it and connects. Messages are three bytes.
 * getStatus: -1 usable, 0 failed, 1 no Bluetooth.
 */
public final class Link implements DiscoveryListener
{
    private static final UUID SERVICE = new UUID("5a0c3e1b7d2f4a6c9e8b1d3f5a7c9e0b", false);
    private int status = -1;
    public boolean connected;
    public int deviceCount;
    public String deviceNames[] = new String[0];
    public byte received[] = new byte[3];
    private DiscoveryAgent agent;
    private boolean searching;
    private boolean inquiryDone;
    private int serviceSearch = -1;
    private Vector found = new Vector();
    private int searched;
    private Vector urls = new Vector();
    private Vector names = new Vector();
    private StreamConnectionNotifier notifier;
    private StreamConnection connection;
    private InputStream in;
    private OutputStream out;
    private boolean lost;

    public Link()
    {
        try
        {
            agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            status = 1;
        }
    }

    public final int getStatus()
    {
        return status;
    }

    public final void host()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
                    notifier = (StreamConnectionNotifier) Connector.open("btspp://localhost:" + SERVICE + ";name=Checkers");
                    open(notifier.acceptAndOpen());
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    status = 0;
                }
            }
        }).start();
    }

    private void open(StreamConnection streamConnection) throws IOException
    {
        connection = streamConnection;
        in = connection.openInputStream();
        out = connection.openOutputStream();
        connected = true;
    }

    public final void search()
    {
        searching = true;
        try
        {
            agent.startInquiry(DiscoveryAgent.GIAC, this);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            status = 0;
        }
    }

    public final boolean isSearching()
    {
        return searching;
    }

    /**
     * Once the inquiry is over, looks for the game's service on each device found, one at a time.
     */
    public final synchronized void pollSearch()
    {
        if (!inquiryDone || serviceSearch != -1)
        {
            return;
        }
        while (searched < found.size())
        {
            try
            {
                serviceSearch = agent.searchServices(null, new UUID[] { SERVICE }, (RemoteDevice) found.elementAt(searched++), this);
                return;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        deviceNames = new String[names.size()];
        names.copyInto(deviceNames);
        deviceCount = deviceNames.length;
        searching = false;
    }

    public final void connect(int index)
    {
        try
        {
            open((StreamConnection) Connector.open((String) urls.elementAt(index)));
        }
        catch (IOException e)
        {
            e.printStackTrace();
            status = 0;
        }
    }

    /**
     * Reads the next message into received: true when one came, or when the other side left, seen
     * by a read or a send that failed (then received holds BotController.cmdStop).
     */
    public final boolean poll(boolean wait)
    {
        if (in == null)
        {
            return false;
        }
        try
        {
            if (!lost && !wait && in.available() < 3)
            {
                return false;
            }
            for (int i = 0; i < 3; i++)
            {
                int b = lost ? -1 : in.read();
                if (b < 0)
                {
                    throw new IOException("link closed");
                }
                received[i] = (byte) b;
            }
        }
        catch (IOException e)
        {
            received[0] = BotController.cmdStop;
            received[1] = -1;
            received[2] = -1;
            in = null;
        }
        return true;
    }

    public final void send(byte data[])
    {
        if (out == null)
        {
            return;
        }
        if (data.length == 0)
        {
            data = new byte[] { -1, -1, -1 };
        }
        try
        {
            out.write(data);
            out.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            lost = true;
        }
    }

    public final void close()
    {
        connected = false;
        in = null;
        out = null;
        try
        {
            if (searching)
            {
                agent.cancelInquiry(this);
            }
            if (connection != null)
            {
                connection.close();
            }
            if (notifier != null)
            {
                notifier.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass)
    {
        found.addElement(device);
    }

    public void inquiryCompleted(int discType)
    {
        inquiryDone = true;
    }

    public void servicesDiscovered(int transID, ServiceRecord records[])
    {
        RemoteDevice device = records[0].getHostDevice();
        String name;
        try
        {
            name = device.getFriendlyName(false);
        }
        catch (IOException e)
        {
            name = device.getBluetoothAddress();
        }
        urls.addElement(records[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false));
        names.addElement(name);
    }

    public synchronized void serviceSearchCompleted(int transID, int respCode)
    {
        serviceSearch = -1;
    }
}
