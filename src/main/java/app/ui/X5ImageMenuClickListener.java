/*
 * Handles a choice in the x5 image long-press menu. Positions 0 to 2, the save, share and copy
 * numbers of ImageSaveTask, start a task with the hit's url; every choice closes the dialog.
 */
package app.ui;

import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

public final class X5ImageMenuClickListener implements DialogInterface.OnClickListener {
    public final TencentWebLongClickListener owner;
    public final WebView.HitTestResult hitResult;

    public X5ImageMenuClickListener(TencentWebLongClickListener owner, WebView.HitTestResult hitResult) {
        this.owner = owner;
        this.hitResult = hitResult;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String url = this.hitResult.getExtra();
        if (which < 3) {
            ImageSaveTask task = new ImageSaveTask(url, this.owner.activity, which, 0);
            // A separate thread is needed because mode 0 downloads the image, which must not
            // happen on the main thread.
            new Thread(task).start();
        }
        // cancel, unlike dismiss, also fires the dialog's cancel listener.
        dialog.cancel();
    }
}
