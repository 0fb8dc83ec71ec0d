/*
 * Long-press callback receiving the document, page index, motion event, a point and an annotation;
 * returns a boolean.
 */
package com.pspdfkit.listeners;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;

public interface OnDocumentLongPressListener {
    boolean onDocumentLongPress(PdfDocument pdfDocument, int pageIndex, MotionEvent motionEvent, PointF pointF, Annotation annotation);
}
