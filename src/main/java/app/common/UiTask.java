/*
 * When run, grants a WebView PermissionRequest every resource it asked for; host and kind are
 * stored but run uses only request.
 */
package app.common;

import android.webkit.PermissionRequest;

import app.browser.ChromeHost;

public final class UiTask implements Runnable {
    public final ChromeHost host;
    public final int kind;
    public final PermissionRequest request;

    public UiTask(ChromeHost host, int kind, PermissionRequest request) {
        this.host = host;
        this.kind = kind;
        this.request = request;
    }

    @Override
    public final void run() {
        this.request.grant(this.request.getResources());
    }
}
