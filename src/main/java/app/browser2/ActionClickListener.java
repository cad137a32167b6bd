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
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void noOpStrings(String first, String second) {
    }

    @Override
    public final void onClick(View view)
    {
        final BrowserActivity2 browser = this.context;
        switch (mode)
        {
            case 0: {
                browser.webView.goBack();
                emptyString();
                return;
            }
            case 1: {
                browser.webView.reload();
                emptyString();
                return;
            }
            case 2: {
                if (browser.downloadTask != null) {
                    browser.downloadTask.cancel();
                }
                browser.downloadButton.setEnabled(true);
                browser.cancelButton.setEnabled(false);
                emptyString();
                return;
            }
            case 3: {
                browser.bottomMenu.setVisibility(View.GONE);
                emptyString();
                return;
            }
            case 11:
                browser.menuPopup.dismiss();
                // the popup's "back" then goes back as the toolbar's does
            case 4: {
                if (browser.currentView instanceof TouchWebView) {
                    browser.x5WebView.goBack();
                } else {
                    browser.wrapperWebView.goBack();
                }
                browser.updateNavigationButtons();
                emptyString();
                return;
            }
            case 5: {
                browser.menuPopup.dismiss();
                new Thread(new ResultDialogRunnable()).start();
                emptyString();
                return;
            }
            case 6: {
                if (browser.currentView instanceof TouchWebView) {
                    browser.x5WebView.goForward();
                } else {
                    browser.wrapperWebView.goForward();
                }
                browser.updateNavigationButtons();
                emptyString();
                return;
            }
            case 7: {
                browser.menuPopup.showAsDropDown(browser.menuButton);
                emptyString();
                return;
            }
            case 8:
            case 10: {
                browser.loadUrl(browser.startUrl);
                emptyString();
                return;
            }
            case 9: {
                if (browser.currentView instanceof TouchWebView) {
                    browser.x5WebView.reload();
                } else {
                    browser.wrapperWebView.reload();
                }
                emptyString();
                return;
            }
            case 12: {
                AppConfig.videoLocked = false;
                emptyString();
                return;
            }
            case 13: {
                AppConfig.videoLocked = true;
                emptyString();
                return;
            }
            default: {
                browser.webView.loadUrl(browser.startUrl);
                emptyString();
                return;
            }
        }
    }
}
