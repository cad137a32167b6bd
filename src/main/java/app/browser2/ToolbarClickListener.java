/*
 * Click handler that hides the browser's video container and calls restoreContent, unless
 * AppConfig.videoLocked is set and the listener was built with flag false. Both mode branches are
 * identical, so mode has no effect on the outcome.
 */
package app.browser2;

import android.view.View;

import app.config.AppConfig;

public final class ToolbarClickListener implements View.OnClickListener
{
    public final int mode;
    public final BrowserActivity2 browser;
    public final boolean flag;

    public ToolbarClickListener(BrowserActivity2 browserActivity2, boolean flag, int mode)
    {
        this.mode = mode;
        this.browser = browserActivity2;
        this.flag = flag;
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void noOpStrings(String first, String second) {
    }

    @Override
    public final void onClick(View view)
    {
        switch (mode)
        {
            case 0: {
                // With videoLocked false every click closes the video; with videoLocked true only
                // a listener built with flag true closes it, and the others leave the container
                // visible.
                if (!AppConfig.videoLocked || this.flag)
                {
                    this.browser.videoContainer.setVisibility(View.GONE);
                    this.browser.restoreContent();
                }
                emptyString();
                return;
            }
            default: {
                if (!AppConfig.videoLocked || this.flag)
                {
                    this.browser.videoContainer.setVisibility(View.GONE);
                    this.browser.restoreContent();
                }
                emptyString();
                return;
            }
        }
    }
}
