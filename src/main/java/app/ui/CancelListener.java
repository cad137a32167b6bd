/*
 * When cancelable is false, pressing the button ends the whole process with System.exit(0) before
 * dismiss is reached; otherwise the button just dismisses the dialog.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {
    public final boolean cancelable;

    public CancelListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int choice) {
        if (!cancelable) {
            System.exit(0);
        }
        dialogInterface.dismiss();
    }
}
