/*
 * Loads a string table from a resource: a short count that sizes the array, then modified-UTF
 * strings read until the stream ends; any other error returns null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;

public final class StringListReader {
	public StringListReader() {
	}

	/**
	 * Reads count (short) followed by UTF-8 strings until EOF.
	 */
	public final String[] readStringList(String resource) {
		int index = 0;
		try {
			DataInputStream datainputstream = new DataInputStream(getClass().getResourceAsStream(resource));
			// If the resource holds more strings than the count, the array overflows and the
			// method returns null; fewer strings leave trailing nulls.
			String strings[] = new String[datainputstream.readShort()];
			index = 0;
			try {
				for (;;) {
					String s = datainputstream.readUTF();
					strings[index++] = s;
				}
			} catch (EOFException eofexception) {
				datainputstream.close();
			}
			return strings;
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}
}
