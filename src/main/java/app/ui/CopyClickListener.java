/*
 * Copies the current text of the given EditText to the system clipboard when the view is clicked,
 * then shows a short toast; the clipboard service is looked up from the activity on each click.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.browser2.HexXorDecoder;
import app.browser2.BrowserActivity2;

public final class CopyClickListener implements View.OnClickListener {
    public final BrowserActivity2 activity;
    public final EditText input;

    public CopyClickListener(BrowserActivity2 browserActivity2, EditText editText) {

        activity = browserActivity2;
        input = editText;
        blank();
    }

    @Override
    public final void onClick(View view) {
        ClipboardManager clipboard;
        blank();
        ignore("", "");
        clipboard = (ClipboardManager) activity.getSystemService(HexXorDecoder.decodeHexXor(""));
        // The same text serves as both the clip's label and its content, and it is read at click
        // time, so the field's latest edits are what get copied.
        clipboard.setPrimaryClip(ClipData.newPlainText(input.getText(), input.getText()));
        blank();
        ignore("", "");
        Toast.makeText(activity, HexXorDecoder.decodeHexXor(""), Toast.LENGTH_SHORT).show();
        blank();
    }

    public static String blank() {
        return "";
    }

    public static void ignore(String s, String regex) {
    }


}
