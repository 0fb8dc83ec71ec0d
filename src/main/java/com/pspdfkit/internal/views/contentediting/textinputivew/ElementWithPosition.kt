/*
 * Pairs an element with its line index, its index within that line, and its text start and end.
 */
package com.pspdfkit.internal.views.contentediting.textinputivew

import com.pspdfkit.internal.contentediting.models.Element

internal data class ElementWithPosition(
    val element: Element,
    val lineIndex: Int,
    val indexWithinLine: Int,
    val textStart: Int,
    val textEnd: Int,
)
