/*
 * Countdown timers for three delayed browser actions, picked by mode. Mode 0 counts 5 s, shows the
 * seconds left in statusText, then hides videoContainer and restores the content. Mode 1 waits 1 s
 * and then sets the orientation from MainApplication.portrait. The popup constructor gives mode 2,
 * which dismisses the popup after 3 s. Each timer still needs start() to run.
 */
package app.browser2;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.PopupWindow;

public final class ActionCountdownTimer extends CountDownTimer
{
    public final int mode;
    public final BrowserActivity2 browser;
    public final PopupWindow popupWindow;

    public ActionCountdownTimer(BrowserActivity2 browserActivity2, int mode)
    {
        // Any mode other than 0 gets the 1 s duration, always ticking every second.
        super(mode == 0 ? 5000L : 1000L, 1000L);
        this.mode = mode;
        this.browser = browserActivity2;
        this.popupWindow = null;
    }

    public ActionCountdownTimer(PopupWindow popupWindow)
    {
        super(3000L, 1000L);
        this.mode = 2;
        this.browser = null;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onTick(long millisUntilFinished)
    {
        if (mode == 0) {
            // Rounds up to whole seconds: 4200 ms left shows 5, and 1000 ms shows 1.
            browser.statusText.setText(String.valueOf((millisUntilFinished + 999L) / 1000L));
        }
    }

    @Override
    public final void onFinish()
    {
        switch (mode)
        {
            case 0: {
                browser.videoContainer.setVisibility(View.GONE);
                browser.restoreContent();
                return;
            }
            case 1: {
                browser.setRequestedOrientation(MainApplication.portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return;
            }
            default: {
                popupWindow.dismiss();
                return;
            }
        }
    }
}
