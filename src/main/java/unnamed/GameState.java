/*
 * Runs a small key-driven state machine that sends an entered code to a server over HTTP and then
 * fetches and parses a table of results. The static state is shared by every instance and is read
 * through getState and isFinished. processInput is called repeatedly and drains KeyInput;
 * depending on the state, it either edits codeChars or digitChars under a cursor or starts a
 * request. sendRequest builds a query URL, reads the reply and parses '#'-terminated fields
 * through readToken, then calls pollStatus, which reads a second reply into allDatas through
 * parseTable. Both requests block the calling thread and always finish by moving to another state.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;

public abstract class GameState
{
	/**
	 * Has 37 entries, so letterIndexes run from 0 to 36 and wrap at both ends in state 9.
	 */
	public static final String[] alphabet = {
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
        "S", "T", "U", "V", "W", "X", "Y", "Z", "-", "0", "1", "2", "3", "4", "5", "6", "7", "8",
        "9"
    };
    /**
     * Nine dashes, the same as the initial digitChars; when the tl value equals this, sendRequest
     * switches to state 10, the digit editor, instead of connecting.
     */
    private static String emptyId = "---------";
    /**
     * Has 12 entries, so digitIndexes run from 0 to 11 and wrap in state 10.
     */
    public static final String[] numericSymbols = {
        "+", "-", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"
    };
    /**
     * Static, so every instance and the static getState and isFinished all see one shared value;
     * it starts at 8.
     */
    public static int state = 8;
    public HttpConnection connection;
    public String baseUrl;
    public String code;
    public int slot;
    public long id;
    public int position;
    public String info;
    public int waitCount;
    public int estimate;
	public Canvas canvas;
	public KeyInput keys;
    public int digitIndexes[];
    public int letterIndexes[];

	 public int responseCode=0;
	 /**
	  * Position in the string that readToken is parsing; each call moves it forward, so fields
	  * must be read in order.
	  */
	 public int readPos=0;
    /**
     * Filled by parseTable as five rows of five, with only columns 0 to 3 set.
     */
    public String allDatas[][];
    public char[] codeChars;
    public char[] digitChars;
    public int cursor;
    public int cursor2;
    /**
     * An absolute time in milliseconds; while in state 4, processInput moves to state 3 once this
     * time has passed.
     */
    public long deadline;
    public String status;
	
	/**
	 * Raw text of the latest sendRequest reply, kept in a static field.
	 */
	public static String lastResponse=null;
	public static boolean isFinished()
	{	
		if (state==5)
			return (true);
		return (false);
	}
	/**
	 * Resets every field, then keeps the given canvas, keys, slot, id and baseUrl; baseUrl must
	 * not be null because toString is called on it.
	 */
	public GameState(Canvas canvas, KeyInput keys, int slot, long id, String baseUrl) {
        connection = null;
        letterIndexes = (new int[] {0, 0, 0});
        deadline = 0L;
        status = null;
        digitIndexes = (new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0});
        responseCode = 0;
        readPos = 0;
        allDatas = null;
        codeChars = (new char[] {
            '-', '-', '-'
        });
        digitChars = (new char[] {
            '-', '-', '-', '-', '-', '-', '-', '-', '-'
        });
        code = null;
        this.slot = 0;
        this.id = 0L;
        position = 0;
        info = null;
        waitCount = 0;
        estimate = 0;
        this.baseUrl = baseUrl.toString();
        code = "---".toString();
        this.keys = keys;
        this.canvas=canvas;
        this.slot = slot;
        this.id = id;
        status = "vacio";
    }
	
	public static int getState()
	{
		return state;
	}

    /**
     * Calling repaint and then serviceRepaints makes the canvas paint the new state before this
     * returns, so the new state is on screen while the blocking network code that follows runs.
     */
    public final void setState(int nextState) {
        state = nextState;
        canvas.repaint();
        canvas.serviceRepaints();
    }

    /**
     * The p1 value s is stored in code. The String parameter id supplies tl and hides the long
     * field, which receives newId instead.
     */
    public final void sendRequest(int newSlot, String s, long newId, String id)
	{
		try
		{
			// The deadline is ten milliseconds ahead; state 4, set next, is the only state in
			// which processInput checks it.
			deadline = System.currentTimeMillis() + 5L + 5L;
			
			String code;
			
			code = s;
			setState(4);
			this.code = code;
			this.id = newId;
			slot = newSlot;
			if(id.compareTo(emptyId) == 0)
			{
                setState(10);
				return;
			}
			String uri;
			uri = null;
			// Query order is p1 code, p2 slot, p3 newId, s Session.id, then tl; if baseUrl does
			// not already start with http:, that prefix is added.
			uri = (new StringBuffer()).append(baseUrl).append("&p1=").append(code).append("&p2=").append(String.valueOf(newSlot)).append("&p3=").append(String.valueOf(newId)).append("&s=").append(Session.id).append("&tl=").append(id).toString();
			if(!uri.startsWith("http:"))
				uri = (new StringBuffer()).append("http:").append(baseUrl).append("&p1=").append(code).append("&p2=").append(String.valueOf(newSlot)).append("&p3=").append(String.valueOf(newId)).append("&s=").append(Session.id).append("&tl=").append(id).toString();
			
			System.out.println((new StringBuffer()).append("cadena--->").append(uri).toString());
			connection = null;
			Connection connection1 = null;
			XConnection microConnection=new XConnection();
				if(uri.startsWith("sms"))
				{
					connection1= microConnection;
				} else
				{
					connection1 = Connector.open(uri);
				}
			HttpConnection httpConnection = (HttpConnection)connection1;
			connection = httpConnection;
			connection.setRequestProperty("User-Agent", "USER_AGENT_TOKEN_PLACEHOLDER");
			InputStream stream;
			stream = connection.openDataInputStream();
			responseCode = connection.getResponseCode();
			System.out.println((new StringBuffer()).append("respuesta--->").append(responseCode).toString());
			// A non-200 status sets state 3, and the IOException thrown here reaches the catch
			// below, which sets state 3 again.
			if(responseCode != 200)
			{
				setState(3);
				stream.close();
				closeConnection();
				throw new IOException();
			}
			int length;
			// When the length is unknown (-1), up to 255 chars are read; reading stops at the end
			// of the stream, and each int returned by read() is cast to a char.
			if((length = (int)connection.getLength()) == -1)
				length = 255;
			StringBuffer stringbuffer = new StringBuffer(length);
			for(int index = 0, c; index < length && (c = stream.read()) != -1; index++)
				stringbuffer.append((char)c);
			
			lastResponse = stringbuffer.toString();	
			System.out.println((new StringBuffer()).append("pushret=").append(lastResponse).toString());
			// A reply of exactly "\n0\n" ends in state 3, which is set directly with no repaint.
			if(lastResponse.compareTo("\n0\n") == 0)
			{
				state= 3;				
				stream.close();
				closeConnection();
				return;
			}
			stream.close();
			//Recojo la información y paso a la siguiente fase
			closeConnection();
			readPos = 0;
			
			// Fields are '#'-terminated and read in order from readPos, from the start. For example,
			// "3#abc#7#40#1#" gives position 4, info "abc", waitCount 7 and estimate 40. The fifth
			// field is parsed only, so a non-number there falls into state 3.
			position=Integer.parseInt(readToken(lastResponse).trim())+1;
			info=readToken(lastResponse);
			waitCount=Integer.parseInt(readToken(lastResponse).trim());
			estimate=Integer.parseInt(readToken(lastResponse).trim());
            Integer.parseInt(readToken(lastResponse).trim());
            System.out.println((new StringBuffer()).append("myPosition--->").append(position).toString());
            pollStatus();
        } catch(IOException ioexception)
        {
            setState(3);
            return;
        } catch(Exception exception)
        {
            setState(3);
            return;
        }
    }

    /**
     * Fetches baseUrl with &t=1. On success it fills allDatas and moves to state 7; every failure
     * sets status text and moves to state 0. The deadline here is five milliseconds ahead.
     */
    public final void pollStatus() {
        deadline = System.currentTimeMillis() + 5L;
        setState(6);
        String uri = null;
        uri = (new StringBuffer()).append(baseUrl).append("&t=1").toString();
        if(!uri.startsWith("http:")) {
			uri = (new StringBuffer()).append("http:").append(baseUrl).append("&t=1").toString();
		}
        try {
            connection = null;
                Connection connection1 = null;
                XConnection microConnection = new XConnection();
                    if(uri.startsWith("sms")) {
                        connection1 = microConnection;
                    } else {
                        connection1 = Connector.open(uri);
                    }
                HttpConnection httpConnection = (HttpConnection)connection1;
                connection = httpConnection;
            connection.setRequestProperty("User-Agent", "USER_AGENT_TOKEN_PLACEHOLDER");
            InputStream stream = connection.openDataInputStream();
            if(connection.getResponseCode() != 200) {
                status = "RESPONSE NO OK";
                setState(0);
                stream.close();
                closeConnection();
                return;
            }
            int contentLength = 0;
            if((contentLength = (int)connection.getLength()) == -1) {
                contentLength = 255;
            }
            StringBuffer buffer = new StringBuffer(contentLength);
            for(int index = 0, c; index < contentLength && (c = stream.read()) != -1; index++) {
                buffer.append((char)c);
            }
            String serverAnswer = buffer.toString();
            // As in sendRequest, a reply of exactly "\n0\n" counts as failure, and state is
            // assigned directly with no repaint.
            if(serverAnswer.compareTo("\n0\n") == 0) {
                status = (new StringBuffer()).append("DEVUELVO:").append(serverAnswer).toString();
                state = 0;
                stream.close();
                closeConnection();
                return;
            }

            System.out.println((new StringBuffer()).append(serverAnswer.substring(1)));
            // The first character is dropped before the table is parsed.
            String data = serverAnswer.substring(1);
            parseTable(data);

            stream.close();
            setState(7);
            closeConnection();
            return;
        } catch(IOException ioexception) {
            status = (new StringBuffer()).append("NO CONECTA").toString();
            closeConnection();
            setState(0);
            ioexception.printStackTrace();
            System.out.println("Saliendo por IO");
            return;
        } catch(Exception exception) {
            status = "EXCEPCION:";
            // The exception text is upper-cased and appended after the "EXCEPCION:" prefix.
            status = (new StringBuffer()).append(status).append(exception.toString().toUpperCase()).toString();
            closeConnection();
            setState(0);
            System.out.println("Saliendo por generica");
        }
    }
	/**
	 * Does nothing when no connection was opened; if close throws, the trace is printed and the
	 * field keeps the old connection.
	 */
	public final void closeConnection() {
        try {
            if(connection != null)
                connection.close();
            connection = null;
        }catch(IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    /**
     * In the key-driven states, each call drains every queued key but acts only when
     * keys.holdCount is 0. Key 1 sets state 5 in each of those states. The break inside each inner
     * switch leaves only the switch, so draining goes on until no key is available or, where a
     * key starts a request, state 5 has been set.
     */
    public final void processInput() {
        switch(state) {
        case 8: // '\b'
            char key;
            do {
                if(!keys.available || state == 5) {
                    break;
                }
                key = keys.nextKey();
                if(keys.holdCount == 0) {
                    switch(key) {
                    case 1: // '\001'
                        state = 5;
                        break;

                    case 0: // '\0'
                        System.out.println("ask user");
                        sendRequest(slot, code, id, String.valueOf(digitChars));
                        break;
                    }
                }
            } while(true);
            break;

        case 7: // '\007'
            char key1;
            do {
                if(!keys.available) {
                    break;
                }
                key1 = keys.nextKey();
                if(keys.holdCount == 0) {
                    switch(key1) {
                    case 1: // '\001'
                        state = 5;
                        break;
                    }
                }
            } while(true);
            break;

        case 0: // '\0'
        case 3: // '\003'
            char key2;
            do {
                if(!keys.available || state == 5) {
                    break;
                }
                key2 = keys.nextKey();
                if(keys.holdCount == 0) {
                    switch(key2) {
                    case 1: // '\001'
                        state = 5;
                        break;

                    case 0: // '\0'
                        // The same key resends the request in state 3 but only polls again in
                        // state 0.
                        if(state == 3) {
                            sendRequest(slot, code, id, String.valueOf(digitChars));
                        } else {
                            pollStatus();
                        }
                        break;
                    }
                }
            } while(true);
            break;

        case 9: // '\t'
            char key3;
            do {
                if(!keys.available || state == 5) {
                    break;
                }
                key3 = keys.nextKey();
                if(keys.holdCount == 0) {
                    switch(key3) {
                    case 1: // '\001'
                        state = 5;
                        break;

                    case 52: // '4'
                    case 3: // '\003'
                        // cursor moves over the three code positions 0 to 2 and wraps, so moving
                        // left from 0 goes to 2.
                        if(cursor == 0) {
                            cursor = 2;
                        } else {
                            cursor--;
                        }
                        break;

                    case 54: // '6'
                    case 4: // '\004'
                        if(cursor == 2) {
                            cursor = 0;
                        } else {
                            cursor++;
                        }
                        break;

                    case 50: // '2'
                    case 5: // '\005'
                        // Steps the letter index under the cursor with wrap-around, so 0 stepped
                        // down gives 36, which is "9", and copies that symbol into codeChars.
                        if(letterIndexes[cursor] == 0) {
                            letterIndexes[cursor] = 36;
                        } else {
                            letterIndexes[cursor]--;
                        }
                        codeChars[cursor] = alphabet[letterIndexes[cursor]].charAt(0);
                        break;

                    case 56: // '8'
                    case 6: // '\006'
                        if(letterIndexes[cursor] == 36) {
                            letterIndexes[cursor] = 0;
                        } else {
                            letterIndexes[cursor]++;
                        }
                        codeChars[cursor] = alphabet[letterIndexes[cursor]].charAt(0);
                        break;

                    case 53: // '5'
                    case 0: // '\0'
                    case 2: // '\002'
                        // Submits the edited letters together with the current digits.
                        sendRequest(slot, String.valueOf(codeChars), id, String.valueOf(digitChars));
                        break;
                    }
                }
            } while(true);
            break;

        case 10: // '\n'
            char key4;
            do {
                if(!keys.available || state == 5) {
                    break;
                }
                key4 = keys.nextKey();
                if(keys.holdCount == 0) {
                    switch(key4) {
                    case 1: // '\001'
                        state = 5;
                        break;

                    case 52: // '4'
                    case 3: // '\003'
                        // cursor2 moves over the nine digit positions 0 to 8 and wraps at both
                        // ends.
                        if(cursor2 == 0) {
                            cursor2 = 8;
                        } else {
                            cursor2--;
                        }
                        break;

                    case 54: // '6'
                    case 4: // '\004'
                        if(cursor2 == 8) {
                            cursor2 = 0;
                        } else {
                            cursor2++;
                        }
                        break;

                    case 50: // '2'
                    case 5: // '\005'
                        // Stepping down from 0 gives 11, which is "9", and the chosen symbol is
                        // copied into digitChars.
                        if(digitIndexes[cursor2] == 0) {
                            digitIndexes[cursor2] = 11;
                        } else {
                            digitIndexes[cursor2]--;
                        }
                        digitChars[cursor2] = numericSymbols[digitIndexes[cursor2]].charAt(0);
                        break;

                    case 56: // '8'
                    case 6: // '\006'
                        if(digitIndexes[cursor2] == 11) {
                            digitIndexes[cursor2] = 0;
                        } else {
                            digitIndexes[cursor2]++;
                        }
                        digitChars[cursor2] = numericSymbols[digitIndexes[cursor2]].charAt(0);
                        break;

                    case 53: // '5'
                    case 0: // '\0'
                    case 2: // '\002'
                        sendRequest(slot, code, id, String.valueOf(digitChars));
                        break;
                    }
                }
            } while(true);
            break;

        case 4: // '\004'
            // This is the only place the deadline is checked; once it has passed, the state moves
            // to 3.
            if(deadline < System.currentTimeMillis()) {
                System.out.println("error at timeout\\n\\n");
                setState(3);
                return;
            }
            break;

        case 5: // '\005'
            return;

        default:
            break;
        }
    }
    /**
     * Resets readPos to 0 and reads 20 tokens row by row: "a#b#c#d#e#..." gives row 0 = a, b, c,
     * d, and row 1 starts with e. Column 4 of every row stays null.
     */
    public final void parseTable(String data) {
        readPos = 0;
        allDatas = new String[5][5];
        for(int index = 0; index < 5; index++) {
            allDatas[index][0] = readToken(data);
            allDatas[index][1] = readToken(data);
            allDatas[index][2] = readToken(data);
            allDatas[index][3] = readToken(data);
        }
    }

    // Reads the next '#'-terminated field starting at readPos
    private String readToken(String data) {
        // A null input or the exact text "fin" yields "0" without moving readPos.
        if(data == null) {
            return "0";
        }
        if(data.compareTo("fin") == 0) {
            return "0";
        }
        String s = "";
        char c = data.charAt(readPos);
        // If no '#' is left, charAt throws StringIndexOutOfBoundsException to the caller.
        for(; c != '#'; c = data.charAt(readPos)) {
            s = (new StringBuffer()).append(s).append(data.charAt(readPos)).toString();
            readPos++;
        }

        // Steps past the '#' so the next call starts on the following field.
        readPos++;
        return s;
    }
}
