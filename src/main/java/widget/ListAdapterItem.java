/*
 * Presents a SpinnerAdapter as a plain list adapter for the popup list. Count, items and ids pass
 * straight through, and getView returns the drop-down view, so rows look like the spinner's
 * drop-down and not its closed view.
 */
package widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

public final class ListAdapterItem extends BaseAdapter {
  public final SpinnerAdapter adapter;

  public ListAdapterItem(SpinnerAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public int getCount() {
    return this.adapter.getCount();
  }

  @Override
  public Object getItem(int position) {
    return this.adapter.getItem(position);
  }

  @Override
  public long getItemId(int position) {
    return this.adapter.getItemId(position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return this.adapter.getDropDownView(position, convertView, parent);
  }
}
