package com.pspdfkit.internal.datastructures

/** A size in whole pixels, such as a page bitmap's. */
data class InternalSize(
    val width: Int,
    val height: Int,
)
