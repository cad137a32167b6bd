/*
 * Key listener on the address bar that loads the typed text through browser.loadUrl when Enter
 * goes down. Key-up is ignored, so one press loads once, and returning false leaves the key to the
 * view's own handling as well.
 */
package app.browser2;

import android.view.KeyEvent;
import android.view.View;

public final class UrlEnterKeyListener implements View.OnKeyListener
{
    public final BrowserActivity2 browser;

    public UrlEnterKeyListener(BrowserActivity2 browser)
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
    public final boolean onKey(View view, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            browser.loadUrl(browser.addressBar.getText().toString());
        }
        return false;
    }
}
