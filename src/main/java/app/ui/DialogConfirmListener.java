/*
 * Forwards a dialog click to AppUtils.showInputDialog with the activity and the two strings stored
 * at construction. The button index is ignored, so the same listener behaves identically on any
 * button.
 */
package app.ui;

import android.content.DialogInterface;

import app.browser2.BrowserActivity2;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final BrowserActivity2 context;
    public final String label;
    public final String value;

    public DialogConfirmListener(BrowserActivity2 browserActivity2, String value1, String value2) {
        blank();
        context = browserActivity2;
        label = value1;
        value = value2;
    }

    public static void ignore(String s, String regex) {
    }

    public static String blank() {
        return "";
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int choice) {
        AppUtils.showInputDialog(context, label, value);
        blank();
    }


}
