/*
 * A plain holder for an AppDialog's settings: texts, button and item listeners, the list adapter
 * and the choice state. The caller sets the fields directly; only the context is fixed at
 * construction.
 */
package app.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertController$RecycleListView;

public final class DialogParams {
  public final Context context;
  public CharSequence title;
  public CharSequence message;
  public CharSequence positiveText;
  public DialogInterface.OnClickListener positiveListener;
  public CharSequence negativeText;
  public DialogInterface.OnClickListener negativeListener;
  public CharSequence[] items;
  public DialogInterface.OnClickListener itemsListener;
  public ListAdapter adapter;
  public DialogInterface.OnClickListener clickListener;
  public int checkedItem;
  /**
   * When true, AppDialog.onItemClick reports row clicks to clickListener and keeps the dialog
   * open. When false it calls itemsListener and then dismisses.
   */
  public boolean singleChoice;
  public DialogInterface.OnCancelListener cancelListener;
  public AlertController$RecycleListView listView;

  public DialogParams(Context context) {
    this.context = context;
  }

}
