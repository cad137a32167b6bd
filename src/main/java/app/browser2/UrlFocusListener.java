package app.browser2;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.web.TouchWebView;

public final class UrlFocusListener implements View.OnFocusChangeListener
{
    public final BrowserActivity2 browser;

    public UrlFocusListener(BrowserActivity2 browser)
    {
        this.browser = browser;
        emptyString();
    }

    public static void noOpStrings(String first, String second) {
    }

    public static String emptyString() {
        return "";
    }

    @Override
    public final void onFocusChange(View view, boolean focused)
    {
        // With no current view nothing is changed, not even the keyboard.
        if (browser.currentView == null)
            {
                emptyString();
            }
            else
            {
                if (focused)
                {
                    // x5WebView is used when the current view is a TouchWebView; otherwise
                    // wrapperWebView supplies the URL and title.
                    if (browser.currentView instanceof TouchWebView)
                    {
                        // Without a loaded URL, focusing leaves the bar's text as it is.
                        if (browser.x5WebView.getUrl() == null)
                        {
                            emptyString();
                            return;
                        }
                    }
                    else if (browser.wrapperWebView.getUrl() == null)
                    {
                        emptyString();
                        return;
                    }
                    // On focus the bar is set to emptyString()'s value, which clears it for
                    // typing.
                    browser.addressBar.setText(emptyString());
                }
                else
                {
                    String title = (browser.currentView instanceof TouchWebView) ? browser.x5WebView.getTitle() : browser.wrapperWebView.getTitle();
                    // Example: a 20-char title keeps its first 14 chars and then the suffix; a
                    // title of 14 chars or fewer, or a null title, is passed to setText unchanged.
                    if (title != null && title.length() > 14)
                    {
                        browser.addressBar.setText((new StringBuilder().append(title.subSequence(0, 14))).append(emptyString()).toString());
                    }
                    else
                    {
                        browser.addressBar.setText(title);
                    }
                    // The keyboard is hidden only on blur, using the window token of the view that
                    // lost focus.
                    emptyString();
                    noOpStrings("", "");
                    ((InputMethodManager) browser.getSystemService(HexXorDecoder.decodeHexXor(""))).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                emptyString();
            }
    }
}
