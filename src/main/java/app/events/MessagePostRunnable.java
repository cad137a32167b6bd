/*
 * Runs a script in whichever web view is live. Kind 9 uses x5WebView when currentView is a
 * TouchWebView and wrapperWebView otherwise; any other kind does nothing.
 */
package app.events;

import app.browser2.BrowserActivity2;
import app.web.TouchWebView;

public final class MessagePostRunnable implements Runnable {
    public final BrowserActivity2 browser;
    public final int kind;
    public final String script;

    public MessagePostRunnable(BrowserActivity2 browser, int kind, String script) {
        this.browser = browser;
        this.kind = kind;
        this.script = script;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9: {
                if (browser.currentView instanceof TouchWebView) {
                    // No result callback is passed, so the script's return value is dropped.
                    browser.x5WebView.evaluateJavascript(script, null);
                } else {
                    browser.wrapperWebView.evaluateJavascript(script, null);
                }
                return;
            }
        }
    }
}
