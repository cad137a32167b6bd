/*
 * Exercises downloads through the web view's DownloadListener, the question dialog built by
 * ResultDialogRunnable, the bottom panel's download, cancel and close buttons, JsBridge.down with
 * base64 data, and ResourceIds.onFileSaved offering to open the saved file. Each test first calls
 * start, which serves the PNG array at /files/pic.png on a loopback port, sets up shadowed
 * external storage and starts BrowserActivity2 on the chosen engine. reset stops that server and
 * restores the static download and engine flags. Panel downloads finish off the main thread, so
 * tests wait for the download button to become enabled again.
 */
package app.browser2;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.webkit.*;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import app.actions.ResourceIds;
import app.browser.JsBridge;
import app.config.AppConfig;
import app.ui.NetworkLogger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest
{
    static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 7 };
    HttpServer server;
    String url;
    BrowserActivity2 a;

    /**
     * Must run before anything that reads server, url or a, and reset relies on it having set
     * server.
     */
    void start(boolean x5) throws Exception
    {
        server = AppRun.serve("/files/pic.png", PNG);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/pic.png";
        AppRun.storage();
        AppConfig.x5Engine = x5;
        a = AppRun.start(null);
    }

    @After
    public void reset()
    {
        AppConfig.downloadEnabled = true;
        AppConfig.x5Engine = true;
        server.stop(0);
    }

    static String toast()
    {
        return ShadowToast.getTextOfLatestToast();
    }

    /** handleDownload's question as its end builds it (blank hidden strings end handleDownload sooner). */
    AlertDialogBuilder ask(String link)
    {
        // Runs ResultDialogRunnable directly on the test thread, with the activity as both of its
        // first two arguments.
        new ResultDialogRunnable(a, a, link).run();
        return (AlertDialogBuilder) ShadowDialog.getLatestDialog();
    }

    JsBridge bridge()
    {
        return (JsBridge) shadowOf(AppRun.systemView(a.currentView)).getJavascriptInterface("");
    }

    @Test
    public void linkDownloadAsksThenThePanelDownloadsToPicturesAndOpensTheFile() throws Exception
    {
        start(true);
        final WebView web = AppRun.systemView(a.currentView);
        final DownloadListener listener = shadowOf(web).getDownloadListener();
        // With downloads disabled, the listener only toasts download_prompt.
        AppConfig.downloadEnabled = false;
        listener.onDownloadStart(url, "", "", "image/png", PNG.length);
        assertEquals(a.getString(R.string.download_prompt), toast());
        AppConfig.downloadEnabled = true;
        listener.onDownloadStart(url, "", "", "image/png", PNG.length);
        AppRun.idle(1);
        assertEquals(a.getString(R.string.download_start), toast());
        // Once enabled, the listener toasts download_start and evaluates a script that is exactly
        // the URL written twice.
        assertEquals(url + url, shadowOf(web).getLastEvaluatedJavascript());

        final AlertDialogBuilder question = ask(url);
        assertEquals(a.getString(R.string.download_question, url), question.message);
        // The positive answer opens the bottom panel with an empty title.
        question.findViewById(android.R.id.button1).performClick();
        assertEquals(View.VISIBLE, a.bottomMenu.getVisibility());
        assertEquals("", a.titleView.getText().toString());
        a.downloadButton.performClick();
        // The button stays disabled while the download runs and is enabled again when it ends,
        // which is what until waits for.
        assertFalse(a.downloadButton.isEnabled());
        AppRun.until(() -> a.downloadButton.isEnabled());
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "pic.png");
        // The file lands in the public Pictures directory under the URL's last path segment, byte
        // for byte.
        assertArrayEquals(PNG, Files.readAllBytes(file.toPath()));
        assertEquals(100, a.progressBar.getProgress());
        assertEquals(a.getString(R.string.saved_to, file.getAbsolutePath()), toast());
        AppRun.idle(1);
        assertEquals(View.GONE, a.progressBar.getVisibility());
        final AlertDialog open = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("pic.png", shadowOf(open).getMessage());
        // The open dialog's positive button must start a viewer with the FileProvider URI and a
        // read grant.
        open.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(0);
        final Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(FileProvider.getUriForFile(a, a.getPackageName(), file), viewer.getData());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        a.downloadButton.performClick();
        a.cancelButton.performClick();
        // A download cancelled at once re-enables download and disables cancel.
        assertTrue(a.downloadButton.isEnabled() && !a.cancelButton.isEnabled());
        a.closeButton.performClick();
        assertEquals(View.GONE, a.bottomMenu.getVisibility());
    }

    @Test
    public void bridgeDownSavesTheDecodedDataAndOffersToOpenIt() throws Exception
    {
        start(false);
        bridge().down("," + Base64.encodeToString(PNG, Base64.NO_WRAP), "a.b");
        // blank hidden strings: the working directory, and the detected type around every character of the name
        final File file = new File("a.b".replace("", "png"));
        try {
            assertArrayEquals(PNG, Files.readAllBytes(file.toPath()));
            assertEquals(a.getString(R.string.saved_to, file.getPath()), toast());
            assertEquals(file.getName(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        } finally {
            // Deleted in finally so a failed assertion does not leave the file behind for the next
            // run.
            file.delete();
        }
    }

    @Test
    public void longNamesBadInputsFailedDownloadsAndNoViewer() throws Exception
    {
        start(false);
        final String longUrl = url + "?name=" + "x".repeat(40);
        NetworkLogger.record(longUrl, "attachment; filename=\"pic.png\"");
        // Although a Content-Disposition naming pic.png is recorded, the question shows the URL's
        // last 40 characters, which here are the 40 x's.
        assertEquals(a.getString(R.string.download_question, longUrl.substring(longUrl.length() - 40)), ask(longUrl).message);

        final int toasts = ShadowToast.shownToastCount();
        bridge().down(",AAAA", "../a.b");
        bridge().down(",A", "c.d");
        // Each bad call, a path-climbing name and a one-character payload, must show exactly one
        // toast, and c.d must not be written.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("", toast());
        assertFalse(new File("c.d").exists());

        // A path the server does not serve must end the attempt, re-enabling the button, without
        // any new toast.
        ask(url.replace("pic", "gone")).findViewById(android.R.id.button1).performClick();
        a.downloadButton.performClick();
        AppRun.until(() -> a.downloadButton.isEnabled());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());

        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves, and the app is expected to toast that exception's text.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResourceIds.onFileSaved(a, new File(a.getCacheDir(), "x.png"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(0);
        assertTrue(toast().startsWith("android.content.ActivityNotFoundException"));
    }
}
