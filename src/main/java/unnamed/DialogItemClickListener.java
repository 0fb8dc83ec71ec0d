/*
 * Forwards an item click to the listener in params.s, passing the controller's dialog and the
 * clicked position, then dismisses that dialog unless params.x is set.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final l7 params;
    public final o7 controller;

    public DialogItemClickListener(l7 params, o7 controller) {
        this.params = params;
        this.controller = controller;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        l7 params = this.params;
        DialogInterface.OnClickListener onClickListener = params.s;
        vn dialog = this.controller.b;
        onClickListener.onClick(dialog, i);
        // With x false the dialog closes after each click; with x true it stays shown.
        if (!params.x) {
            dialog.dismiss();
        }
    }
}
