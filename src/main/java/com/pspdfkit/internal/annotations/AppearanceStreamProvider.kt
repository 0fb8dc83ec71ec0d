package com.pspdfkit.internal.annotations

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.appearance.AppearanceStreamGenerator
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The appearance stream generators given to a document's annotation provider: an annotation is
 * drawn by its own generator, else by the first of these that takes it.
 */
class AppearanceStreamProvider {
    internal val generators = CopyOnWriteArrayList<AppearanceStreamGenerator>()

    /** The generator that draws the annotation, or null when the document draws it. */
    fun getAppearanceStreamGenerator(annotation: Annotation): AppearanceStreamGenerator? =
        annotation.appearanceStreamGenerator ?: generators.firstOrNull { it.shouldUseGeneratorForAnnotation(annotation) }
}
