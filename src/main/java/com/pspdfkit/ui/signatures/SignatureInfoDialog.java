/*
 * Validates one digital signature field off the main thread and shows the outcome in a dialog.
 * show stores just the field's fully qualified name, and onCreateDialog looks it up in the parent
 * PdfFragment's document. It then runs validate on an IO thread and, back on the main thread,
 * fills the layout with the mapped status and the text built by summary. Every failure, from a
 * missing document or field to an exception in validation, ends in the layout's error view. The
 * running subscription is kept in a field so onDestroy can dispose it.
 */
package com.pspdfkit.ui.signatures;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pspdfkit.R;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.FormField;
import com.pspdfkit.forms.SignatureFormElement;
import com.pspdfkit.forms.SignatureFormField;
import com.pspdfkit.internal.core.NativeConvertersKt;
import com.pspdfkit.internal.jni.NativeDocumentSignatureValidator;
import com.pspdfkit.internal.jni.NativeSignatureValidationInformation;
import com.pspdfkit.internal.jni.NativeX509Certificate;
import com.pspdfkit.internal.ui.dialog.signatures.SignatureInfoDialogLayout;
import com.pspdfkit.signatures.SignatureManager;
import com.pspdfkit.signatures.ValidationStatus;
import com.pspdfkit.ui.PdfFragment;

import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.ArrayList;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Shows the signature info of a digitally signed field of the document in the PDF fragment that
 * shows this dialog: whether the signature is valid, by whom and when the document was signed,
 * whether it was changed since, and whether the signer's certificate is trusted (one of the
 * {@link SignatureManager}'s trusted certificates, or issued by one).
 */
public class SignatureInfoDialog extends DialogFragment {
    private static final String FRAGMENT_TAG = "com.pspdfkit.ui.signatures.SignatureInfoDialog.FRAGMENT_TAG";
    private static final String PARAM_FORM_FIELD = "PSPDFKit.FormField";

    @Nullable private Disposable validation;

    /** Shows the info of the element's signature; the fragment manager is the PDF fragment's own (its child fragment manager). */
    public static void show(@NonNull FragmentManager fragmentManager, @NonNull SignatureFormElement formElement) {
        SignatureInfoDialog dialog = new SignatureInfoDialog();
        Bundle arguments = new Bundle();
        // Only the name is stored, so a dialog recreated by the fragment manager finds the field
        // again in onCreateDialog.
        arguments.putString(PARAM_FORM_FIELD, formElement.getFullyQualifiedName());
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, FRAGMENT_TAG);
    }

    /** The dialog's layout was dismissed. */
    public static void onLayoutDismissed(SignatureInfoDialog dialog, SignatureInfoDialogLayout layout) {
        dialog.dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The layout reports its own dismissal through this callback, which closes the dialog
        // fragment.
        SignatureInfoDialogLayout layout = new SignatureInfoDialogLayout(requireContext(), dismissed -> onLayoutDismissed(this, dismissed));
        AppCompatDialog dialog = new AppCompatDialog(requireContext());
        dialog.setContentView(layout);
        // A parent that is not a PdfFragment, or one with no document, leaves document null and
        // therefore field null.
        PdfDocument document = getParentFragment() instanceof PdfFragment ? ((PdfFragment) getParentFragment()).getDocument() : null;
        FormField field = document != null ? document.getFormProvider().getFormFieldWithFullyQualifiedName(requireArguments().getString(PARAM_FORM_FIELD)) : null;
        // instanceof is false for null, so a missing field and a non-signature field both show the
        // error without starting validation.
        if (!(field instanceof SignatureFormField)) {
            layout.showValidationError();
            return dialog;
        }
        // Results are observed on the main thread because they touch views; an exception thrown in
        // validate reaches the error callback.
        validation = Single.fromCallable(() -> validate((SignatureFormField) field))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(information -> {
                    layout.setStatus(NativeConvertersKt.mapEnum(information.getStatus(), ValidationStatus.class));
                    layout.setSummary(summary(information));
                    layout.showContent();
                }, error -> layout.showValidationError());
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing keeps a validation still running from delivering into the discarded layout;
        // validation stays null when onCreateDialog returned early.
        if (validation != null) {
            validation.dispose();
        }
    }

    @NonNull
    private static NativeSignatureValidationInformation validate(@NonNull SignatureFormField field) throws Exception {
        ArrayList<NativeX509Certificate> trusted = new ArrayList<>();
        for (X509Certificate certificate : SignatureManager.getTrustedCertificates()) {
            trusted.add(NativeConvertersKt.certificateToNativeCertificate(certificate, true));
        }
        NativeDocumentSignatureValidator validator = NativeDocumentSignatureValidator.create(field.getInternal().getNativeFormField(), trusted);
        // A null validator means the field holds no signature; throwing routes this case to the
        // error view.
        if (validator == null) {
            throw new IllegalStateException("The field " + field.getFullyQualifiedName() + " holds no digital signature.");
        }
        return validator.validateDocument();
    }

    @NonNull
    private String summary(@NonNull NativeSignatureValidationInformation information) {
        StringBuilder summary = new StringBuilder();
        // The signed-by line needs both signer name and date. Example: both present, document
        // intact, not modified, certificate trusted gives three lines (signed by, intact,
        // trusted); without a date only the last two appear.
        if (information.getSignerName() != null && information.getSigningDate() != null) {
            summary.append(getString(R.string.pspdf__signature_info_signed_by, information.getSignerName(),
                    DateFormat.getDateTimeInstance().format(information.getSigningDate()))).append('\n');
        }
        // A document that is not intact reports altered whatever getModifiedAfterSigning says;
        // only an intact document is checked for later changes.
        if (!information.getDocumentIntact()) {
            summary.append(getString(R.string.pspdf__signature_info_document_altered));
        } else {
            summary.append(getString(information.getModifiedAfterSigning()
                    ? R.string.pspdf__signature_info_document_modified : R.string.pspdf__signature_info_document_intact));
        }
        summary.append('\n').append(getString(information.getCertificateTrusted()
                ? R.string.pspdf__signature_info_certificate_trusted : R.string.pspdf__signature_info_certificate_untrusted));
        return summary.toString();
    }
}
