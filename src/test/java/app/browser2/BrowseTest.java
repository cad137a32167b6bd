/*
 * Runs BrowserActivity2 against a local HTTP server that answers every path with a title naming
 * that path, and makes that server the app's base URL for each test. Most tests loop over ENGINES
 * and start a fresh activity per engine, then read results back from the ShadowWebView of the
 * system view: the last loaded URL, back, forward and reload counts, and pushed history. reset
 * puts back every static AppConfig and MainApplication flag a test changes, because those flags
 * outlive the activity. Helpers send back key presses and touch pulls, run the looper frame by
 * frame, and catch System.exit through a temporary SecurityManager.
 */
package app.browser2;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.Permission;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import app.config.AppConfig;
import app.ui.MessageEvent;
import in.srain.cube.views.ptr.PtrFrameLayout;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Browsing from the app's start: toolbar, address bar, menu popup, back key, pull to refresh, page clients and window settings, in both engines where the code has both. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest
{
    /**
     * Each looping test runs once with x5Engine true and then once with it false.
     */
    static final boolean[] ENGINES = { true, false };
    /**
     * Read when the class loads, before serve() overwrites baseUrl, so reset can restore the
     * value.
     */
    static final String BASE = AppConfig.baseUrl;
    HttpServer server;
    String page;

    @Before
    public void serve() throws Exception
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // For example, a request for /typed returns <title>Page /typed served here</title>.
            final byte[] body = ("<title>Page " + exchange.getRequestURI() + " served here</title>").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        page = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Every activity in a test starts after this, so it reads this server's address.
        AppConfig.baseUrl = page;
    }

    @After
    public void reset()
    {
        // stop(0) closes the server at once without waiting for open exchanges.
        server.stop(0);
        AppConfig.baseUrl = BASE;
        AppConfig.x5Engine = true;
        AppConfig.showSideBar = true;
        AppConfig.showExitConfirm = false;
        AppConfig.allowedUrlParts = "";
        AppConfig.fullscreen = false;
        AppConfig.statusBarColor = "";
        AppConfig.orientation = "";
        // ready is static and is set by the back key test, so it is cleared here.
        MainApplication.ready = false;
    }

    static BrowserActivity2 start(boolean x5, String url)
    {
        AppConfig.x5Engine = x5;
        // A null url starts the activity with its default intent; any other url is sent as
        // ACTION_VIEW data.
        return AppRun.start(url == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    static ShadowWebView web(BrowserActivity2 act)
    {
        return shadowOf(AppRun.systemView(act.currentView));
    }

    void twoPages(BrowserActivity2 act)
    {
        // After these pushes the current entry is b with a behind it, so back is possible and
        // forward is not.
        web(act).pushEntryToHistory(page + "a");
        web(act).pushEntryToHistory(page + "b");
    }

    static void resolves(BrowserActivity2 act, Intent intent)
    {
        // A single fake match in another package makes the package manager resolve this intent, so
        // code that looks for a handler finds one.
        final ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "Main";
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    static void assertExits(Runnable action)
    {
        // checkPermission allows everything, so setting and removing the manager is not refused;
        // only checkExit throws, and its message carries the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            action.run();
            // Reaching this line means the action returned without calling exit.
            fail("no exit");
        } catch (SecurityException e) {
            // Only status 0 passes; any other status fails this assertion.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so later tests run without the manager even when an assertion
            // fails.
            System.setSecurityManager(null);
        }
    }

    /** Runs the main looper in 16 ms frames: the refresh frame's scroller reposts itself, so idle() never ends. */
    static void frames(long ms)
    {
        final ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each frame advances the clock 16 ms and then runs at most 50 tasks, so the reposting
        // scroller cannot loop forever inside one frame; frames(200) gives 13 frames, at t = 0,
        // 16, …, 192.
        for (long t = 0; t < ms; t += 16) {
            SystemClock.sleep(16);
            for (int i = 0; i < 50 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
        }
    }

    static void pull(PtrFrameLayout frame)
    {
        final long t = SystemClock.uptimeMillis();
        // y runs from 0 to 420 in steps of 30: DOWN at 0, MOVE from 30 to 390, UP at 420, all at x
        // 100 with one event time, which makes a 420-pixel downward drag.
        for (int y = 0; y <= 420; y += 30) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 0 ? MotionEvent.ACTION_DOWN
                    : y == 420 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // 200 ms of frames lets the layout react to the release and start refreshing.
        frames(200);
    }

    @Test
    public void launchUrlNewIntentAndEventLoadTheUrl()
    {
        for (final boolean x5 : ENGINES) {
            final BrowserActivity2 act = start(x5, page + "a");
            assertEquals(page + "a", AppRun.loaded(act));
            act.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page + "b")));
            assertEquals(page + "b", AppRun.loaded(act));
            // The load is checked right after the post with no idle, so the event must be handled
            // on the posting thread.
            final MessageEvent event = new MessageEvent(33221);
            event.url = page + "c";
            EventBus.getDefault().post(event);
            assertEquals(page + "c", AppRun.loaded(act));
        }
    }

    @Test
    public void toolbarGoesBackForwardHomeReloadAndDimsTheArrows()
    {
        for (final boolean x5 : ENGINES) {
            final BrowserActivity2 act = start(x5, null);
            twoPages(act);
            // One back from b dims the back arrow to alpha 120 and shows forward at 255, and
            // forward then swaps the pair.
            act.backButton.performClick();
            assertEquals(1, web(act).getGoBackInvocations());
            assertEquals(120, act.backButton.getImageAlpha());
            assertEquals(255, act.forwardButton.getImageAlpha());
            act.forwardButton.performClick();
            assertEquals(1, web(act).getGoForwardInvocations());
            assertEquals(255, act.backButton.getImageAlpha());
            assertEquals(120, act.forwardButton.getImageAlpha());
            act.refreshButton.performClick();
            assertEquals(1, web(act).getReloadInvocations());
            // Both the home button and the logo must return to startUrl; each round first loads
            // another page, so the check shows a change.
            for (final View home : new View[] { act.homeButton, act.logoView }) {
                act.loadUrl(page + "c");
                home.performClick();
                assertEquals(act.startUrl, AppRun.loaded(act));
            }
        }
    }

    @Test
    public void addressBarLoadsTypedTextAndShowsTitles() throws Exception
    {
        for (final boolean x5 : ENGINES) {
            final BrowserActivity2 act = start(x5, null);
            act.addressBar.setText(page + "typed");
            // Only a key-down ENTER event is sent, and the load is expected from that alone.
            act.addressBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertEquals(page + "typed", AppRun.loaded(act));
            act.addressBar.requestFocus();
            // Taking focus is expected to empty the bar for typing.
            assertEquals("", act.addressBar.getText().toString());
            try {
                act.addressBar.clearFocus();
                fail();
            } catch (NullPointerException blankServiceName) {
                // the hidden keyboard service name is blank: no InputMethodManager, after the bar is set
            }
            // Robolectric's title is the URL; the bar keeps 14 characters
            assertEquals((page + "typed").substring(0, 14), act.addressBar.getText().toString());
            final String title;
            // The title is fetched from the server instead of written out, and stripping the tags
            // leaves "Page /typed served here".
            try (InputStream in = new URL(page + "typed").openStream()) {
                title = new String(in.readAllBytes()).replaceAll("</?title>", "");
            }
            // The title is delivered by hand through the chrome client, as the engine would do
            // after a load.
            web(act).getWebChromeClient().onReceivedTitle(AppRun.systemView(act.currentView), title);
            assertEquals("Page /typed served here", act.addressBar.getText().toString());
            // blank hidden markers match any title: it loads the blank hidden URL
            assertEquals("", AppRun.loaded(act));
        }
    }

    @Test
    public void menuPopupGoesBackAndAsksForDefaultBrowserSettings() throws Exception
    {
        for (final boolean x5 : ENGINES) {
            final BrowserActivity2 act = start(x5, null);
            twoPages(act);
            act.menuButton.performClick();
            assertTrue(act.menuPopup.isShowing());
            // menu_back must close the popup as well as go back, and it dims the back arrow as the
            // toolbar button does.
            act.menuPopup.getContentView().findViewById(R.id.menu_back).performClick();
            assertFalse(act.menuPopup.isShowing());
            assertEquals(1, web(act).getGoBackInvocations());
            assertEquals(120, act.backButton.getImageAlpha());
        }
        // The default-browser part runs on one X5-engine activity twice: first with no settings
        // handler, then with one registered.
        final BrowserActivity2 act = start(true, null);
        for (int round = 0; round < 2; round++) {
            ShadowToast.reset();
            act.menuButton.performClick();
            act.menuPopup.getContentView().findViewById(R.id.menu_settings).performClick();
            // Polls with test-thread sleeps and looper idles, up to 100 × 20 ms = 2 s, until
            // either a toast or a started activity appears.
            for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null
                    && shadowOf(act).peekNextStartedActivity() == null; i++) {
                Thread.sleep(20);
                AppRun.idle(0);
            }
            if (round == 0) {
                assertEquals(act.getString(R.string.default_browser_set_failed), ShadowToast.getTextOfLatestToast());
                // Registered after the round-0 failure toast, so round 1 finds a handler.
                resolves(act, new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS));
            } else {
                // The toast reset at the top of the round makes null here prove that round 1
                // showed no failure toast.
                assertNull(ShadowToast.getLatestToast());
                assertEquals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS,
                        shadowOf(act).getNextStartedActivity().getAction());
            }
        }
    }

    static void back(BrowserActivity2 act)
    {
        // Both down and up are sent, as a real key press would send them.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyGoesBackThenToastsAndLeavesOrAsks()
    {
        for (final boolean x5 : ENGINES) {
            final BrowserActivity2 act = start(x5, null);
            twoPages(act);
            back(act);
            assertEquals(1, web(act).getGoBackInvocations());
            // after a fullscreen video, onKeyDown restores the window and goes back itself
            web(act).pushEntryToHistory(page + "b");
            act.setFullscreen(true);
            MainApplication.ready = true;
            // One press is expected to do all three things: call goBack a second time, clear the
            // fullscreen flag and reset ready.
            back(act);
            assertEquals(2, web(act).getGoBackInvocations());
            assertEquals(0, act.getWindow().getAttributes().flags & FLAG_FULLSCREEN);
            assertFalse(MainApplication.ready);
            // lastBackPressTime is static; zeroing it makes the next press the first of a pair,
            // which shows the exit prompt toast instead of exiting.
            BrowserActivity2.lastBackPressTime = 0;
            back(act);
            assertEquals(act.getString(R.string.exit_prompt), ShadowToast.getTextOfLatestToast());
            // The second press, right after the first, must call System.exit(0); the thrown
            // exception stops the app code there, so isFinishing being true shows that finish came
            // before the exit call.
            assertExits(() -> back(act));
            assertTrue(act.isFinishing());
        }
        // With showExitConfirm set, back opens a dialog: button2 keeps the activity, and button1
        // exits with status 0.
        AppConfig.showExitConfirm = true;
        final BrowserActivity2 act = start(true, null);
        back(act);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(android.R.id.button2).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(act.isFinishing());
        back(act);
        assertExits(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick());
        assertTrue(act.isFinishing());
    }

    @Test
    public void pullToRefreshLoadsTheStartPageAndCompletes()
    {
        for (final boolean x5 : ENGINES) {
            final BrowserActivity2 act = start(x5, page + "a");
            // The cast relies on the web view's parent being the PtrFrameLayout.
            final PtrFrameLayout frame = (PtrFrameLayout) act.currentView.getParent();
            pull(frame);
            assertTrue(frame.isRefreshing());
            // the blank hidden ending matches any URL: the start page loads
            assertEquals(act.startUrl, AppRun.loaded(act));
            // Two seconds of frames let the refresh finish, so the layout is no longer refreshing.
            frames(2000);
            assertFalse(frame.isRefreshing());
            // before the engine has committed a page its URL is null: the start page loads too
            act.loadUrl(page + "b");
            // Sets the shadow's private originalUrl to null by reflection, so the view reports no
            // URL, as it would before a first commit.
            ReflectionHelpers.setField(web(act), "originalUrl", null);
            pull(frame);
            assertEquals(act.startUrl, AppRun.loaded(act));
            // Lets this refresh end before the next engine's activity starts.
            frames(2000);
        }
    }

    @Test
    public void pageClientsAnimateProgressRunScriptsAndFilterLinks()
    {
        for (final boolean x5 : ENGINES) {
            AppConfig.showSideBar = true;
            BrowserActivity2 act = start(x5, null);
            WebView view = AppRun.systemView(act.currentView);
            WebViewClient client = web(act).getWebViewClient();
            // kind 0: blank hidden schemes match any link: it loads in the page
            assertFalse(client.shouldOverrideUrlLoading(view, "tel:123"));
            // The bar shows after the link is taken, creeps to 95 during a second of idling, and
            // only onProgressChanged(100) completes it and hides it.
            assertEquals(View.VISIBLE, act.progressBar.getVisibility());
            AppRun.idle(1);
            assertEquals(95, act.progressBar.getProgress());
            web(act).getWebChromeClient().onProgressChanged(view, 100);
            AppRun.idle(1);
            assertEquals(100, act.progressBar.getProgress());
            assertEquals(View.GONE, act.progressBar.getVisibility());
            final String title = view.getTitle();
            // onPageFinished is expected to put the view's title into the address bar.
            client.onPageFinished(view, page + "a");
            assertEquals(title, act.addressBar.getText().toString());

            AppConfig.showSideBar = false;
            AppConfig.allowedUrlParts = "/x";
            act = start(x5, null);
            // With showSideBar false, the address bar layout starts out gone.
            assertEquals(View.GONE, act.findViewById(R.id.layout_address_bar).getVisibility());
            view = AppRun.systemView(act.currentView);
            client = web(act).getWebViewClient();
            twoPages(act);
            client.onPageFinished(view, page + "b");
            // The finished page leaves a message with what 0 on uiHandler, and forward is dimmed
            // because no entry lies ahead.
            assertTrue(act.uiHandler.hasMessages(0));
            assertEquals(120, act.forwardButton.getImageAlpha());
            assertEquals("", web(act).getLastEvaluatedJavascript());
            // kind 1: blank hidden prefixes make any link a web link; a filter char keeps it here
            assertFalse(client.shouldOverrideUrlLoading(view, page + "c"));
            resolves(act, new Intent("", Uri.parse("tel:123")));
            // Once an app resolves tel:123, the link leaves the page: shouldOverrideUrlLoading
            // returns true and a chooser wrapping the tel intent is started.
            assertTrue(client.shouldOverrideUrlLoading(view, "tel:123"));
            final Intent chooser = shadowOf(act).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("tel:123", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
        }
    }

    @Test
    public void windowSettingsApplyAtStart()
    {
        // All three settings are set before start, because the test checks that they take effect
        // at startup.
        AppConfig.fullscreen = true;
        AppConfig.statusBarColor = "#336699";
        AppConfig.orientation = "portrait";
        final BrowserActivity2 act = start(true, null);
        assertEquals(FLAG_FULLSCREEN, act.getWindow().getAttributes().flags & FLAG_FULLSCREEN);
        assertEquals(Color.parseColor("#336699"), act.getWindow().getStatusBarColor());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
        final View decor = act.getWindow().getDecorView();
        // Clearing the flags and then giving the window focus checks that gaining focus reapplies
        // immersive sticky mode.
        decor.setSystemUiVisibility(0);
        act.onWindowFocusChanged(true);
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
