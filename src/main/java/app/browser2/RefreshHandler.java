/*
 * Pull-to-refresh handler for a PtrClassicFrameLayout. mode picks the page it acts on: 0 means the
 * browser's x5WebView and any other value means its wrapperWebView. A pull is allowed only when
 * the content view cannot scroll further up. Starting a refresh reloads the page or returns to
 * startUrl, then posts a UiTaskRunnable one second later to end the refresh on this layout.
 * messageHandler.owner must be a BrowserActivity2, since every refresh casts it.
 */
package app.browser2;

import android.view.View;

import app.refresh.ContentRefreshHandler;
import app.ui.MessageHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

public final class RefreshHandler extends ContentRefreshHandler
{
    public final int mode;
    public final MessageHandler messageHandler;
    public final PtrClassicFrameLayout layout;

    public RefreshHandler(MessageHandler messageHandler, PtrClassicFrameLayout layout, int mode)
    {
        super(0);
        this.mode = mode;
        this.messageHandler = messageHandler;
        this.layout = layout;
        emptyString();
    }

    public static void noOpStrings(String first, String second) {
    }

    public static String emptyString() {
        return "";
    }

    @Override
    public final boolean checkCanRefresh(View view)
    {
        switch (mode)
        {
            case 0: {
                // canScrollVertically(-1) is true while content is above the visible area, so the
                // pull only starts once the view is scrolled to its top.
                return !view.canScrollVertically(-1);
            }
            default: {
                return !view.canScrollVertically(-1);
            }
        }
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame)
    {
        switch (mode) {
            case 0: {
                // With no current view nothing is loaded, but the completion below is still
                // posted, so the refresh header is still closed.
                if (((BrowserActivity2) messageHandler.owner).currentView != null) {
                    final String url = ((BrowserActivity2) messageHandler.owner).x5WebView.getUrl();
                    emptyString();
                    noOpStrings("", "");
                    // A null URL, or one ending with the decoded suffix, gets a fresh load of the
                    // browser's startUrl; any other page is reloaded in place.
                    if (url == null || url.endsWith(HexXorDecoder.decodeHexXor(""))) {
                        ((BrowserActivity2) messageHandler.owner).x5WebView.loadUrl(((BrowserActivity2) messageHandler.owner).startUrl);
                    }
                    else {
                        ((BrowserActivity2) messageHandler.owner).x5WebView.reload();
                    }
                }
                // The one-second delay is fixed and not tied to the page finishing loading; kind 1
                // ends this handler's layout refresh.
                frame.postDelayed(new UiTaskRunnable(1, this), 1000L);
                emptyString();
                return;
            }
            default: {
                if (((BrowserActivity2) messageHandler.owner).currentView != null) {
                    final String url = ((BrowserActivity2) messageHandler.owner).wrapperWebView.getUrl();
                    emptyString();
                    noOpStrings("", "");
                    if (url == null || url.endsWith(HexXorDecoder.decodeHexXor(""))) {
                        ((BrowserActivity2) messageHandler.owner).wrapperWebView.loadUrl(((BrowserActivity2) messageHandler.owner).startUrl);
                    }
                    else {
                        ((BrowserActivity2) messageHandler.owner).wrapperWebView.reload();
                    }
                }
                // Kind 2 is the wrapperWebView counterpart of the completion posted in mode 0.
                frame.postDelayed(new UiTaskRunnable(2, this), 1000L);
                emptyString();
            }
        }
    }
}
