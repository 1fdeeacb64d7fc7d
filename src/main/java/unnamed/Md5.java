/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex characters. md5Hex uses
 * padWords to pack the text into 16-word little-endian blocks. It runs each block through four
 * rounds of sixteen steps built from roundF, roundG, roundH and roundI, all of which go through
 * transform, and adds the result back into four running words. toHex then writes each word one
 * byte at a time, low byte first. An instance holds only the hex digit table, so md5Hex keeps no
 * state between calls.
 */
package unnamed;

public final class Md5
{

    /**
     * Maps a 4-bit value to its lowercase hex digit by index.
     */
    public String hexDigits;

    public Md5()
    {
        hexDigits = "0123456789abcdef";
    }

    private String toHex(int value)
    {
        String result = "";
        // Bytes go out lowest first, each written as its high nibble then its low nibble, so
        // 0x12345678 becomes "78563412".
        for(int byteIndex = 0; byteIndex <= 3; byteIndex++)
        {
            int shifted = value >> byteIndex * 8;
            result = (new StringBuffer(String.valueOf(result))).append(hexDigits.charAt(shifted >> 4 & 0xf)).append(hexDigits.charAt(shifted & 0xf)).toString();
        }

        return result;
    }

    private static int[] padWords(String s)
    {
        // One 64-byte block is allocated per 64 bytes of text, with room for the 0x80 marker and
        // the 8-byte length; 55 chars fit in one block, while 56 need two.
        int nblk = (s.length() + 8 >> 6) + 1;
        int words[] = new int[16 * nblk];
        int index = 0;
        for(int wordIndex = 0; wordIndex < 16 * nblk; wordIndex++)
        {
            words[wordIndex] = 0;
        }

        for(index = 0; index < s.length(); index++)
        {
            // Each char fills one byte slot, four to a word, lowest byte first; for "abc",
            // words[0] gets 'a' | 'b' << 8 | 'c' << 16.
            words[index >> 2] |= s.charAt(index) << (index % 4) * 8;
        }

        // The 0x80 marker takes the byte right after the text; for "abc" it lands in the top byte
        // of words[0].
        words[index >> 2] |= 128 << (index % 4) * 8;
        // The length in bits goes into the second-to-last word of the final block, for example 24
        // for "abc"; the last word stays 0, so the high half of the length is always zero.
        words[nblk * 16 - 2] = s.length() * 8;
        return words;
    }

    /**
     * Adds the low 31 bits of each operand, then XORs in both top bits. This gives the same 32
     * bits as wrapping addition: the carry into bit 31 combines with the two top bits, and any
     * carry out of bit 31 is dropped.
     */
    private static int addUnsigned(int x, int y)
    {
        int xLow = x & 0x7fffffff;
        int yLow = y & 0x7fffffff;
        int xHigh = x & 0x80000000;
        int yHigh = y & 0x80000000;
        int sum = xLow + yLow;
        return sum ^ xHigh ^ yHigh;
    }

    private static int rotateLeft(int value, int bits)
    {
        // The unsigned right shift keeps sign bits from spreading into the low end; the shift
        // amounts used range from 4 to 23.
        return value << bits | value >>> 32 - bits;
    }

    // b + ((a + q + x + t) <<< s)
    private static int transform(int q, int a, int b, int x, int s, int t)
    {
        int ret = addUnsigned(a, q);
        int xt = addUnsigned(x, t);
        ret = addUnsigned(ret, xt);

        ret = rotateLeft(ret, s);
        ret = addUnsigned(ret, b);
        return ret;
    }

    private int roundF(int a, int b, int c, int d, int x, int s, int t)
    {
        // A bitwise choice: where b has a 1 bit, take c, otherwise take d.
        return transform(b & c | ~b & d, a, b, x, s, t);
    }

    private int roundG(int a, int b, int c, int d, int x, int s, int t)
    {
        // A bitwise choice: where d has a 1 bit, take b, otherwise take c.
        return transform(b & d | c & ~d, a, b, x, s, t);
    }

    private int roundH(int a, int b, int c, int d, int x, int s, int t)
    {
        // The bitwise parity of the three words.
        return transform(b ^ c ^ d, a, b, x, s, t);
    }

    private int roundI(int a, int b, int c, int d, int x, int s, int t)
    {
        return transform(c ^ (b | ~d), a, b, x, s, t);
    }

    public final String md5Hex(String s)
    {
        int words[] = padWords(s);
        // The four starting words, which are the MD5 initial values written in signed decimal.
        int a = 1732584193;
        int b = -271733879;
        int c = -1732584194;
        int d = 271733878;
        for(int k = 0; k < words.length; k += 16)
        {
            int oldA = a;
            int oldB = b;
            int oldC = c;
            int oldD = d;

            // Each step's result replaces the register that was its first argument, so a, d, c and
            // b take turns: r1p0 is the new a, r1p1 the new d, r1p2 the new c and r1p3 the new b.
            // Round 1 reads the words in order from 0 to 15.
            int r1p0 = roundF(a, b, c, d, words[k + 0], 7, -680876936);
            int r1p1 = roundF(d, r1p0, b, c, words[k + 1], 12, -389564586);
            int r1p2 = roundF(c, r1p1, r1p0, b, words[k + 2], 17, 606105819);
            int r1p3 = roundF(b, r1p2, r1p1, r1p0, words[k + 3], 22, -1044525330);

            int r1p4 = roundF(r1p0, r1p3, r1p2, r1p1, words[k + 4], 7, -176418897);
            int r1p5 = roundF(r1p1, r1p4, r1p3, r1p2, words[k + 5], 12, 1200080426);
            int r1p6 = roundF(r1p2, r1p5, r1p4, r1p3, words[k + 6], 17, -1473231341);
            int r1p7 = roundF(r1p3, r1p6, r1p5, r1p4, words[k + 7], 22, -45705983);

            int r1p8 = roundF(r1p4, r1p7, r1p6, r1p5, words[k + 8], 7, 1770035416);
            int r1p9 = roundF(r1p5, r1p8, r1p7, r1p6, words[k + 9], 12, -1958414417);
            int r1p10 = roundF(r1p6, r1p9, r1p8, r1p7, words[k + 10], 17, -42063);
            int r1p11 = roundF(r1p7, r1p10, r1p9, r1p8, words[k + 11], 22, -1990404162);

            int r1p12 = roundF(r1p8, r1p11, r1p10, r1p9, words[k + 12], 7, 1804603682);
            int r1p13 = roundF(r1p9, r1p12, r1p11, r1p10, words[k + 13], 12, -40341101);
            int r1p14 = roundF(r1p10, r1p13, r1p12, r1p11, words[k + 14], 17, -1502002290);
            int r1p15 = roundF(r1p11, r1p14, r1p13, r1p12, words[k + 15], 22, 1236535329);

            // Round 2 reads the words starting at 1 and stepping by 5 mod 16: 1, 6, 11, 0 and so
            // on.
            int r2p0 = roundG(r1p12, r1p15, r1p14, r1p13, words[k + 1], 5, -165796510);
            int r2p1 = roundG(r1p13, r2p0, r1p15, r1p14, words[k + 6], 9, -1069501632);
            int r2p2 = roundG(r1p14, r2p1, r2p0, r1p15, words[k + 11], 14, 643717713);
            int r2p3 = roundG(r1p15, r2p2, r2p1, r2p0, words[k + 0], 20, -373897302);

            int r2p4 = roundG(r2p0, r2p3, r2p2, r2p1, words[k + 5], 5, -701558691);
            int r2p5 = roundG(r2p1, r2p4, r2p3, r2p2, words[k + 10], 9, 38016083);
            int r2p6 = roundG(r2p2, r2p5, r2p4, r2p3, words[k + 15], 14, -660478335);
            int r2p7 = roundG(r2p3, r2p6, r2p5, r2p4, words[k + 4], 20, -405537848);

            int r2p8 = roundG(r2p4, r2p7, r2p6, r2p5, words[k + 9], 5, 568446438);
            int r2p9 = roundG(r2p5, r2p8, r2p7, r2p6, words[k + 14], 9, -1019803690);
            int r2p10 = roundG(r2p6, r2p9, r2p8, r2p7, words[k + 3], 14, -187363961);
            int r2p11 = roundG(r2p7, r2p10, r2p9, r2p8, words[k + 8], 20, 1163531501);

            int r2p12 = roundG(r2p8, r2p11, r2p10, r2p9, words[k + 13], 5, -1444681467);
            int r2p13 = roundG(r2p9, r2p12, r2p11, r2p10, words[k + 2], 9, -51403784);
            int r2p14 = roundG(r2p10, r2p13, r2p12, r2p11, words[k + 7], 14, 1735328473);
            int r2p15 = roundG(r2p11, r2p14, r2p13, r2p12, words[k + 12], 20, -1926607734);

            // Round 3 reads the words starting at 5 and stepping by 3 mod 16.
            int r3p0 = roundH(r2p12, r2p15, r2p14, r2p13, words[k + 5], 4, -378558);
            int r3p1 = roundH(r2p13, r3p0, r2p15, r2p14, words[k + 8], 11, -2022574463);
            int r3p2 = roundH(r2p14, r3p1, r3p0, r2p15, words[k + 11], 16, 1839030562);
            int r3p3 = roundH(r2p15, r3p2, r3p1, r3p0, words[k + 14], 23, -35309556);

            int r3p4 = roundH(r3p0, r3p3, r3p2, r3p1, words[k + 1], 4, -1530992060);
            int r3p5 = roundH(r3p1, r3p4, r3p3, r3p2, words[k + 4], 11, 1272893353);
            int r3p6 = roundH(r3p2, r3p5, r3p4, r3p3, words[k + 7], 16, -155497632);
            int r3p7 = roundH(r3p3, r3p6, r3p5, r3p4, words[k + 10], 23, -1094730640);

            int r3p8 = roundH(r3p4, r3p7, r3p6, r3p5, words[k + 13], 4, 681279174);
            int r3p9 = roundH(r3p5, r3p8, r3p7, r3p6, words[k + 0], 11, -358537222);
            int r3p10 = roundH(r3p6, r3p9, r3p8, r3p7, words[k + 3], 16, -722521979);
            int r3p11 = roundH(r3p7, r3p10, r3p9, r3p8, words[k + 6], 23, 76029189);

            int r3p12 = roundH(r3p8, r3p11, r3p10, r3p9, words[k + 9], 4, -640364487);
            int r3p13 = roundH(r3p9, r3p12, r3p11, r3p10, words[k + 12], 11, -421815835);
            int r3p14 = roundH(r3p10, r3p13, r3p12, r3p11, words[k + 15], 16, 530742520);
            int r3p15 = roundH(r3p11, r3p14, r3p13, r3p12, words[k + 2], 23, -995338651);

            // Round 4 reads the words starting at 0 and stepping by 7 mod 16.
            int r4p0 = roundI(r3p12, r3p15, r3p14, r3p13, words[k + 0], 6, -198630844);
            int r4p1 = roundI(r3p13, r4p0, r3p15, r3p14, words[k + 7], 10, 1126891415);
            int r4p2 = roundI(r3p14, r4p1, r4p0, r3p15, words[k + 14], 15, -1416354905);
            int r4p3 = roundI(r3p15, r4p2, r4p1, r4p0, words[k + 5], 21, -57434055);

            int r4p4 = roundI(r4p0, r4p3, r4p2, r4p1, words[k + 12], 6, 1700485571);
            int r4p5 = roundI(r4p1, r4p4, r4p3, r4p2, words[k + 3], 10, -1894986606);
            int r4p6 = roundI(r4p2, r4p5, r4p4, r4p3, words[k + 10], 15, -1051523);
            int r4p7 = roundI(r4p3, r4p6, r4p5, r4p4, words[k + 1], 21, -2054922799);

            int r4p8 = roundI(r4p4, r4p7, r4p6, r4p5, words[k + 8], 6, 1873313359);
            int r4p9 = roundI(r4p5, r4p8, r4p7, r4p6, words[k + 15], 10, -30611744);
            int r4p10 = roundI(r4p6, r4p9, r4p8, r4p7, words[k + 6], 15, -1560198380);
            int r4p11 = roundI(r4p7, r4p10, r4p9, r4p8, words[k + 13], 21, 1309151649);

            int r4p12 = roundI(r4p8, r4p11, r4p10, r4p9, words[k + 4], 6, -145523070);
            int r4p13 = roundI(r4p9, r4p12, r4p11, r4p10, words[k + 11], 10, -1120210379);
            int r4p14 = roundI(r4p10, r4p13, r4p12, r4p11, words[k + 2], 15, 718787259);
            int r4p15 = roundI(r4p11, r4p14, r4p13, r4p12, words[k + 9], 21, -343485551);

            // The final value of each register (p12 for a, p15 for b, p14 for c, p13 for d) is
            // added to that block's starting value, which chains one block into the next.
            a = addUnsigned(r4p12, oldA);
            b = addUnsigned(r4p15, oldB);
            c = addUnsigned(r4p14, oldC);
            d = addUnsigned(r4p13, oldD);
        }

        // Joins a, b, c and d in that order, eight hex characters each.
        return (new StringBuffer(String.valueOf(toHex(a)))).append(toHex(b)).append(toHex(c)).append(toHex(d)).toString();
    }
}
