/*
 * Hides a progress bar when its animation ends, but only once the owner's loadStage has reached
 * 100. kind picks the owner: 0 casts page to WebPageView, any other value to
 * ProgressWebChromeClient.
 */
package app.browser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ProgressAnimatorListener extends AnimatorListenerAdapter {
    // 0: WebPageView, 1: ProgressWebChromeClient
    public final int kind;
    public final Object page;

    public ProgressAnimatorListener(int kind, Object page) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 0: {
                WebPageView pageView = (WebPageView) page;
                // loadStage is written on every frame by ProgressUpdateListener. An animation
                // cancelled before reaching 100 still ends here, and then leaves the bar visible.
                if (pageView.loadStage >= 100) {
                    pageView.progressBar.setVisibility(View.GONE);
                }
                return;
            }
            default: {
                ProgressWebChromeClient client = (ProgressWebChromeClient) page;
                if (client.loadStage >= 100) {
                    client.progressBar.setVisibility(View.GONE);
                }
                return;
            }
        }
    }
}
