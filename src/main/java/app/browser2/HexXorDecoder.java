/*
 * Decodes an encoded string in three stages. First, hex pairs become bytes; then every byte after
 * the first is XORed with a repeating key and rotated by a bit count taken from that first byte;
 * finally, the result is read as UTF-8 and six-character escape sequences are expanded into single
 * chars. The first byte never appears in the output; it only sets the rotation. Empty input
 * returns an empty string at once.
 */
package app.browser2;

import java.nio.charset.StandardCharsets;

public class HexXorDecoder
{
    public HexXorDecoder()
    {
        emptyString();
    }

    public static String decodeHexXor(String hexString)
    {
        if (hexString.isEmpty()) {
            return "";
        }
        // n counts whole pairs only, so a trailing odd hex digit is dropped; a pair that is not
        // hex throws NumberFormatException.
        final int n = hexString.length() / 2;
        final byte[] array = new byte[n];
        for (int i = 0; i < n; ++i) {
            array[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        emptyString();
        noOpStrings("", "");
        final byte[] bytes = "".getBytes(StandardCharsets.UTF_8);
        final byte[] array2 = new byte[bytes.length];
        System.arraycopy(bytes, 0, array2, 0, array2.length);
        // The rotation is reduced mod 8 inside the loop, so a header byte of 9 rotates by 1 and a
        // header of 8 leaves bytes unrotated.
        int i = array[0] & 0xFF;
        final byte[] array3 = new byte[n - 1];
        System.arraycopy(array, 1, array3, 0, array3.length);
        final byte[] array4 = new byte[array3.length];
        int shift = i;
        for (int j = 0; j < array3.length; ++j) {
            // The key repeats by index modulo its length, so byte j uses key byte j % length.
            final byte b = (byte) (array2[j % array2.length] ^ array3[j]);
            shift %= 8;
            if (shift == 0) {
                array4[j] = b;
            }
            else {
                // Rotates the XORed byte right within 8 bits: 0x01 with shift 1 gives 0x01 << 7 |
                // 0x01 >>> 1 = 0x80, and the byte cast drops anything above bit 7.
                array4[j] = (byte) ((b & 0xFF) << 8 - shift | (b & 0xFF) >>> shift);
            }
        }
        final String s = new String(array4, StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        int n2 = 0;
        while (n2 < s.length()) {
            emptyString();
            noOpStrings("", "");
            emptyString();
            emptyString();
            final int index = s.indexOf(String.format("", "", ""), n2);
            if (index == -1) {
                sb.append(s.substring(n2));
                break;
            }
            sb.append(s, n2, index);
            // An escape spans six chars, a two-char marker then four hex digits read as one UTF-16
            // unit, so digits 0041 become 'A'.
            n2 = index + 6;
            // A marker too close to the end to hold four digits is copied through as plain text
            // and the scan stops.
            if (n2 > s.length()) {
                sb.append(s.substring(index));
                break;
            }
            final String substring = s.substring(index + 2, n2);
            try {
                sb.append((char) Integer.parseInt(substring, 16));
            }
            catch (NumberFormatException ex) {
                // With non-hex digits, only the two marker chars are copied and scanning resumes
                // right after them, so the text that follows is kept.
                sb.append(s, index, index + 2);
                n2 = index + 2;
            }
        }
        final String string = sb.toString();
        emptyString();
        return string;
    }

    public static String emptyString() {
        return "";
    }

    public static void noOpStrings(String first, String second) {
    }
}
