/*
 * Watches the browser's address bar; all of its work happens in afterTextChanged, which reads the
 * bar's current text straight from browser.addressBar instead of the Editable it is passed and
 * compares it case-insensitively with a fixed string. beforeTextChanged and onTextChanged do
 * nothing.
 */
package app.browser2;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher
{
    public final BrowserActivity2 browser;

    public SearchTextWatcher(BrowserActivity2 browser)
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
    public final void afterTextChanged(Editable editable)
    {
        final String s;
        // getText is read twice; this null check on the first read is what keeps the second
        // toString from throwing.
        if (this.browser.addressBar.getText() != null)
        {
            s = this.browser.addressBar.getText().toString();
        }
        else
        {
            s = null;
        }
        if (s != null)
        {
            final String value = this.browser.addressBar.getText().toString();
            emptyString();
            noOpStrings("", "");
            value.equalsIgnoreCase("");
        }
        emptyString();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {
        emptyString();
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        emptyString();
    }
}
