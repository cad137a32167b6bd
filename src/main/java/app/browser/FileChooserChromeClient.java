/*
 * Routes a web page's file-upload request to BrowserActivity. The page's callback is stored on the
 * activity before the activity's chooser opens. Returning true tells the web view the request is
 * taken, so the activity must answer that callback later.
 */
package app.browser;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.browser2.BrowserActivity;

public final class FileChooserChromeClient extends WebChromeClient {
    public final BrowserActivity activity;

    public FileChooserChromeClient(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // Stored first, so the chooser's result has a callback to go to once the activity gets it.
        activity.uploadCallback = callback;
        BrowserActivity.openFileChooser(activity);
        return true;
    }
}
