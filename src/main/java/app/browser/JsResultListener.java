/*
 * Answers a pending JavaScript dialog result from a dialog button: kinds 0 and 2 cancel it and any
 * other kind confirms it. The page's script waits until its JsResult gets one of these answers,
 * whichever button is used.
 */
package app.browser;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public JsResultListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
            case 2: {
                result.cancel();
                return;
            }
            default: {
                result.confirm();
                return;
            }
        }
    }
}
