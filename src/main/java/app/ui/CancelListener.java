package app.ui;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {
    public final boolean cancelable;

    public CancelListener(boolean cancelable) {
        this.cancelable = cancelable;
        blank();
    }

    public static String blank() {
        return "";
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int choice) {
        if (!cancelable) {
            System.exit(0);
        }
        dialogInterface.dismiss();
        blank();
    }
}
