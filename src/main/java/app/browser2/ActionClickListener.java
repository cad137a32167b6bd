/*
 * One click listener serves many BrowserActivity2 buttons, with mode picking the action. The
 * actions are navigation on webView or on whichever of x5WebView and wrapperWebView is current,
 * reloads, cancelling a download, hiding the bottom menu, popup menu actions, loading startUrl and
 * setting AppConfig.videoLocked.
 */
package app.browser2;

import android.view.View;

import app.config.AppConfig;
import app.web.TouchWebView;

public final class ActionClickListener implements View.OnClickListener
{
    public final int mode;
    public final BrowserActivity2 context;

    public ActionClickListener(BrowserActivity2 browserActivity2, int mode)
    {
        this.mode = mode;
        this.context = browserActivity2;
    }

    @Override
    public final void onClick(View view)
    {
        final BrowserActivity2 browser = this.context;
        switch (mode)
        {
            case 0: {
                browser.webView.goBack();
                return;
            }
            case 1: {
                browser.webView.reload();
                return;
            }
            // Cancels any running download, then enables downloadButton and disables cancelButton
            // so a new download can start.
            case 2: {
                if (browser.downloadTask != null) {
                    browser.downloadTask.cancel();
                }
                browser.downloadButton.setEnabled(true);
                browser.cancelButton.setEnabled(false);
                return;
            }
            case 3: {
                browser.bottomMenu.setVisibility(View.GONE);
                return;
            }
            case 11:
                browser.menuPopup.dismiss();
                // the popup's "back" then goes back as the toolbar's does
            case 4: {
                // The type of currentView picks which web view goes back. The back and forward
                // buttons are then refreshed to match the new history.
                if (browser.currentView instanceof TouchWebView) {
                    browser.x5WebView.goBack();
                } else {
                    browser.wrapperWebView.goBack();
                }
                browser.updateNavigationButtons();
                return;
            }
            case 5: {
                browser.menuPopup.dismiss();
                // The runnable runs on a new thread, not on the thread handling this click.
                new Thread(new ResultDialogRunnable()).start();
                return;
            }
            case 6: {
                if (browser.currentView instanceof TouchWebView) {
                    browser.x5WebView.goForward();
                } else {
                    browser.wrapperWebView.goForward();
                }
                browser.updateNavigationButtons();
                return;
            }
            case 7: {
                browser.menuPopup.showAsDropDown(browser.menuButton);
                return;
            }
            // Modes 8 and 10 go through the activity's loadUrl, while the default case calls
            // webView.loadUrl directly.
            case 8:
            case 10: {
                browser.loadUrl(browser.startUrl);
                return;
            }
            case 9: {
                if (browser.currentView instanceof TouchWebView) {
                    browser.x5WebView.reload();
                } else {
                    browser.wrapperWebView.reload();
                }
                return;
            }
            case 12: {
                AppConfig.videoLocked = false;
                return;
            }
            case 13: {
                AppConfig.videoLocked = true;
                return;
            }
            default: {
                browser.webView.loadUrl(browser.startUrl);
                return;
            }
        }
    }
}
