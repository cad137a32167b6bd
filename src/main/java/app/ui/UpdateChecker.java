/*
 * Checks a remote XML feed for a different app build and, when one is found, shows an update
 * prompt that cannot be cancelled. Unless forced, run first compares a stored preference string
 * with today's formatted date. It then downloads the whole response, parses it as XML and reads
 * four elements from it. The installed versionCode is compared as text with the published version.
 * On any difference a dialog offers a download button and a second button that passes the APK link
 * to DialogActionListener kind 1. Must run on a worker thread: network reads are not allowed on
 * the main thread, and Looper.prepare throws on a thread that already has a looper.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import app.browser.DialogClickListener;
import app.actions.DialogActionListener;
import app.browser2.HexXorDecoder;
import app.browser2.BrowserActivity2;

public final class UpdateChecker implements Runnable {
    /**
     * When true, run skips the stored-date comparison and always fetches.
     */
    public final boolean force;
    public final BrowserActivity2 context;
    public final String url;

    public UpdateChecker(boolean force, BrowserActivity2 browserActivity2, String url) {

        blank();
        this.force = force;
        context = browserActivity2;
        this.url = url;
    }

    @Override
    public final void run() {
        blank();
        noOp("", "");
        // Unless forced, skip the check when the stored date is today's date.
        if (!force) {
            blank();
            SharedPreferences storage = context.getSharedPreferences(HexXorDecoder.decodeHexXor(""), Context.MODE_PRIVATE);
            String lastUpdate = "";
            blank();
            lastUpdate = storage.getString(HexXorDecoder.decodeHexXor(""), "");
            // Both values use the default locale's date format, so a stored date matches only if
            // it was written in the same format and locale.
            String currentDate = DateFormat.getDateInstance().format(new Date());
            if (lastUpdate.equals(currentDate)) {
                blank();
                return;
            }
        }
        URL url = null;
        HttpURLConnection urlConnection = null;
        ByteArrayOutputStream baos = null;
        String result = "";
        try {
            url = new URL(this.url);
            urlConnection = (HttpURLConnection) url.openConnection();
            InputStream inputStream = urlConnection.getInputStream();

            baos = new ByteArrayOutputStream();
            int readBlock;
            // Reads in 1024-byte chunks until end of stream; baos.toString then decodes the bytes
            // with the platform default charset.
            byte[] buf = new byte[1024];
            while ((readBlock = inputStream.read(buf)) != -1) {
                baos.write(buf, 0, readBlock);
            }
            result = baos.toString();
            blank();
            noOp("", "");
            if (result.startsWith(HexXorDecoder.decodeHexXor(""))) {
                // Only the first character is removed on a match, whatever the length of the
                // tested prefix.
                result = result.substring(1);
            }
        } catch (Exception e) {
        } finally {
            // Runs on both success and failure; after an exception, result keeps its last assigned
            // value.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        blank();
        String latestVersionTag = HexXorDecoder.decodeHexXor("");

        // The tag name first serves as a presence test on the raw text; after parsing, the same
        // variable is reused to hold that element's text, the published version.
        if (result.contains(latestVersionTag)) {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

            try {
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();

                is.setCharacterStream(new StringReader(result));

                Document doc = db.parse(is);
                // item(0) takes the first matching element; if a tag is absent, item returns null
                // and the resulting NullPointerException is caught below, so no dialog appears.
                latestVersionTag = doc.getElementsByTagName(latestVersionTag).item(0).getTextContent().trim();
                blank();
                noOp("", "");
                // Unlike the other values, the APK link is lowercased as well as trimmed.
                String latestVersionsApkUrl = doc.getElementsByTagName(HexXorDecoder.decodeHexXor("")).item(0).getTextContent().toLowerCase().trim();
                blank();
                noOp("", "");
                String changes = doc.getElementsByTagName(HexXorDecoder.decodeHexXor("")).item(0).getTextContent().trim();
                blank();
                noOp("", "");
                String urlToDownload = doc.getElementsByTagName(HexXorDecoder.decodeHexXor("")).item(0).getTextContent().trim();
                PackageInfo pInfo = null;
                // Stays 0 if the package lookup fails, so the comparison then differs from any
                // published version other than "0".
                long installedVersionCode = 0;
                try {

                    pInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    installedVersionCode = pInfo.versionCode;
                } catch (Exception e) {
                }

                StringBuilder installedVersionCodeStr;

                AlertDialog alertDialog;
                // The int versionCode is widened to long and turned into decimal text; for example
                // 42 becomes "42", which must equal the trimmed tag text exactly, so "042" still
                // counts as different.
                installedVersionCodeStr = new StringBuilder().append(installedVersionCode);
                // Offer the update when the installed version code differs from the published one.
                if (installedVersionCodeStr.toString().equals(latestVersionTag) == false) {
                    // A dialog can only be built on a thread with a Looper, so one is prepared for
                    // this worker thread first.
                    Looper.prepare();

                    alertDialog = new AlertDialog.Builder(context).create();
                    blank();
                    alertDialog.setTitle(HexXorDecoder.decodeHexXor(""));
                    blank();
                    alertDialog.setMessage(HexXorDecoder.decodeHexXor("") + changes);
                    // The positive button passes the download URL to DialogClickListener with mode
                    // 1; the negative button passes the lowercased APK link to
                    // DialogActionListener kind 1.
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(2131492909), new DialogClickListener(this, urlToDownload, 1));
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(2131492907), new DialogActionListener(1, latestVersionsApkUrl));
                    alertDialog.setCancelable(false);
                    // Cannot be cancelled, and key events go to BackKeyListener with code 0.
                    alertDialog.setOnKeyListener(new BackKeyListener(0));
                    alertDialog.show();
                    // Looper.loop keeps this thread processing the dialog's messages and does not
                    // return until the looper is quit.
                    Looper.loop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            blank();
            return;

        }
        blank();
    }

    /**
     * Ignores both arguments and does nothing.
     */
    public static void noOp(String s, String regex) {
    }

    /**
     * Returns a constant with no side effects.
     */
    public static String blank() {
        return "";
    }


}
