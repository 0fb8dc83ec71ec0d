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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prints documents through Android's print framework. Printing writes a new PDF, so it needs the
 * licence's PDF creation feature. The printed copy holds the annotations as the document does:
 * leaving them out ({@link PrintOptions} without annotations) needs the document processor.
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

    /** Writes the whole document, changes included, for the print service. */
    private static final class DocumentAdapter extends PrintDocumentAdapter {
        @NonNull private final Context context;
        @NonNull private final PdfDocument document;
        @NonNull private final String name;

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
            callback.onLayoutFinished(new PrintDocumentInfo.Builder(name + ".pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(document.getPageCount())
                    .build(), true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                            WriteResultCallback callback) {
            File copy = null;
            try {
                copy = File.createTempFile("print", ".pdf", context.getCacheDir());
                //noinspection ResultOfMethodCallIgnored
                copy.delete();
                document.save(copy.getPath());
                try (InputStream input = new FileInputStream(copy); OutputStream output = new FileOutputStream(destination.getFileDescriptor())) {
                    byte[] buffer = new byte[65536];
                    for (int n; (n = input.read(buffer)) > 0; ) {
                        if (cancellationSignal.isCanceled()) {
                            callback.onWriteCancelled();
                            return;
                        }
                        output.write(buffer, 0, n);
                    }
                }
                callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
            } catch (Exception e) {
                callback.onWriteFailed(e.getMessage());
            } finally {
                if (copy != null) {
                    //noinspection ResultOfMethodCallIgnored
                    copy.delete();
                }
            }
        }
    }
}
