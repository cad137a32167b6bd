/*
 * Lets a window lay out into the display cutout on the short edges by setting the mode on the
 * given params, which take effect only once applied to a window.
 */
package app.display;

import android.view.WindowManager;

public final class DisplayCutoutHelper {
    public static void applyCutoutMode(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
