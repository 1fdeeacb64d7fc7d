/*
 * Protocol class for MicroEmulator's Connector: hands btspp:// addresses to BlueCove's JSR-82
 * stack, so that a MIDlet's Connector.open reaches Bluetooth on the emulator.
 */
package org.microemu.cldc.btspp;

import java.io.IOException;

import org.microemu.microedition.io.ConnectionImplementation;

import com.intel.bluetooth.MicroeditionConnector;

public class Connection implements ConnectionImplementation
{
    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException
    {
        return MicroeditionConnector.open(name, mode, timeouts);
    }
}
