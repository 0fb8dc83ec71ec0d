/*
 * Keeps track of annotations whose page rendering has been turned off, holding each in either an
 * Editing or a PendingAttachment state. Entries are keyed by UUID. If the UUID no longer matches,
 * lookups fall back to finding the same annotation instance. disable creates or keeps an Editing
 * entry, deferEnableUntilAttachment turns an entry into PendingAttachment, and clear removes an
 * entry and returns its state. projection gives every tracked annotation, plus the snapshot object
 * numbers of Editing entries only.
 */
package com.pspdfkit.internal.views.page

import com.pspdfkit.annotations.Annotation

internal class AnnotationRenderTracker {
    /**
     * The map keeps insertion order, and putting to an existing key does not move it, so
     * projection lists annotations in the order they were first tracked.
     */
    private val trackedByUuid = LinkedHashMap<String, TrackedAnnotation>()

    /**
     * PendingAttachment entries add their annotation to the first list but no object number to the
     * second.
     */
    fun projection(): TempExclusionProjection {
        return TempExclusionProjection(
            trackedByUuid.values.map { it.annotation },
            trackedByUuid.values.mapNotNull { tracked ->
                when (val state = tracked.state) {
                    is AnnotationTrackingState.Editing -> state.snapshotObjectNumber
                    is AnnotationTrackingState.PendingAttachment -> null
                }
            },
        )
    }

    fun clearAll() {
        trackedByUuid.clear()
    }

    fun trackedStateFor(annotation: Annotation): AnnotationTrackingState? {
        val key = keyFor(annotation) ?: return null
        return trackedByUuid[key]?.state
    }

    /**
     * Untracked annotations get their own uuid as the key.
     */
    fun trackingKeyFor(annotation: Annotation): String = keyFor(annotation) ?: annotation.uuid

    /**
     * Swaps in the new instance but keeps the stored state; does nothing if the annotation is not
     * tracked.
     */
    fun updateAnnotationReference(annotation: Annotation) {
        val key = keyFor(annotation) ?: return
        val state = trackedByUuid[key]?.state ?: return
        trackedByUuid[key] = TrackedAnnotation(annotation, state)
    }

    /**
     * Example: the snapshot holds Int.MIN_VALUE and the annotation now has object number 42, so
     * the entry becomes Editing(42) and the method returns true. Any other case only refreshes the
     * reference and returns false.
     */
    fun updateEditingSnapshotIfObjectNumberWasAssigned(
        annotation: Annotation,
        editing: AnnotationTrackingState.Editing,
    ): Boolean {
        if (editing.snapshotObjectNumber == Int.MIN_VALUE &&
            annotation.objectNumber != Int.MIN_VALUE
        ) {
            val key = keyFor(annotation) ?: annotation.uuid
            trackedByUuid[key] = TrackedAnnotation(
                annotation,
                editing.copy(snapshotObjectNumber = annotation.objectNumber),
            )
            return true
        }

        updateAnnotationReference(annotation)
        return false
    }

    /**
     * Replaces the entry with PendingAttachment, keeping the destination and attached flag but not
     * the snapshot object number.
     */
    fun deferEnableUntilAttachment(
        annotation: Annotation,
        editing: AnnotationTrackingState.Editing,
    ) {
        val key = keyFor(annotation) ?: annotation.uuid
        trackedByUuid[key] = TrackedAnnotation(
            annotation,
            AnnotationTrackingState.PendingAttachment(
                destination = editing.destination,
                wasAttachedAtDisable = editing.wasAttachedAtDisable,
            ),
        )
    }

    /**
     * An existing Editing state is kept, so disabling again does not reset its snapshot. A
     * PendingAttachment or missing entry gets a new Editing state built from the annotation's
     * current values. The stored instance is replaced in every case.
     */
    fun disable(
        annotation: Annotation,
        destination: AnnotationRenderDestination,
    ) {
        val key = keyFor(annotation) ?: annotation.uuid
        val state = when (val trackedState = trackedByUuid[key]?.state) {
            is AnnotationTrackingState.Editing -> trackedState
            is AnnotationTrackingState.PendingAttachment, null ->
                AnnotationTrackingState.Editing(
                    snapshotObjectNumber = annotation.objectNumber,
                    destination = destination,
                    wasAttachedAtDisable = annotation.isAttached,
                )
        }
        trackedByUuid[key] = TrackedAnnotation(annotation, state)
    }

    fun clear(annotation: Annotation): AnnotationTrackingState? {
        val key = keyFor(annotation) ?: return null
        return trackedByUuid.remove(key)?.state
    }

    /**
     * The identity fallback scans all entries, so its cost grows with the number tracked.
     */
    private fun keyFor(annotation: Annotation): String? {
        return when {
            trackedByUuid.containsKey(annotation.uuid) -> annotation.uuid
            // Fall back to matching the tracked annotation instance itself.
            else -> trackedByUuid.entries.firstOrNull { it.value.annotation === annotation }?.key
        }
    }
}
