/*
 * Hosts a TouchWebView that loads a start address in onCreate, with a FileChooserChromeClient
 * bound to this activity. openFileChooser opens a system chooser under request code 0.
 * onActivityResult answers that request by handing the picked Uri to uploadCallback and then
 * clearing the callback. onDestroy tears the web view down before the activity itself.
 */
package app.browser2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.smtt.sdk.ValueCallback;

import app.browser.FileChooserChromeClient;
import app.web.TouchWebView;

public class BrowserActivity extends Activity
{
    public TouchWebView webView;
    /**
     * Pending answer for a page's file input. onActivityResult delivers to it at most once and
     * then nulls it; while it is null, chooser results are ignored.
     */
    public ValueCallback<Uri[]> uploadCallback;

    public static void openFileChooser(BrowserActivity activity) {
        emptyString();
        noOpStrings("", "");
        String action = HexXorDecoder.decodeHexXor("");
        Intent intent = new Intent(action);

        emptyString();
        intent.addCategory(HexXorDecoder.decodeHexXor(""));
        emptyString();
        intent.setType("");
        emptyString();
        noOpStrings("", "");
        // Request code 0 must match the check in onActivityResult, or the picked file never
        // reaches uploadCallback.
        activity.startActivityForResult(Intent.createChooser(intent, HexXorDecoder.decodeHexXor("")), 0);
        emptyString();
    }

    public BrowserActivity()
    {
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void noOpStrings(String first, String second) {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if (0 == requestCode && this.uploadCallback != null)
        {
            // Null is delivered when no intent came back or the result is not RESULT_OK, so the
            // page's input is still answered on cancel; otherwise a one-element array holds the
            // chosen Uri.
            this.uploadCallback.onReceiveValue(intent == null || RESULT_OK != resultCode ? null : new Uri[]{intent.getData()});
            this.uploadCallback = null;
        }
        emptyString();
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.browser_webview);
        this.webView = findViewById(R.id.main_webview);
        this.webView.setWebChromeClient(new FileChooserChromeClient(this));
        emptyString();
        this.webView.loadUrl(HexXorDecoder.decodeHexXor(""));
        emptyString();
    }

    @Override
    public final void onDestroy()
    {
        // The null check lets onDestroy finish when webView was never assigned.
        if (this.webView != null)
        {
            this.webView.destroy();
        }
        super.onDestroy();
        emptyString();
    }
}
