/*
 * Routes a click to one of many handlers chosen by the kind byte fixed at construction, casting
 * the stored target to the type that kind expects. Most kinds pass the target and the clicked view
 * to a static method on the target's class. Kinds 4 and 15 act inline on a text field held by the
 * target, and kind 7 dismisses the target. A target whose type does not match its kind is only
 * detected when a click arrives, as a ClassCastException.
 */
package unnamed;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pspdfkit.internal.annotations.note.adapter.viewholder.StyleBoxCardItemViewHolder;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.annotations.note.toolbar.NoteEditorToolbarManager;
import com.pspdfkit.internal.ui.dialog.DocumentSharingDialogLayout;
import com.pspdfkit.internal.ui.dialog.signatures.AddNewSignatureLayout;
import com.pspdfkit.internal.ui.dialog.signatures.ImageElectronicSignatureCanvasView;
import com.pspdfkit.internal.ui.dialog.signatures.TypingElectronicSignatureLayout;
import com.pspdfkit.internal.views.forms.TextFormElementView;
import com.pspdfkit.internal.views.inspector.views.BaseDrawablePickerInspectorView;
import com.pspdfkit.ui.AnnotationCreatorInputDialogFragment;
import com.pspdfkit.ui.PdfPasswordView;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorView;
import com.pspdfkit.ui.inspector.views.FontPickerInspectorView;
import com.pspdfkit.ui.inspector.views.PrecisionPickerInspectorView;
import com.pspdfkit.ui.inspector.views.ScaleCalibrationPickerInspectorView;
import com.pspdfkit.ui.inspector.views.ScaleSelectPickerInspectorView;
import com.pspdfkit.ui.inspector.views.TextInputInspectorView;
import com.pspdfkit.ui.inspector.views.TogglePickerInspectorView;
import com.pspdfkit.ui.inspector.views.UnitsPickerInspectorView;
import com.pspdfkit.ui.scale.MeasurementScaleView;
import com.pspdfkit.viewer.billing.ui.BillingViewImpl;
import com.pspdfkit.viewer.feature.ui.imageediting.ImageEditingFirstUsageDialogFragment;
import com.pspdfkit.viewer.policy.PolicyViewDialogFragment;
import com.pspdfkit.viewer.ui.activity.MaintenanceActivity;
import com.pspdfkit.viewer.ui.activity.instant.InstantConnectActivity;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Values 0 through 25 have explicit cases; every other value,
     * including negatives, falls to the last handler. Example: kind 3 treats the target as an
     * ImageView, kind 8 as a FontPickerInspectorView.
     */
    public final byte kind;
    /**
     * Kept as Object and cast per kind, so a wrong pairing of target and kind compiles and runs
     * until the first click.
     */
    public final Object target;

    public ClickDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AddNewSignatureLayout.c((AddNewSignatureLayout) this.target, view);
                return;
            case 1:
                AnnotationCreatorInputDialogFragment.k((AnnotationCreatorInputDialogFragment) this.target, view);
                return;
            case 2:
                BaseDrawablePickerInspectorView.a((BaseDrawablePickerInspectorView) this.target, view);
                return;
            case 3:
                BillingViewImpl.e((ImageView) this.target, view);
                return;
            case 4:
                // Clear action: empties the field, keeps focus with it when the clicked view had
                // focus, then lets the holder refresh its state. Nothing happens when the holder
                // has no edit text.
                TextInputHolder textInputHolder = (TextInputHolder) this.target;
                EditText editText = textInputHolder.editText;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (view.hasFocus()) {
                        // Focus passes to the field only when the clicked view held it, so an
                        // unfocused field stays unfocused.
                        textInputHolder.editText.requestFocus();
                    }
                    // getText may return null, so the clear is guarded; refreshState runs either
                    // way.
                    if (text != null) {
                        text.clear();
                    }
                    textInputHolder.refreshState();
                }
                return;
            case 5:
                ColorPickerInspectorView.a((ColorPickerInspectorView) this.target, view);
                return;
            case 6:
                DocumentSharingDialogLayout.a((DocumentSharingDialogLayout) this.target, view);
                return;
            // Needs a target implementing Dismissible; the clicked view is not used.
            case 7:
                ((Dismissible) this.target).dismiss();
                return;
            case 8:
                FontPickerInspectorView.b((FontPickerInspectorView) this.target, view);
                return;
            case 9:
                ImageEditingFirstUsageDialogFragment.j((ImageEditingFirstUsageDialogFragment) this.target, view);
                return;
            case 10:
                ImageElectronicSignatureCanvasView.a((ImageElectronicSignatureCanvasView) this.target, view);
                return;
            case 11:
                InstantConnectActivity.m((InstantConnectActivity) this.target, view);
                return;
            case 12:
                MaintenanceActivity.r((MaintenanceActivity) this.target, view);
                return;
            case 13:
                MeasurementScaleView.a((MeasurementScaleView) this.target, view);
                return;
            case 14:
                NoteEditorToolbarManager.a((NoteEditorToolbarManager.OnToolbarItemClickedListener) this.target, view);
                return;
            case 15:
                // Show/hide toggle: flips the field between masked and plain text, keeps the caret
                // where it was, then refreshes the holder. With no text view the click does
                // nothing.
                PasswordToggleHolder passwordToggleHolder = (PasswordToggleHolder) this.target;
                TextView textView = passwordToggleHolder.textView;
                if (textView != null) {
                    // Read before the switch so the caret can be put back afterwards. A value of
                    // -1 means there is no selection, and then nothing is restored.
                    int selectionEnd = textView.getSelectionEnd();
                    // Masked means the current transformation is a PasswordTransformationMethod.
                    // Null or any other method counts as unmasked, so the next click masks the
                    // text.
                    boolean isMasked = (passwordToggleHolder.textView == null || !(passwordToggleHolder.textView.getTransformationMethod() instanceof PasswordTransformationMethod)) ? false : true;
                    if (isMasked) {
                        passwordToggleHolder.textView.setTransformationMethod(null);
                    } else {
                        passwordToggleHolder.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordToggleHolder.textView.setSelection(selectionEnd);
                    }
                    passwordToggleHolder.refreshState();
                    return;
                }
                return;
            case 16:
                PdfPasswordView.e((PdfPasswordView) this.target, view);
                return;
            case 17:
                PolicyViewDialogFragment.j((PolicyViewDialogFragment) this.target, view);
                return;
            case 18:
                PrecisionPickerInspectorView.a((PrecisionPickerInspectorView) this.target, view);
                return;
            case 19:
                ScaleCalibrationPickerInspectorView.a((ScaleCalibrationPickerInspectorView) this.target, view);
                return;
            case 20:
                ScaleSelectPickerInspectorView.c((ScaleSelectPickerInspectorView) this.target, view);
                return;
            case 21:
                StyleBoxCardItemViewHolder.a((NoteEditorContract.AdapterCallbacks) this.target, view);
                return;
            case 22:
                TextFormElementView.h((TextFormElementView) this.target, view);
                return;
            case 23:
                TextInputInspectorView.c((TextInputInspectorView) this.target, view);
                return;
            case 24:
                TogglePickerInspectorView.a((TogglePickerInspectorView) this.target, view);
                return;
            case 25:
                TypingElectronicSignatureLayout.c((TypingElectronicSignatureLayout) this.target, view);
                return;
            default:
                // Handles kind 26 and every value not listed above.
                UnitsPickerInspectorView.a((UnitsPickerInspectorView) this.target, view);
                return;
        }
    }
}
