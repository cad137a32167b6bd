/*
 * Clears the browser's clipboard and then re-posts itself on the same handler two seconds later,
 * so after the first post it keeps repeating until its callbacks are removed from that handler.
 * Both mode branches do the same work, so mode does not change what runs.
 */
package app.browser2;

import android.os.Handler;

public final class PeriodicTask implements Runnable
{
    public final int mode;
    public final BrowserActivity2 browser;
    public final Handler handler;

    public PeriodicTask(BrowserActivity2 browserActivity2, Handler handler, int mode)
    {
        this.mode = mode;
        this.browser = browserActivity2;
        this.handler = handler;
        emptyString();
    }

    public static void noOpStrings(String first, String second) {
    }

    public static String emptyString() {
        return "";
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0: {
                this.browser.clearClipboard();
                // Posting this same instance again is what makes the task repeat; the 2000 ms
                // delay is counted from the end of each run.
                this.handler.postDelayed(this, 2000L);
                emptyString();
                return;
            }
            default: {
                this.browser.clearClipboard();
                this.handler.postDelayed(this, 2000L);
                emptyString();
                return;
            }
        }
    }
}
