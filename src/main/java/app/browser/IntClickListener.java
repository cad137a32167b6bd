/*
 * A dialog button listener whose action is picked by kind. Kinds 2 and 4 end the whole process
 * with System.exit(0); every other kind only dismisses the dialog.
 */
package app.browser;

import android.content.DialogInterface;

public final class IntClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public IntClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 2:
            case 4: {
                System.exit(0);
                return;
            }
            default: {
                dialog.dismiss();
                return;
            }
        }
    }
}
