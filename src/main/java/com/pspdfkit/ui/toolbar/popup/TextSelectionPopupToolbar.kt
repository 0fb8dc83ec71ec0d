package com.pspdfkit.ui.toolbar.popup

/** The text selection's popup toolbar, under the name that the Kotlin callers give it. */
typealias TextSelectionPopupToolbar = PdfTextSelectionPopupToolbar
