/*
 * Turns the fields gathered in DialogParams into an AppDialog. Title, message and each button are
 * applied only when their text is set, and an items array or adapter becomes a list view. create
 * reads params once and stores the list view back into params.listView, so code holding params can
 * reach the list after the dialog exists.
 */
package app.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertController$RecycleListView;

import app.alert.AppDialog;
import app.alert.DialogParams;

public final class DialogBuilder {
  public final DialogParams params;

  public DialogBuilder(Context context) {
    this.params = new DialogParams(context);
  }

  public final AppDialog create() {
    DialogParams params = this.params;
    AppDialog dialog = new AppDialog(params);
    if (params.title != null) {
      dialog.setTitle(params.title);
    }
    if (params.message != null) {
      dialog.setMessage(params.message);
    }
    if (params.positiveText != null) {
      dialog.setButton(AppDialog.BUTTON_POSITIVE, params.positiveText, params.positiveListener);
    }
    if (params.negativeText != null) {
      dialog.setButton(AppDialog.BUTTON_NEGATIVE, params.negativeText, params.negativeListener);
    }
    // An adapter wins over items when both are set; items are wrapped in an ArrayAdapter with the
    // platform one-line list item layout.
    if (params.items != null || params.adapter != null) {
      AlertController$RecycleListView listView = new AlertController$RecycleListView(params.context);
      if (params.adapter != null) {
        listView.setAdapter(params.adapter);
      } else {
        listView.setAdapter(new ArrayAdapter<CharSequence>(params.context, android.R.layout.simple_list_item_1, params.items));
      }
      // checkedItem is marked so the current choice shows checked when the dialog opens.
      if (params.singleChoice) {
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(params.checkedItem, true);
      }
      // The dialog itself receives item clicks, so AppDialog has to implement
      // AdapterView.OnItemClickListener.
      listView.setOnItemClickListener(dialog);
      dialog.setView(listView);
      params.listView = listView;
    }
    // Called even when cancelListener is null.
    dialog.setOnCancelListener(params.cancelListener);
    return dialog;
  }
}
