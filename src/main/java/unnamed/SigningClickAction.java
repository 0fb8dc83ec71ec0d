/*
 * Forwards a click to one of two static handlers of SigningProgressDialog, passing the dialog
 * captured at construction and the clicked view, so one listener class serves both buttons.
 */
package unnamed;

import android.view.View;

import com.pspdfkit.internal.ui.dialog.signatures.SigningProgressDialog;

/** The signing progress dialog's button clicks: 0 is its sign button, 1 its cancel button. */
public final class SigningClickAction implements View.OnClickListener {
    private final SigningProgressDialog dialog;
    private final byte action;

    public SigningClickAction(SigningProgressDialog dialog, byte action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // Any action other than 0, not only 1, goes to cancel.
        if (action == 0) {
            SigningProgressDialog.onSignClicked(dialog, view);
        } else {
            SigningProgressDialog.onCancelClicked(dialog, view);
        }
    }
}
