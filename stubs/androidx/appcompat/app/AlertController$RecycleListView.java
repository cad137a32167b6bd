// Stand-in for androidx.appcompat's AlertController.RecycleListView (the dialog's list), under the
// top-level name that app.ui.DialogClickHandler imports: a plain ListView.
package androidx.appcompat.app;

import android.content.Context;
import android.widget.ListView;

/**
 * Lacks appcompat's setHasDecor and decor padding.
 */
public class AlertController$RecycleListView extends ListView {

  public AlertController$RecycleListView(Context context) {
    super(context);
  }
}
