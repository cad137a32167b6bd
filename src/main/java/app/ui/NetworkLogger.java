/*
 * showInfo shows a short toast. record parses a response header with
 * BrowserActivity2.fileNameFromHeader and, when a name comes back, stores it in
 * ProgressUpdateListener.domainCache keyed by url.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import app.browser.ProgressUpdateListener;
import app.browser2.BrowserActivity2;

public final class NetworkLogger {
    public static void showInfo(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // keeps the file name a response header gives for this url
    public static void record(String url, String header) {
        String name = BrowserActivity2.fileNameFromHeader(header);
        // Null means the header gave no name, so the cache is left unchanged; a later name for the
        // same url replaces the earlier one.
        if (name != null) {
            ProgressUpdateListener.domainCache.put(url, name);
        }
    }
}
