/*
 * Wraps a toast request in a Runnable, so anything that takes a Runnable can show it later; run()
 * builds the toast from the three stored fields.
 */
package app.actions;

import android.app.Activity;
import android.widget.Toast;

public final class ActivityRunnable implements Runnable {
    public final Activity activity;
    public final String message;
    /**
     * Passed straight to Toast.makeText, so it is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public final int duration;

    public ActivityRunnable(Activity activity, String message, int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, message, duration).show();
    }
}
