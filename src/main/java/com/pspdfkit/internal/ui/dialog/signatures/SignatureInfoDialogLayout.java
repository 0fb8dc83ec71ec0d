/*
 * Shows the result of checking a digital signature in a dialog: a status title, a summary text and
 * a loading indicator that is swapped for the content by a fade. The constructor inflates the
 * layout and adds a status title view to the top of the content group. The positive button reports
 * the dismissal through the listener passed in. Callers then set the status and summary and call
 * showContent, or call showValidationError if the check failed. An optional delete handler runs
 * its action and then dismisses the dialog through the same positive-button path.
 */
package com.pspdfkit.internal.ui.dialog.signatures;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.pspdfkit.R;
import com.pspdfkit.internal.ui.dialog.utils.ModalDialogStyle;
import com.pspdfkit.internal.utilities.ThemeUtils;
import com.pspdfkit.signatures.ValidationStatus;

public class SignatureInfoDialogLayout extends FrameLayout {
    /**
     * Theme attribute and fallback style used in the constructor to pick the theme that wraps the
     * context, so the views inflated below use the dialog styling.
     */
    public static final int DEF_STYLE_ATTR = R.attr.pspdf__sharingDialogStyle;
    public static final int DEF_STYLE_RES = R.style.PSPDFKit_SharingDialog;
    private final View root;
    private final ViewGroup signatureContent;
    private final View signatureThrobber;
    private final TextView signatureSummary;
    private final SignatureInfoDialogTitleView signatureStatus;

    public interface OnDismissListener {
        void onDismiss(SignatureInfoDialogLayout signatureInfoDialogLayout);
    }

    public SignatureInfoDialogLayout(Context context, OnDismissListener onDismissListener) {
        // The context is wrapped in that theme before super, so the getContext() used below for
        // inflation and colour lookups carries the dialog theme.
        super(new ContextThemeWrapper(context, ThemeUtils.getThemeResourceId(context, DEF_STYLE_ATTR, DEF_STYLE_RES)));
        // Inflated with attachToRoot true, so the returned view is this layout itself and the
        // layout file's children are added straight to it.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.pspdf__signature_info_dialog, this, true);
        this.root = rootView;
        this.signatureContent = rootView.findViewById(R.id.pspdf__signature_info_content);
        this.signatureThrobber = rootView.findViewById(R.id.pspdf__signature_info_throbber);
        this.signatureSummary = rootView.findViewById(R.id.pspdf__signature_info_summary);
        // The status title is built in code rather than in the layout file, and it is given the
        // unwrapped context passed to the constructor.
        this.signatureStatus = new SignatureInfoDialogTitleView(context, new ModalDialogStyle(context));
        // Index 0 puts the status title above every child that the layout file places in the
        // content group.
        this.signatureContent.addView(this.signatureStatus, 0);
        // The listener is not null-checked here or in dismissDialog, so callers must pass a
        // non-null one or a click on the positive button will throw.
        rootView.findViewById(R.id.pspdf__positive_button).setOnClickListener(view -> onDismissClicked(this, onDismissListener, view));
    }

    // Entry points used by the click and animation end actions.
    public static void onDeleteSignatureClicked(SignatureInfoDialogLayout layout, Runnable runnable, View view) {
        layout.deleteSignatureAndSign(runnable, view);
    }

    public static void onDismissClicked(SignatureInfoDialogLayout layout, OnDismissListener onDismissListener, View view) {
        layout.dismissDialog(onDismissListener, view);
    }

    public static void onContentShown(SignatureInfoDialogLayout layout) {
        layout.hideThrobberAfterShowAnimation();
    }

    public static void onValidationErrorShown(SignatureInfoDialogLayout layout) {
        layout.hideThrobberAfterErrorAnimation();
    }

    private void dismissDialog(OnDismissListener onDismissListener, View view) {
        onDismissListener.onDismiss(this);
    }

    /**
     * A null action hides the remove button with GONE so it takes no space, and a non-null action
     * shows and wires it.
     */
    public void setOnDeleteSignatureHandler(final Runnable action) {
        View removeButton = this.root.findViewById(R.id.pspdf__remove_signature_button);
        if (action != null) {
            // A click runs the delete action first and then simulates a click on the positive
            // button, so deleting also dismisses the dialog through the dismiss listener.
            removeButton.setOnClickListener(view -> onDeleteSignatureClicked(this, action, view));
            removeButton.setVisibility(View.VISIBLE);
            return;
        }
        removeButton.setVisibility(View.GONE);
    }

    /**
     * The title text is reset on every call, and only the title colours depend on the status. Any
     * other status value leaves the colours from the previous call in place.
     */
    public void setStatus(ValidationStatus validationStatus) {
        this.signatureStatus.setTitle(R.string.pspdf__signature);
        switch (validationStatus) {
            case VALID:
                this.signatureStatus.setTitleColor(getContext().getColor(R.color.pspdf__secondaryLight));
                this.signatureStatus.setTitleTextColor(Color.WHITE);
                return;
            case WARNING:
                this.signatureStatus.setTitleColor(getContext().getColor(R.color.pspdf__tertiaryContainerLight));
                this.signatureStatus.setTitleTextColor(Color.BLACK);
                return;
            case ERROR:
                this.signatureStatus.setTitleColor(getContext().getColor(R.color.pspdf__errorLight));
                this.signatureStatus.setTitleTextColor(Color.WHITE);
                return;
            default:
                return;
        }
    }

    public void setSummary(CharSequence summary) {
        this.signatureSummary.setText(summary);
    }

    private void deleteSignatureAndSign(Runnable runnable, View view) {
        runnable.run();
        this.root.findViewById(R.id.pspdf__positive_button).callOnClick();
    }

    /**
     * The loading indicator fades out while the content fades in from fully transparent. The
     * indicator becomes INVISIBLE only in the end action, so it keeps its layout space and the
     * content does not shift.
     */
    public void showContent() {
        this.signatureThrobber.animate().alpha(0.0f).withEndAction(() -> onContentShown(this));
        this.signatureContent.setVisibility(View.VISIBLE);
        this.signatureContent.setAlpha(0.0f);
        this.signatureContent.animate().alpha(1.0f);
    }

    public void showValidationError() {
        // Uses the same fade as showContent, but forces the error colours and the
        // validation-failed title. It also hides the summary with GONE, so only the status is left
        // in the content.
        this.signatureThrobber.animate().alpha(0.0f).withEndAction(() -> onValidationErrorShown(this));
        this.signatureStatus.setTitleColor(getContext().getColor(R.color.pspdf__errorLight));
        this.signatureStatus.setTitleTextColor(Color.WHITE);
        this.signatureStatus.setTitle(R.string.pspdf__digital_signature_error_validation_failed);
        this.signatureContent.setVisibility(View.VISIBLE);
        this.signatureContent.setAlpha(0.0f);
        this.signatureSummary.setVisibility(View.GONE);
        this.signatureContent.animate().alpha(1.0f);
    }

    private void hideThrobberAfterShowAnimation() {
        this.signatureThrobber.setVisibility(View.INVISIBLE);
    }

    private void hideThrobberAfterErrorAnimation() {
        this.signatureThrobber.setVisibility(View.INVISIBLE);
    }
}
