/*
 * Starts an okdownload download of the bound URL into the public Pictures directory, under a name
 * from BrowserActivity2.resolveFileName. The browser keeps one downloadTask, so any earlier task
 * is cancelled before the new one replaces it. The new task reports to a DownloadCallback built
 * around this listener. The button states are switched once the task is queued.
 */
package app.browser2;

import android.os.Environment;
import android.view.View;

import com.liulishuo.okdownload.DownloadTask;

import java.io.File;

public final class DownloadClickListener implements View.OnClickListener
{
    public final BrowserActivity2 browser;
    public final String url;

    public DownloadClickListener(BrowserActivity2 browserActivity2, String url)
    {
        this.browser = browserActivity2;
        this.url = url;
        emptyString();
    }

    public static void noOpStrings(String first, String second) {
    }

    public static String emptyString() {
        return "";
    }

    @Override
    public final void onClick(View view)
    {
        if (browser.downloadTask != null)
            browser.downloadTask.cancel();

        final File publicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!publicDirectory.exists()) {
            // mkdirs creates the whole missing directory chain, so the Pictures folder exists
            // before the task is built.
            publicDirectory.mkdirs();
        }

        final DownloadTask.Builder builder = new DownloadTask.Builder(this.url, publicDirectory);
        final String fileName = BrowserActivity2.resolveFileName(this.url);
        // Progress callbacks come at most every 100 ms and on the UI thread;
        // passIfAlreadyCompleted false makes an already finished file download again instead of
        // being reported complete at once.
        builder.setFilename(fileName).setMinIntervalMillisCallbackProcess(100).setPassIfAlreadyCompleted(false).setAutoCallbackToUIThread(true);

        browser.downloadTask = builder.build();
        browser.downloadTask.enqueue(new DownloadCallback(this));
        browser.downloadButton.setEnabled(false);
        browser.cancelButton.setEnabled(true);
        emptyString();
    }
}
