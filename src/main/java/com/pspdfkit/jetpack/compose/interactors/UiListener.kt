package com.pspdfkit.jetpack.compose.interactors

import com.pspdfkit.listeners.scrolling.ScrollState

/** Listens to the scrolling of a document view as side-effects, one callback an event. */
public class UiListener(
    public val onDocumentScrolled: (currentX: Int, currentY: Int, maxX: Int, maxY: Int, extentX: Int, extentY: Int) -> Unit,
    public val onScrollStateChanged: (ScrollState) -> Unit,
)
