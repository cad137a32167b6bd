/*
 * Maps a file's extension to a MIME type through the platform MimeTypeMap, and falls back to the
 * wildcard type when none is known.
 */
package app.actions;

import android.webkit.MimeTypeMap;

import java.io.File;

public final class MimeTypes {
    public static String getMimeType(File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }
}
