package com.pspdfkit.internal.document.editor

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.pspdfkit.document.editor.PdfDocumentEditor
import com.pspdfkit.utils.PdfLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * Applies page moves from the thumbnail grid to the [PdfDocumentEditor].
 */
object DocumentEditorPageMoves {

    /**
     * Asks the [editor] to move the pages at [fromPositions] so they start at [toPosition], and
     * runs [onFailure] if the move could not be applied (so the thumbnail grid can revert its
     * reordering). Throws [IllegalStateException] if the [view] has no lifecycle owner.
     */
    @JvmStatic
    fun movePages(view: View, editor: PdfDocumentEditor, fromPositions: Set<Int>, toPosition: Int, onFailure: Runnable) {
        val viewTreeLifecycleOwner = view.findViewTreeLifecycleOwner()
        if (viewTreeLifecycleOwner != null) {
            // The move is tied to the view's lifecycle: it is cancelled once the owner is
            // destroyed.
            viewTreeLifecycleOwner.lifecycleScope.launch {
                try {
                    editor.movePages(fromPositions, toPosition)
                    return@launch
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so the coroutine stops when the lifecycle ends, and
                    // onFailure never runs for a cancelled move.
                    throw e
                } catch (th: Throwable) {
                    PdfLog.e("Acme.DocEditor", th, "Error moving pages, reverting the thumbnail grid.")
                    // onFailure runs inside lifecycleScope, which uses the main dispatcher, so the
                    // grid can be reverted directly from it.
                    onFailure.run()
                    return@launch
                }
            }
            return
        }
        // This throws IllegalStateException.
        error("No ViewTreeLifecycleOwner for the thumbnail grid, cannot apply the page move.")
    }
}
