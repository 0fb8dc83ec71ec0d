/*
 * Appends a state change to an annotation's native object while holding the provider mutex,
 * returning the native manager's result, or null when the annotation has no native object.
 */
package com.pspdfkit.internal.annotations

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.note.AnnotationStateChange
import com.pspdfkit.internal.core.annotationStateChangeToNativeAnnotationStateChange
import com.pspdfkit.internal.jni.NativeAnnotation
import kotlinx.coroutines.sync.withLock

internal suspend fun AnnotationProviderImpl.appendAnnotationStateLocked(
    annotation: Annotation,
    annotationStateChange: AnnotationStateChange,
): NativeAnnotation? {
    // The license check runs before the mutex is taken, so it stays outside the locked section.
    ensureAnnotationRepliesLicense()
    return providerMutex.withLock {
        annotation.nativeAnnotation?.let { nativeAnnotation ->
            nativeAnnotationManager.appendAnnotationState(
                nativeAnnotation,
                annotationStateChangeToNativeAnnotationStateChange(annotationStateChange),
            )
        }
    }
}
