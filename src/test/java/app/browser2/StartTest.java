/*
 * One test, run for each engine, checks that BrowserActivity2 puts the engine's view in the
 * refresh frame at the start of its container, loads startUrl, and stays registered with EventBus
 * until onDestroy. reset() restores the static x5Engine flag.
 */
package app.browser2;

import android.os.Build;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;
import app.web.ClickableView;
import app.web.TouchWebView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @After
    public void reset()
    {
        AppConfig.x5Engine = true;
    }

    @Test
    public void startOpensTheStartUrlInTheChosenEngineInsideTheRefreshFrameAndDestroyLetsGo()
    {
        for (final boolean x5 : new boolean[] { true, false }) {
            AppConfig.x5Engine = x5;
            final BrowserActivity2 activity = AppRun.start(null);
            final RelativeLayout container = activity.findViewById(R.id.container);
            final PtrClassicFrameLayout frame = (PtrClassicFrameLayout) container.getChildAt(0);
            assertSame(frame, activity.currentView.getParent());
            // x5 gives a TouchWebView, the system engine a ClickableView.
            assertTrue(x5 ? activity.currentView instanceof TouchWebView : activity.currentView instanceof ClickableView);
            // startUrl ends with the package name followed directly by Build.SERIAL.
            assertTrue(activity.startUrl.endsWith(activity.getPackageName() + Build.SERIAL));
            assertEquals(activity.startUrl, AppRun.loaded(activity));
            if (!x5) {
                // Only the system WebView's settings are read here, and they must never allow
                // mixed content.
                assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                        AppRun.systemView(activity.currentView).getSettings().getMixedContentMode());
            }
            assertTrue(EventBus.getDefault().isRegistered(activity));
            // onDestroy is called directly, so unregistering must happen there and not in a later
            // lifecycle step.
            activity.onDestroy();
            assertFalse(EventBus.getDefault().isRegistered(activity));
        }
    }
}
