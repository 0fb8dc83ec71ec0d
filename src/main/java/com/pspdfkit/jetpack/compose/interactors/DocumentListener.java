/*
 * An immutable holder of eleven document-event callbacks, one public final field each, with no
 * logic of its own. Whoever builds it supplies every callback, and the fields are read from
 * outside to invoke them.
 */
package com.pspdfkit.jetpack.compose.interactors;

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
 * Listens to the document events of a document view as side-effects, one callback an event, in the
 * order of DefaultListeners.documentListeners.
 */
public class DocumentListener {
    public static final int $stable = 0;

    /**
     * The two load callbacks differ by argument: the first gets the PdfDocument, while
     * onDocumentLoadFailed gets only the Throwable.
     */
    public final Function1<PdfDocument, Unit> onDocumentLoaded;
    public final Function1<Throwable, Unit> onDocumentLoadFailed;
    /**
     * Unlike the other save callbacks, this one also gets the DocumentSaveOptions and returns a
     * Boolean that its invoker can read.
     */
    public final Function2<PdfDocument, DocumentSaveOptions, Boolean> onDocumentSave;
    public final Function1<PdfDocument, Unit> onDocumentSaveCancelled;
    public final Function2<PdfDocument, Throwable, Unit> onDocumentSaveFailed;
    public final Function1<PdfDocument, Unit> onDocumentSaved;
    /**
     * Its five arguments come in this order: the document, an Integer, the MotionEvent, a PointF
     * and an Annotation; it returns a Boolean.
     */
    public final Function5<PdfDocument, Integer, MotionEvent, PointF, Annotation, Boolean> onPageClick;
    /**
     * This is the only callback here that takes no arguments.
     */
    public final Function0<Boolean> onDocumentClick;
    public final Function2<PdfDocument, Integer, Unit> onPageChanged;
    public final Function3<PdfDocument, Integer, Float, Unit> onDocumentZoomed;
    public final Function2<PdfDocument, Integer, Unit> onPageUpdated;

    /**
     * Stores each argument unchanged in its field, with no null checks; the final fields cannot be
     * reassigned afterwards.
     */
    public DocumentListener(Function1<PdfDocument, Unit> onDocumentLoaded, Function1<Throwable, Unit> onDocumentLoadFailed, Function2<PdfDocument, DocumentSaveOptions, Boolean> onDocumentSave, Function1<PdfDocument, Unit> onDocumentSaveCancelled, Function2<PdfDocument, Throwable, Unit> onDocumentSaveFailed, Function1<PdfDocument, Unit> onDocumentSaved, Function5<PdfDocument, Integer, MotionEvent, PointF, Annotation, Boolean> onPageClick, Function0<Boolean> onDocumentClick, Function2<PdfDocument, Integer, Unit> onPageChanged, Function3<PdfDocument, Integer, Float, Unit> onDocumentZoomed, Function2<PdfDocument, Integer, Unit> onPageUpdated) {
        this.onDocumentLoaded = onDocumentLoaded;
        this.onDocumentLoadFailed = onDocumentLoadFailed;
        this.onDocumentSave = onDocumentSave;
        this.onDocumentSaveCancelled = onDocumentSaveCancelled;
        this.onDocumentSaveFailed = onDocumentSaveFailed;
        this.onDocumentSaved = onDocumentSaved;
        this.onPageClick = onPageClick;
        this.onDocumentClick = onDocumentClick;
        this.onPageChanged = onPageChanged;
        this.onDocumentZoomed = onDocumentZoomed;
        this.onPageUpdated = onPageUpdated;
    }
}
