package unnamed;

public final class ValuePair {
    public static byte typeA = 0;
    public static byte typeB = 1;
    public static byte typeC = 2;
    public static byte typeD = 3;
    public byte keyA;
    public byte keyB;
    public boolean matched;
    public ValuePair(Board board) {
    	
    }
    public final byte lookup(int key) {
        if (key == keyA) {
            return keyB;
        }
        if (key == keyB) {
            return keyA;
        }
        return -1;
    }
   
}
