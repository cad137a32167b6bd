package app.actions;

import app.browser.IntClickListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

import app.browser2.HexXorDecoder;
import app.browser2.BrowserActivity2;
import app.files.FileOpenParams;

public final class DialogActionListener implements DialogInterface.OnClickListener {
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
                FileOpenParams params;
                params = (FileOpenParams) target;
                try {
                    dialogInterface.dismiss();

                    Intent intent = new Intent("");
                    blank();
                    String action = HexXorDecoder.decodeHexXor("");

                    intent.setAction(action);
                    if (Build.VERSION.SDK_INT >= 24) {
                        blank();
                        noOp("", "");
                        Uri uri = FileProvider.getUriForFile((Context) params.context, ((Context) params.context).getPackageName() + HexXorDecoder.decodeHexXor(""), (File) params.file);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, MimeTypes.getMimeType((File) params.file));

                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile((File) params.file), MimeTypes.getMimeType((File) params.file));
                    }
                    ((Context) params.context).startActivity(intent);
                } catch (ActivityNotFoundException e) {

                    android.app.Activity act = (android.app.Activity) (Context) params.context;
                    int mode = MimeTypes.mode;
                    act.runOnUiThread(new ActivityRunnable(act, e.toString(), 0));

                }
                blank();
                return;
            }
            case 1: {
                String url;
                url = (String) target;
                blank();
                if (url.equals("")) {
                    System.exit(0);
                }

                blank();
                return;
            }
            default: {
                BrowserActivity2 act;
                act = (BrowserActivity2) target;
                AlertDialog alertDialog = new AlertDialog.Builder(act).create();
                blank();
                noOp("", "");
                alertDialog.setMessage(HexXorDecoder.decodeHexXor(""));
                blank();
                alertDialog.setTitle(HexXorDecoder.decodeHexXor(""));
                alertDialog.setCancelable(false);
                IntClickListener dismissListener = new IntClickListener(5);
                blank();
                noOp("", "");
                alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, HexXorDecoder.decodeHexXor(""), dismissListener);
                alertDialog.show();
                blank();
                return;
            }
        }
    }

    public static String blank() {
        return "";
    }

    public static void noOp(String message1, String message2) {
    }


}
