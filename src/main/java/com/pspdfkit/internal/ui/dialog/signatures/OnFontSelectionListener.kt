package com.pspdfkit.internal.ui.dialog.signatures

import com.pspdfkit.ui.fonts.Font

/** Told of the font picked for a typed signature. */
interface OnFontSelectionListener {
    fun onFontSelectionChange(font: Font)
}
