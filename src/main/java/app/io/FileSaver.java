/*
 * Invalid base64 makes decode throw IllegalArgumentException before the file is opened, and valid
 * data replaces any file already at path.
 */
package app.io;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

public final class FileSaver {
    // Decodes base64 data into the file at path
    public static void write(String base64, String path) throws IOException {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }
}
