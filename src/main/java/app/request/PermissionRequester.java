/*
 * Asks for the given permissions with request code 1 on Android 6.0 and later, where runtime
 * requests exist; on older versions it does nothing.
 */
package app.request;

import android.app.Activity;
import android.os.Build;

public final class PermissionRequester {
    public static void request(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, 1);
        }
    }
}
