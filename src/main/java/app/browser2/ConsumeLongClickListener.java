/*
 * Long-click handler that returns true in every mode, so each long press is consumed and no
 * further long-press handling, such as a context menu, follows; mode is stored but does not change
 * the result.
 */
package app.browser2;

import android.view.View;

public final class ConsumeLongClickListener implements View.OnLongClickListener
{
    public final int mode;

    public ConsumeLongClickListener(int mode)
    {
        this.mode = mode;
        emptyString();
    }

    public static void noOpStrings(String first, String second) {
    }

    public static String emptyString() {
        return "";
    }

    @Override
    public final boolean onLongClick(View view)
    {
        switch (mode)
        {
            case 0: {
                return true;
            }
            default: {
                return true;
            }
        }
    }
}
