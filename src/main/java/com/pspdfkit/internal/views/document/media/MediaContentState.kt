package com.pspdfkit.internal.views.document.media

/**
 * Where the media of a page's screen or rich media annotation stood: the page and annotation it
 * plays for, its position (ms) and whether it was playing. The document view keeps these across
 * the fragment's views being made anew.
 */
internal data class MediaContentState(
    val pageIndex: Int,
    val annotationObjectNumber: Int,
    val positionMs: Int,
    val isPlaying: Boolean,
)
