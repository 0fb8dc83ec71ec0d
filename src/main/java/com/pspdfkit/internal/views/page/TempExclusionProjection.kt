/*
 * Pairs excluded annotations with the object numbers passed alongside them.
 */
package com.pspdfkit.internal.views.page

import com.pspdfkit.annotations.Annotation

data class TempExclusionProjection(
    val annotations: List<Annotation>,
    val objectNumbersForCore: List<Int>,
)
