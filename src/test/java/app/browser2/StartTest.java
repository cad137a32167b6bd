package app.browser2;

import android.os.Build;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;
import app.web.ClickableView;
import app.web.TouchWebView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import static org.junit.Assert.assertEquals;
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
    public void startOpensTheStartUrlInTheChosenEngineInsideTheRefreshFrame()
    {
        for (final boolean x5 : new boolean[] { true, false }) {
            AppConfig.x5Engine = x5;
            final BrowserActivity2 activity = AppRun.start(null);
            final RelativeLayout container = activity.findViewById(R.id.container);
            final PtrClassicFrameLayout frame = (PtrClassicFrameLayout) container.getChildAt(0);
            assertSame(frame, activity.currentView.getParent());
            assertTrue(x5 ? activity.currentView instanceof TouchWebView : activity.currentView instanceof ClickableView);
            assertTrue(activity.startUrl.endsWith(activity.getPackageName() + Build.SERIAL));
            assertEquals(activity.startUrl, AppRun.loaded(activity));
        }
    }
}
