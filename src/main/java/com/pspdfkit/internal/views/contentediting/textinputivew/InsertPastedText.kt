/*
 * Pastes text into the view's text block. With a cluster range, the range is selected and the text
 * is inserted there. Without one, the text goes in at the given offset. The result comes from the
 * editor's withoutApplyingResults block.
 */
package com.pspdfkit.internal.views.contentediting.textinputivew

import com.pspdfkit.internal.contentediting.ContentEditingResult
import com.pspdfkit.internal.contentediting.models.ClusterRange

internal fun insertPastedText(
    view: ContentEditingTextInputView,
    range: ClusterRange?,
    text: String,
    insertAt: Int,
): ContentEditingResult {
    return view.editor.withoutApplyingResults {
        if (range != null) {
            // Paste with selection
            view.editor.setSelection(view.textBlock, range)
            view.editor.insertText(view.textBlock, text)
        } else {
            // Paste directly
            view.editor.insertText(view.textBlock, text, insertAt)
        }
    }
}
