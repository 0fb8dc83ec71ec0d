package com.pspdfkit.document.sharing;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Shares a document: writes a copy, changes included, into the sharing provider's folder off the
 * main thread, then hands its content Uri to the controller. The copy keeps its annotations: a
 * processed copy (flattened or without annotations) needs the licence's PDF creation feature,
 * which the SDK's screens check before they offer it.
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
        return Single.fromCallable(() -> DocumentSharingProviderProcessor.prepareDocumentForSharing(appContext, document,
                        name != null ? name : "Document"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(controller::onDocumentPrepared, error -> {
                    PdfLog.e(LOG_TAG, error, "The document could not be prepared for sharing.");
                    controller.onSharingError(error);
                });
    }
}
