/*
 * Shows a confirm dialog after a file is saved, titled and labelled from string resources, with
 * the file name as the message. The positive button hands the file, wrapped in a FileOpenParams,
 * to a DialogActionListener of kind 0.
 */
package app.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

import app.files.FileOpenParams;

public final class ResourceIds {
    public static int id;

    // Asks whether to open the saved file
    public static void onFileSaved(Activity activity, File file) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(activity.getString(2131492920));
        dialog.setMessage(file.getName());
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(2131492909),
                new DialogActionListener(0, new FileOpenParams(activity, file)));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(2131492907),
                (DialogInterface.OnClickListener) null);
        dialog.show();
    }
}
