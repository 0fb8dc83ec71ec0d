package com.pspdfkit.internal.annotations

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.CircleAnnotation
import com.pspdfkit.annotations.FileAnnotation
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.annotations.HighlightAnnotation
import com.pspdfkit.annotations.InkAnnotation
import com.pspdfkit.annotations.LineAnnotation
import com.pspdfkit.annotations.LinkAnnotation
import com.pspdfkit.annotations.NoteAnnotation
import com.pspdfkit.annotations.PolygonAnnotation
import com.pspdfkit.annotations.PolylineAnnotation
import com.pspdfkit.annotations.RedactionAnnotation
import com.pspdfkit.annotations.RichMediaAnnotation
import com.pspdfkit.annotations.ScreenAnnotation
import com.pspdfkit.annotations.SoundAnnotation
import com.pspdfkit.annotations.SquareAnnotation
import com.pspdfkit.annotations.SquigglyAnnotation
import com.pspdfkit.annotations.StampAnnotation
import com.pspdfkit.annotations.StrikeOutAnnotation
import com.pspdfkit.annotations.UnderlineAnnotation
import com.pspdfkit.annotations.UnknownAnnotation
import com.pspdfkit.annotations.WidgetAnnotation
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager
import com.pspdfkit.internal.core.nativeAnnotationTypeToAnnotationType
import com.pspdfkit.internal.jni.NativeAnnotation
import com.pspdfkit.internal.jni.NativeLicenseFeatures
import kotlinx.coroutines.sync.withLock

/**
 * Creates a Java annotation model for the given [nativeAnnotation].
 *
 * Annotations that already have an id are attached to the document. New annotations are held by
 * the native annotation manager under a lookup key when [retainDetachedNativeAnnotation] is set.
 *
 * @param nativeAnnotation The native annotation to turn into a Java model.
 *
 * @param retainDetachedNativeAnnotation Whether to hold a new, detached native annotation for later lookup.
 *
 * @return The newly created annotation, or `null` if it could not be created.
 *
 */
internal suspend fun AnnotationProviderImpl.createAnnotationForNativeAnnotationLocked(
    nativeAnnotation: NativeAnnotation,
    retainDetachedNativeAnnotation: Boolean,
): Annotation? {
    val availableProperties = nativeAnnotationManager.getProperties(nativeAnnotation)
    // Missing or empty native properties yield null before any model or property manager is
    // created.
    if (availableProperties == null || availableProperties.isEmpty()) {
        return null
    }

    val nativePropertyManager = AnnotationPropertyManager()
    nativePropertyManager.connectNativeObjects(nativeAnnotation, this)
    // Properties are read from the native object before any model is built around this manager.
    nativePropertyManager.getPropertiesFromNative()

    // An annotation without an id is not yet part of the document.
    val isNew = nativeAnnotation.annotationId == null
    val annotationType = nativeAnnotationTypeToAnnotationType(nativeAnnotation.annotationType)

    val annotation: Annotation? = when (annotationType) {
        AnnotationType.NOTE -> NoteAnnotation(nativePropertyManager, isNew)
        AnnotationType.HIGHLIGHT -> HighlightAnnotation(nativePropertyManager, isNew)
        AnnotationType.UNDERLINE -> UnderlineAnnotation(nativePropertyManager, isNew)
        AnnotationType.SQUIGGLY -> SquigglyAnnotation(nativePropertyManager, isNew)
        AnnotationType.STRIKEOUT -> StrikeOutAnnotation(nativePropertyManager, isNew)
        AnnotationType.CIRCLE -> CircleAnnotation(nativePropertyManager, isNew)
        AnnotationType.LINE -> LineAnnotation(nativePropertyManager, isNew)
        AnnotationType.FREETEXT -> FreeTextAnnotation(nativePropertyManager, isNew)
        AnnotationType.INK -> InkAnnotation(nativePropertyManager, isNew)
        AnnotationType.SQUARE -> SquareAnnotation(nativePropertyManager, isNew)
        AnnotationType.POLYGON -> PolygonAnnotation(nativePropertyManager, isNew)
        AnnotationType.POLYLINE -> PolylineAnnotation(nativePropertyManager, isNew)
        AnnotationType.LINK -> LinkAnnotation(nativePropertyManager, isNew)
        // Stamp and widget annotations get an image resource; file, sound, rich media and screen
        // annotations get a plain resource.
        AnnotationType.STAMP -> StampAnnotation(
            nativePropertyManager,
            isNew,
            nativeResourceManager.findImageResource(nativeAnnotation),
        )
        AnnotationType.WIDGET -> WidgetAnnotation(
            nativePropertyManager,
            isNew,
            nativeResourceManager.findImageResource(nativeAnnotation),
        )
        AnnotationType.FILE -> FileAnnotation(
            nativePropertyManager,
            isNew,
            nativeResourceManager.findResource(nativeAnnotation),
        )
        AnnotationType.SOUND -> SoundAnnotation(
            nativePropertyManager,
            isNew,
            nativeResourceManager.findResource(nativeAnnotation),
        )
        AnnotationType.RICHMEDIA -> RichMediaAnnotation(
            nativePropertyManager,
            isNew,
            nativeResourceManager.findResource(nativeAnnotation),
        )
        AnnotationType.SCREEN -> ScreenAnnotation(
            nativePropertyManager,
            isNew,
            nativeResourceManager.findResource(nativeAnnotation),
        )
        // Without the redaction license feature no model is created, so the caller gets null.
        AnnotationType.REDACT -> {
            if (Modules.getFeatures().hasLicenseFeature(NativeLicenseFeatures.REDACTION)) {
                RedactionAnnotation(nativePropertyManager, isNew)
            } else {
                null
            }
        }
        else -> {
            // Types without a dedicated class keep the native type value in an UnknownAnnotation.
            UnknownAnnotation(nativeAnnotation.annotationType, nativePropertyManager, isNew)
        }
    }

    if (annotation == null) {
        return null
    }

    // Attaching or holding runs under addRemoveMutex. A new annotation with
    // retainDetachedNativeAnnotation false is neither cached nor held, so it gets no lookup key.
    addRemoveMutex.withLock {
        // Attach the native object to this annotation.
        if (!isNew) {
            // Existing annotations are registered in nativeAnnotationCache, and the returned
            // holder is handed to the model.
            val nativeAnnotationHolder =
                nativeAnnotationCache.putNativeAnnotation(nativeAnnotation, nativeAnnotationManager)
            annotation.onAttachToDocument(internalPdfDocument, nativeAnnotationHolder)
        } else if (retainDetachedNativeAnnotation) {
            // Hold the detached native annotation and keep its lookup key in the Java object,
            // so the native object can be found again later.
            val lookupKey = nativeAnnotationManager.holdAnnotation(nativeAnnotation)
            annotation.setDetachedAnnotationLookupKey(lookupKey, nativeAnnotationManager)
        }
    }

    // This link is set for every created annotation, attached or not, outside addRemoveMutex.
    PlatformAnnotationHolder.setPlatformAnnotation(annotation, nativeAnnotation)

    return annotation
}
