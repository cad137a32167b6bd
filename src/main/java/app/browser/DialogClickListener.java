/*
 * Handles a dialog button click in one of four ways, chosen by kind, using two untyped payloads
 * that each branch casts to the types it needs. Kind 0 grants a geolocation request for an origin.
 * Kind 1 starts a download through the update checker's activity. Kind 2 launches an intent for a
 * URI and dismisses the dialog, and any other kind saves the long-pressed image on a background
 * thread. A kind paired with payloads of the wrong types makes onClick throw ClassCastException.
 */
package app.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import app.browser2.BrowserActivity2;
import app.browser2.HexXorDecoder;
import app.ui.ImageSaveTask;
import app.ui.UpdateChecker;
import app.ui.WebLongClickListener;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public DialogClickListener(Object primary,
                               int kind,
                               Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        blank();
    }

    /**
     * Takes its arguments in a different order from the first constructor but fills the same
     * fields; primary is typed String here, which kinds 0 to 2 cast it to.
     */
    public DialogClickListener(Object secondary,
                               String primary,
                               int kind) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
        blank();
    }

    // No-op helper that always yields an empty string.
    public static String blank() {
        return "";
    }

    // No-op helper.
    public static void ignore(String first, String second) {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                String origin = (String) primary;
                ((GeolocationPermissionsCallback) secondary).invoke(origin, true, true);
                blank();
                return;
            }
            case 1: {
                BrowserActivity2 ctx = ((UpdateChecker) secondary).context;
                ctx.handleDownload(ctx, (String) primary);
                blank();
                return;
            }
            case 2: {
                Uri uri = Uri.parse((String) primary);
                blank();
                String action = HexXorDecoder.decodeHexXor("");
                Intent intent = new Intent(action, uri);
                ((BrowserActivity2) secondary).startActivity(intent);
                dialog.dismiss();
                blank();
                return;
            }
            default: {
                String url = ((WebView.HitTestResult) secondary).getExtra();
                // The which value is passed to ImageSaveTask unchanged; values of 3 or more start
                // no save and only cancel the dialog.
                if (which < 3) {
                    Activity act = ((WebLongClickListener) primary).activity;
                    ImageSaveTask task = new ImageSaveTask(url, act, which, 0);
                    // The save runs on its own thread so the click handler returns at once.
                    new Thread(task).start();
                }
                dialog.cancel();
                blank();
                return;
            }
        }
    }
}
