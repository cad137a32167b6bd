/*
 * Drives the browser's download progress bar and buttons from okdownload's listener callbacks.
 * taskStart resets the bar to zero and shows it, and progress turns byte offsets into a
 * percentage. taskEnd re-enables the download button, disables cancel and posts a delayed UI task;
 * only for a completed download does it also toast the saved path and pass the file to
 * ResourceIds.onFileSaved. Every callback writes into the views of clickListener.browser, so that
 * activity must have built its progressBar and buttons first.
 */
package app.browser2;

import android.view.View;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;

import app.actions.ResourceIds;
import app.ui.AppUtils;

public final class DownloadCallback extends DownloadListener1
{
    /**
     * Source of the activity whose progressBar, downloadButton and cancelButton every callback
     * updates.
     */
    public final DownloadClickListener clickListener;

    public DownloadCallback(DownloadClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public final void taskStart(DownloadTask task, Listener1Assist.Listener1Model model)
    {
        clickListener.browser.progressBar.setProgress(0);
        clickListener.browser.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void retry(DownloadTask task, ResumeFailedCause cause)
    {
    }

    @Override
    public final void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength)
    {
    }

    @Override
    public final void progress(DownloadTask task, long currentOffset, long totalLength)
    {
        // Skips the update when the server sent no length, which also avoids dividing by zero.
        if (totalLength > 0)
        {
            // The multiplication runs in long before the division, so large files don't overflow;
            // 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
            clickListener.browser.progressBar.setProgress((int) (currentOffset * 100 / totalLength));
        }
    }

    @Override
    public final void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model)
    {
        final BrowserActivity2 browser = clickListener.browser;
        browser.downloadButton.setEnabled(true);
        browser.cancelButton.setEnabled(false);
        // Posted before the cause check, so it runs one second later for canceled and failed
        // downloads too.
        browser.progressBar.postDelayed(new UiTaskRunnable(0, this), 1000L);
        // Buttons are restored for every end cause, but the toast and the saved-file hook run only
        // for a completed task.
        if (cause != EndCause.COMPLETED)
        {
            return;
        }
        final File file = task.getFile();
        AppUtils.showToast(browser, String.format(browser.getString(2131492916), file.getAbsolutePath()));
        ResourceIds.onFileSaved(browser, file);
    }
}
