package com.pspdfkit.contentediting.models

/** The style of the text at a selection in a text block: its face, size and colour, null where not known. */
class StyleInfo(
    val faceName: String? = null,
    val size: Float? = null,
    val color: Int? = null,
)
