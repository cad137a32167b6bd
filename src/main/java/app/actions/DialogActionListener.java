/*
 * Handles a dialog button press in one of three ways, chosen by the kind value given at
 * construction, with the target object cast to a different type for each kind. Kind 0 treats the
 * target as file-open parameters and starts an activity to view that file, handing any
 * missing-handler error back to the UI thread. Kind 1 treats the target as a string and may end
 * the process. Any other kind treats the target as the browser activity and shows a further dialog
 * that cannot be cancelled.
 */
package app.actions;

import app.browser.IntClickListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.browser2.HexXorDecoder;
import app.browser2.BrowserActivity2;
import app.files.FileOpenParams;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0, 1, or any other value; the runtime type of target must
     * match that branch, or the cast there throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public DialogActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        blank();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int choice) {
        switch (kind) {
            case 0: {
                // Open the file in an external viewer; API 24+ needs a content URI from the FileProvider.
                FileOpenParams params = (FileOpenParams) target;
                try {
                    // The dialog is dismissed first, so it is closed even when no viewer exists
                    // and the catch path runs.
                    dialogInterface.dismiss();

                    Intent intent = new Intent("");
                    blank();
                    String action = HexXorDecoder.decodeHexXor("");

                    intent.setAction(action);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        blank();
                        noOp("", "");
                        // The authority is the package name plus a suffix; it must match a
                        // provider declared for the app, or getUriForFile throws
                        // IllegalArgumentException.
                        Uri uri = FileProvider.getUriForFile(params.context, params.context.getPackageName() + HexXorDecoder.decodeHexXor(""), params.file);

                        // setFlags replaces any earlier flags before the read grant is added, so
                        // the receiving app can open the content URI; the older branch passes a
                        // plain file URI and adds no grant.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, MimeTypes.getMimeType(params.file));

                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(params.file), MimeTypes.getMimeType(params.file));
                    }
                    params.context.startActivity(intent);
                } catch (ActivityNotFoundException e) {

                    // Assumes the context is an Activity; the exception text is passed to
                    // ActivityRunnable, which runs on that activity's UI thread.
                    Activity act = (Activity) params.context;
                    act.runOnUiThread(new ActivityRunnable(act, e.toString(), 0));

                }
                blank();
                return;
            }
            case 1: {
                String url = (String) target;
                blank();
                // The process exits only when the string matches this literal; otherwise the click
                // has no further effect here.
                if (url.equals("")) {
                    System.exit(0);
                }

                blank();
                return;
            }
            default: {
                BrowserActivity2 act = (BrowserActivity2) target;
                AlertDialog alertDialog = new AlertDialog.Builder(act).create();
                blank();
                noOp("", "");
                alertDialog.setMessage(HexXorDecoder.decodeHexXor(""));
                blank();
                alertDialog.setTitle(HexXorDecoder.decodeHexXor(""));
                // Cannot be cancelled, so the back key and outside touches leave it open; its
                // single negative button, handled by IntClickListener with code 5, is the way to
                // close it.
                alertDialog.setCancelable(false);
                IntClickListener dismissListener = new IntClickListener(5);
                blank();
                noOp("", "");
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, HexXorDecoder.decodeHexXor(""), dismissListener);
                alertDialog.show();
                blank();
                return;
            }
        }
    }

    /**
     * Returns a constant and has no side effects, so calls to it do not change onClick's behavior.
     */
    public static String blank() {
        return "";
    }

    /**
     * Ignores both arguments and does nothing.
     */
    public static void noOp(String message1, String message2) {
    }


}
