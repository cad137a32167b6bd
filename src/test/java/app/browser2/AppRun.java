package app.browser2;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts BrowserActivity2 as the launcher does and reads what its web view was asked to load. */
public final class AppRun
{
    public static BrowserActivity2 start(Intent intent)
    {
        final ActivityController<BrowserActivity2> controller = intent == null
                ? Robolectric.buildActivity(BrowserActivity2.class)
                : Robolectric.buildActivity(BrowserActivity2.class, intent);
        final BrowserActivity2 activity = controller.setup().get();
        idle(1);
        return activity;
    }

    public static void idle(long seconds)
    {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The engine's android.webkit.WebView: the view itself, or the system view inside an X5 view. */
    public static WebView systemView(View view)
    {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final WebView found = systemView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String loaded(BrowserActivity2 activity)
    {
        return shadowOf(systemView(activity.currentView)).getLastLoadedUrl();
    }
}
