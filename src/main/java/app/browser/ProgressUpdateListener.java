/*
 * Copies each animated integer into the owner's loadStage and its progress bar, so the stored
 * stage always matches the shown progress. kind picks the owner type in the same way as
 * ProgressAnimatorListener.
 */
package app.browser;

import android.animation.ValueAnimator;

import java.util.HashMap;

public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public static final HashMap<String, String> domainCache = new HashMap<>();
    public static final String[] primarySuffixes = {".com", ".net", ".org", ".cn", ".io"};
    public static final String[] secondarySuffixes = {".edu", ".gov", ".info", ".biz", ".me", ".cc", ".tv", ".co",
            ".top", ".xyz", ".vip", ".app", ".dev", ".site", ".club", ".online", ".tech", ".shop"};

    // 0: WebPageView, 1: ProgressWebChromeClient
    public final int kind;
    public final Object page;

    public ProgressUpdateListener(int kind, Object page) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an int animator such as ValueAnimator.ofInt; a float animator would throw
        // ClassCastException here.
        int value = (Integer) animation.getAnimatedValue();
        switch (kind) {
            case 0: {
                WebPageView pageView = (WebPageView) page;
                // Set before the bar, so when the animation ends ProgressAnimatorListener reads
                // the last frame's value.
                pageView.loadStage = value;
                pageView.progressBar.setProgress(value);
                return;
            }
            default: {
                ProgressWebChromeClient client = (ProgressWebChromeClient) page;
                client.loadStage = value;
                client.progressBar.setProgress(value);
                return;
            }
        }
    }
}
