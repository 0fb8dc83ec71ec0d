package com.pspdfkit.internal.views.annotations.selection

/** Hears an annotation view draw its annotation's new rendering. */
fun interface OnAnnotationViewRenderedListener {
    fun onAnnotationViewRendered()
}
