/*
 * Operations that PopupAnchorView needs from the popup it shows in place of the Spinner's own
 * drop-down.
 */
package widget;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

public interface DialogHost {

  void showWarning(int value);

  boolean isShowing();

  int getCount();

  void dismiss();

  /**
   * PopupAnchorView passes its own getTextDirection and getTextAlignment values here.
   */
  void show(int textDirection, int textAlignment);

  int getPosition();

  Drawable getIcon();

  CharSequence getPrompt();

  void setPrompt(CharSequence text);

  void setIcon(Drawable drawable);

  void showError(int value);

  void setAdapter(ListAdapter adapter);

  void reportError(int value);
}
