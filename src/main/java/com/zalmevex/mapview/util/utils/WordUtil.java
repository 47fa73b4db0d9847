/*
 * Reduces a string to a key made of letters and digits. ASCII letters and digits are kept, each
 * byte pair in 0xB0A1-0xD7F9 is mapped through lettersForGBK, all other bytes are dropped, and the
 * case is then unified. getStringLetters encodes the string into a direct ByteBuffer, reads pairs
 * big-endian through getwchar, and passes the result to changeLetter.
 */
package com.zalmevex.mapview.util.utils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WordUtil {
    private static int[] lettersForGBK = {
    };

    private static boolean isLetter(char data) {
        return ('a' <= data && data <= 'z') || ('A' <= data && data <= 'Z') || ('0' <= data && data <= '9');
    }

    private static boolean isChinese(char data) {
        int c = data & 0xFFFF;
        return (0xb0a1 <= c && c <= 0xd7f9);
    }

    public static String getStringLetters(String data, boolean isUpper) {
        String result = "";
        ByteBuffer bb = null;
        int len = 0;
        try {
            byte[] b = data.getBytes("");
            len = b.length;
            bb = ByteBuffer.allocateDirect(len);
            // This order setting has no effect, because getwchar builds each pair from single-byte
            // get(i) calls.
            bb.order(ByteOrder.nativeOrder());
            bb.put(b, 0, len);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < len; i++) {
            // The len - i > 1 check guarantees a second byte exists. A matching pair consumes both
            // bytes: B0 A1 reads as 0xB0A1, which is in range.
            if (len - i > 1 && isChinese(getwchar(bb, i))) {
                result += getFirstLetterOfChinise(getwchar(bb, i));
                i++;
            } else if (isLetter((char) ((char) bb.get(i) & 0xFF))) {
                result += (char) ((char) bb.get(i) & 0xFF);
            }
        }
        return changeLetter(result, isUpper);
    }

    private static char getFirstLetterOfChinise(char data) {
        // Scans from the last entry down for the first positive threshold at or below data; index
        // i maps to 'a'+i, so index 2 gives 'c'. If nothing matches, data is returned unchanged.
        for (int i = lettersForGBK.length - 1; i >= 0; i--) {
            if (data >= lettersForGBK[i]) {
                if (lettersForGBK[i] > 0) {
                    data = (char) (97 + i);
                    break;
                }
            }
        }
        return data;
    }

    private static char getwchar(ByteBuffer bb, int i) {
        char r = 0;
        // The first byte always becomes the high half and the second the low half: 0xB0 and 0xA1
        // give 0xB0A1.
        r |= (char) bb.get(i) & 0xFF;
        r <<= 8;
        r &= 0xFF00;
        r |= (char) bb.get(i + 1) & 0xFF;
        return r;
    }

    public static String changeLetter(String name, boolean isUpper) {
        String result = "";
        char[] data = name.toCharArray();
        for (int n = 0; n < data.length; n++) {
            if (isUpper) {
                if ('a' <= data[n] && data[n] <= 'z') {
                    // Subtracting or adding 0x20 flips ASCII case, for example 'a' (0x61) becomes
                    // 'A' (0x41); every other char passes through unchanged.
                    data[n] = (char) (data[n] - 0x20);
                }
            } else {
                if ('A' <= data[n] && data[n] <= 'Z') {
                    data[n] = (char) (data[n] + 0x20);
                }
            }
            result += data[n];
        }
        return result;
    }
}
