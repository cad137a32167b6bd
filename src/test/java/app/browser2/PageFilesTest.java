/*
 * Robolectric tests for the page's long-press image menu and its file-upload chooser, run with
 * AppConfig.x5Engine both on and off. page() starts the activity with that flag and returns the
 * WebView behind currentView. press() injects a hit-test result and fires the app's long-click
 * listener. choose() fires onShowFileChooser and picks an item in the AppDialog that opens. Every
 * answer the page receives goes through callback into values, so a test checks the whole sequence
 * of Uri arrays at its end. reset() restores the static AppConfig flags and stops the server,
 * because statics outlive each test.
 */
package app.browser2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.*;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import app.alert.AppDialog;
import app.config.AppConfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageFilesTest
{
    static final int IMAGE = WebView.HitTestResult.IMAGE_TYPE;
    HttpServer server;
    /**
     * Each onReceiveValue call appends its array, null included, so both the order and the number
     * of answers can be asserted at once.
     */
    final List<Uri[]> values = new ArrayList<>();
    final ValueCallback<Uri[]> callback = values::add;

    @After
    public void reset()
    {
        // Both flags are static, so without this an engine or menu switch made by one test would
        // carry into the next.
        AppConfig.x5Engine = true;
        AppConfig.imageMenuEnabled = true;
        if (server != null) {
            server.stop(0);
        }
    }

    static WebView page(boolean x5)
    {
        // AppRun.storage() is called before the engine flag is set and the activity is started;
        // systemView then yields the WebView whichever engine wrapped it.
        AppRun.storage();
        AppConfig.x5Engine = x5;
        return AppRun.systemView(AppRun.start(null).currentView);
    }

    /** Long-press through the app's listener; the menu it opened, or null. */
    static AlertDialog press(WebView web, int type, String url, boolean consumed)
    {
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        // The latest dialog is taken before the press, so an unchanged reference afterwards means
        // no menu opened, and null is returned.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // consumed is the return value the listener must give; a mismatch fails here, before the
        // menu is looked at.
        assertEquals(consumed, shadowOf(web).getOnLongClickListener().onLongClick(web));
        final AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        return menu == before ? null : menu;
    }

    /** The page asks for a file, the item is chosen (-1: dialog cancelled); what the app started. */
    ShadowActivity.IntentForResult choose(WebView web, int item)
    {
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        final AppDialog chooser = (AppDialog) ShadowDialog.getLatestDialog();
        // A cancel is followed by idling the looper so the cancel path has run before the started
        // activity is read; otherwise the item is clicked directly in the dialog's list.
        if (item < 0) {
            chooser.cancel();
            AppRun.idle(0);
        } else {
            chooser.controller.listView.performItemClick(null, item, item);
        }
        // Null when the choice started no activity, as item 2 and a cancel show in the upload
        // test.
        return shadowOf((Activity) web.getContext()).getNextStartedActivityForResult();
    }

    @Test
    public void imageLongPressSavesSharesAndCopiesInEitherEngine() throws Exception
    {
        final byte[] png = { (byte) 0x89, 'P', 'N', 'G' };
        server = AppRun.serve("/img/cat.png", png);
        final String img = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/cat.png";
        // The same steps run for each engine against one server, so both code paths must save,
        // share and copy alike.
        for (final boolean x5 : new boolean[] { true, false }) {
            final WebView web = page(x5);
            final Activity a = (Activity) web.getContext();
            // Where the save is expected to land: the public Pictures folder plus the last path
            // segment of the image URL.
            final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cat.png");
            final AlertDialog menu = press(web, IMAGE, img, true);
            assertEquals(a.getString(R.string.image_menu_title), shadowOf(menu).getTitle());
            // Saving finishes after the click returns, so a toast beyond the count taken here is
            // the sign that the file is written.
            final int toasts = ShadowToast.shownToastCount();
            shadowOf(menu).clickOnItem(0);
            AppRun.until(() -> ShadowToast.shownToastCount() > toasts);
            assertArrayEquals(png, Files.readAllBytes(file.toPath()));
            assertEquals(a.getString(R.string.saved_to, file.getAbsolutePath()), ShadowToast.getTextOfLatestToast());

            // Item 1 shares: the started intent wraps the share intent under EXTRA_INTENT, and its
            // stream must be the FileProvider URI of the saved file, with the package name as
            // authority.
            shadowOf(press(web, IMAGE, img, true)).clickOnItem(1);
            AppRun.until(() -> shadowOf(a).peekNextStartedActivity() != null);
            final Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(FileProvider.getUriForFile(a, a.getPackageName(), file), share.getParcelableExtra(Intent.EXTRA_STREAM));

            final ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
            // Cleared first so hasPrimaryClip turns true only through the copy; an image inside a
            // link opens the same menu, where item 2 copies the URL.
            clipboard.clearPrimaryClip();
            shadowOf(press(web, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, img, true)).clickOnItem(2);
            AppRun.until(clipboard::hasPrimaryClip);
            assertEquals(img, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            // Deleted so the second engine's pass writes the file afresh rather than finding the
            // first pass's copy.
            file.delete();
        }
    }

    @Test
    public void nonImagePressDoesNothingAndWithTheMenuOffIsSwallowed()
    {
        final WebView web = page(false);
        // A plain link is no image: no menu opens and the listener returns false, leaving the
        // press unconsumed.
        assertNull(press(web, WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://127.0.0.1/", false));
        AppConfig.imageMenuEnabled = false;
        // With the menu switched off, an image press still returns true, yet no dialog is shown.
        assertNull(press(web, IMAGE, "http://127.0.0.1/a.png", true));
    }

    @Test
    public void fileUploadHandsTheCameraPictureThePickedFileOrNullToThePageInEitherEngine()
    {
        final Uri picked = Uri.parse("content://media/external/images/media/7");
        for (final boolean x5 : new boolean[] { true, false }) {
            final WebView web = page(x5);
            final BrowserActivity2 a = (BrowserActivity2) web.getContext();
            values.clear();
            // Item 0 is the camera; its EXTRA_OUTPUT must be the activity's cameraImageUri, and an
            // OK result with no data still hands that URI to the page.
            final ShadowActivity.IntentForResult camera = choose(web, 0);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            assertEquals(11, camera.requestCode);
            assertEquals(a.cameraImageUri, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
            // Item 1 is the file picker; only the data URI of its result reaches the page.
            final ShadowActivity.IntentForResult files = choose(web, 1);
            assertEquals(Intent.ACTION_GET_CONTENT, files.intent.getAction());
            assertEquals(10000, files.requestCode);
            shadowOf(a).receiveResult(files.intent, Activity.RESULT_OK, new Intent().setData(picked));
            // Item 2 and a cancelled dialog start no activity but must still answer the page, each
            // with null.
            assertNull(choose(web, 2));
            assertNull(choose(web, -1));
            // Four answers in call order: the camera URI, the picked URI, null, null.
            assertArrayEquals(new Uri[][] { { a.cameraImageUri }, { picked }, null, null }, values.toArray());
        }
    }

    @Test
    public void aCancelledPickerHandsNull()
    {
        final WebView web = page(false);
        // A picker that returns RESULT_CANCELED also answers the page with null rather than
        // leaving it waiting.
        shadowOf((Activity) web.getContext()).receiveResult(choose(web, 1).intent, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new Uri[][] { null }, values.toArray());
    }
}
