/*
 * Saves, shares or copies an image address in two passes. Mode 0 runs off the main thread. For a
 * copy it hops straight to the UI thread; otherwise it downloads url into the public Pictures
 * directory and posts a mode-1 task carrying the saved file's path. Mode 1 then toasts the path,
 * opens a share chooser for the file through FileProvider, or puts the address on the clipboard.
 * X5ImageMenuClickListener starts the first pass on a new Thread.
 */
package app.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public final class ImageSaveTask implements Runnable {
    public final String url;
    public final Activity activity;
    // 0 save to Pictures, 1 share, 2 copy the address
    public final int which;
    // 0 off the main thread (fetches the image), 1 on it (url is then the saved file's path for 0 and 1)
    public final int mode;

    public ImageSaveTask(String url, Activity activity, int which, int mode) {
        this.url = url;
        this.activity = activity;
        this.which = which;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                if (which == 2) {
                    // A copy needs no download, so the original url goes straight to the UI pass.
                    activity.runOnUiThread(new ImageSaveTask(url, activity, which, 1));
                    return;
                }
                try {
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // If the directory can't be created, the FileOutputStream below throws and the
                    // catch block handles it.
                    dir.mkdirs();
                    // The name comes from the url alone, with no content disposition or MIME type,
                    // and an existing file with that name is overwritten.
                    File file = new File(dir, URLUtil.guessFileName(url, null, null));
                    InputStream in = new URL(url).openStream();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at end of stream, which the > 0 test also stops on.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    activity.runOnUiThread(new ImageSaveTask(file.getAbsolutePath(), activity, which, 1));
                } catch (Exception e) {
                    // Any exception is printed and no UI pass is posted.
                    e.printStackTrace();
                }
                return;
            }
            default: {
                if (which == 0) {
                    Toast.makeText(activity, String.format(activity.getString(2131492916), url), Toast.LENGTH_SHORT).show();
                } else if (which == 1) {
                    // The package name is used as the authority, so a FileProvider must be
                    // declared under that exact authority or this call throws.
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), new File(url));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Lets the app that receives the share read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(Intent.createChooser(intent, activity.getString(2131492933)));
                } else {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, url));
                }
                return;
            }
        }
    }
}
