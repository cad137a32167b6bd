/*
 * An AlertDialog that keeps its DialogParams and acts as the item-click handler for a list. In
 * single-choice mode a click goes to clickListener and the dialog stays open; otherwise
 * itemsListener is told and the dialog is dismissed.
 */
package app.alert;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

public final class AppDialog extends AlertDialog implements AdapterView.OnItemClickListener {
  public final DialogParams controller;

  public AppDialog(DialogParams params) {
    super(params.context);
    this.controller = params;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    DialogParams params = this.controller;
    if (params.singleChoice) {
      // No dismiss here, so the choice can still change while the dialog is showing.
      params.clickListener.onClick(this, position);
    } else {
      params.itemsListener.onClick(this, position);
      dismiss();
    }
  }
}
