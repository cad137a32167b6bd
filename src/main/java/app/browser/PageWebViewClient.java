/*
 * Routes page events for an X5 WebView, for one of two owners chosen by mode. In mode 0 the holder
 * is a ProgressWebChromeClient page with its own progress bar: each URL either loads in place,
 * restarting the progress animation, or is handed to another app through an intent. In any other
 * mode the holder is BrowserActivity2, and each finished load tints the status bar, schedules a UI
 * message, refreshes the navigation buttons and runs the configured scripts in a fixed order.
 * Navigation there is split by known prefixes and AppConfig.allowedUrlParts. Both modes cancel SSL
 * errors.
 */
package app.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.browser2.BrowserActivity2;
import app.browser2.HexXorDecoder;
import app.ui.AppUtils;
import app.config.AppConfig;

public final class PageWebViewClient extends WebViewClient {
    /**
     * Mode 0 and every other value take different branches in each callback, and the runtime type
     * of holder must match the mode.
     */
    public final int mode;
    public final Object holder;

    public PageWebViewClient(int mode, Object holder) {
        this.mode = mode;
        this.holder = holder;
        blank();
    }

    // No-op helper that always yields an empty string.
    public static String blank() {
        return "";
    }

    // No-op helper.
    public static void ignore(String first, String second) {}

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 0: {
                ProgressWebChromeClient pwc =
                        (ProgressWebChromeClient) holder;
                // Once loading ends, the progress bar is hidden and the content view is shown.
                pwc.progressBar.setVisibility(View.GONE);
                pwc.contentView.setVisibility(View.VISIBLE);
                BrowserActivity2 act = pwc.host;
                if (act != null) {
                    // The page title is passed here, whereas onPageStarted passes the raw URL to
                    // the same method.
                    act.setAddressAndLoad(view.getTitle());
                }
                super.onPageFinished(view, url);
                blank();
                return;
            }
            default: {
                super.onPageFinished(view, url);
                String overlayColor = AppConfig.overlayColor;
                blank();
                String extra = "";
                ignore("", "");
                // The status bar colour is sampled from the page only when AppConfig.overlayColor
                // equals the empty literal.
                boolean noOverlay = "".equals(overlayColor);
                BrowserActivity2 act = (BrowserActivity2) holder;
                if (noOverlay) {
                    Bitmap bm = view.getDrawingCache();
                    if (bm != null) {
                        // Reads the pixel at x 100, y 3 in the top strip of the rendered page;
                        // getPixel throws if the bitmap is narrower than 101 or shorter than 4
                        // pixels.
                        AppUtils.applyStatusBarColor(act, bm.getPixel(100, 3));
                    }
                }
                // Posts message 0 to the activity's UI handler 5000 ms later, once for every
                // finished load.
                act.uiHandler.sendEmptyMessageDelayed(0, 5000L);
                // Build.VERSION.SDK is a string, so it is parsed before being compared with
                // JELLY_BEAN (API 16).
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    act.updateNavigationButtons();
                }
                // The scripts run in this order on each finish: the start script if set, then the
                // fallback script unless skipped, then the composite script below.
                if (!"".equals(AppConfig.startScript)) {
                    act.x5WebView.evaluateJavascript(AppConfig.startScript, null);
                }
                if (!AppConfig.skipFallbackScript) {
                    WebView defaultTarget = act.x5WebView;
                    blank();
                    ignore("", "");
                    defaultTarget.evaluateJavascript(HexXorDecoder.decodeHexXor(""), null);
                }
                WebView target = act.x5WebView;
                blank();
                String prefix = HexXorDecoder.decodeHexXor("");
                // The composite script is prefix, then extra, then suffix; extra is filled only
                // when customViewDisabled is set and otherwise stays as the empty string it was
                // given.
                StringBuilder js = new StringBuilder(prefix);
                if (AppConfig.customViewDisabled) {
                    blank();
                    ignore("", "");
                    extra = HexXorDecoder.decodeHexXor("");
                }
                StringBuilder withExtra = js.append(extra);
                blank();
                ignore("", "");
                target.evaluateJavascript(withExtra.append(HexXorDecoder.decodeHexXor(""))
                        .toString(), null);
                blank();
                return;
            }
        }
    }

    @Override
    public void onPageStarted(WebView view,
                              String url,
                              Bitmap favicon) {
        switch (mode) {
            case 0: {
                // Mode 0 does not call super and only updates the activity's address with the URL
                // that is starting.
                BrowserActivity2 act = ((ProgressWebChromeClient) holder).host;
                if (act != null) {
                    act.setAddressAndLoad(url);
                }
                blank();
                return;
            }
            default: {
                super.onPageStarted(view, url, favicon);
                blank();
                return;
            }
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (mode) {
            case 0: {
                // Both modes cancel, so a page with a certificate error is never shown and no
                // proceed path exists.
                handler.cancel();
                blank();
                return;
            }
            default: {
                handler.cancel();
                blank();
                return;
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      String url) {
        switch (mode) {
            case 0: {
                blank();
                // In mode 0, returning null leaves every request to the WebView's own network
                // loading.
                return null;
            }
            default: {
                blank();
                return super.shouldInterceptRequest(view, url);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view,
                                            WebResourceRequest request) {
        switch (mode) {
            case 0: {
                // Mode 0 sends the request form to the string overload, so both callbacks share
                // one routing path.
                return shouldOverrideUrlLoading(view,
                        request.getUrl().toString());
            }
            default: {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode) {
            case 0: {
                ProgressWebChromeClient pwc =
                        (ProgressWebChromeClient) holder;
                // Any path that leaves this block loads the url inside the page.
                loadInPage:
                {
                    // A URL matching one of the first three prefixes, starting with ftp, having no
                    // scheme, or raising any exception during these checks leaves the block and
                    // loads in the page.
                    Uri uri;
                    boolean firstSchemeMatch;
                    try {
                        blank();
                        if (url.startsWith(HexXorDecoder.decodeHexXor(""))) {
                            break loadInPage;
                        }
                        blank();
                        ignore("", "");
                        if (url.startsWith(HexXorDecoder.decodeHexXor(""))) {
                            break loadInPage;
                        }
                        blank();
                        ignore("ftp", "ftp");
                        if (url.startsWith("ftp")) {
                            break loadInPage;
                        }
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInPage;
                        }
                        blank();
                        // When this first scheme matches, the nested chain below is skipped and
                        // the URL goes straight to the intent launch.
                        firstSchemeMatch = url.startsWith(HexXorDecoder.decodeHexXor(""));
                    } catch (Exception e) {
                        break loadInPage;
                    }
                    blank();
                    String lastScheme = HexXorDecoder.decodeHexXor("");
                    try {
                        // A URL that matches any prefix in this chain falls through to the intent
                        // launch; only one that matches none reaches the innermost return true,
                        // which consumes the load without opening anything.
                        if (!firstSchemeMatch) {
                            blank();
                            if (!url.startsWith(HexXorDecoder.decodeHexXor(""))) {
                                blank();
                                if (!url.startsWith("")) {
                                    blank();
                                    ignore("", "");
                                    if (!url.startsWith(HexXorDecoder.decodeHexXor(""))) {
                                        blank();
                                        ignore("", "");
                                        if (!url.startsWith(HexXorDecoder.decodeHexXor(""))) {
                                            blank();
                                            ignore("", "");
                                            if (!url.startsWith(HexXorDecoder.decodeHexXor(""))) {
                                                blank();
                                                if (!url.startsWith(HexXorDecoder.decodeHexXor(""))) {
                                                    blank();
                                                    if (!url.startsWith(HexXorDecoder.decodeHexXor(""))
                                                            && !url.startsWith(lastScheme)) {
                                                        blank();
                                                        if (!url.startsWith(HexXorDecoder.decodeHexXor(""))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The result of this check is discarded.
                        url.startsWith(lastScheme);
                        blank();
                        String action = HexXorDecoder.decodeHexXor("");
                        Intent intent = new Intent(action, uri);
                        // If no app can handle the intent, startActivity throws; the catch then
                        // falls back to loading the URL in the page.
                        pwc.activity.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // fall back to loading inside the page
                    }
                }
                // Before an in-page load, the stage is reset and the bar restarts from 0, easing
                // to 95 over 400 ms; returning false lets the WebView load the URL itself.
                pwc.loadStage = 0;
                ProgressBar pb = pwc.progressBar;
                pb.setProgress(0);
                pb.setVisibility(View.VISIBLE);
                pwc.animateProgress(0, 95, 400);
                return false;
            }
            default: {
                // The lowercased URL is used only for the known-prefix test; the filter loop
                // lowercases both sides again.
                String lowerUrl = url.toLowerCase();
                BrowserActivity2 ctxHost =
                        (BrowserActivity2) holder;
                // For a known prefix with a filter set, a URL containing any filter part, compared
                // case-insensitively, stays in the WebView, while any other URL opens in a chooser
                // and the load is consumed. With no filter set, every known-prefix URL loads in
                // place.
                if (BrowserActivity2.hasKnownPrefix(ctxHost, lowerUrl)) {
                    String linkFilter = AppConfig.allowedUrlParts;
                    blank();
                    if (!linkFilter.equals("")) {
                        String allFilters = AppConfig.allowedUrlParts;
                        blank();
                        ignore("", "");
                        String[] filters = allFilters.split("");
                        for (String f : filters) {
                            if (url.toLowerCase().contains(f.toLowerCase())) {
                                return false;
                            }
                        }
                        BrowserActivity2.openWithChooser(ctxHost.selfRef, url);
                        return true;
                    }
                    return false;
                } else {
                    // An unknown prefix is always handed to an external app and consumed by the
                    // return below.
                    BrowserActivity2.openExternalApp(ctxHost, url);
                }
                return true;
            }
        }
    }
}
