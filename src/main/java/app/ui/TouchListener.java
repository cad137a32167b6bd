/*
 * Kind 1 requests focus for the touched view. Every kind returns false, so the view still handles
 * the touch itself.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

public final class TouchListener implements View.OnTouchListener {
    public final int kind;

    public TouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 1: {
                view.requestFocus();
                return false;
            }
            default: {
                return false;
            }
        }
    }
}
