/*
 * Builds the Intent for the system's default-apps settings and checks with the PackageManager that
 * some activity resolves it. ToastTask consumes the result, starting the Intent or reporting that
 * it is absent.
 */
package app.concurrent;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.concurrent.Callable;

public final class ResultCallable implements Callable<Object> {
    public final Context context;

    public ResultCallable(Context context) {
        this.context = context;
    }

    // The system's default-apps settings, or null where the system has none
    @Override
    public final Object call() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
        // Starting an activity from a context that is not an Activity requires a new task, so the
        // flag keeps the Intent usable from any context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return null;
        }
        return intent;
    }
}
