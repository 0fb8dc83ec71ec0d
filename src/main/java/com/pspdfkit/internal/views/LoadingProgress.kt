package com.pspdfkit.internal.views

/**
 * Progress state of a document load, shown by the fragment-level loading bar.
 */
internal sealed interface LoadingProgress {
    /** Loading hasn't started; the bar stays hidden. */
    data object Idle : LoadingProgress

    /** Loading is in progress but no measurable progress is available. */
    data object Indeterminate : LoadingProgress

    /** Loading progress has a measurable value. */
    data class Determinate(val value: Float) : LoadingProgress
}
