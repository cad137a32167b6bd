/*
 * Runs a single-page browser screen that shows a site in one of two web views, TouchWebView or
 * ClickableView, and routes every navigation, load, back press, file-chooser result and teardown
 * to whichever one currentView holds. onCreate applies AppConfig switches for fullscreen,
 * orientation, status bar colour, permissions, startup and update dialogs and an expiry-gated
 * prompt. It then finds the bar widgets and attaches listeners that each receive this activity and
 * an integer code. generateDeviceId builds the start address by appending a short device-derived
 * hex id, and loadUrl sends it to the active view. The static helpers work out download file names
 * from a response header or the URL path, and handleDownload either posts a built string to the
 * view, saves an inline image or probes a remote address before passing it to a result dialog.
 */
package app.browser2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.okdownload.DownloadTask;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.greenrobot.eventbus.ThreadMode;

import app.actions.ResourceIds;
import app.browser.DialogClickListener;
import app.browser.IntClickListener;
import app.ui.AppUtils;
import app.ui.CancelListener;
import app.ui.DialogConfirmListener;
import app.ui.TouchListener;
import app.ui.MessageEvent;
import app.ui.MessageHandler;
import app.ui.NetworkLogger;
import app.ui.PrefStore;
import app.ui.UpdateChecker;
import app.web.TouchWebView;
import app.web.ClickableView;
import app.alert.AppDialog;
import app.alert.DialogParams;
import app.dialog.DialogBuilder;
import org.greenrobot.eventbus.EventBus;
import app.events.MessagePostRunnable;
import org.greenrobot.eventbus.Subscribe;
import app.display.DisplayCutoutHelper;
import app.config.AppConfig;
import app.request.PermissionRequester;
import app.check.PermissionChecker;

public class BrowserActivity2 extends Activity {
    static {
        // First of two static initializers. Java runs static blocks and static field initializers
        // in textual order, so this block runs first, then the declaration of lastBackPressTime,
        // then the block at the end of the class that assigns fileNamePattern.
        emptyString();
        noOp("", "");
        // stringPair is static final with no initializer, so it must be assigned exactly once
        // here; assigning a field declared further down by its simple name is legal, though
        // reading it here would not be.
        stringPair = new String[] {HexXorDecoder.decodeHexXor(""), HexXorDecoder.decodeHexXor("")};
    }

    public static final String[] stringPair;

    /**
     * Static, so one value is shared by every instance of the activity. It is set when the class
     * loads, here and again in the last static block, so a back press within 2000 ms of class
     * loading already counts as the second press in handleBackExit.
     */
    public static long lastBackPressTime = System.currentTimeMillis();
    /**
     * mainHandler is the application-wide handler from MainApplication that handleDownload posts
     * its dialog runnable to; uiHandler is bound to this activity, and onDestroy removes all of
     * its pending messages.
     */
    public final Handler mainHandler = MainApplication.mainHandler;
    public final MessageHandler uiHandler = new MessageHandler(this);
    public WebView webView;
    public EditText addressBar;
    public ImageButton refreshButton;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton menuButton;
    public PopupWindow menuPopup;
    public ImageButton homeButton;
    public ViewGroup bottomBar;
    /**
     * Holds whichever web view is live. Every branch tests it with instanceof TouchWebView and
     * then uses x5WebView, otherwise wrapperWebView; instanceof is false for null, so a null
     * currentView takes the wrapperWebView branch wherever no separate null check comes first.
     */
    public ViewGroup currentView;
    public ClickableView wrapperWebView;
    public TouchWebView x5WebView;
    public ViewGroup topBar;
    public ImageView logoView;
    /**
     * Recomputed by checkStoragePermission and by onRequestPermissionsResult for request code 1;
     * it is only as current as the latest of those calls.
     */
    public boolean storagePermissionGranted = false;
    /**
     * At most one permission dialog is kept: checkStoragePermission dismisses and drops the
     * previous one before creating another.
     */
    public AppDialog permissionDialog;
    /**
     * Pending upload callbacks. uploadCallback takes one Uri and filePathCallback an array, both
     * on the TouchWebView path; legacyUploadCallback is the platform WebView type used on the
     * other path. Each is answered once, with a result or null, and then set to null so it is
     * never answered twice.
     */
    public ValueCallback<Uri> uploadCallback;
    public ValueCallback<Uri[]> filePathCallback;
    public android.webkit.ValueCallback<Uri[]> legacyUploadCallback;
    /**
     * Handed to the pending upload callback when request code 11 returns RESULT_OK in
     * onActivityResult.
     */
    public Uri cameraImageUri;
    public FrameLayout videoContainer;
    public TextView statusText;
    /**
     * Parsed from the launching intent's data in onCreate; when present, generateDeviceId loads it
     * in place of startUrl.
     */
    public URL launchUrl;
    /**
     * Built by generateDeviceId from AppConfig.baseUrl plus appended text and an id; it stays
     * empty until that method runs.
     */
    public String startUrl = "";
    public ProgressBar progressBar = null;
    public Button downloadButton;
    public Button cancelButton;
    public Button closeButton;
    public View bottomMenu;
    public DownloadTask downloadTask;
    /**
     * Assigned in the static block at the end of the class; fileNameFromHeader takes capture group
     * 1 of a match as the raw file name.
     */
    public static final Pattern fileNamePattern;
    public TextView titleView;
    public FrameLayout fullscreenContainer;
    /**
     * Set to this as the first step of onCreate; handleBackExit and setFullscreen reach strings
     * and the window through it, so they need onCreate to have started.
     */
    public BrowserActivity2 selfRef;

    /**
     * Ignores both arguments and returns. Calls to it and to emptyString, whose result is
     * discarded at every call site, leave each method's behaviour unchanged.
     */
    public static void noOp(final String a, final String b) {
    }

    /**
     * Tests url against four decoded prefixes with startsWith and returns true on the first match,
     * false when none match; a null url throws NullPointerException at the first test.
     */
    public static boolean hasKnownPrefix(final BrowserActivity2 activity, final String url) {
        emptyString();
        noOp("", "");
        if (url.startsWith(HexXorDecoder.decodeHexXor("")) || url.startsWith(HexXorDecoder.decodeHexXor(""))
                || url.startsWith(HexXorDecoder.decodeHexXor(""))
                || url.startsWith(HexXorDecoder.decodeHexXor(""))) {
            return true;
        }
        return false;
    }

    /**
     * Turns an intent-scheme URI into an Intent and starts it. Before launch it adds
     * CATEGORY_BROWSABLE and clears the explicit component and selector, so only activities that
     * accept browsable intents can be picked. It also masks out the four URI-grant flags, so the
     * launched activity receives no read, write, persistable or prefix grant from this app.
     */
    public static void openExternalApp(final BrowserActivity2 activity, final String url) {
        try {
            Intent secureIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            secureIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            secureIntent.setComponent(null);
            secureIntent.setSelector(null);
            secureIntent.setFlags(secureIntent.getFlags()
                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            final PackageManager pm = activity.getPackageManager();
            // When no activity resolves the parsed intent, it is replaced by a plain intent with a
            // decoded action and the raw url as data; the contains test picks which of two
            // constructions is used.
            if (pm.resolveActivity(secureIntent, 0) == null) {
                emptyString();
                noOp("", "");
                if (url.contains(HexXorDecoder.decodeHexXor(""))) {
                    emptyString();
                    noOp("", "");
                    secureIntent = new Intent(HexXorDecoder.decodeHexXor(""));
                    secureIntent.setData(Uri.parse(url));
                } else {
                    emptyString();
                    noOp("", "");
                    secureIntent = new Intent(HexXorDecoder.decodeHexXor(""), Uri.parse(url));
                }
            }
            activity.startActivity(secureIntent);
        } catch (Exception e) {
            // Covers both a URI that parseUri cannot read and startActivity failing when even the
            // fallback has no handler; either case is only logged and the current page stays as it
            // was.
            emptyString();
            Log.e("", e.getMessage());
        }
        emptyString();
    }

    /**
     * Derives a file name from the last path segment of url, URL-decoded as UTF-8. If url is
     * malformed or no segment is found, it returns a decoded prefix, the absolute value of
     * url.hashCode() and a decoded suffix, so one url always gets the same fallback name; a hash
     * of -48213 gives 48213 in the middle.
     */
    public static String fileNameFromUrl(final String url) {
        emptyString();
        noOp("", "");
        try {
            final URL urlObj = new URL(url);
            String pathStr = urlObj.getPath();
            emptyString();
            noOp("", "");
            if (pathStr.endsWith("")) {
                pathStr = pathStr.substring(0, pathStr.length() - 1);
            }
            final int lastSlashIndex = pathStr.lastIndexOf('/');
            // lastSlashIndex must be a real slash with at least one character after it; -1 (no
            // slash) and a slash in the last position both skip to the fallback name.
            if (lastSlashIndex >= 0 && lastSlashIndex < pathStr.length() - 1) {
                String fileName = pathStr.substring(lastSlashIndex + 1);
                // URLDecoder turns %20 and also + into a space; an invalid escape such as a lone %
                // throws IllegalArgumentException, which the catch below turns into the fallback
                // name.
                fileName = URLDecoder.decode(fileName, StandardCharsets.UTF_8.name());
                if (fileName.contains("")) {
                    fileName = fileName.substring(0, fileName.indexOf(""));
                }
                emptyString();
                return fileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        emptyString();
        final String prefix = HexXorDecoder.decodeHexXor("");
        final StringBuilder builder = new StringBuilder(prefix).append(Math.abs(url.hashCode()));
        emptyString();
        noOp("", "");
        final String suffix = HexXorDecoder.decodeHexXor("");
        final String fallback = builder.append(suffix).toString();
        emptyString();
        return fallback;
    }

    public static String emptyString() {
        return "";
    }

    /**
     * Asks the server for the name under which urlStr would be saved. It sends one request with a
     * decoded method, 5000 ms connect and read timeouts and one decoded header, and reads a
     * response header through fileNameFromHeader. It falls back to fileNameFromUrl when that
     * header is missing, empty or unparseable, or when anything throws. It blocks on network I/O;
     * on the Android main thread that throws NetworkOnMainThreadException, which the catch turns
     * into the URL-based name.
     */
    public static String resolveFileName(final String urlStr) {
        HttpURLConnection conn = null;
        try {
            final URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            emptyString();
            conn.setRequestMethod(HexXorDecoder.decodeHexXor(""));
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            emptyString();
            final String headerName = HexXorDecoder.decodeHexXor("");
            emptyString();
            noOp("", "");
            final String headerValue = HexXorDecoder.decodeHexXor("");
            conn.setRequestProperty(headerName, headerValue);
            final int responseCode = conn.getResponseCode();
            // HttpURLConnection follows redirects by itself by default, but not between http and
            // https, so 301, 302 and 303 mostly reach this point on a protocol switch. The method
            // then calls itself on the target taken from a header, so the name comes from the
            // final response.
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                emptyString();
                final String redirectTarget = conn.getHeaderField(HexXorDecoder.decodeHexXor(""));
                final String redirected = resolveFileName(redirectTarget);
                emptyString();
                return redirected;
            }
            emptyString();
            noOp("", "");
            final String header = conn.getHeaderField(HexXorDecoder.decodeHexXor(""));
            String result = null;
            if (header != null && !header.isEmpty()) {
                result = fileNameFromHeader(header);
            }
            if (result != null && !result.isEmpty()) {
                emptyString();
                return result;
            }
            result = fileNameFromUrl(urlStr);
            emptyString();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the returns above and the redirect path, so each
            // connection is released once by the call that opened it.
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached only after an exception; the name then rests on the URL text alone.
        final String fallback = fileNameFromUrl(urlStr);
        emptyString();
        return fallback;
    }

    /**
     * Opens url in a preferred app if one is installed, otherwise through the system chooser. It
     * lists activities for a decoded action and category and lowercases each app label with
     * Locale.ROOT, so matching does not depend on the device language. It then launches the first
     * app whose label contains any of three decoded words, naming its package and class
     * explicitly.
     */
    public static void openWithChooser(final Activity context, final String url) {
        final PackageManager pm = context.getPackageManager();
        emptyString();
        final String queryAction = HexXorDecoder.decodeHexXor("");
        final Intent baseIntent = new Intent(queryAction, null);
        emptyString();
        noOp("", "");
        baseIntent.addCategory(HexXorDecoder.decodeHexXor(""));
        final List<ResolveInfo> activities = pm.queryIntentActivities(baseIntent, PackageManager.MATCH_DEFAULT_ONLY);
        emptyString();
        final String actionValue = HexXorDecoder.decodeHexXor("");
        if (activities != null && activities.size() > 0) {
            for (final ResolveInfo info : activities) {
                final CharSequence label = pm.getApplicationLabel(info.activityInfo.applicationInfo);
                final String labelStr = label.toString().toLowerCase(Locale.ROOT);
                emptyString();
                if (labelStr.contains(HexXorDecoder.decodeHexXor(""))
                        || labelStr.contains(HexXorDecoder.decodeHexXor(""))
                        || labelStr.contains(HexXorDecoder.decodeHexXor(""))) {
                    final Intent specificIntent = new Intent();
                    specificIntent.setAction(actionValue);
                    specificIntent.setData(Uri.parse(url));
                    specificIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    context.startActivity(specificIntent);
                    emptyString();
                    return;
                }
            }
        }
        // No label matched: an implicit intent with the same action and url goes through
        // createChooser titled by dialog_browser_chooser. When no app resolves it at all, nothing
        // is started and nothing is shown.
        final Intent fallbackIntent = new Intent();
        fallbackIntent.setAction(actionValue);
        fallbackIntent.setData(Uri.parse(url));
        if (fallbackIntent.resolveActivity(context.getPackageManager()) != null) {
            fallbackIntent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(fallbackIntent, context.getString(R.string.dialog_browser_chooser)));
        }
        emptyString();
    }

    /**
     * Extracts a file name from a response header value and returns null when none is found. When
     * the header contains a decoded marker, a regex captures a charset in group 1 and an encoded
     * name in group 2, and the name is URL-decoded with that charset. Otherwise, or when that
     * regex finds nothing, fileNamePattern group 1 is decoded as UTF-8.
     */
    public static String fileNameFromHeader(final String header) {
        emptyString();
        emptyString();
        noOp("", "");
        try {
            emptyString();
            noOp("", "");
            if (header.contains(HexXorDecoder.decodeHexXor(""))) {
                emptyString();
                final Pattern encodedPattern = Pattern.compile(HexXorDecoder.decodeHexXor(""), Pattern.CASE_INSENSITIVE);
                final Matcher encodedMatcher = encodedPattern.matcher(header);
                if (encodedMatcher.find()) {
                    String charset = encodedMatcher.group(1);
                    String encodedFileName = encodedMatcher.group(2);
                    try {
                        final String decoded = URLDecoder.decode(encodedFileName, charset);
                        emptyString();
                        return decoded;
                    } catch (UnsupportedEncodingException e) {
                        // An unknown charset name lands here. The Charset overload of
                        // URLDecoder.decode exists only from API 33, so older devices skip the
                        // retry and go on to the plain pattern. A bad percent escape throws
                        // IllegalArgumentException instead, and the outer catch returns null
                        // without trying the plain pattern.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            final String decoded = URLDecoder.decode(encodedFileName, StandardCharsets.UTF_8);
                            emptyString();
                            return decoded;
                        }
                    }
                }
            }
            final Matcher matcher = fileNamePattern.matcher(header);
            if (matcher.find()) {
                String fileName = matcher.group(1);
                if ((fileName.startsWith("") && fileName.endsWith(""))
                        || (fileName.startsWith("") && fileName.endsWith(""))) {
                    fileName = fileName.substring(1, fileName.length() - 1);
                }
                // Decoding as UTF-8 turns %20 and + into spaces; an invalid escape throws and the
                // method returns null.
                fileName = URLDecoder.decode(fileName, StandardCharsets.UTF_8.name());
                emptyString();
                return fileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when neither pattern matches or any step throws; resolveFileName treats null as
        // no name and falls back to the URL.
        emptyString();
        return null;
    }

    /**
     * Does nothing beyond Activity's own construction; all setup happens in onCreate.
     */
    public BrowserActivity2() {
        emptyString();
        noOp("", "");
    }

    /**
     * Shows back and forward as enabled (alpha 255) or dimmed (alpha 120) from the active view's
     * history. Only the look changes, and the buttons stay clickable either way.
     */
    public final void updateNavigationButtons() {
        if (currentView instanceof TouchWebView) {
            if (x5WebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (x5WebView.canGoForward()) {
                forwardButton.setAlpha(255);
            } else {
                forwardButton.setAlpha(120);
            }
        } else {
            if (wrapperWebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (wrapperWebView.canGoForward()) {
                forwardButton.setAlpha(255);
            } else {
                forwardButton.setAlpha(120);
            }
        }
        emptyString();
    }

    /**
     * Reports whether storage access is available at the moment of the call, prompting when it is
     * not. From API 30 it checks all-files access with isExternalStorageManager and shows a dialog
     * with cancel and confirm actions. On API 24 to 29 it checks one decoded runtime permission
     * and shows a dialog with only a confirm action. API 23 and earlier count as granted. While a
     * dialog is showing the method has already returned false, and the user's later choice does
     * not change that value.
     */
    public final boolean checkStoragePermission() {
        storagePermissionGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }
                final DialogBuilder builder = new DialogBuilder(this);
                final DialogParams params = builder.params;
                params.title = params.context.getText(R.string.PermissionsDialogTitle);
                params.message = params.context.getText(R.string.StorageDialogMessage);
                final IntClickListener cancelListener = new IntClickListener(6);
                params.negativeText = params.context.getText(R.string.PermissionsDialogCancelButton);
                params.negativeListener = cancelListener;
                final DialogActionListener confirmListener = new DialogActionListener(0, this);
                params.positiveText = params.context.getText(R.string.PermissionsDialogButton);
                params.positiveListener = confirmListener;
                permissionDialog = builder.create();
                permissionDialog.show();
            } else {
                storagePermissionGranted = true;
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            emptyString();
            noOp("", "");
            final String permission = HexXorDecoder.decodeHexXor("");
            if (PermissionChecker.check(this, permission) != PackageManager.PERMISSION_GRANTED) {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }
                final DialogBuilder builder = new DialogBuilder(this);
                final DialogParams params = builder.params;
                params.title = params.context.getText(R.string.PermissionsDialogTitle);
                params.message = params.context.getText(R.string.StorageDialogMessage);
                final DialogActionListener confirmListener = new DialogActionListener(1, this);
                params.positiveText = params.context.getText(R.string.PermissionsDialogButton);
                params.positiveListener = confirmListener;
                permissionDialog = builder.create();
                permissionDialog.show();
            } else {
                storagePermissionGranted = true;
            }
        } else {
            storagePermissionGranted = true;
        }
        return storagePermissionGranted;
    }

    /**
     * Overwrites the clipboard: it first sets the primary clip to the current one, then replaces
     * the text with an empty string through the older setText call. Any exception is ignored, and
     * when the first call throws the second is skipped.
     */
    public final void clearClipboard() {
        emptyString();
        noOp("", "");
        final ClipboardManager clipboard = (ClipboardManager) getSystemService(HexXorDecoder.decodeHexXor(""));
        if (clipboard != null) {
            try {
                clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                emptyString();
                clipboard.setText("");
            } catch (Exception ignored) {
            }
        }
        emptyString();
    }

    /**
     * Sends one settings bundle to the X5 extension of x5WebView: two boolean entries (true,
     * false) and one int entry of 2 under decoded keys, passed through invokeMiscMethod under a
     * decoded method name. When x5WebView or its extension is null it returns without effect, so
     * it may be called before the view exists.
     */
    public final void configureX5WebView() {
        if (x5WebView == null || x5WebView.getX5WebViewExtension() == null) {
            emptyString();
            return;
        }
        final Bundle bundle = new Bundle();
        emptyString();
        bundle.putBoolean(HexXorDecoder.decodeHexXor(""), true);
        emptyString();
        bundle.putBoolean(HexXorDecoder.decodeHexXor(""), false);
        emptyString();
        noOp("", "");
        bundle.putInt(HexXorDecoder.decodeHexXor(""), 2);
        emptyString();
        x5WebView.getX5WebViewExtension().invokeMiscMethod(HexXorDecoder.decodeHexXor(""), bundle);
        emptyString();
    }

    /**
     * Decides how the app leaves on a back press with no history left. Without the confirm setting
     * it uses a 2000 ms double press: a press at 10000 ms shows exit_prompt and stores the time,
     * and one at 11500 ms (1500 later) finishes and ends the process. Had it come at 12500 ms
     * (2500 later), the toast would show again and restart the window. With the setting, a dialog
     * offers confirm (DialogActionListener code 3) and cancel (IntClickListener code 7).
     */
    public final void handleBackExit() {
        if (!AppConfig.showExitConfirm) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.exit_prompt), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                // System.exit ends the whole process right after finish is requested, so later
                // lifecycle callbacks such as onDestroy may never run.
                System.exit(0);
            }
            emptyString();
            return;
        }
        final AlertDialogBuilder exitDialog = new AlertDialogBuilder(this);
        exitDialog.title = selfRef.getString(R.string.PermissionsDialogTitle);
        exitDialog.message = getString(R.string.ExitDialogMessage);
        final String confirmText = selfRef.getString(R.string.PermissionsDialogButton);
        final DialogActionListener confirmListener = new DialogActionListener(3, this);
        exitDialog.positiveText = confirmText;
        exitDialog.positiveListener = confirmListener;
        final String cancelText = getString(R.string.ExitDialogCancelButton);
        final IntClickListener cancelListener = new IntClickListener(7);
        exitDialog.negativeText = cancelText;
        exitDialog.negativeListener = cancelListener;
        exitDialog.show();
        emptyString();
    }

    /**
     * Starts the analytics SDK when a key is configured, then, from API 22, asks for runtime
     * permissions chosen by AppConfig.permissionFlags. The split must yield exactly four entries,
     * one per permission group; any other count requests nothing. Boolean.parseBoolean reads only
     * "true", in any letter case, as true, so an entry such as "yes" turns its group off.
     */
    public final void requestPermissions() {
        final String umengKey = AppConfig.umengAppKey;
        emptyString();
        noOp("", "");
        if (!umengKey.equals("")) {
            UMConfigure.init(this, 1, null);
        }
        if (AppConfig.permissionsEnabled && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            final String flagList = AppConfig.permissionFlags;
            emptyString();
            noOp("", "");
            final String[] flags = flagList.split("");
            final ArrayList<String> permissions = new ArrayList<>();
            boolean missing;
            if (flags.length == 4) {
                final boolean firstGroup = Boolean.parseBoolean(flags[0]);
                final boolean secondGroup = Boolean.parseBoolean(flags[1]);
                final boolean thirdGroup = Boolean.parseBoolean(flags[2]);
                final boolean fourthGroup = Boolean.parseBoolean(flags[3]);
                if (firstGroup) {
                    emptyString();
                    noOp("", "");
                    final String permissionA = HexXorDecoder.decodeHexXor("");
                    final int resultA = PermissionChecker.check(this, permissionA);
                    emptyString();
                    noOp("", "");
                    final String permissionB = HexXorDecoder.decodeHexXor("");
                    // missing starts as whether the first group lacks a grant. Each later group
                    // rewrites it as !(!missing && granted), which equals missing || !granted, so
                    // one missing permission in any enabled group keeps it true.
                    missing = !(resultA == PackageManager.PERMISSION_GRANTED
                            && PermissionChecker.check(this, permissionB) == PackageManager.PERMISSION_GRANTED);
                    permissions.add(permissionA);
                    permissions.add(permissionB);
                } else {
                    missing = false;
                }
                if (secondGroup) {
                    emptyString();
                    final String permission = HexXorDecoder.decodeHexXor("");
                    missing = !(!missing
                            && PermissionChecker.check(this, permission) == PackageManager.PERMISSION_GRANTED);
                    permissions.add(permission);
                }
                if (thirdGroup) {
                    emptyString();
                    noOp("", "");
                    final String permission = HexXorDecoder.decodeHexXor("");
                    missing = !(!missing
                            && PermissionChecker.check(this, permission) == PackageManager.PERMISSION_GRANTED);
                    permissions.add(permission);
                }
                if (fourthGroup) {
                    emptyString();
                    noOp("", "");
                    final String permissionA = HexXorDecoder.decodeHexXor("");
                    emptyString();
                    noOp("", "");
                    final String permissionB = HexXorDecoder.decodeHexXor("");
                    missing = !(!missing
                            && PermissionChecker.check(this, permissionB) == PackageManager.PERMISSION_GRANTED
                            && PermissionChecker.check(this, permissionA) == PackageManager.PERMISSION_GRANTED);
                    permissions.add(permissionB);
                    permissions.add(permissionA);
                }
            } else {
                missing = false;
            }
            // The request carries every permission of each enabled group, granted or not. For
            // flags true,false,true,false with both first-group permissions granted and the
            // third-group one denied, missing ends true and all three names go to
            // PermissionRequester.
            if (missing) {
                PermissionRequester.request(this, permissions.toArray(new String[0]));
            }
        }
        emptyString();
    }

    /**
     * Finds the progress bar and sets a 0 to 100 scale. It must run after setContentView, because
     * findViewById returns null before that and setMax would throw; a failure to load or apply the
     * custom drawable only leaves the default look.
     */
    public final void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        progressBar.setMax(100);
        try {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_background));
        } catch (Exception ignored) {
        }
        emptyString();
    }

    /**
     * Handles a download request from a page and returns true when it has taken the request, false
     * when the page should keep url. With downloads switched off it shows a toast and returns
     * false. Otherwise three kinds of url follow: one prefix posts a built string to currentView,
     * another saves an inline Base64 image to the gallery, and any other url is probed with a GET
     * before ResultDialogRunnable takes over.
     */
    public final boolean handleDownload(final Activity activity, final String url) {
        if (!AppConfig.downloadEnabled) {
            NetworkLogger.showInfo(activity, activity.getString(R.string.download_prompt));
            return false;
        }
        emptyString();
        // The outer prefix alone claims the url: true is returned whether or not the inner prefix
        // matches, and only an inner match posts anything.
        if (url.startsWith(HexXorDecoder.decodeHexXor(""))) {
            NetworkLogger.showInfo(this, activity.getString(R.string.download_start));
            emptyString();
            noOp("", "");
            if (url.startsWith(HexXorDecoder.decodeHexXor(""))) {
                emptyString();
                noOp("", "");
                String payload = HexXorDecoder.decodeHexXor("") + url + HexXorDecoder.decodeHexXor("")
                        + url + HexXorDecoder.decodeHexXor("");
                emptyString();
                noOp("", "");
                payload = HexXorDecoder.decodeHexXor("") + payload;
                // The posted MessagePostRunnable with code 9 runs when currentView next processes
                // its message queue, not inside this call; currentView must be non-null here.
                currentView.post(new MessagePostRunnable(this, 9, payload));
            }
            return true;
        }
        emptyString();
        noOp("", "");
        // Inline image branch. The name is 10 characters, each chosen with nextInt(9), so only
        // indexes 0 to 8 of the decoded alphabet are used and that alphabet must hold at least 9
        // characters.
        if (url.startsWith(HexXorDecoder.decodeHexXor(""))) {
            NetworkLogger.showInfo(this, activity.getString(R.string.download_start));
            final Random random = new Random();
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < 10; i++) {
                final int rand = random.nextInt(9);
                emptyString();
                final String chars = HexXorDecoder.decodeHexXor("");
                sb.append(chars.charAt(rand));
            }
            final String fileName = sb.toString();
            Bitmap bitmap = null;
            if (!url.isEmpty()) {
                emptyString();
                noOp("", "");
                String base64Data = url;
                if (url.contains("")) {
                    final String[] parts = url.split("");
                    base64Data = parts[1];
                }
                // Base64.decode throws IllegalArgumentException on malformed input and nothing in
                // this method catches it; decodeByteArray returns null for bytes that are not an
                // image, which leads to the failure toast.
                final byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            if (bitmap == null) {
                emptyString();
                AppUtils.showToast(this, HexXorDecoder.decodeHexXor(""));
            } else {
                emptyString();
                noOp("", "");
                final String successMessage = HexXorDecoder.decodeHexXor("");
                emptyString();
                final String imageMime = HexXorDecoder.decodeHexXor("");
                emptyString();
                noOp("", "");
                final String fileSuffix = HexXorDecoder.decodeHexXor("");
                boolean success = false;
                // From API 29 the image goes through MediaStore: a row with three decoded column
                // values (fileName plus fileSuffix, imageMime and a folder under Pictures) is
                // inserted, and the PNG is streamed into the returned URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    final ContentValues values = new ContentValues();
                    emptyString();
                    noOp("", "");
                    values.put(HexXorDecoder.decodeHexXor(""), fileName + fileSuffix);
                    emptyString();
                    values.put(HexXorDecoder.decodeHexXor(""), imageMime);
                    emptyString();
                    final String relativePath = Environment.DIRECTORY_PICTURES + HexXorDecoder.decodeHexXor("");
                    emptyString();
                    noOp("", "");
                    values.put(HexXorDecoder.decodeHexXor(""), relativePath);
                    final ContentResolver resolver = getContentResolver();
                    final Uri insertedUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (insertedUri != null) {
                        try {
                            final OutputStream stream = resolver.openOutputStream(insertedUri);
                            if (stream != null) {
                                // PNG is lossless, so compress ignores the quality of 100. On this
                                // path success only means a stream opened and was written and
                                // closed without IOException.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                stream.close();
                                success = true;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (success) {
                        AppUtils.showToast(this, successMessage);
                    }
                } else {
                    // Before API 29 the image is written as a file in a decoded subfolder of the
                    // public Pictures directory, created when missing; try-with-resources closes
                    // the stream even when compress or flush throws.
                    final File pictureDir = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    emptyString();
                    final String appFolder = HexXorDecoder.decodeHexXor("");
                    final File albumDir = new File(pictureDir, appFolder);
                    if (!albumDir.exists()) {
                        albumDir.mkdirs();
                    }
                    final File imageFile = new File(albumDir, fileName + fileSuffix);
                    try (FileOutputStream out = new FileOutputStream(imageFile)) {
                        success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // MediaScannerConnection adds the new file to the media index so gallery apps
                    // can list it; without the scan the file would sit on disk with no media entry
                    // until a later scan.
                    if (success) {
                        final MediaScanListener scanListener = new MediaScanListener();
                        MediaScannerConnection.scanFile(this, new String[] { imageFile.getAbsolutePath() },
                                new String[] { imageMime }, scanListener);
                        AppUtils.showToast(this, successMessage);
                    }
                }
            }
            return true;
        }
        // Remote branch. getHeaderFields sends the GET and waits for the response, so this blocks
        // on network I/O; on the Android main thread that throws NetworkOnMainThreadException,
        // which the catch turns into false. A missing first header, or one whose values contain a
        // decoded marker, also means false and the page keeps the url.
        try {
            final URL urlObj = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
            emptyString();
            if (url.startsWith(HexXorDecoder.decodeHexXor(""))) {
                urlConnection = (HttpsURLConnection) urlObj.openConnection();
            } else {
                urlConnection = (HttpURLConnection) urlObj.openConnection();
            }
            emptyString();
            urlConnection.setRequestMethod("GET");
            final Map<String, List<String>> headers = urlConnection.getHeaderFields();
            emptyString();
            final List<String> firstHeader = headers.get(HexXorDecoder.decodeHexXor(""));
            if (firstHeader == null) {
                urlConnection.disconnect();
                return false;
            }
            final String firstHeaderStr = firstHeader.toString();
            emptyString();
            noOp("", "");
            if (firstHeaderStr.contains(HexXorDecoder.decodeHexXor(""))) {
                urlConnection.disconnect();
                return false;
            }
            emptyString();
            noOp("", "");
            final List<String> secondHeader = headers.get(HexXorDecoder.decodeHexXor(""));
            if (secondHeader != null) {
                NetworkLogger.record(url, secondHeader.toString());
            }
            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        final ResultDialogRunnable dialogRunnable = new ResultDialogRunnable(this, activity, url);
        // The dialog runnable runs at once when the current thread's id equals
        // MainApplication.mainThreadId, and is posted to the main handler otherwise, so it always
        // runs on that thread.
        if (MainApplication.mainThreadId == android.os.Process.myTid()) {
            dialogRunnable.run();
        } else {
            MainApplication.mainHandler.post(dialogRunnable);
        }
        return true;
    }

    /**
     * Builds startUrl and loads the first page. The base address from AppConfig gets decoded text
     * and then a short id derived from the device: a decoded secure-settings value, the package
     * name and Build.SERIAL are joined and hashed, and the first 10 hex characters (5 bytes) are
     * appended. It then shows the top bar, loads launchUrl when the launch intent held a parseable
     * URL and startUrl otherwise, and hides the bottom bar.
     */
    public final void generateDeviceId() {
        startUrl = AppConfig.baseUrl;
        emptyString();
        noOp("", "");
        if (startUrl.contains("")) {
            final String[] parts = startUrl.split("");
            final Random rand = new Random();
            final int idx = rand.nextInt(parts.length);
            startUrl = parts[idx];
        }
        emptyString();
        startUrl += startUrl.contains("") ? "" : "";
        emptyString();
        noOp("", "");
        startUrl += HexXorDecoder.decodeHexXor("");

        final ContentResolver cr = getContentResolver();
        emptyString();
        String rawId = HexXorDecoder.decodeHexXor("");
        // String concatenation turns a null settings value into the text null, so an id is still
        // built.
        rawId = Settings.Secure.getString(cr, rawId) + getPackageName() + Build.SERIAL;
        try {
            emptyString();
            noOp("", "");
            final MessageDigest md = MessageDigest.getInstance("");
            final byte[] bytes = md.digest(rawId.getBytes());
            final StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // bytes[i] & 255 maps the signed byte to 0 to 255 before formatting, and one-digit
                // results get a leading 0, so every byte yields exactly two characters: -1 gives
                // ff and 10 gives 0a.
                final String hex = Integer.toHexString(bytes[i] & 255);
                if (hex.length() < 2) {
                    builder.append(0);
                }
                builder.append(hex);
            }
            rawId = builder.toString().substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            // If the digest algorithm is unavailable, rawId keeps the unhashed joined text and
            // that whole string is appended to the address.
            e.printStackTrace();
        }
        startUrl += rawId;
        topBar.setVisibility(View.VISIBLE);
        if (launchUrl == null) {
            loadUrl(startUrl);
        } else {
            loadUrl(launchUrl.toString());
        }
        bottomBar.setVisibility(View.GONE);
        emptyString();
    }

    /**
     * EventBus delivers posted MessageEvent objects here on the main thread while the activity is
     * registered, from onCreate until onDestroy. Code 33221 loads event.url in the active view and
     * code 332341 starts an ActionCountdownTimer with argument 1; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(MessageEvent event) {
        if (event.code == 33221) {
            loadUrl(event.url);
        }
        if (event.code == 332341) {
            new ActionCountdownTimer(this, 1).start();
        }
        emptyString();
    }

    /**
     * Loads url into the active view and gives it focus so key input reaches the page. Before a
     * view is attached it returns without effect, and any exception thrown by loadUrl or
     * requestFocus is ignored.
     */
    public final void loadUrl(final String url) {
        try {
            if (currentView == null) {
                emptyString();
                return;
            }
            if (currentView instanceof TouchWebView) {
                x5WebView.loadUrl(url);
            } else {
                wrapperWebView.loadUrl(url);
            }
            currentView.requestFocus();
        } catch (Exception ignored) {
        }
        emptyString();
    }

    /**
     * Delivers the result of the file chooser started with request code 10000 to the pending
     * callback of the active view type, then clears it. A WebView file chooser callback must be
     * answered once before the page can open another chooser, which is why it is called even with
     * null when nothing was picked.
     */
    public final void handleFileChooserResult(final int requestCode, final int resultCode, final Intent data) {
        if (currentView instanceof TouchWebView) {
            if (requestCode == 10000) {
                if (filePathCallback != null) {
                    Uri[] results = null;
                    if (resultCode == RESULT_OK && data != null) {
                        final String dataString = data.getDataString();
                        final ClipData clipData = data.getClipData();
                        // ClipData carries a multi-selection; a non-null data string then replaces
                        // the whole array with that single Uri. Picking three files with no data
                        // string gives three entries, and a picker that also sets data gives one.
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                results[i] = clipData.getItemAt(i).getUri();
                            }
                        }
                        if (dataString != null) {
                            results = new Uri[] { Uri.parse(dataString) };
                        }
                    }
                    filePathCallback.onReceiveValue(results);
                    filePathCallback = null;
                }
            } else {
                emptyString();
            }
        } else if (requestCode == 10000 && legacyUploadCallback != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK && data != null) {
                final String dataString = data.getDataString();
                final ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[] { Uri.parse(dataString) };
                }
            }
            legacyUploadCallback.onReceiveValue(results);
            legacyUploadCallback = null;
        }
        emptyString();
    }

    /**
     * Routes activity results to upload callbacks. RESULT_OK with request code 11 delivers
     * cameraImageUri. RESULT_CANCELED for any request answers every pending callback with null
     * through cancelFileChooser. Request code 10000 then hands chooser results to
     * handleFileChooserResult or, for the single-Uri callback, data.getData(). Request code 0 is
     * accepted without action.
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        emptyString();
        Log.e("", HexXorDecoder.decodeHexXor("") + requestCode + HexXorDecoder.decodeHexXor("") + resultCode
                + HexXorDecoder.decodeHexXor("") + data);
        if (resultCode == RESULT_OK) {
            if (currentView instanceof TouchWebView) {
                if (requestCode == 0) {
                } else if (requestCode == 11) {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(new Uri[] { cameraImageUri });
                        filePathCallback = null;
                    } else if (uploadCallback != null) {
                        uploadCallback.onReceiveValue(cameraImageUri);
                        uploadCallback = null;
                    }
                }
            } else {
                if (requestCode == 0) {
                } else if (requestCode == 11) {
                    if (legacyUploadCallback != null) {
                        legacyUploadCallback.onReceiveValue(new Uri[] { cameraImageUri });
                        legacyUploadCallback = null;
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // After a cancel the callbacks are already null, so the request 10000 block below
            // returns early instead of answering them again.
            cancelFileChooser();
        }
        if (requestCode == 10000) {
            if (currentView instanceof TouchWebView) {
                if (uploadCallback != null || filePathCallback != null) {
                    Uri resultUri = null;
                    if (data != null && resultCode == RESULT_OK) {
                        resultUri = data.getData();
                    }
                    if (filePathCallback != null) {
                        handleFileChooserResult(requestCode, resultCode, data);
                    } else if (uploadCallback != null) {
                        uploadCallback.onReceiveValue(resultUri);
                        uploadCallback = null;
                    }
                } else {
                    emptyString();
                    return;
                }
            } else {
                if (legacyUploadCallback == null) {
                    emptyString();
                    return;
                }
                if (data != null && resultCode == RESULT_OK) {
                    data.getData();
                }
                if (legacyUploadCallback != null) {
                    handleFileChooserResult(requestCode, resultCode, data);
                }
            }
        }
        emptyString();
    }

    /**
     * Steps back in the active view's history when there is any; otherwise handleBackExit applies
     * its double-press or dialog rule.
     */
    @Override
    public final void onBackPressed() {
        if (currentView instanceof TouchWebView) {
            if (currentView != null && x5WebView.canGoBack()) {
                x5WebView.goBack();
            } else {
                handleBackExit();
            }
        } else {
            if (currentView != null && wrapperWebView.canGoBack()) {
                wrapperWebView.goBack();
            } else {
                handleBackExit();
            }
        }
        emptyString();
    }

    /**
     * Sets up the window first, then the layout and listeners. The order matters: window features
     * must be requested before setContentView, and the early finish for
     * FLAG_ACTIVITY_BROUGHT_TO_FRONT comes before any layout, dialog or EventBus registration.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selfRef = this;
        if (AppConfig.fullscreen) {
            final Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            final WindowManager.LayoutParams params = window.getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutoutHelper.applyCutoutMode(params);
            }
            window.setAttributes(params);
            final View decorView = window.getDecorView();
            final int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiFlags);
            window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.setFormat(PixelFormat.TRANSLUCENT);
            // requestWindowFeature has to come before the setContentView call further down,
            // otherwise the platform throws AndroidRuntimeException.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        emptyString();
        if (!"".equals(AppConfig.statusBarColor)) {
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for anything else; nothing here catches it.
            AppUtils.applyStatusBarColor(this, Color.parseColor(AppConfig.statusBarColor));
        }
        emptyString();
        noOp("", "");
        if (!"".equals(AppConfig.orientation)) {
            emptyString();
            noOp("", "");
            // Any non-empty value other than exactly portrait selects landscape.
            setRequestedOrientation("portrait".equals(AppConfig.orientation)
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        final int flags = getIntent().getFlags();
        // When the launch only brought an existing task to the front, this extra instance finishes
        // before any layout, so the instance already running stays in use.
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            emptyString();
            return;
        }
        emptyString();
        String prefixVal;
        final String prefixKey = HexXorDecoder.decodeHexXor("");
        if (PrefStore.values.containsKey(prefixKey)) {
            prefixVal = (String) PrefStore.values.get(prefixKey);
        } else {
            emptyString();
            prefixVal = "";
            noOp("", "");
        }
        emptyString();
        // showDialog is true when no value is stored under the decoded key (a missing key reads as
        // empty) or when the navigation bar is configured off; in either case the permission
        // request runs.
        boolean showDialog = prefixVal.equals("");
        if (!AppConfig.showNavBar) {
            showDialog = true;
        }
        if (showDialog) {
            requestPermissions();
        }
        setContentView(R.layout.web_page);
        // The menu popup is inflated without a parent view and sized to its content; its two
        // entries get ActionClickListener codes 5 and 11.
        final View popupLayoutView = getLayoutInflater().inflate(R.layout.popup_window_array, null);
        menuPopup = new PopupWindow(popupLayoutView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setOutsideTouchable(true);
        popupLayoutView.findViewById(R.id.menu_settings)
                .setOnClickListener(new ActionClickListener(this, 5));
        popupLayoutView.findViewById(R.id.menu_back)
                .setOnClickListener(new ActionClickListener(this, 11));
        final EventBus eventBus = EventBus.getDefault();
        boolean isRegistered = false;
        // Registration is checked first because EventBus.register throws when the same subscriber
        // is registered twice.
        synchronized (eventBus) {
            isRegistered = eventBus.isRegistered(this);
        }
        if (!isRegistered) {
            EventBus.getDefault().register(this);
        }
        final Intent intent = getIntent();
        if (intent != null) {
            try {
                // getData is null for a plain launch, and toString then throws
                // NullPointerException, which the second catch absorbs; a scheme java.net.URL does
                // not know raises MalformedURLException. Either way launchUrl stays null and the
                // configured start address is used.
                final Uri launchUri = intent.getData();
                final String rawUrl = launchUri.toString();
                launchUrl = new URL(rawUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception ignored) {
            }
        }
        try {
            // Build.VERSION.SDK is the API level as a string; hardware acceleration is requested
            // from API 11, and any parsing or window error is ignored.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                final Window window = getWindow();
                final int windowFlags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
                window.setFlags(windowFlags, windowFlags);
            }
        } catch (Exception ignored) {
        }
        bottomBar = findViewById(R.id.layout_address_bar_bottom);
        topBar = findViewById(R.id.layout_address_bar_top);
        if (!AppConfig.secureWindow) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        backButton = findViewById(R.id.back_button);
        forwardButton = findViewById(R.id.forward_button);
        refreshButton = findViewById(R.id.refresh_button);
        homeButton = findViewById(R.id.home_button);
        addressBar = findViewById(R.id.address_bar);
        menuButton = findViewById(R.id.menu_button);
        logoView = findViewById(R.id.logo_image);
        findViewById(R.id.layout_top_progress_bar).setVisibility(AppConfig.showTopBar ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_address_bar).setVisibility(AppConfig.showSideBar ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(new ActionClickListener(this, 4));
        forwardButton.setOnClickListener(new ActionClickListener(this, 6));
        addressBar.setOnKeyListener(new UrlEnterKeyListener(this));
        menuButton.setOnClickListener(new ActionClickListener(this, 7));
        addressBar.setOnFocusChangeListener(new UrlFocusListener(this));
        addressBar.addTextChangedListener(new SearchTextWatcher(this));
        homeButton.setOnClickListener(new ActionClickListener(this, 8));
        refreshButton.setOnClickListener(new ActionClickListener(this, 9));
        logoView.setOnClickListener(new ActionClickListener(this, 10));
        // Message 1 reaches MessageHandler no sooner than 10 ms later, after onCreate has
        // returned.
        uiHandler.sendEmptyMessageDelayed(1, 10L);
        if (AppConfig.hasDialog) {
            final String dialogMessage = AppConfig.dialogMessage;
            final String dialogUrl = AppConfig.dialogUrl;
            // The startup dialog is built non-cancelable, so back presses and outside touches do
            // not close it and only its buttons do. The cancel button gets dialogCancelable
            // through CancelListener, and confirm gets the configured URL, code 2 and this
            // activity through DialogClickListener.
            final boolean dialogCancelable = AppConfig.dialogCancelable;
            final Dialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.PermissionsDialogTitle))
                    .setMessage(dialogMessage)
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.PermissionsDialogCancelButton),
                            new CancelListener(dialogCancelable))
                    .setPositiveButton(getString(R.string.PermissionsDialogButton),
                            new DialogClickListener(dialogUrl, 2, this))
                    .create();
            if (!dialogCancelable) {
                dialog.setCancelable(false);
            }
            dialog.show();
        }
        if (AppConfig.hasUpdate) {
            final String updateUrl = AppConfig.updateUrl;
            final boolean forceUpdate = AppConfig.forceUpdate;
            // This method does not wait for the permission answer: UpdateChecker starts on a new
            // thread right after the request call.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                emptyString();
                final String perm = HexXorDecoder.decodeHexXor("");
                final int granted = PermissionChecker.check(this, perm);
                if (granted != PackageManager.PERMISSION_GRANTED) {
                    emptyString();
                    PermissionRequester.request(this, new String[] {
                            HexXorDecoder.decodeHexXor(""),
                            perm
                    });
                }
            }
            final Runnable updateTask = new UpdateChecker(forceUpdate, this, updateUrl);
            new Thread(updateTask).start();
        }
        // Leaving this block early skips the device id check below
        promptCheck:
        {
            // Expiry gate. When a decoded preference is set, the stored text is parsed with new
            // Date(String) and compared with now. A moment at or before now shows a non-cancelable
            // dialog whose only button uses DialogConfirmListener, then break leaves the block. A
            // later moment shows a long toast with the date formatted by a decoded pattern. new
            // Date(String) throws IllegalArgumentException for text it cannot parse, and nothing
            // here catches it.
            if (AppConfig.hasPrompt) {
                final String prefsName = AppConfig.promptLabel;
                final String title = AppConfig.promptValue;
                emptyString();
                noOp("", "");
                final String variableName = HexXorDecoder.decodeHexXor("");
                emptyString();
                noOp("", "");
                final int appId = ResourceIds.id;
                final SharedPreferences preferences = getPreferences(0);
                emptyString();
                noOp("", "");
                final String prefName = HexXorDecoder.decodeHexXor("");
                emptyString();
                noOp("", "");
                if (!preferences.getString(prefName, "").equals("")) {
                    final String vari = getPreferences(0).getString(variableName, "");
                    // compareTo gives a negative number, zero or a positive one; a stored moment
                    // one hour ago gives a negative result and so the blocking dialog.
                    if (new Date(vari).compareTo(new Date()) <= 0) {
                        final AlertDialog dialog = new AlertDialog.Builder(this).create();
                        emptyString();
                        dialog.setMessage(HexXorDecoder.decodeHexXor(""));
                        emptyString();
                        dialog.setTitle(HexXorDecoder.decodeHexXor(""));
                        dialog.setCancelable(false);
                        final DialogConfirmListener listener = new DialogConfirmListener(this, prefsName, title);
                        emptyString();
                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, HexXorDecoder.decodeHexXor(""), listener);
                        dialog.show();
                        break promptCheck;
                    }
                    emptyString();
                    noOp("", "");
                    String timePrefix = HexXorDecoder.decodeHexXor("");
                    emptyString();
                    noOp("", "");
                    final String dateFormatPattern = HexXorDecoder.decodeHexXor("");
                    final DateFormat sdf = new SimpleDateFormat(dateFormatPattern);
                    final String timestamp = getPreferences(0).getString(variableName, "");
                    timePrefix += sdf.format(new Date(timestamp));
                    emptyString();
                    timePrefix += HexXorDecoder.decodeHexXor("");
                    Toast.makeText(this, timePrefix, Toast.LENGTH_LONG).show();
                }
                // Without the break the block ends here: an input dialog appears when a second
                // decoded preference is non-empty, or when it is empty and a third stored value
                // differs from AppUtils.getDeviceId.
                final SharedPreferences sharedPref = getPreferences(0);
                emptyString();
                final String storedValue = sharedPref.getString(HexXorDecoder.decodeHexXor(""), "");
                emptyString();
                if (storedValue.equals("")) {
                    final SharedPreferences idPref = getPreferences(0);
                    emptyString();
                    noOp("", "");
                    if (!idPref.getString(HexXorDecoder.decodeHexXor(""), "").equals(AppUtils.getDeviceId(this))) {
                        AppUtils.showInputDialog(this, prefsName, title);
                    }
                } else {
                    AppUtils.showInputDialog(this, prefsName, title);
                }
            }
        }
        bottomBar.setVisibility(AppConfig.showNavBar ? View.VISIBLE : View.GONE);
        final EditText editText = new EditText(this);
        editText.setOnTouchListener(new TouchListener(2));
        titleView = findViewById(R.id.text_view);
        downloadButton = findViewById(R.id.button_1);
        cancelButton = findViewById(R.id.button_2);
        closeButton = findViewById(R.id.button_3);
        bottomMenu = findViewById(R.id.bottom_menu);
        if (!AppConfig.secureWindow) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // When the navigation bar is off the method stops here, after the bottom menu widgets are
        // found; the web view containers and the listeners below are never set up.
        if (!AppConfig.showNavBar) {
            emptyString();
            return;
        }
        webView = findViewById(R.id.webview);
        videoContainer = findViewById(R.id.fullscreen_video_container);
        fullscreenContainer = findViewById(R.id.fullscreen_container);
        statusText = findViewById(R.id.status_text);
        // Past the return above showNavBar is true, so showDialog here is true exactly when the
        // stored value was empty. With a value stored and hideOnStart set, the status text is
        // hidden and the video container shown.
        if (!showDialog && AppConfig.hideOnStart) {
            if (statusText != null) {
                statusText.setVisibility(View.GONE);
            }
            if (videoContainer != null) {
                videoContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (videoContainer != null) {
                videoContainer.setVisibility(View.GONE);
            }
            if (AppConfig.hideOnStart) {
                emptyString();
                String variable;
                final String variableKey = HexXorDecoder.decodeHexXor("");
                if (PrefStore.values.containsKey(variableKey)) {
                    variable = (String) PrefStore.values.get(variableKey);
                } else {
                    emptyString();
                    variable = "";
                }
                emptyString();
                noOp("", "");
                // A stored value makes this instance start a fresh BrowserActivity2 and finish
                // itself; the new instance runs onCreate again from the start, while the rest of
                // this method still runs for the finishing one.
                if (!variable.equals("")) {
                    final Intent browserIntent = new Intent(this, BrowserActivity2.class);
                    startActivity(browserIntent);
                    finish();
                }
            }
        }
        findViewById(R.id.disable_button)
                .setOnClickListener(new ActionClickListener(this, 12));
        findViewById(R.id.enable_button)
                .setOnClickListener(new ActionClickListener(this, 13));
        findViewById(R.id.button)
                .setOnClickListener(new ToolbarClickListener(this, showDialog, 0));
        findViewById(R.id.status_text)
                .setOnClickListener(new ToolbarClickListener(this, showDialog, 1));
        findViewById(R.id.action_one)
                .setOnClickListener(new ActionClickListener(this, 14));
        findViewById(R.id.action_two)
                .setOnClickListener(new ActionClickListener(this, 0));
        findViewById(R.id.action_three)
                .setOnClickListener(new ActionClickListener(this, 1));
        // The status text starts hidden and is shown only when showStatusText is set and the
        // hide-on-start case does not apply; the countdown timer with argument 0 starts under the
        // same condition.
        statusText.setVisibility(View.GONE);
        if (!AppConfig.hideOnStart || showDialog) {
            statusText.setVisibility(AppConfig.showStatusText ? View.VISIBLE : View.GONE);
            new ActionCountdownTimer(this, 0).start();
        }
        emptyString();
    }

    /**
     * Removes every pending message and callback of uiHandler (the null token matches all),
     * destroys the active web view and unregisters from EventBus. After the early finish in
     * onCreate no registration was made, and EventBus only logs a warning when asked to unregister
     * such a subscriber.
     */
    @Override
    public final void onDestroy() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (currentView != null) {
            if (currentView instanceof TouchWebView) {
                x5WebView.destroy();
            } else {
                wrapperWebView.destroy();
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        emptyString();
    }

    /**
     * Handles the first back key after MainApplication.ready was set: it clears that flag,
     * restores the configured orientation and fullscreen state and, when backNavigates is on and
     * history exists, goes back one page and consumes the key. Later back keys, or the first one
     * with no history, get the default handling, which ends in onBackPressed.
     */
    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && MainApplication.ready) {
            MainApplication.ready = false;
            emptyString();
            noOp("", "");
            if (!"".equals(AppConfig.orientation)) {
                final String orientation = AppConfig.orientation;
                emptyString();
                noOp("", "");
                setRequestedOrientation("portrait".equals(orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            setFullscreen(AppConfig.fullscreen);
            if (AppConfig.backNavigates) {
                if (currentView instanceof TouchWebView) {
                    if (currentView != null && x5WebView.canGoBack()) {
                        x5WebView.goBack();
                        // The button refresh runs only from API 16, read by parsing
                        // Build.VERSION.SDK each time.
                        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                            updateNavigationButtons();
                        }
                        return true;
                    }
                    return super.onKeyDown(keyCode, event);
                }
                if (currentView != null && wrapperWebView.canGoBack()) {
                    wrapperWebView.goBack();
                    if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                        updateNavigationButtons();
                    }
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onNewIntent(final Intent intent) {
        // A URI delivered to the running instance is loaded into the active view; an intent
        // without data, or one arriving before a view is attached, changes nothing.
        if (intent != null && currentView != null) {
            final Uri launchUri = intent.getData();
            if (launchUri != null) {
                final String rawUrl = launchUri.toString();
                loadUrl(rawUrl);
            }
        }
        emptyString();
    }

    @Override
    public final void onPause() {
        super.onPause();
        emptyString();
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions,
            final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is read, and only its first result; an empty result array, which the
        // platform delivers when a request is interrupted, counts as not granted.
        if (requestCode == 1) {
            storagePermissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        emptyString();
    }

    @Override
    public final void onResume() {
        super.onResume();
        emptyString();
    }

    /**
     * Immersive flags are applied again each time the window regains focus, since the system can
     * clear them while a dialog, keyboard or another window holds focus.
     */
    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (AppConfig.fullscreen && hasFocus) {
            final Window window = getWindow();
            final View decorView = window.getDecorView();
            final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(flags);
        }
        emptyString();
    }

    /**
     * Puts text into the address bar and loads the address tied to the first of four decoded
     * substrings that text contains; text matching none of them only changes the field.
     */
    public final void setAddressAndLoad(final String text) {
        addressBar.setText(text);
        emptyString();
        if (text.contains(HexXorDecoder.decodeHexXor(""))) {
            emptyString();
            loadUrl(HexXorDecoder.decodeHexXor(""));
        } else if (text.contains(HexXorDecoder.decodeHexXor(""))) {
            emptyString();
            loadUrl(HexXorDecoder.decodeHexXor(""));
        } else if (text.contains(HexXorDecoder.decodeHexXor(""))) {
            emptyString();
            loadUrl(HexXorDecoder.decodeHexXor(""));
        } else if (text.contains(HexXorDecoder.decodeHexXor(""))) {
            emptyString();
            loadUrl(HexXorDecoder.decodeHexXor(""));
        }
        emptyString();
    }

    /**
     * Asks for storage permissions, then shows a three-item list: copy, share and open in browser.
     * DialogActionListener code 2 receives the tapped item, and DialogCancelListener runs when the
     * dialog is cancelled without a choice.
     */
    public final void showShareDialog() {
        AppUtils.requestStoragePermissions(this);
        final String[] options = {
                getString(R.string.dialog_item_copy),
                getString(R.string.dialog_item_share),
                getString(R.string.dialog_item_browser)
        };
        final DialogBuilder shareDialog = new DialogBuilder(this);
        final DialogActionListener itemListener = new DialogActionListener(2, this);
        final DialogParams params = shareDialog.params;
        params.items = options;
        params.itemsListener = itemListener;
        params.cancelListener = new DialogCancelListener(this);
        shareDialog.create().show();
        emptyString();
    }

    /**
     * Answers every pending upload callback of the active view type with null and clears it, so
     * none stays outstanding; callbacks of the other type are left as they are.
     */
    public final void cancelFileChooser() {
        if (currentView instanceof TouchWebView) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
        } else if (legacyUploadCallback != null) {
            legacyUploadCallback.onReceiveValue(null);
            legacyUploadCallback = null;
        }
        emptyString();
    }

    /**
     * Shows the active view again and applies the configured fullscreen state.
     */
    public final void restoreContent() {
        if (currentView != null) {
            currentView.setVisibility(View.VISIBLE);
        }
        setFullscreen(AppConfig.fullscreen);
        emptyString();
    }

    /**
     * Enters or leaves fullscreen. Bars turned off in AppConfig are never touched, so leaving
     * fullscreen does not reveal them, while the progress bar is always toggled. setFlags with
     * FLAG_FULLSCREEN as the mask changes only that bit: enabled passes the flag itself and sets
     * it, disabled passes 0 and clears it.
     */
    public final void setFullscreen(final boolean enabled) {
        if (AppConfig.showTopBar) {
            findViewById(R.id.layout_top_progress_bar)
                    .setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
        if (AppConfig.showSideBar) {
            findViewById(R.id.layout_address_bar)
                    .setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
        findViewById(R.id.progressBar)
                .setVisibility(enabled ? View.GONE : View.VISIBLE);
        final int flags = enabled ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
        selfRef.getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        emptyString();
    }

    static {
        // Second static initializer, run last during class setup; it compiles fileNamePattern
        // case-insensitively, so letter case in the header does not affect the match.
        emptyString();
        noOp("", "");
        // Matches the file name in a response header value
        fileNamePattern = Pattern.compile(HexXorDecoder.decodeHexXor(""),
                Pattern.CASE_INSENSITIVE);
        // Takes a fresh clock reading, replacing the value set by the field declaration earlier in
        // class setup.
        lastBackPressTime = System.currentTimeMillis();
        emptyString();
    }
}
