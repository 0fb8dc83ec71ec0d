/*
 * Reacts to the annotation creator dialog: once a creator name is set, it enters annotating mode
 * with the stored tool and variant; the name itself is ignored and aborting does nothing.
 */
package com.pspdfkit.ui

import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant

internal class AnnotatingModeCreatorSetListener(
    private val documentView: DocumentView,
    private val annotationTool: AnnotationTool,
    private val annotationToolVariant: AnnotationToolVariant
) : AnnotationCreatorInputDialogFragment.OnAnnotationCreatorSetListener {
    override fun onAbort() {}
    override fun onAnnotationCreatorSet(annotationCreator: String) {
        documentView.enterAnnotatingMode(annotationTool, annotationToolVariant)
    }
}
