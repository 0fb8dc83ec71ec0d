package com.pspdfkit.internal.annotations

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.internal.jni.NativeAnnotation
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** Links each engine annotation to the annotation model made of it, while both are in use. */
internal object PlatformAnnotationHolder {
    private val platformAnnotations = WeakHashMap<NativeAnnotation, WeakReference<Annotation>>()

    fun setPlatformAnnotation(annotation: Annotation, nativeAnnotation: NativeAnnotation) = synchronized(platformAnnotations) {
        platformAnnotations[nativeAnnotation] = WeakReference(annotation)
    }
}
