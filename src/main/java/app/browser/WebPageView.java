/*
 * Turns a ClickableView and its progress bar into a configured browser page. The constructor
 * attaches a script bridge, restores the text zoom from shared preferences, applies the WebView
 * settings, styles the bar, and installs the view and chrome clients last. animateProgress drives
 * the bar with a single animator that replaces any running one. AppUtils.textZoom and
 * AppUtils.sharedPrefs are static and shared by every instance, and the first instance to need the
 * preferences creates them.
 */
package app.browser;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import java.util.ArrayList;

import app.browser2.BrowserActivity2;
import app.browser2.HexXorDecoder;
import app.browser2.MainApplication;
import app.ui.AppUtils;
import app.web.ClickableView;
import app.config.AppConfig;

public final class WebPageView {
    // Custom view support
    public View fullscreenView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public View fullscreenContainer;
    /**
     * The current bar animation; animateProgress cancels it and replaces it with a new one.
     */
    public ValueAnimator progressAnimator;
    public int loadStage = 0;
    public final BrowserActivity2 host;
    public final ClickableView webView;
    public final ProgressBar progressBar;
    public final Activity activity;
    public final WebSettings webSettings;

    public WebPageView(
            BrowserActivity2 activityRef,
            ClickableView webView,
            ProgressBar progressBar,
            Activity activity) {
        new ArrayList<>();
        // Both clients are given this object before host, webView and progressBar are assigned.
        ClientAdapter webViewClient = new ClientAdapter(0, this);
        ChromeHost webChromeClient = new ChromeHost(this);
        this.host = activityRef;
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = activity;

        webSettings = webView.getSettings();
        JsBridge jsBridge = new JsBridge(this);
        blank();
        webView.addJavascriptInterface(
                jsBridge,
                HexXorDecoder.decodeHexXor(""));
        webSettings.setBlockNetworkImage(false);

        // Throws unless MainApplication.instance is already set, so the application must be
        // created before any page.
        Context appContext = MainApplication.instance;
        if (appContext == null) {
            throw new IllegalStateException();
        }
        // The value held in memory is the default when the preference has no stored entry.
        int textZoom = AppUtils.textZoom;
        SharedPreferences sp = AppUtils.sharedPrefs;
        blank();
        ignore("", "");
        if (sp == null) {
            AppUtils.sharedPrefs = appContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        }
        sp = AppUtils.sharedPrefs;
        blank();
        ignore("", "");
        AppUtils.textZoom = sp.getInt("", textZoom);
        // A stored zoom below 50 is replaced by 100 and written back with commit, which saves
        // synchronously; for example, a stored 30 becomes 100 both in memory and on disk.
        if (AppUtils.textZoom < 50) {
            AppUtils.textZoom = 100;
            Context storeContext = MainApplication.instance;
            if (storeContext == null) {
                throw new IllegalStateException();
            }
            int newZoom = AppUtils.textZoom;
            if (AppUtils.sharedPrefs == null) {
                AppUtils.sharedPrefs = storeContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            }
            AppUtils.sharedPrefs.edit().putInt("", newZoom).commit();
        }

        webSettings.setTextZoom(AppUtils.textZoom);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        ws.setDisplayZoomControls(false);
        ws.setUseWideViewPort(true);
        ws.setSupportMultipleWindows(false);
        ws.setLoadWithOverviewMode(true);
        String UA = AppConfig.userAgent;
        blank();
        if (!"".equals(UA)) {
            ws.setUserAgentString(AppConfig.userAgent);
        }
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Pages use the normal HTTP cache only when caching is enabled; otherwise every request
        // bypasses the cache.
        if (AppConfig.cacheEnabled) {
            webView.getContext();
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);

        Context applicationContext = webView.getContext().getApplicationContext();
        blank();
        // The returned path is discarded; getDir only creates the directory if it is absent.
        applicationContext.getDir(HexXorDecoder.decodeHexXor(""), Context.MODE_MULTI_PROCESS).getPath();
        Context viewContext = webView.getContext();
        blank();
        ignore("", "");
        ws.setDatabasePath(viewContext.getDir(HexXorDecoder.decodeHexXor(""), Context.MODE_MULTI_PROCESS).getPath());
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        ws.setLoadsImagesAutomatically(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();

        progressBar.setProgress(0);
        progressBar.setMax(100);
        // The bar is drawn on a fixed background colour of RGB 86, 146, 165, with negative side
        // padding.
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);

        // The clients are installed only after every setting has been applied.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        blank();
    }

    // No-op helper.
    public static void ignore(String first, String second) {}

    // No-op helper that always yields an empty string.
    public static String blank() {
        return "";
    }

    /**
     * A running animator first loses its update listeners and is then cancelled, so it can push no
     * more values to the bar. A fresh animator then eases from the start value to the end value
     * over the given milliseconds; for example, 0 to 95 over 400 ms rises quickly and then slows
     * near 95.
     */
    public final void animateProgress(int from, int to, int duration) {
        ValueAnimator running = this.progressAnimator;
        if (running != null && running.isRunning()) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }

        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
        progressAnimator.addListener(new ProgressAnimatorListener(0, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        blank();
    }
}
