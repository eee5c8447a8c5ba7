/*
 * Converts between byte arrays and Base64 text with '=' padding, using two lookup tables filled
 * once in the static block. encode turns each 3 bytes into 4 table characters and pads a last
 * group of 1 or 2 bytes. decode strips spaces, tabs and line breaks in place, checks the length
 * and characters, and rebuilds the bytes, allowing padding only in the last group of 4. Malformed
 * input gives null rather than an exception.
 */
package com.evravex.common.util;

final class Base64Util
{
    /**
     * This table is indexed by character code below 128; -1 marks a character outside the
     * alphabet, which isBase64Char relies on.
     */
    private static final byte decodeTable[];
    private static final char encodeTable[];
    static 
    {
        decodeTable = new byte[128];
        encodeTable = new char[64];
        for(int i = 0; i < 128; i++)
            decodeTable[i] = -1;

        // Codes 65 to 90 get values 0 to 25, codes 97 to 122 get 26 to 51, codes 48 to 57 get 52
        // to 61, and codes 43 and 47 get 62 and 63; encodeTable is filled as the exact reverse.
        for(int i = 90; i >= 65; i--)
            decodeTable[i] = (byte)(i - 65);

        for(int i = 122; i >= 97; i--)
            decodeTable[i] = (byte)(i - 97 + 26);

        for(int i = 57; i >= 48; i--)
            decodeTable[i] = (byte)(i - 48 + 52);

        decodeTable[43] = 62;
        decodeTable[47] = 63;
        for(int i = 0; i <= 25; i++)
            encodeTable[i] = (char)(65 + i);

        int i = 26;
        int j = 0;
        for(; i <= 51; j++)
        {
            encodeTable[i] = (char)(97 + j);
            i++;
        }

        i = 52;
        j = 0;
        while(i <= 61) 
        {
            encodeTable[i] = (char)(48 + j);
            j++;
            i++;
        }
        encodeTable[62] = 43;
        encodeTable[63] = 47;
    }

	private static boolean isWhitespace(char c)
    {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    private static boolean isPadding(char c)
    {
        return c == '=';
    }

    private static boolean isBase64Char(char c)
    {
        // The range check comes first, so a character at or above 128 never indexes past the
        // table.
        return c < '\200' && decodeTable[c] != -1;
    }

    public static String encode(byte binaryData[])
    {
        if(binaryData == null)
            return null;
        int lengthDataBits = binaryData.length * 8;
        if(lengthDataBits == 0)
            return "";
        // Example: 5 bytes is 40 bits, which gives one full triplet and 16 leftover bits, so
        // chunkLen is 2 and the output is 8 characters.
        int fewerThan24bits = lengthDataBits % 24;
        int numberTriplets = lengthDataBits / 24;
        int chunkLen = fewerThan24bits == 0 ? numberTriplets : numberTriplets + 1;
        char encodedData[] = new char[chunkLen * 4];
        int encodedIndex = 0;
        int dataIndex = 0;
        for(int i = 0; i < numberTriplets; i++)
        {
            byte b1 = binaryData[dataIndex++];
            byte b2 = binaryData[dataIndex++];
            byte b3 = binaryData[dataIndex++];
			byte lowNibble2  = (byte) (b2 & 15);
			byte lowBits1  = (byte) (b1 & 3);
			// Shifting a negative byte copies its sign bit in, and the XOR clears those copies.
			// For b1 = -1, -1 >> 2 is -1, and -1 ^ 192 cast to byte is 63, a valid index. val2 and
			// val3 do the same for shifts of 4 and 6.
			byte val1 = (b1 & 0xffffff80) != 0 ? (byte) (b1 >> 2 ^ 192) : (byte) (b1 >> 2);
			byte val2 = (b2 & 0xffffff80) != 0 ? (byte) (b2 >> 4 ^ 240) : (byte) (b2 >> 4);
			byte val3 = (b3 & 0xffffff80) != 0 ? (byte) (b3 >> 6 ^ 252) : (byte) (b3 >> 6);
            encodedData[encodedIndex++] = encodeTable[val1];
            // The second character joins the low 2 bits of b1 with the high 4 of b2, the third
            // joins the low 4 of b2 with the high 2 of b3, and the fourth is the low 6 bits of b3.
            encodedData[encodedIndex++] = encodeTable[val2 | lowBits1 << 4];
            encodedData[encodedIndex++] = encodeTable[val3 | lowNibble2 << 2];
            encodedData[encodedIndex++] = encodeTable[b3 & 63];
        }

		// One leftover byte gives two characters plus "=="; two leftover bytes give three
		// characters plus one '='.
		if(fewerThan24bits == 8)
        {
            byte b1 = binaryData[dataIndex];
            byte lowBits1  = (byte) (b1 & 3);
            byte val1 = (b1 & 0xffffff80) != 0 ? (byte) (b1 >> 2 ^ 192) : (byte) (b1 >> 2);
            encodedData[encodedIndex++] = encodeTable[val1];
            encodedData[encodedIndex++] = encodeTable[lowBits1 << 4];
            encodedData[encodedIndex++] = '=';
            encodedData[encodedIndex++] = '=';
        }
        else if(fewerThan24bits == 16)
        {
            byte b1 = binaryData[dataIndex];
            byte b2 = binaryData[dataIndex + 1];
            byte lowNibble2  = (byte) (b2 & 15);
            byte lowBits1  = (byte) (b1 & 3);
			byte val1 = (b1 & 0xffffff80) != 0 ? (byte) (b1 >> 2 ^ 192) : (byte) (b1 >> 2);
			byte val2 = (b2 & 0xffffff80) != 0 ? (byte) (b2 >> 4 ^ 240) : (byte) (b2 >> 4);
            encodedData[encodedIndex++] = encodeTable[val1];
            encodedData[encodedIndex++] = encodeTable[val2 | lowBits1 << 4];
            encodedData[encodedIndex++] = encodeTable[lowNibble2 << 2];
            encodedData[encodedIndex++] = '=';
        }
        return new String(encodedData);
    }

    public static byte[] decode(String str)
    {
        if(str == null)
            return null;
        char b64data[] = str.toCharArray();
        // Whitespace is compacted in place, so len counts only the kept characters; an empty or
        // whitespace-only string returns an empty array below.
        int len = removeWhitespace(b64data);
        if(len % 4 != 0)
            return null;
        int numberQuadruple = len / 4;
        if(numberQuadruple == 0)
            return new byte[0];
        byte decodedData[] = new byte[numberQuadruple * 3];
        int i = 0;
        int j = 0;
        int decodedIndex = 0;
        char d1;
        char d2;
        char d3;
        char d4;
        // Every group except the last must be four alphabet characters; '=' has -1 in decodeTable,
        // so padding here returns null.
        for(i = 0; i < numberQuadruple - 1; i++)
        {
            if(!isBase64Char(d1 = b64data[j++]) || !isBase64Char(d2 = b64data[j++]) || !isBase64Char(d3 = b64data[j++]) || !isBase64Char(d4 = b64data[j++]))
                return null;
            byte b1 = decodeTable[d1];
            byte b2 = decodeTable[d2];
            byte b3 = decodeTable[d3];
            byte b4 = decodeTable[d4];
            decodedData[decodedIndex++] = (byte)(b1 << 2 | b2 >> 4);
            decodedData[decodedIndex++] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
            decodedData[decodedIndex++] = (byte)(b3 << 6 | b4);
        }

        if(!isBase64Char(d1 = b64data[j++]) || !isBase64Char(d2 = b64data[j++]))
            return null;
        d3 = b64data[j++];
        d4 = b64data[j++];
        byte b1 = decodeTable[d1];
        byte b2 = decodeTable[d2];
        if(isBase64Char(d3) && isBase64Char(d4))
        {
            byte b3 = decodeTable[d3];
            byte b4 = decodeTable[d4];
            decodedData[decodedIndex++] = (byte)(b1 << 2 | b2 >> 4);
            decodedData[decodedIndex++] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
            decodedData[decodedIndex++] = (byte)(b3 << 6 | b4);
            return decodedData;
        }
        else
        if(isPadding(d3) && isPadding(d4))
        {
            // With "==" only one byte comes out and the low 4 bits of b2 would be dropped, so
            // input whose unused bits are not zero is rejected.
            if((b2 & 15) != 0)
                return null;
            byte tmp[] = new byte[decodedIndex + 1];
            System.arraycopy(decodedData, 0, tmp, 0, decodedIndex);
            tmp[decodedIndex] = (byte)(b1 << 2 | b2 >> 4);
            return tmp;
        }
        if(!isPadding(d3) && isPadding(d4))
        {
            byte b3 = decodeTable[d3];
            // With one '=', the low 2 bits of b3 are unused and must be zero for the input to be
            // accepted.
            if((b3 & 3) != 0)
            {
                return null;
            } else
            {
                byte tmp[] = new byte[decodedIndex + 2];
                System.arraycopy(decodedData, 0, tmp, 0, decodedIndex);
                tmp[decodedIndex] = (byte)(b1 << 2 | b2 >> 4);
                tmp[decodedIndex + 1] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
                return tmp;
            }
        } else
        {
            return null;
        }
    }

    /**
     * This moves the non-whitespace characters to the front of the same array and returns their
     * count; characters past that count are leftovers and must be ignored.
     */
    private static int removeWhitespace(char data[])
    {
        if(data == null)
            return 0;
        int newSize = 0;
        int len = data.length;
        for(int i = 0; i < len; i++)
            if(!isWhitespace(data[i]))
                data[newSize++] = data[i];

        return newSize;
    }
}
