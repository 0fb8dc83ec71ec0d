/*
 * Reads the eraser outline color once, at construction, from the theme's pspdf__eraserStyle
 * attribute or else the default eraser style, falling back to the light outline color.
 */
package com.pspdfkit.internal.ui.inspector

import android.content.Context
import com.pspdfkit.R

class EraserThemeConfiguration(
    val context: Context
) {
    val eraserOutlineColor: Int

    init {
        val theme = context.theme
        val typedArray = theme.obtainStyledAttributes(
            null,
            ATTRIBUTES,
            ATTRIBUTES_RESOURCE,
            DEFAULT_STYLE_RESOURCE
        )
        eraserOutlineColor = typedArray.getColor(
            R.styleable.pspdf__EraserTool_pspdf__eraserOutlineColor,
            context.getColor(R.color.pspdf__outlineLight)
        )
        // Recycled only after the color has been copied into the field.
        typedArray.recycle()
    }

    companion object {
        private val ATTRIBUTES = R.styleable.pspdf__EraserTool
        private val ATTRIBUTES_RESOURCE = R.attr.pspdf__eraserStyle
        private val DEFAULT_STYLE_RESOURCE = R.style.PSPDFKit_EraserTool
    }
}
