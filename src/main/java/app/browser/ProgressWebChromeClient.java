/*
 * Sets up a TouchWebView and follows its page loads. The constructor sets the web settings and
 * attaches a PageWebViewClient and this client. onProgressChanged drives animateProgress, whose
 * listeners write loadStage and hide the bar at 100; it also hides the bar and shows the content
 * at set thresholds. Titles go to the host, upload callbacks are stored on the activity before its
 * share dialog opens, and geolocation requests become a confirm dialog.
 */
package app.browser;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import app.browser2.BrowserActivity2;
import app.config.AppConfig;
import app.web.TouchWebView;

public final class ProgressWebChromeClient extends WebChromeClient {
    /**
     * Only one animator runs at a time; animateProgress stops and replaces any running one.
     */
    public ValueAnimator progressAnimator;
    /**
     * The last progress value shown, 0 to 100, written by ProgressUpdateListener.
     */
    public int loadStage = 0;
    public final BrowserActivity2 host;
    public final TouchWebView contentView;
    public final ProgressBar progressBar;
    public final Activity activity;

    public ProgressWebChromeClient(
            BrowserActivity2 activityRef,
            TouchWebView contentView,
            ProgressBar progressBar,
            Activity activity) {
        PageWebViewClient webViewClient = new PageWebViewClient(0, this);
        this.host = activityRef;
        this.contentView = contentView;
        this.progressBar = progressBar;
        this.activity = activity;

        WebSettings ws = contentView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        // An empty AppConfig.userAgent leaves the web view's default user agent in place.
        if (!"".equals(AppConfig.userAgent)) {
            ws.setUserAgentString(AppConfig.userAgent);
        }
        // With the cache off, every load skips the cache and goes to the network.
        ws.setCacheMode(AppConfig.cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setGeolocationEnabled(true);

        // Range 0 to 100 matches the percentages onProgressChanged gets and the end value
        // animateProgress runs to.
        progressBar.setProgress(0);
        progressBar.setMax(100);

        // Both clients are attached only after the settings are in place.
        contentView.setWebViewClient(webViewClient);
        contentView.setWebChromeClient(this);
    }

    /**
     * A running animator first loses its update listeners and is then cancelled, so its frames
     * stop writing loadStage. Cancelling still fires its end listener, which hides the bar only if
     * loadStage had reached 100. The new animator counts from from to to over duration ms and
     * slows near the end.
     */
    public final void animateProgress(int from, int to, int duration) {
        ValueAnimator running = this.progressAnimator;
        if (running != null && running.isRunning()) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }

        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        progressAnimator.addListener(new ProgressAnimatorListener(1, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        int current = this.loadStage;
        // Once the shown stage is 95 or more and the page reports at least 40, the bar runs to 100
        // in 100 ms. For example, loadStage 97 with newProgress 50 animates 97 to 100.
        if (current >= 95 && newProgress >= 40) {
            animateProgress(current, 100, 100);
        }

        if (newProgress >= 40 && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        // The content view appears only once loading reaches 60, and it is never hidden again
        // here.
        if (newProgress >= 60 && contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(view, newProgress);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (host != null) {
            // The page title goes to the host's setAddressAndLoad. Without a host, only the base
            // class handles it.
            host.setAddressAndLoad(title);
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // Needs activity to be a BrowserActivity2. The callback is stored there so the share
        // dialog's result can answer it, and true tells the web view the request is taken.
        BrowserActivity2 browserActivity = (BrowserActivity2) this.activity;
        browserActivity.filePathCallback = callback;
        browserActivity.showShareDialog();
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        BrowserActivity2 browserActivity = (BrowserActivity2) this.activity;
        browserActivity.uploadCallback = callback;
        browserActivity.showShareDialog();
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        // Shows the requesting origin to the user. The positive button passes origin and callback
        // to DialogClickListener; the negative button has no listener and only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(2131492920))
                .setMessage(origin)
                .setPositiveButton(activity.getString(2131492909), new DialogClickListener(origin, 0, callback))
                .setNegativeButton(activity.getString(2131492907), null)
                .show();
    }
}
