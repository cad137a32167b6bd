/*
 * Checks the page file chooser of BrowserActivity. A chooser request from the page must start
 * ACTION_CHOOSER for a result with request code 0. The result sent back must reach the page's
 * callback and leave uploadCallback null. pick runs that whole round trip on a fresh activity and
 * returns the single-slot array the callback filled.
 */
package app.browser2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest
{
    /** Starts BrowserActivity, asks its page's chooser as the engine would, answers the picker; returns what the page got. */
    static Uri[][] pick(int resultCode, Intent data)
    {
        final BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        final WebView view = AppRun.systemView(activity.webView);
        assertEquals("", shadowOf(view).getLastLoadedUrl());
        // The slot starts as an empty array, so a null afterwards shows that the page was answered
        // with null rather than never called.
        final Uri[][] got = { {} };
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, value -> got[0] = value,
                (WebChromeClient.FileChooserParams) null);
        final ShadowActivity shadow = shadowOf(activity);
        final ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(0, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // receiveResult sends the picker's answer back to the activity, which must pass it to the
        // stored callback.
        shadow.receiveResult(chooser.intent, resultCode, data);
        assertNull(activity.uploadCallback);
        return got;
    }

    @Test
    public void pageFileChooserGetsThePickedFile()
    {
        final Uri file = Uri.parse("content://app.browser2/picked.txt");
        // A successful pick with data hands the page a one-element array holding that URI.
        assertArrayEquals(new Uri[] { file }, pick(Activity.RESULT_OK, new Intent().setData(file))[0]);
    }

    @Test
    public void cancelledPickAnswersThePageWithoutAFile()
    {
        // A cancelled pick with no data answers the page with null, not with an empty array.
        assertNull(pick(Activity.RESULT_CANCELED, null)[0]);
    }
}
