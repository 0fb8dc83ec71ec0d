package com.pspdfkit.internal.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.DocumentPrintManager;
import com.pspdfkit.document.printing.PrintOptions;
import com.pspdfkit.document.printing.PrintOptionsProvider;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.jni.NativeLicenseFeatures;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.ui.dialog.BaseDocumentPrintDialog;
import com.pspdfkit.ui.dialog.DocumentPrintDialog;
import com.pspdfkit.ui.dialog.DocumentPrintDialogFactory;

import com.pspdfkit.exceptions.InvalidNutrientLicenseException;
import androidx.fragment.app.FragmentActivity;

/**
 * A class representing a flow of operations for printing.
 */
public class DocumentPrintingFlow {

    /** Holds the activity the user performed the print action from. */
    private FragmentActivity activity;

    /** The document to print. */
    private final PdfDocument document;

    /** Factory for creating a document print dialog to be displayed. */
    private final DocumentPrintDialogFactory documentPrintDialogFactory;

    private final PrintOptionsProvider printOptionsProvider;

    /** May be true if the print dialog currently shows. It will be false, if the dialog has dismissed. */
    private boolean isShowingPrintDialog;

    /** The input current page. */
    private final int currentPage;

    private final String customDocumentName;

    /**
     * The factory and options provider are optional. The activity is replaced on each detach and
     * attach cycle.
     */
    public DocumentPrintingFlow(
            @NonNull FragmentActivity activity,
            @NonNull PdfDocument document,
            @Nullable DocumentPrintDialogFactory documentPrintDialogFactory,
            @Nullable PrintOptionsProvider printOptionsProvider,
            int currentPage,
            @Nullable String customDocumentName) {
        this.activity = activity;
        this.document = document;
        this.documentPrintDialogFactory = documentPrintDialogFactory;
        this.printOptionsProvider = printOptionsProvider;
        this.currentPage = currentPage;
        this.customDocumentName = customDocumentName;
    }

    /**
     * Creates and returns an anonymous listener that listens for print dialog related events in order to
     * create the print jobs and dismiss the dialog when needed.
     */
    private DocumentPrintDialog.PrintDialogListener getPrintDialogListener(final FragmentActivity activity) {
        return new DocumentPrintDialog.PrintDialogListener() {
            @Override
            public void onAccept(@NonNull PrintOptions options) {
                // The flag is cleared before printing starts, so it already reads false if
                // printing fails.
                isShowingPrintDialog = false;
                // Print the PDF document.
                DocumentPrintManager.get().print(activity, document, options);
                Modules.getAnalytics()
                        .event("print")
                        .addString(
                                "processing_mode", options.getAnnotationProcessingMode().name())
                        .send();
            }

            @Override
            public void onDismiss() {
                isShowingPrintDialog = false;
            }
        };
    }

    /**
     * Hides the current printing dialog, if shown.
     */
    public void dismiss() {
        // This does nothing while no activity is attached.
        if (activity == null) {
            return;
        }

        DocumentPrintDialog.hide(activity.getSupportFragmentManager());
    }

    /**
     * @return Whether the print dialog is currently shown.
     */
    public boolean isShowingPrintDialog() {
        return isShowingPrintDialog;
    }

    /**
     * Called by the component using this flow when the activity is attached on which the flow should
     * work.
     * @param activity The activity on which the flow should be performed.
     */
    public void onAttach(@NonNull FragmentActivity activity) {
        // Only attach if the activity is not yet set.
        if (this.activity == null) {
            this.activity = activity;

            // A dialog that survived activity recreation still holds a listener bound to the old
            // activity. It is rebound to the new one here.
            if (DocumentPrintDialog.isVisible(activity.getSupportFragmentManager())) {
                DocumentPrintDialog.restore(activity.getSupportFragmentManager(), getPrintDialogListener(activity));
                isShowingPrintDialog = true;
            }
        }
    }

    /**
     * Detach the activity.
     */
    public void onDetach() {
        // isShowingPrintDialog is left as is, so the state carries over to the next onAttach.
        activity = null;
    }

    /**
     * Displays a print dialog, requesting options for the current document's forthcoming printing, and
     * then creates and starts the print job.
     */
    public void performPrint() {
        if (activity == null) {
            return;
        }

        // See if we're allowed to create PDFs.
        if (!Modules.getFeatures().hasLicenseFeature(NativeLicenseFeatures.PDF_CREATION)) {
            // The return stops the flow if this call does not throw.
            throw new InvalidNutrientLicenseException(
                    "Your current license does not allow creation of new PDF documents. This is mandatory for printing to work!");
        }

        // If a print options provider was set, overriding the default dialog is expected.
        if (printOptionsProvider != null) {
            // When the provider returns null, the default dialog is shown instead. A direct print
            // never sets isShowingPrintDialog.
            final PrintOptions printOptions = printOptionsProvider.createPrintOptions(document, currentPage);
            if (printOptions != null) {
                DocumentPrintManager.get().print(activity, document, printOptions);
                return;
            }
        }

        // With no factory, null is passed to show.
        BaseDocumentPrintDialog documentPrintDialog = null;
        if (documentPrintDialogFactory != null) {
            documentPrintDialog = documentPrintDialogFactory.createDocumentPrintDialog();
        }
        // The flag is set before showing, so the listener's reset always comes after it.
        isShowingPrintDialog = true;

        // A custom name takes precedence over the title taken from the document.
        final String documentName = customDocumentName != null
                ? customDocumentName
                : PresentationUtils.getDocumentTitle(activity, document);
        DocumentPrintDialog.show(
                documentPrintDialog,
                activity,
                activity.getSupportFragmentManager(),
                currentPage,
                document.getPageCount(),
                documentName,
                getPrintDialogListener(activity));
    }
}
