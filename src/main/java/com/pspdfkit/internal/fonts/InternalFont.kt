/*
 * Models a closed set of three font singletons, each pairing a font name with a drawable resource
 * id, and resolves a name to one of them without regard to case.
 */
package com.pspdfkit.internal.fonts

import com.pspdfkit.R
import com.pspdfkit.ui.fonts.Font

/**
 * Represents fonts that are always present on PDF, no matter the platform.
 */
internal sealed class InternalFont(
    fontName: String,
    val fontDrawable: Int
) : Font(fontName) {

    /**
     * Compares with this font's name ignoring case, so "helvetica" and "HELVETICA" both match
     * Helvetica.
     */
    fun matches(name: String) = name.equals(this.name, ignoreCase = true)

    object Helvetica : InternalFont("Helvetica", R.drawable.pspdf__ic_font_helvetica)
    object Times : InternalFont("Times", R.drawable.pspdf__ic_font_times)
    object Courier : InternalFont("Courier", R.drawable.pspdf__ic_font_courier)

    companion object {
        // Returns null when the name matches none of the three fonts.
        fun getByName(name: String): InternalFont? {
            return when {
                Helvetica.matches(name) -> Helvetica
                Courier.matches(name) -> Courier
                Times.matches(name) -> Times
                else -> null
            }
        }
    }
}
