package com.pspdfkit.jetpack.compose.interactors

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.ui.special_mode.controller.AnnotationSelectionController

/**
 * Listens to the annotation selection of a document view as side-effects, one callback an event of
 * the document's selection listener (none given: the event is let through).
 */
public open class AnnotationListener @JvmOverloads constructor(
    public open val onPrepareAnnotationSelection: ((AnnotationSelectionController, Annotation, Boolean) -> Boolean)? = null,
    public open val onAnnotationSelected: ((Annotation, Boolean) -> Unit)? = null,
    public open val onAnnotationDeselected: ((Annotation, Boolean) -> Unit)? = null,
    public val onAnnotationSelectionFinished: ((List<Annotation>, Boolean) -> Unit)? = null,
)
