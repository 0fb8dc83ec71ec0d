package io.nutrient.internal.ui.thumbnailgrid

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.document.DocumentSource
import com.pspdfkit.document.editor.FilePicker
import com.pspdfkit.document.editor.page.NewPageDialog
import com.pspdfkit.document.editor.page.NewPageFactory
import com.pspdfkit.document.processor.NewPage
import com.pspdfkit.internal.document.editor.DocumentEditorImpl
import com.pspdfkit.internal.document.editor.DocumentEditorPageMoves
import com.pspdfkit.internal.document.editor.DocumentEditorSavingToolbarHandler
import com.pspdfkit.internal.document.editor.launchPageOperationJob
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.jetpack.compose.toolbar.DocumentEditingToolbarBinder
import com.pspdfkit.jetpack.compose.toolbar.nutrientToolbarCoordinator
import com.pspdfkit.ui.PdfThumbnailGrid
import com.pspdfkit.ui.special_mode.controller.DocumentEditingController
import com.pspdfkit.ui.special_mode.manager.DocumentEditingManager
import com.pspdfkit.undo.EditingChange
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The document screen's thumbnail grid: the document's pages, a tap on one goes to it; in its
 * document editing mode the pages are selected, added, removed, turned, moved (dragged) and
 * duplicated on a copy of the document, which the document editing toolbar saves over it.
 */
internal class ThumbnailGridView(
    context: Context,
    /** The system's document picker: the document to import, the file to export to. */
    private val filePicker: FilePicker,
    /** Runs when a page is tapped outside the editing mode. */
    private val onPageTapped: (Int) -> Unit,
    /** Runs when the edited document has been saved over the document. */
    private val onDocumentSaved: () -> Unit,
) : PdfThumbnailGrid(context), DocumentEditingController, DocumentEditingManager, ThumbnailGridListener {
    val content = ComposeThumbnailGridContent(context) {}
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val selectionListeners = CopyOnWriteArrayList<DocumentEditingManager.OnDocumentEditingPageSelectionChangeListener>()
    private val toolbarBinder = DocumentEditingToolbarBinder((context as ComponentActivity).nutrientToolbarCoordinator())
    private var document: InternalPdfDocument? = null
    private var editor: DocumentEditorImpl? = null
    private var savingHandler: DocumentEditorSavingToolbarHandler? = null
    private var newPageFactory: NewPageFactory? = null
    private var canUndo = false
    private var canRedo = false
    private var pageCount = 0

    init {
        content.setListener(this)
        addView(content.composeView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setDocument(document: InternalPdfDocument, configuration: PdfConfiguration) {
        if (document !== this.document) exitActiveMode()
        this.document = document
        pageCount = document.pageCount
        content.setDocument(document, configuration)
    }

    // region PdfThumbnailGrid

    override fun setNewPageFactory(newPageFactory: NewPageFactory) {
        this.newPageFactory = newPageFactory
    }

    /** Without a factory, the page editor offers a blank page. */
    override fun createNewPage() {
        val listener = object : NewPageFactory.OnNewPageReadyListener {
            override fun onNewPageReady(page: NewPage) = addPage(page)

            override fun onCancelled() = Unit
        }
        newPageFactory?.onCreateNewPage(listener) ?: NewPageDialog.show(
            (context as FragmentActivity).supportFragmentManager, null, emptyList(), true,
            object : NewPageDialog.Callback {
                override fun onDialogConfirmed(newPage: NewPage) = listener.onNewPageReady(newPage)

                override fun onDialogCancelled() = listener.onCancelled()
            },
        )
    }

    override fun addPage(newPage: NewPage) {
        val destination = (getSelectedPages().maxOrNull() ?: (pageCount - 1)) + 1
        edit("Page couldn't be added.") { addPage(destination, newPage) }
    }

    override fun enterDocumentEditingMode() {
        val document = document ?: return
        if (editor != null) return
        val editor = DocumentEditorImpl(document)
        this.editor = editor
        savingHandler = DocumentEditorSavingToolbarHandler(editor) {
            exitActiveMode()
            onDocumentSaved()
        }
        canUndo = false
        canRedo = false
        content.enterEditingMode(editor.nativeDocumentEditor)
        toolbarBinder.attach(this)
    }

    // endregion

    // region DocumentEditingController

    override fun getThumbnailGrid(): PdfThumbnailGrid = this

    override fun getDocumentEditingManager(): DocumentEditingManager = this

    override fun getSelectedPages(): Set<Int> = content.getSelectedPages()

    override fun isExportEnabled() = true

    override fun isDocumentEmpty() = pageCount == 0

    override fun removeSelectedPages() = edit("Pages couldn't be removed.", clearSelection = true) { removePages(getSelectedPages()) }

    override fun rotateSelectedPages() = edit("Pages couldn't be rotated.") { rotatePages(getSelectedPages(), 90) }

    override fun duplicateSelectedPages() = edit("Pages couldn't be duplicated.", clearSelection = true) { duplicatePages(getSelectedPages()) }

    /** Inserts the pages of a PDF that the user picks after the selected pages (else at the end). */
    override fun importDocument(context: Context) {
        scope.launch {
            val uri = filePicker.getDestinationUri(Intent.ACTION_OPEN_DOCUMENT, null) ?: return@launch
            val destination = (getSelectedPages().maxOrNull() ?: (pageCount - 1)) + 1
            edit("Document couldn't be imported.") { importDocument(context, DocumentSource(uri), destination) }
        }
    }

    /** Writes the selected pages, as edited, to a file that the user picks. */
    override fun exportSelectedPages(context: Context) {
        val handler = savingHandler ?: return
        val pages = getSelectedPages().takeIf { it.isNotEmpty() } ?: return
        scope.launch { handler.exportPages(context, filePicker, pages) }
    }

    override fun performSaving(context: Context, popupAnchorView: View) {
        val handler = savingHandler ?: return
        scope.launch { handler.performSaving(context) }
    }

    override fun canUndo() = canUndo

    override fun canRedo() = canRedo

    override fun undo() = edit("Edit couldn't be undone.", clearSelection = true) { undo() }

    override fun redo() = edit("Edit couldn't be redone.", clearSelection = true) { redo() }

    override fun exitActiveMode() {
        if (editor == null) return
        toolbarBinder.detach()
        editor = null
        savingHandler = null
        document?.let { pageCount = it.pageCount }
        content.exitEditingMode()
    }

    /** Runs one page edit of the editor, then shows its pages and history anew. */
    private fun edit(errorMessage: String, clearSelection: Boolean = false, operation: suspend DocumentEditorImpl.() -> List<EditingChange>) {
        val editor = editor ?: return
        val handler = savingHandler ?: return
        scope.launch {
            handler.launchPageOperationJob({ editor.operation().also { readHistory(editor) } }, { changes -> showChanges(editor, changes, clearSelection) }, {}, errorMessage)
        }
    }

    private suspend fun readHistory(editor: DocumentEditorImpl) {
        pageCount = editor.getPageCount()
        canUndo = editor.canUndo()
        canRedo = editor.canRedo()
    }

    private fun showChanges(editor: DocumentEditorImpl, changes: List<EditingChange>, clearSelection: Boolean) {
        if (editor !== this.editor) return
        if (clearSelection) content.setSelectedPages(emptySet())
        content.applyEditingChanges(changes, false)
        onPageSelectionStateChanged()
    }

    // endregion

    // region DocumentEditingManager

    override fun addOnDocumentEditingPageSelectionChangeListener(listener: DocumentEditingManager.OnDocumentEditingPageSelectionChangeListener) {
        selectionListeners.addIfAbsent(listener)
    }

    override fun removeOnDocumentEditingPageSelectionChangeListener(listener: DocumentEditingManager.OnDocumentEditingPageSelectionChangeListener) {
        selectionListeners.remove(listener)
    }

    // endregion

    // region ThumbnailGridListener

    override fun onPageClick(pageIndex: Int) = onPageTapped(pageIndex)

    override fun onPageLongClick(pageIndex: Int) = Unit

    /** A page dragged to another cell moves there in the editor too; if it can't, the grid shows the pages anew. */
    override fun onPageMoved(pageIndex: Int, targetIndex: Int) {
        val editor = editor ?: return
        // The editor places the pages before the page at the destination, counted before the move.
        val destination = if (targetIndex > pageIndex) targetIndex + 1 else targetIndex
        DocumentEditorPageMoves.movePages(this, editor, setOf(pageIndex), destination) { content.refresh() }
    }

    override fun onPageSelectionStateChanged() {
        for (listener in selectionListeners) listener.onDocumentEditingPageSelectionChanged(this)
    }

    override fun onStartDraggingPages() = Unit

    /** Once the pages are in their new order in the editor, the grid shows them from it. */
    override fun onStopDraggingPages() {
        val editor = editor ?: return
        scope.launch {
            readHistory(editor)
            showChanges(editor, emptyList(), false)
        }
    }

    // endregion
}
