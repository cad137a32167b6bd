/*
 * Main-thread Handler that builds the browser page on message 1, starts clipboard polling on
 * message 0, and also serves as the download listener for both web view kinds. Message 1 inflates
 * a pull-to-refresh frame holding the x5 or the system web view, as AppConfig.x5Engine says. It
 * stores that view in the activity's field for it and in currentView, attaches the chrome client,
 * web client, long-click and download listeners, then generates the device id. owner must be a
 * BrowserActivity2, since handleMessage and onDownloadStart both cast it.
 */
package app.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import app.browser.ClientAdapter;
import app.browser.PageWebViewClient;
import app.browser.ProgressWebChromeClient;
import app.browser.WebPageView;
import app.browser2.BrowserActivity2;
import app.browser2.ConsumeLongClickListener;
import app.browser2.PeriodicTask;
import app.browser2.R;
import app.browser2.RefreshHandler;
import app.config.AppConfig;

public final class MessageHandler extends Handler implements android.webkit.DownloadListener,
        com.tencent.smtt.sdk.DownloadListener
{
    public final Activity owner;
    public PeriodicTask clipboardTask;

    public MessageHandler(Activity owner)
    {
        // Bound to the main looper, so messages are handled on the UI thread whatever thread sends
        // them; the view work below depends on that.
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        final BrowserActivity2 activity = (BrowserActivity2) owner;
        switch (msg.what)
        {
            case 0: {
                // The null check means only the first message 0 creates and posts a PeriodicTask.
                if (!AppConfig.secureWindow && clipboardTask == null) {
                    clipboardTask = new PeriodicTask(activity, this, 0);
                    post(clipboardTask);
                }
                return;
            }
            case 1: {
                activity.initProgressBar();
                final RelativeLayout container = activity.findViewById(R.id.container);
                // Inflated with container as root but not attached, so the frame gets container's
                // layout params before being added by hand.
                final PtrClassicFrameLayout frame = (PtrClassicFrameLayout) LayoutInflater.from(activity)
                        .inflate(AppConfig.x5Engine ? R.layout.refresh_x5 : R.layout.refresh_system, container, false);
                container.addView(frame);
                if (AppConfig.x5Engine) {
                    activity.x5WebView = frame.findViewById(R.id.page_view);
                    // currentView tells other code, such as MessagePostRunnable, which engine is
                    // live.
                    activity.currentView = activity.x5WebView;
                    new ProgressWebChromeClient(activity, activity.x5WebView, activity.progressBar, activity);
                    // When showSideBar is false, a PageWebViewClient of kind 1 becomes the web
                    // view's client.
                    if (!AppConfig.showSideBar) {
                        activity.x5WebView.setWebViewClient(new PageWebViewClient(1, activity));
                    }
                    activity.x5WebView.setOnLongClickListener(AppConfig.secureWindow
                            ? new TencentWebLongClickListener(activity, activity.x5WebView)
                            : new ConsumeLongClickListener(0));
                    activity.x5WebView.setDownloadListener(this);
                    // The RefreshHandler's last argument is 0 for the x5 view and 1 in the system
                    // branch.
                    frame.setPtrHandler(new RefreshHandler(this, frame, 0));
                    // Only the x5 branch calls configureX5WebView.
                    activity.configureX5WebView();
                } else {
                    activity.wrapperWebView = frame.findViewById(R.id.page_view);
                    activity.currentView = activity.wrapperWebView;
                    new WebPageView(activity, activity.wrapperWebView, activity.progressBar, activity);
                    if (!AppConfig.showSideBar) {
                        activity.wrapperWebView.setWebViewClient(new ClientAdapter(1, activity));
                    }
                    activity.wrapperWebView.setOnLongClickListener(AppConfig.secureWindow
                            ? new WebLongClickListener(activity, activity.wrapperWebView)
                            : new ConsumeLongClickListener(0));
                    activity.wrapperWebView.setDownloadListener(this);
                    frame.setPtrHandler(new RefreshHandler(this, frame, 1));
                }
                // Runs for both engines, after the page view exists.
                activity.generateDeviceId();
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Every parameter except url is dropped, and owner serves both as the receiver and as the
     * context argument.
     */
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
            long contentLength)
    {
        ((BrowserActivity2) owner).handleDownload(owner, url);
    }
}
