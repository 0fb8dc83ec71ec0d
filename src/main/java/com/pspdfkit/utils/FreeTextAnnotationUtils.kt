package com.pspdfkit.utils

import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.internal.utilities.positionCallOutPoints

/** Helpers for free text annotations. */
object FreeTextAnnotationUtils {
    /** Places a callout's knee and end points so that its line meets the text box from its start point. */
    @JvmStatic
    fun placeCallOutPoints(annotation: FreeTextAnnotation) {
        annotation.positionCallOutPoints()
    }
}
