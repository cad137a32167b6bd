/*
 * Drives the system web view's chrome client the way a page would, with an alert, a confirm, a
 * camera permission request and a geolocation prompt, then presses dialog buttons and checks what
 * the page's callbacks received. result() arms a fresh JsResult whose confirm writes into seen,
 * and outcome() reads that slot together with the shadow's cancel flag, so each dialog must be
 * answered between one result() and the next outcome(). Both tests switch to the system engine
 * before starting the activity, and the geolocation part starts a second activity with x5Engine
 * set to true.
 */
package app.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.browser2.AlertDialogBuilder;
import app.browser2.AppRun;
import app.browser2.BrowserActivity2;
import app.config.AppConfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest
{
    static final String PAGE = "http://127.0.0.1/";
    /**
     * A single-slot array lets the JsResult lambda write the answer; null means no confirm has
     * reached the current result.
     */
    final String[] seen = new String[1];
    JsResult last;

    @After
    public void reset()
    {
        // x5Engine is static and outlives each test, so restoring true keeps the next test from
        // starting on the system engine.
        AppConfig.x5Engine = true;
    }

    JsResult result()
    {
        // Cleared before each prompt so an answer left from the previous dialog cannot pass for
        // this one.
        seen[0] = null;
        return last = new JsResult(r -> seen[0] = "confirm");
    }

    /** What the page's JsResult got (Robolectric's shadow records a cancel without calling through). */
    String outcome()
    {
        // Example: a confirm answered with button2 leaves seen null and wasCancelled true, so the
        // result is "cancel".
        return shadowOf(last).wasCancelled() ? "cancel" : seen[0];
    }

    static WebChromeClient chrome(BrowserActivity2 activity)
    {
        return shadowOf(AppRun.systemView(activity.currentView)).getWebChromeClient();
    }

    static AlertDialogBuilder answer(int button)
    {
        // The cast expects the app's dialogs to be AlertDialogBuilder instances; it throws
        // ClassCastException if the latest dialog is of another class.
        final AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // Every button is expected to dismiss the dialog, whatever answer it gives.
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void pageAlertConfirmPermissionAndGeolocationPromptAreAnswered()
    {
        AppConfig.x5Engine = false;
        final BrowserActivity2 activity = AppRun.start(null);
        final WebChromeClient chrome = chrome(activity);
        final WebView view = AppRun.systemView(activity.currentView);

        chrome.onJsAlert(view, PAGE, "hello", result());
        // On the alert, button1 is expected to confirm the page's result.
        final AlertDialogBuilder alert = answer(android.R.id.button1);
        assertEquals(activity.getString(0x7f0c0037), alert.title);
        assertEquals("hello", alert.message);
        assertEquals("confirm", outcome());

        chrome.onJsConfirm(view, PAGE, "sure?", result());
        assertEquals(activity.getString(0x7f0c0038), answer(android.R.id.button2).title);
        assertEquals("cancel", outcome());

        // An array of arrays lets the anonymous request store the array that grant received.
        final String[][] granted = new String[1][];
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(PAGE); }
            public String[] getResources() { return new String[] { RESOURCE_VIDEO_CAPTURE }; }
            public void grant(String[] resources) { granted[0] = resources; }
            public void deny() { }
        });
        // The looper runs for a second before the check, so a grant posted to the main thread has
        // arrived by then.
        AppRun.idle(1);
        assertArrayEquals(new String[] { PermissionRequest.RESOURCE_VIDEO_CAPTURE }, granted[0]);

        AppConfig.x5Engine = true;
        final BrowserActivity2 x5 = AppRun.start(null);
        final String[] invoked = new String[1];
        // The callback joins its three arguments into one string, so the final "true true" shows
        // that both allow and retain were passed as true.
        chrome(x5).onGeolocationPermissionsShowPrompt(PAGE,
                (origin, allow, retain) -> invoked[0] = origin + " " + allow + " " + retain);
        // Unlike the page dialogs, this prompt is read as a plain AlertDialog, and its message
        // must be the origin itself.
        final AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(PAGE, shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(1);
        assertEquals(PAGE + " true true", invoked[0]);
    }

    @Test
    public void theOtherButtonsCancelTheAlertAndConfirmTheConfirm()
    {
        AppConfig.x5Engine = false;
        final BrowserActivity2 activity = AppRun.start(null);
        final WebView view = AppRun.systemView(activity.currentView);
        // This is the reverse of the first test's pairing: button2 must cancel even an alert, and
        // button1 must confirm a confirm.
        chrome(activity).onJsAlert(view, PAGE, "hello", result());
        answer(android.R.id.button2);
        assertEquals("cancel", outcome());
        chrome(activity).onJsConfirm(view, PAGE, "sure?", result());
        answer(android.R.id.button1);
        assertEquals("confirm", outcome());
    }
}
