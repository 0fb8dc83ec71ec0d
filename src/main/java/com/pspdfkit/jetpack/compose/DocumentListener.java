/*
 * Exposes the interactors' document listener under the compose package's own name by adding
 * nothing but a constructor. Its eleven callbacks are handed to the superclass unchanged and in
 * the same order.
 */
package com.pspdfkit.jetpack.compose;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function5;

/**
 * Listens to the document events of a DocumentView as side-effects, one callback an event, in the
 * order of DefaultListeners.documentListeners: the document listener of the interactors under this
 * package's name.
 */
public final class DocumentListener extends com.pspdfkit.jetpack.compose.interactors.DocumentListener {
    /**
     * All arguments are passed by position, so their order must match the superclass constructor
     * exactly. Only onDocumentSave, onPageClick and onDocumentClick return a Boolean; the other
     * callbacks return Unit.
     */
    public DocumentListener(Function1<PdfDocument, Unit> onDocumentLoaded, Function1<Throwable, Unit> onDocumentLoadFailed, Function2<PdfDocument, DocumentSaveOptions, Boolean> onDocumentSave, Function1<PdfDocument, Unit> onDocumentSaveCancelled, Function2<PdfDocument, Throwable, Unit> onDocumentSaveFailed, Function1<PdfDocument, Unit> onDocumentSaved, Function5<PdfDocument, Integer, MotionEvent, PointF, Annotation, Boolean> onPageClick, Function0<Boolean> onDocumentClick, Function2<PdfDocument, Integer, Unit> onPageChanged, Function3<PdfDocument, Integer, Float, Unit> onDocumentZoomed, Function2<PdfDocument, Integer, Unit> onPageUpdated) {
        super(onDocumentLoaded, onDocumentLoadFailed, onDocumentSave, onDocumentSaveCancelled, onDocumentSaveFailed, onDocumentSaved, onPageClick, onDocumentClick, onPageChanged, onDocumentZoomed, onPageUpdated);
    }
}
