/*
 * Declares the callbacks an internal content-editing component raises when a text block's
 * selection, text or block style changes, or when the view should scroll to a block's bounds.
 */
package com.pspdfkit.internal.views.contentediting

import android.graphics.RectF
import com.pspdfkit.contentediting.models.StyleInfo
import com.pspdfkit.contentediting.models.TextBlockStyleInfo
import com.pspdfkit.internal.contentediting.models.TextBlock

internal interface ContentEditingListener {

    fun onSelectionChanged(changedTextBlock: TextBlock, currentStyle: StyleInfo, selStart: Int, selEnd: Int, markStyleBarAsDirty: Boolean)

    /**
     * The last two flags default to false, so callers may leave them out.
     */
    fun onTextBlockChanged(changedTextBlock: TextBlock, markDirty: Boolean, forceReflow: Boolean, forcePropertiesUpdate: Boolean = false, force: Boolean = false)

    fun onTextBlockStyleChanged(changedTextBlock: TextBlock, currentStyle: TextBlockStyleInfo)

    fun onScrollTo(textBlockBounds: RectF)
}
