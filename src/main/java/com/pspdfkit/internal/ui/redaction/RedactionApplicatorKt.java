package com.pspdfkit.internal.ui.redaction;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.utils.PdfLog;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class RedactionApplicatorKt {
    private static final String LOG_TAG = "Nutri.RedactApplicator";

    /**
     * Applies the document's redactions: the document is written anew to its source with the content
     * under them removed and their overlays drawn in, then its pages' annotations are read again.
     * Emits the redactions that were applied.
     */
    @NonNull
    public static Single<List<Annotation>> applyRedactions(@NonNull InternalPdfDocument document) {
        return Single.fromCallable(() -> {
            List<Annotation> redactions = document.getAnnotationProvider().getAllAnnotationsOfType(EnumSet.of(AnnotationType.REDACT));
            Set<Integer> pages = new HashSet<>();
            for (Annotation redaction : redactions) pages.add(redaction.getPageIndex());
            DocumentSaveOptions options = document.getDefaultDocumentSaveOptions();
            // An incremental save would keep the removed content in the file's earlier part.
            options.setIncremental(false);
            options.setApplyRedactions(true);
            document.save(options);
            document.getAnnotationProvider().refreshCachedAnnotationsForPages(pages);
            document.getRenderingHelper().clearPageCache();
            PdfLog.d(LOG_TAG, "Applied %d redactions on %d pages.", redactions.size(), pages.size());
            return redactions;
        }).subscribeOn(Schedulers.io());
    }
}
