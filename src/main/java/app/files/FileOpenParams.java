/*
 * Bundles a Context and a File into one value; it only stores them.
 */
package app.files;

import android.content.Context;

import java.io.File;

public final class FileOpenParams {
    public final Context context;
    public final File file;

    public FileOpenParams(Context context, File file) {
        this.context = context;
        this.file = file;
    }
}
