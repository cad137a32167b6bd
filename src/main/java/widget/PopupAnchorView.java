/*
 * Spinner that uses its own DialogHost popup, a DialogClickHandler built on this view, instead of
 * the platform drop-down. setAdapter and setPrompt feed both the Spinner and the popup so the two
 * stay in step, and performClick shows the popup.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import app.ui.DialogClickHandler;

public class PopupAnchorView extends Spinner {

  public final DialogHost popup;

  public PopupAnchorView(Context context) {
    this(context, null);
  }

  public PopupAnchorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.popup = new DialogClickHandler(this);
  }

  @Override
  public void setAdapter(SpinnerAdapter adapter) {
    super.setAdapter(adapter);
    this.popup.setAdapter(new ListAdapterItem(adapter));
  }

  @Override
  public void setPrompt(CharSequence prompt) {
    super.setPrompt(prompt);
    this.popup.setPrompt(prompt);
  }

  @Override
  public boolean performClick() {
    // A click while the popup is showing does nothing more; the method returns true either way, so
    // the click always counts as handled.
    if (!this.popup.isShowing()) {
      this.popup.show(getTextDirection(), getTextAlignment());
    }
    return true;
  }
}
