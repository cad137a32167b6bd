/*
 * Cancel listener that passes any cancel of the dialog it is attached to on to the browser's
 * cancelFileChooser, using the BrowserActivity2 reference fixed at construction.
 */
package app.browser2;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener
{
    public final BrowserActivity2 browser;

    public DialogCancelListener(BrowserActivity2 browser)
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
    public final void onCancel(DialogInterface di)
    {
        browser.cancelFileChooser();
        emptyString();
    }
}
