/*
 * The two states of a tracked annotation: Editing also keeps the object number captured at disable
 * time, while PendingAttachment has only the shared destination and attached flag.
 */
package com.pspdfkit.internal.views.page

internal sealed interface AnnotationTrackingState {
    val destination: AnnotationRenderDestination
    val wasAttachedAtDisable: Boolean

    data class Editing(
        val snapshotObjectNumber: Int,
        override val destination: AnnotationRenderDestination,
        override val wasAttachedAtDisable: Boolean,
    ) : AnnotationTrackingState

    data class PendingAttachment(
        override val destination: AnnotationRenderDestination,
        override val wasAttachedAtDisable: Boolean,
    ) : AnnotationTrackingState
}
