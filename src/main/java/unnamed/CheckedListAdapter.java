/*
 * Array-backed list adapter for a dialog's multi-choice list that shows each item in the text1
 * view of the given row layout. As each row is built, it marks that position checked in the list
 * view when the dialog parameters flag it.
 */
package unnamed;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertController$RecycleListView;

public final class CheckedListAdapter extends ArrayAdapter {
    public final DialogParams params;
    public final AlertController$RecycleListView listView;

    public CheckedListAdapter(DialogParams params, ContextThemeWrapper context, int resource, CharSequence[] items, AlertController$RecycleListView listView) {
        super(context, resource, android.R.id.text1, items);
        this.params = params;
        this.listView = listView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);
        boolean[] checkedItems = this.params.checkedItems;
        // A null checkedItems means nothing is preset; otherwise the array needs an entry for each
        // position shown. Rows are only ever set checked here, never cleared.
        if (checkedItems != null && checkedItems[position]) {
            this.listView.setItemChecked(position, true);
        }
        return itemView;
    }
}
