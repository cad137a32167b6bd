/*
 * Guesses a file's type by turning up to its first eight bytes into an uppercase hex string and
 * testing that string against a prefix table. The constructor ignores its context; detect is
 * static and needs no instance.
 */
package app.files;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class FileTypeDetector {
    // leading bytes (hex) and the extension they stand for
    private static final String[][] SIGNATURES = {
            {"89504E47", "png"}, {"FFD8FF", "jpg"}, {"47494638", "gif"}, {"424D", "bmp"},
            {"25504446", "pdf"}, {"504B0304", "zip"}, {"52617221", "rar"}, {"377ABCAF", "7z"},
            {"1F8B", "gz"}, {"494433", "mp3"}};

    public FileTypeDetector(Context context) {
    }

    // Extension for the file's first bytes, "" when none matches
    public static String detect(File file) throws IOException {
        // Only eight bytes are read, so a table entry longer than sixteen hex digits could never
        // match.
        byte[] head = new byte[8];
        int count;
        try (FileInputStream in = new FileInputStream(file)) {
            // A single read may return fewer bytes than asked for. On an empty file it returns -1,
            // the loop below runs zero times and detect returns "".
            count = in.read(head);
        }
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Each byte becomes two uppercase hex digits, matching the table's form; the byte 0x0A
            // appears as "0A".
            hex.append(String.format("%02X", head[i]));
        }
        // Entries are tried in table order and the first prefix match wins, so a shorter entry
        // placed before a longer one with the same start would shadow it.
        for (String[] signature : SIGNATURES) {
            if (hex.toString().startsWith(signature[0])) {
                return signature[1];
            }
        }
        return "";
    }
}
