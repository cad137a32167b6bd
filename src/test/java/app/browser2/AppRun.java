/*
 * Starts BrowserActivity2 under Robolectric and gives its startup work one idle second, finds the
 * android.webkit.WebView inside whichever view the activity shows, and supplies a loopback HTTP
 * server, a wait that polls the looper, and shadowed external storage for tests that touch the
 * network or files. idle and until are the only ways these helpers advance the main looper, so
 * work the activity posts becomes visible only after one of them runs.
 */
package app.browser2;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts BrowserActivity2 as the launcher does and reads what its web view was asked to load. */
public final class AppRun
{
    public static BrowserActivity2 start(Intent intent)
    {
        // A null intent builds the activity with its default launch intent; otherwise the given
        // intent becomes the activity's getIntent().
        final ActivityController<BrowserActivity2> controller = intent == null
                ? Robolectric.buildActivity(BrowserActivity2.class)
                : Robolectric.buildActivity(BrowserActivity2.class, intent);
        // setup() takes the activity through create, start and resume and makes it visible before
        // get() returns it.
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
        // Depth-first search that returns the first WebView in child order, or null if the tree
        // holds none.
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
        // The shadow only records the URL passed to loadUrl and fetches nothing, so this is the
        // URL the activity last asked for.
        return shadowOf(systemView(activity.currentView)).getLastLoadedUrl();
    }

    /** Serves body at path on 127.0.0.1 (a free port) until stopped. */
    public static HttpServer serve(String path, byte[] body) throws java.io.IOException
    {
        // Port 0 lets the system pick a free port, and callers read it back through getAddress().
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            // HEAD gets the same Content-Length header but no body; a length of -1 in
            // sendResponseHeaders means no response body follows.
            final boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.getResponseHeaders().set("Content-Length", "" + body.length);
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            exchange.getResponseBody().write(head ? new byte[0] : body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Runs the main looper until the condition holds (work on other threads), at most 10 s. */
    public static void until(BooleanSupplier condition) throws InterruptedException
    {
        // 200 rounds of 50 ms give the 10 s cap, and each idle(0) runs only the tasks already due.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        // A last idle runs whatever the final change posted; until returns quietly even if the
        // condition never held, so callers assert afterwards.
        idle(0);
    }

    /** A phone's external storage with free space; the app may manage it and holds the permissions the code asks for. */
    public static void storage()
    {
        ShadowEnvironment.addExternalDir("external");
        // Registers 100 total, free and available blocks for the Pictures directory, so free-space
        // checks there see room.
        ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 100, 100, 100);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "");
    }
}
