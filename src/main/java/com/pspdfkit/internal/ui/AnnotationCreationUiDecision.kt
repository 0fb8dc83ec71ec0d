package com.pspdfkit.internal.ui

/**
 * UI state applied while an annotation creation mode is active.
 *
 * @property forceHideUserInterface Whether the document UI should be hidden.
 * @property insetsEnabled Whether insets are enabled; may be `null`.
 */
internal data class AnnotationCreationUiDecision(
    val forceHideUserInterface: Boolean,
    val insetsEnabled: Boolean?,
)
