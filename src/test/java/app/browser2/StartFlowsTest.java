/*
 * Robolectric tests for what BrowserActivity2 does at start: the update check, the notice dialog,
 * the activation code and its dates, permissions, the start screen's countdown and buttons, the
 * storage dialog from a long press, and content protection. Each test sets static AppConfig fields
 * and seeds preferences or PrefStore before AppRun.start, then drives dialogs with click() and
 * reads the newest one with latest(). leaves() catches System.exit through a SecurityManager that
 * throws on exit, so exit paths are asserted without ending the JVM. reset() puts every touched
 * static back and stops the HTTP server.
 */
package app.browser2;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.umeng.commonsdk.UMConfigure;

import java.net.InetSocketAddress;
import java.security.Permission;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.actions.DialogActionListener;
import app.browser.DialogClickListener;
import app.config.AppConfig;
import app.ui.BackKeyListener;
import app.ui.PrefStore;
import app.ui.UpdateChecker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartFlowsTest
{
    HttpServer server;
    /**
     * Filled from the server's handler thread while the test thread reads it, hence a concurrent
     * set.
     */
    Set<String> asked = ConcurrentHashMap.newKeySet();

    @After
    public void reset()
    {
        // Every static a test may change is reset here, because AppConfig and PrefStore are shared
        // by all tests in the JVM.
        AppConfig.hasUpdate = AppConfig.forceUpdate = AppConfig.hasDialog = AppConfig.permissionsEnabled = false;
        AppConfig.updateUrl = AppConfig.dialogUrl = AppConfig.permissionFlags = AppConfig.umengAppKey = "";
        AppConfig.showNavBar = AppConfig.showStatusText = AppConfig.hideOnStart = AppConfig.videoLocked = false;
        AppConfig.fullscreen = false;
        AppConfig.dialogCancelable = AppConfig.secureWindow = AppConfig.showSideBar = true;
        PrefStore.values.clear();
        if (server != null) {
            server.stop(0);
        }
    }

    /** True when the action tried to leave the app (System.exit). */
    static boolean leaves(Runnable action)
    {
        // The previous manager is put back in finally, so later code runs as before even when the
        // action throws.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every permission check other than exit passes, so the action otherwise runs
            // normally.
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            // An exit, or any other SecurityException the action throws, counts as leaving.
            return true;
        } finally {
            System.setSecurityManager(before);
        }
    }

    static void click(Dialog dialog, int button)
    {
        ((AlertDialog) dialog).getButton(button).performClick();
        // The looper is drained so work posted by the click, such as a follow-up dialog, is done
        // before returning.
        AppRun.idle(0);
    }

    static AlertDialog latest()
    {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static SharedPreferences prefs(String name)
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    void awaitAsked(int count) throws InterruptedException
    {
        // Polls up to 40 times every 100 ms until count distinct paths are seen, then waits 200 ms
        // more so a request that should not come has time to show up.
        for (int i = 0; i < 40 && asked.size() < count; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
    }

    @Test
    public void updateCheckAsksUpdateUrlUnlessCheckedToday() throws Exception
    {
        // Port 0 lets the system pick a free port, read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each request's path is recorded; every reply is the same UTF-8 XML body with a
            // leading byte-order mark.
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = "\uFEFF<update><version>99</version></update>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        AppConfig.hasUpdate = true;
        AppConfig.updateUrl = base + "/first";
        BrowserActivity2 activity = AppRun.start(null);
        // Start-up requests permissions, here two empty names.
        assertArrayEquals(new String[] { "", "" }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        awaitAsked(1);
        // today's date stored (blank store name and key): skipped unless forced
        prefs("").edit().putString("", DateFormat.getDateInstance().format(new Date())).commit();
        // The second start finds today's date stored and asks nothing of /skipped; forceUpdate
        // makes the third start ask /forced anyway.
        AppConfig.updateUrl = base + "/skipped";
        AppRun.start(null);
        AppConfig.forceUpdate = true;
        AppConfig.updateUrl = base + "/forced";
        AppRun.start(null);
        awaitAsked(2);
        assertEquals(Set.of("/first", "/forced"), asked);
        // its tags are looked up by blank names: no element, no dialog but the activation ones
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void updateDialogButtons()
    {
        BrowserActivity2 activity = AppRun.start(null);
        // as UpdateChecker sets them on its dialog
        new DialogClickListener(new UpdateChecker(false, activity, ""), "http://127.0.0.1:9/a", 1).onClick(null, -1);
        // The positive button of the update dialog starts the download and says so in a toast.
        assertEquals(activity.getString(R.string.download_start), ShadowToast.getTextOfLatestToast());
        // -2 is BUTTON_NEGATIVE: with a URL the listener does not exit, with an empty URL it
        // exits.
        assertFalse(leaves(() -> new DialogActionListener(1, "http://127.0.0.1:9/a").onClick(null, -2)));
        assertTrue(leaves(() -> new DialogActionListener(1, "").onClick(null, -2)));
        // Built with 0, the listener consumes the back key even with a null event.
        assertTrue(new BackKeyListener(0).onKey(null, KeyEvent.KEYCODE_BACK, null));
    }

    @Test
    public void noticeOkOpensDialogUrlOutsideAndCancelDismissesOrLeaves()
    {
        AppConfig.hasDialog = true;
        AppConfig.dialogUrl = "http://127.0.0.1:9/notice";
        BrowserActivity2 activity = AppRun.start(null);
        // The notice is the first dialog shown in this test, so index 0 finds it.
        Dialog notice = ShadowDialog.getShownDialogs().get(0);
        click(notice, DialogInterface.BUTTON_POSITIVE);
        // OK opens dialogUrl through a started activity and closes the notice.
        assertEquals(AppConfig.dialogUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(notice.isShowing());
        for (boolean cancelable : new boolean[] { true, false }) {
            AppConfig.dialogCancelable = cancelable;
            AppRun.start(null);
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Second to last shown, since one more dialog opens after the notice on every start.
            Dialog next = shown.get(shown.size() - 2);
            // A cancelable notice only closes on Cancel; a non-cancelable one exits and stays
            // showing.
            assertEquals(!cancelable, leaves(() -> click(next, DialogInterface.BUTTON_NEGATIVE)));
            assertEquals(!cancelable, next.isShowing());
        }
    }

    @Test
    public void activationDialogRefusesTheCode()
    {
        BrowserActivity2 activity = AppRun.start(null);
        AlertDialog input = latest();
        // Not cancelable, so back or a touch outside cannot dismiss activation.
        assertFalse(shadowOf(input).isCancelable());
        // The view holds, in order, the id field, a copy button and the code field.
        ViewGroup layout = (ViewGroup) shadowOf(input).getView();
        // the device id (none on the host); copying finds no clipboard (blank name)
        assertEquals("", ((EditText) layout.getChildAt(0)).getText().toString());
        assertThrows(NullPointerException.class, () -> layout.getChildAt(1).performClick());
        ((EditText) layout.getChildAt(2)).setText("123456");
        // A six-digit code is refused: a new dialog opens, its negative button exits, and the
        // activity's preferences stay empty.
        click(input, DialogInterface.BUTTON_POSITIVE);
        AlertDialog refused = latest();
        assertNotSame(input, refused);
        assertTrue(leaves(() -> click(refused, DialogInterface.BUTTON_NEGATIVE)));
        assertTrue(activity.getPreferences(0).getAll().isEmpty());
    }

    @Test
    public void activationDatesKeepTheCheck()
    {
        // a long code's period counts from a hidden date: a blank one is no date
        AppRun.start(null);
        AlertDialog input = latest();
        ((EditText) ((ViewGroup) shadowOf(input).getView()).getChildAt(2)).setText("1234567");
        // The exception comes out of click() because the listener runs on the test thread.
        assertThrows(IllegalArgumentException.class, () -> click(input, DialogInterface.BUTTON_POSITIVE));
        // an expiry date stored (blank key) in the past: the expired dialog's button asks again
        prefs("BrowserActivity2").edit().putString("", "Jan 1, 2000").commit();
        AppRun.start(null);
        AlertDialog expired = latest();
        // The expired dialog has no custom view, while the input dialog has one, which is how the
        // asserts tell them apart.
        assertNull(shadowOf(expired).getView());
        click(expired, DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(shadowOf(latest()).getView());
        // a date to come: its toast (blank format), and the input dialog still
        prefs("BrowserActivity2").edit().putString("", "Jan 1, 2100").commit();
        AppRun.start(null);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(latest()).getView());
    }

    @Test
    public void startPermissionsAndUmeng()
    {
        AppConfig.umengAppKey = "key";
        AppConfig.permissionsEnabled = true;
        AppConfig.permissionFlags = "true";
        BrowserActivity2 activity = AppRun.start(null);
        // initContext holds the activity, so a non-empty key makes start-up pass the activity on.
        assertSame(activity, UMConfigure.initContext);
        // split("") gives one-letter flags, none of them "true": nothing is asked
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void storageDialogFromLongPress()
    {
        BrowserActivity2 activity = AppRun.start(null);
        WebView page = AppRun.systemView(activity.currentView);
        View.OnLongClickListener longPress = shadowOf(page).getOnLongClickListener();
        // the host's shared storage, not managed by the app
        ShadowEnvironment.addExternalDir("sd");
        // MODE_ERRORED for the all-files op means no such access, so the long press shows
        // permissionDialog and returns false.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, activity.getApplicationInfo().uid,
                activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(longPress.onLongClick(page));
        Dialog storage = activity.permissionDialog;
        // The positive button opens the all-files access settings screen.
        click(storage, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        // A second long press builds a fresh dialog; its negative button only dismisses it.
        longPress.onLongClick(page);
        assertNotSame(storage, activity.permissionDialog);
        click(activity.permissionDialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.permissionDialog.isShowing());
        // before Android 11 it asks for the write permission
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is swapped by reflection and restored in finally, because it is a static every
        // later test reads.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            longPress.onLongClick(page);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // On the older path the positive button requests WRITE_EXTERNAL_STORAGE, and a result with
        // request code 1 and a granted entry sets storagePermissionGranted.
        click(activity.permissionDialog, DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(1, new String[0], new int[] { 0 });
        assertTrue(activity.storagePermissionGranted);
    }

    @Test
    public void countdownInTheStatusTextClosesTheStartScreen()
    {
        AppConfig.showNavBar = true;
        AppConfig.showStatusText = true;
        AppConfig.fullscreen = true;
        BrowserActivity2 activity = AppRun.start(null);
        View topBar = activity.findViewById(R.id.layout_top_progress_bar);
        assertEquals(View.VISIBLE, activity.statusText.getVisibility());
        // The countdown starts at 4 and is shown in statusText while the top bar is visible.
        assertEquals("4", activity.statusText.getText().toString());
        assertEquals(View.VISIBLE, topBar.getVisibility());
        // Four seconds of looper time end the countdown, which hides videoContainer.
        AppRun.idle(4);
        assertEquals(View.GONE, activity.videoContainer.getVisibility());
        // restoreContent reapplies the fullscreen setting
        assertEquals(View.GONE, topBar.getVisibility());
    }

    @Test
    public void shownStartScreenButtonsLockAndSkip()
    {
        // shown (no countdown) with hideOnStart and a value under the (blank) key
        PrefStore.values.put("", "seen");
        AppConfig.showNavBar = true;
        AppConfig.hideOnStart = true;
        BrowserActivity2 activity = AppRun.start(null);
        assertEquals(View.VISIBLE, activity.videoContainer.getVisibility());
        assertEquals(View.GONE, activity.statusText.getVisibility());
        // action_one loads startUrl, action_two goes back once canGoBack is true, action_three
        // reloads; each is counted once below.
        activity.findViewById(R.id.action_one).performClick();
        shadowOf(activity.webView).setCanGoBack(true);
        activity.findViewById(R.id.action_two).performClick();
        activity.findViewById(R.id.action_three).performClick();
        assertEquals(activity.startUrl, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        // enable_button then button leave the start screen showing; disable_button then a tap on
        // statusText hide it.
        activity.findViewById(R.id.enable_button).performClick();
        activity.findViewById(R.id.button).performClick();
        assertEquals(View.VISIBLE, activity.videoContainer.getVisibility());
        activity.findViewById(R.id.disable_button).performClick();
        activity.statusText.performClick();
        assertEquals(View.GONE, activity.videoContainer.getVisibility());
    }

    @Test
    public void contentProtection()
    {
        // Both flags are turned off, yet FLAG_SECURE is still set on the window and the long press
        // is still consumed.
        AppConfig.secureWindow = false;
        AppConfig.showSideBar = false;
        BrowserActivity2 activity = AppRun.start(null);
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        WebView page = AppRun.systemView(activity.currentView);
        assertTrue(shadowOf(page).getOnLongClickListener().onLongClick(page));
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "secret"));
        // onPageFinished starts the clipboard work: after 5 s the task exists, and 2 s later it
        // still has callbacks pending, so it reposts itself.
        shadowOf(page).getWebViewClient().onPageFinished(page, activity.startUrl);
        AppRun.idle(5);
        PeriodicTask task = activity.uiHandler.clipboardTask;
        AppRun.idle(2);
        assertTrue(task != null && activity.uiHandler.hasCallbacks(task));
        // the clipboard's service name is blank: the clip stays
        assertEquals("secret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
