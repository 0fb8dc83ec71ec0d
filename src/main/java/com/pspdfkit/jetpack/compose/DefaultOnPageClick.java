/*
 * Supplies the default onPageClick callback used for bit 64 of documentListeners' defaults. It
 * checks the document for null, returns Boolean.FALSE, and does not read the page index, motion
 * event, point or annotation.
 */
package com.pspdfkit.jetpack.compose;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function5;

import kotlin.jvm.internal.Lambda;

final class DefaultOnPageClick extends Lambda implements Function5 {

    /**
     * Arity 5 matches the five parameters of Function5.
     */
    public static final DefaultOnPageClick INSTANCE = new DefaultOnPageClick(5);

    public DefaultOnPageClick(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object pdfDocument, Object pageIndex, Object motionEvent, Object pointF, Object annotation) {
        // pageIndex is unboxed through Number, so a null page index throws.
        return invoke((PdfDocument) pdfDocument, ((Number) pageIndex).intValue(), (MotionEvent) motionEvent, (PointF) pointF, (Annotation) annotation);
    }

    /**
     * Only the document is null-checked, so motionEvent, pointF and annotation may each be null.
     */
    public final Boolean invoke(PdfDocument pdfDocument, int pageIndex, MotionEvent motionEvent, PointF pointF, Annotation annotation) {
        Intrinsics.checkNotNullParameter(pdfDocument, "<anonymous parameter 0>");
        return Boolean.FALSE;
    }
}
