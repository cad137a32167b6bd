/*
 * Static helpers used across the app: a short toast, status bar colouring, reading ANDROID_ID,
 * asking for storage access, and a dialog that shows the device id with a copy button next to a
 * field for a code. textZoom and sharedPrefs are process-wide mutable state shared by every
 * caller.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.browser2.BrowserActivity2;

public final class AppUtils {
    public static int textZoom = 100;
    public static SharedPreferences sharedPrefs;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void applyStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Translucent status has to be cleared and the window must draw system-bar backgrounds,
        // otherwise setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void requestStoragePermissions(Activity activity) {
        // Only WRITE_EXTERNAL_STORAGE is checked, but read and write are requested together.
        // Request code 1 is also what PermissionRequester uses, so results from both arrive under
        // the same code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * The dialog can't be cancelled by back or an outside touch, which leaves the OK button as the
     * only way out. OK's DialogClickHandler receives the code field, the activity, the device id
     * field and salt.
     */
    public static void showInputDialog(BrowserActivity2 activity, String label, String salt) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText deviceIdInput = new EditText(activity);
        // Placing the id in an EditText lets the user select it; the copy button's listener is
        // given this same field.
        deviceIdInput.setText(getDeviceId(activity));
        layout.addView(deviceIdInput);
        Button copyButton = new Button(activity);
        copyButton.setText(android.R.string.copy);
        copyButton.setOnClickListener(new CopyClickListener(activity, deviceIdInput));
        layout.addView(copyButton);
        EditText codeInput = new EditText(activity);
        layout.addView(codeInput);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(label)
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogClickHandler(codeInput, activity, deviceIdInput, salt))
                .create();
        dialog.show();
    }
}
