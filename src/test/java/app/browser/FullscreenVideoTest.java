/*
 * Robolectric tests for fullscreen video in the system web view. Each test turns x5Engine off,
 * starts the activity and takes ChromeHost from the shadowed WebView. They check that
 * onShowCustomView puts the video on the decor view, hides the page, goes fullscreen and sets
 * MainApplication.ready, and that onHideCustomView and the back key undo this as the AppConfig
 * settings say. reset restores every static the tests touch, since AppConfig and MainApplication
 * state outlives a test.
 */
package app.browser;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;

import app.browser2.AppRun;
import app.browser2.BrowserActivity2;
import app.browser2.MainApplication;
import app.config.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullscreenVideoTest
{
    BrowserActivity2 activity;
    ChromeHost chrome;
    /**
     * An array, so the lambda in show can increment it; it counts calls of the custom-view
     * callbacks.
     */
    final int[] hidden = new int[1];

    @After
    public void reset()
    {
        AppConfig.x5Engine = true;
        AppConfig.showMenuPopup = false;
        AppConfig.customViewDisabled = false;
        AppConfig.fullscreenSetting = "false";
        AppConfig.restoreFullscreen = false;
        AppConfig.orientation = "";
        MainApplication.ready = false;
        MainApplication.portrait = false;
    }

    void start()
    {
        AppConfig.x5Engine = false;
        activity = AppRun.start(null);
        // The chrome client comes from the Robolectric shadow, so the test calls the same object
        // the web view would.
        chrome = (ChromeHost) shadowOf(AppRun.systemView(activity.currentView)).getWebChromeClient();
    }

    View show()
    {
        final View video = new View(activity);
        chrome.onShowCustomView(video, () -> hidden[0]++);
        return video;
    }

    boolean fullscreen()
    {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void videoGoesFullscreenWithItsOrientationAndPopupAndComesBack()
    {
        AppConfig.showMenuPopup = true;
        start();
        final View loading = chrome.getVideoLoadingProgressView();
        assertTrue(loading instanceof ProgressBar);
        // The loading view is created once and returned again on later calls.
        assertSame(loading, chrome.getVideoLoadingProgressView());

        final View video = show();
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, activity.currentView.getVisibility());
        assertTrue(fullscreen() && MainApplication.ready);
        assertTrue(activity.menuPopup.isShowing());
        final WeakReference<?> anchor = ReflectionHelpers.getField(activity.menuPopup, "mAnchor");
        assertSame(activity.findViewById(0x7f08009d), anchor.get());
        // After one idle step the video has requested landscape and the popup is still up; the
        // second step dismisses the popup.
        AppRun.idle(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(activity.menuPopup.isShowing());
        AppRun.idle(2);
        assertFalse(activity.menuPopup.isShowing());

        // An orientation change made while the video shows doesn't survive hiding it: the
        // assertions below expect landscape again.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); // turned meanwhile
        chrome.onHideCustomView();
        assertNull(video.getParent());
        // The callback passed with the video was called exactly once, by onHideCustomView.
        assertEquals(1, hidden[0]);
        assertEquals(View.VISIBLE, activity.currentView.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(fullscreen());
    }

    @Test
    public void portraitSettingDisabledViewSecondViewAndBackKey()
    {
        AppConfig.fullscreenSetting = "true";
        AppConfig.restoreFullscreen = true;
        start();
        // Hiding with no video shown must be harmless and call no callback, since hidden is only 1
        // after the second show.
        chrome.onHideCustomView();
        final View first = show();
        // A second show while the first is up fires one callback at once (hidden becomes 1), and
        // the first video stays attached until the hide below.
        show();
        assertEquals(1, hidden[0]);
        AppRun.idle(1);
        // With these settings the video requests portrait instead of landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        chrome.onHideCustomView();
        assertNull(first.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // restoreFullscreen keeps the window fullscreen after the hide.
        assertTrue(fullscreen());

        AppConfig.orientation = "landscape";
        // Back while ready leaves fullscreen, clears ready and requests the orientation named in
        // AppConfig.orientation.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(MainApplication.ready);
        assertFalse(fullscreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // ready is set again by hand so the second back press takes the same path, this time with
        // "portrait".
        MainApplication.ready = true;
        AppConfig.orientation = "portrait";
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        AppConfig.customViewDisabled = true;
        final View refused = show();
        assertNull(refused.getParent());
        // A refused view fires its callback at once; the earlier hide accounts for the second
        // count.
        assertEquals(3, hidden[0]);
        assertTrue(fullscreen());

        // The JsBridge is read from the web view's registered JavaScript interfaces through the
        // shadow.
        final JsBridge bridge = (JsBridge) shadowOf((WebView) AppRun.systemView(activity.currentView))
                .getJavascriptInterface("");
        // getSource sets MainApplication.portrait for "true", clears it for "false" and leaves it
        // alone for any other string.
        bridge.getSource("true");
        assertTrue(MainApplication.portrait);
        bridge.getSource("other");
        assertTrue(MainApplication.portrait);
        bridge.getSource("false");
        assertFalse(MainApplication.portrait);
    }
}
