/*
 * Adapts a ComposeView to a one-argument Function: invoke unboxes an Integer and passes it with
 * the view to one of two static SignaturePickerDialogLayout calls.
 */
package unnamed;

import androidx.compose.ui.platform.ComposeView;

import com.pspdfkit.internal.ui.dialog.signatures.SignaturePickerDialogLayout;

public final class SignatureLayoutFunction implements Function {
	public final ComposeView view;

	public final byte kind;

	public SignatureLayoutFunction(ComposeView view, byte kind) {
		this.kind = kind;
		this.view = view;
	}

	@Override
	public final Object invoke(Object paramInt) {
		// kind 0 selects c and any other value selects b; a non-Integer argument throws
		// ClassCastException.
		switch (this.kind) {
			case 0:
				return SignaturePickerDialogLayout.c(this.view, ((Integer) paramInt).intValue());
			default:
				return SignaturePickerDialogLayout.b(view, ((Integer) paramInt).intValue());
		}
	}
}
