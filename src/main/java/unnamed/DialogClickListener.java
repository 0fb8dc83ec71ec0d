/*
 * Records the clicked index in the shared DialogChoiceState and sets its pending field to -1
 * before dismissing the dialog, so the state holds the choice when the dialog closes.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final DialogChoiceState dialogState;

    public DialogClickListener(DialogChoiceState dialogState) {
        this.dialogState = dialogState;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogChoiceState dialogState = this.dialogState;
        dialogState.which = which;
        dialogState.pending = -1;
        dialog.dismiss();
    }
}
