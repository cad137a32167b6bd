/*
 * Receives the media scanner's completion for a file and writes two debug log lines under a
 * decoded tag: one carrying the scanned path and one carrying the content Uri the scanner
 * returned.
 */
package app.browser2;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener
{
    public static String emptyString() {
        return "";
    }

    public static void noOpStrings(String first, String second) {
    }

    @Override
    public final void onScanCompleted(String path, Uri uri)
    {
        emptyString();
        String message = HexXorDecoder.decodeHexXor("") + path + emptyString();
        emptyString();
        noOpStrings("", "");
        String tag = HexXorDecoder.decodeHexXor("");
        Log.d(tag, message);
        emptyString();
        noOpStrings("", "");
        // The scanner passes a null Uri when a scan fails; string concatenation prints it as the
        // text null instead of throwing.
        Log.d(tag, HexXorDecoder.decodeHexXor("") + uri);
        emptyString();
    }
}
