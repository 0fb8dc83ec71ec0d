package com.pspdfkit.document.printing;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.exceptions.InvalidNutrientLicenseException;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.jni.NativeLicenseFeatures;
import com.pspdfkit.internal.printing.CorePrintWriter;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.utils.Size;

/**
 * Prints documents through Android's print framework. Printing writes a new PDF, so it needs the
 * licence's PDF creation feature. The printed pages show the document's annotations that print.
 */
public final class DocumentPrintManager {
    private static final DocumentPrintManager INSTANCE = new DocumentPrintManager();

    private DocumentPrintManager() {}

    @NonNull
    public static DocumentPrintManager get() {
        return INSTANCE;
    }

    /** Whether the document screen may offer printing: the licence must allow creating PDFs. */
    public boolean isPrintingAvailable(@NonNull PdfActivityConfiguration configuration) {
        return Modules.getFeatures().hasLicenseFeature(NativeLicenseFeatures.PDF_CREATION);
    }

    public void print(@NonNull Context context, @NonNull PdfDocument document) {
        print(context, document, new PrintOptions(true));
    }

    /**
     * Hands the document to the system's print dialog.
     *
     * @throws InvalidNutrientLicenseException if the licence doesn't allow creating PDFs.
     */
    public void print(@NonNull Context context, @NonNull PdfDocument document, @NonNull PrintOptions options) {
        if (!Modules.getFeatures().hasLicenseFeature(NativeLicenseFeatures.PDF_CREATION)) {
            throw new InvalidNutrientLicenseException(
                    "Your current license does not allow creation of new PDF documents. This is mandatory for printing to work!");
        }
        String name = document.getTitle() != null ? document.getTitle() : "Document";
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        printManager.print(name, new DocumentAdapter(context, document, name), null);
    }

    /** Writes the pages that the print service asks for, changes included, through the SDK's print writer. */
    private static final class DocumentAdapter extends PrintDocumentAdapter {
        @NonNull private final Context context;
        @NonNull private final PdfDocument document;
        @NonNull private final String name;
        @Nullable private PrintAttributes attributes;
        private boolean preview;

        DocumentAdapter(@NonNull Context context, @NonNull PdfDocument document, @NonNull String name) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.document = document;
            this.name = name;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                             LayoutResultCallback callback, Bundle extras) {
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            attributes = newAttributes;
            preview = extras != null && extras.getBoolean(EXTRA_PRINT_PREVIEW);
            callback.onLayoutFinished(new PrintDocumentInfo.Builder(name + ".pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(document.getPageCount())
                    .build(), true);
        }

        /** The pages go on the paper's size, in points; without one, on the size of the first page. */
        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                            WriteResultCallback callback) {
            PrintAttributes printAttributes = attributes != null ? attributes : new PrintAttributes.Builder().build();
            PrintAttributes.MediaSize media = printAttributes.getMediaSize();
            Size size = media == null ? document.getPageSize(0)
                    : new Size(media.getWidthMils() * 72f / 1000f, media.getHeightMils() * 72f / 1000f);
            new CorePrintWriter((InternalPdfDocument) document, size, printAttributes, preview)
                    .writeDocument(pages, destination, cancellationSignal, callback);
        }
    }
}
