package com.pspdfkit.internal.annotations

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationProvider
import com.pspdfkit.internal.undo.EditRecorder
import com.pspdfkit.internal.undo.annotations.AnnotationAddRemoveEdit
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener

/**
 * Runs the action on the provider; the annotations that it adds or removes reach the listener as
 * one edit (a compound one for several), so that they are undone together.
 */
internal fun AnnotationProviderImpl.createCompoundEditForAction(listener: OnEditRecordedListener?, action: () -> Unit) {
    if (listener == null) return action()
    val recorder = EditRecorder<AnnotationAddRemoveEdit>(listener)
    val recording = object : AnnotationProvider.OnAnnotationUpdatedListener {
        override fun onAnnotationCreated(annotation: Annotation) = recorder.addEditToCurrentRecordingSession(AnnotationAddRemoveEdit(annotation, true))
        override fun onAnnotationUpdated(annotation: Annotation) = Unit
        override fun onAnnotationRemoved(annotation: Annotation) = recorder.addEditToCurrentRecordingSession(AnnotationAddRemoveEdit(annotation, false))
        override fun onAnnotationZOrderChanged(pageIndex: Int, oldOrder: List<Annotation>, newOrder: List<Annotation>) = Unit
    }
    addOnAnnotationUpdatedListener(recording)
    try {
        recorder.record(action)
    } finally {
        removeOnAnnotationUpdatedListener(recording)
    }
}
