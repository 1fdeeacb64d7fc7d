/*
 * Holds two end bytes and a blocked flag; lookup returns the end opposite the given one, or -1 if
 * neither matches. The static bytes are the cell codes other classes compare against.
 */
package unnamed;

public final class ValuePair {
    public static byte emptyCell = 0;
    public static byte playerPiece = 1;
    public static byte cpuPiece = 2;
    public static byte markedCell = 3;
    public byte firstEnd;
    public byte secondEnd;
    public boolean blocked;
    public ValuePair(Board board) {
    	
    }
    public final byte lookup(int end) {
        if (end == firstEnd) {
            return secondEnd;
        }
        if (end == secondEnd) {
            return firstEnd;
        }
        return -1;
    }
   
}
