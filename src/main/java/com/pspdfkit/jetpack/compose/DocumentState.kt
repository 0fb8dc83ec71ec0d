package com.pspdfkit.jetpack.compose

import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.structuralEqualityPolicy
import com.pspdfkit.configuration.activity.PdfActivityConfiguration

/**
 * State used to keep track of the currently shown page and scroll to desired pages.
 *
 * @property documentUri URI Of the document being shown.
 * @property configuration UI configuration the document is shown with.
 * @param page The initial page to be shown to the user.
 */
@ExperimentalPSPDFKitApi
class DocumentState(val documentUri: Uri, val configuration: PdfActivityConfiguration,
    page: Int
) {

    /**
     * Save and restore share list positions (URI string, configuration, current page), so
     * reordering one requires the same change in the other. A restored state starts at the saved
     * page.
     */
    companion object {
        /**
         * [Saver] implementation for saving and restoring a document state.
         */
        val Saver: Saver<DocumentState, Any> = listSaver(
            save = { listOf(it.documentUri.toString(), it.configuration, it.currentPage) },
            restore = { DocumentState(Uri.parse(it[0] as String), it[1] as PdfActivityConfiguration, it[2] as Int) })
    }

    /**
     * Under structural equality, assigning the page already held is not a change, so readers are
     * not recomposed.
     */
    internal val currentPageState = mutableStateOf(page, structuralEqualityPolicy())

    val currentPage: Int
        get() = currentPageState.value

    /**
     * Scrolls the PDF UI to show specified page.
     *
     * @param page The page to be displayed in the UI.
     */
    suspend fun scrollToPage(page: Int) {
        // Only updates the state; nothing here suspends.
        currentPageState.value = page;
    }
}
