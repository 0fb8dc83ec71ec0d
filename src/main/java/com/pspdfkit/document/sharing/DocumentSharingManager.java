package com.pspdfkit.document.sharing;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.processor.PdfProcessorTask;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.jni.NativeLicenseFeatures;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Shares a document: writes a copy, changes included, into the sharing provider's folder off the
 * main thread, then hands its content Uri to the controller. A processed copy (flattened or
 * without annotations, as the options ask) needs the licence's PDF creation feature; without it
 * the copy keeps its annotations.
 */
public final class DocumentSharingManager {
    private static final String LOG_TAG = "Nutri.DocumentSharing";

    private DocumentSharingManager() {}

    @NonNull
    public static Disposable shareDocument(@NonNull DocumentSharingController controller, @NonNull PdfDocument document,
                                           @Nullable SharingOptions options) {
        Context context = controller.getContext();
        if (context == null) throw new IllegalStateException("The sharing controller has no context.");
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String name = options != null && options.getDocumentName() != null ? options.getDocumentName() : document.getTitle();
        PdfProcessorTask task = options != null && options.getAnnotationProcessingMode() != PdfProcessorTask.AnnotationProcessingMode.KEEP
                && Modules.getFeatures().hasLicenseFeature(NativeLicenseFeatures.PDF_CREATION) ? options.getProcessorTask(document) : null;
        return Single.fromCallable(() -> task == null
                        ? DocumentSharingProviderProcessor.prepareDocumentForSharing(appContext, document, name != null ? name : "Document")
                        : DocumentSharingProviderProcessor.prepareDocumentForSharing(appContext, document, task, name != null ? name : "Document"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(controller::onDocumentPrepared, error -> {
                    PdfLog.e(LOG_TAG, error, "The document could not be prepared for sharing.");
                    controller.onSharingError(error);
                });
    }
}
