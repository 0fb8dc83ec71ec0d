package com.pspdfkit.internal.specialMode.handler

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.pspdfkit.R
import com.pspdfkit.internal.contentediting.command.InsertText
import com.pspdfkit.internal.contentediting.command.SaveToDocument
import com.pspdfkit.internal.contentediting.models.ClusterRange
import com.pspdfkit.internal.contentediting.models.TextBlock
import com.pspdfkit.internal.jni.NativeContentEditor
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.specialMode.ContentEditingEventDispatcher
import com.pspdfkit.internal.undo.UndoExecutorRegistry
import com.pspdfkit.internal.undo.UndoManagerImpl
import com.pspdfkit.internal.undo.contentediting.ContentEditingTextChangeUndoExecutor
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.internal.views.page.PageLayout
import com.pspdfkit.internal.views.page.handler.ContentEditingModeHandler
import com.pspdfkit.internal.views.page.handler.refreshTextRendering
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.special_mode.controller.ContentEditingController
import com.pspdfkit.ui.special_mode.manager.ContentEditingManager
import com.pspdfkit.undo.UndoManager
import com.pspdfkit.undo.edit.contentediting.ContentEditingTextChangeEdit
import com.pspdfkit.utils.PdfLog
import kotlinx.coroutines.launch

private const val LOG_TAG = "Nutri.CEditingSMHandler"
private const val SAVE_DIALOG_TAG = "Nutri.ContentEditingSaveDialog"

/**
 * A content editing session of a fragment's document: the engine's content editor, the text blocks
 * changed in it (kept while their pages scroll out of view), its own undo history, and the page
 * handlers of the pages shown. Saving writes the changes into the document and saves it.
 */
internal class ContentEditingSpecialModeHandler(
    private val fragment: PdfFragment,
    val dispatcher: ContentEditingEventDispatcher,
) : ContentEditingController {
    val editor: NativeContentEditor = NativeContentEditor.create((fragment.document as InternalPdfDocument).nativeDocument)
    private val undoExecutors = UndoExecutorRegistry()
    private val undoManager = UndoManagerImpl(undoExecutors)
    private val modifiedTextBlocks = HashMap<Int, LinkedHashMap<String, TextBlock>>()
    val activePageModeHandlers = mutableListOf<ContentEditingModeHandler>()

    init {
        undoExecutors.putExecutor(ContentEditingTextChangeUndoExecutor(this))
    }

    fun createPageModeHandler(pageLayout: PageLayout) = ContentEditingModeHandler(this, pageLayout)

    fun getModifiedTextBlocks(pageIndex: Int): Map<String, TextBlock> = modifiedTextBlocks[pageIndex] ?: emptyMap()

    /** The block as this session knows it: changed, or as a shown page read it. */
    fun getModifiedTextBlock(pageIndex: Int, textBlockId: String): TextBlock? =
        modifiedTextBlocks[pageIndex]?.get(textBlockId)
            ?: activePageModeHandlers.firstOrNull { it.pageIndex == pageIndex }?.textBlocks?.get(textBlockId)

    /**
     * Puts text into the block in place of the range (at its end, without one); the block takes the
     * engine's answer, and the change is recorded when recordEdit is true.
     */
    fun insertText(textBlock: TextBlock, text: String, range: ClusterRange?, recordEdit: Boolean = true) {
        val textBefore = textBlock.text
        val pageSize = fragment.document!!.getPageSize(textBlock.pageIndex)
        InsertText(textBlock, text, range, pageSize).let { it.convertNativeResult(it.execute(editor)) }
        modifiedTextBlocks.getOrPut(textBlock.pageIndex) { LinkedHashMap() }[textBlock.id] = textBlock
        if (recordEdit) {
            undoManager.onEditRecorded(ContentEditingTextChangeEdit(textBlock.pageIndex, textBlock.id, textBefore, textBlock.text))
        }
        dispatcher.notifyContentChanged(textBlock.id)
    }

    override fun getFragment() = fragment

    override fun getContentEditingManager(): ContentEditingManager = dispatcher

    override fun getUndoManager(): UndoManager = undoManager

    override fun isUndoEnabled() = undoManager.canUndo()

    override fun isRedoEnabled() = undoManager.canRedo()

    override fun isSaveEnabled() = modifiedTextBlocks.values.any { it.isNotEmpty() }

    /** Ends the session; with unsaved changes, once the save dialog's answer says whether to save them. */
    override fun finishContentEditingSession() {
        if (!isSaveEnabled) return finishContentEditingSession(false)
        ViewModelProvider(fragment)[ContentEditingViewModel::class.java].saveDialogActionListener = { action ->
            finishContentEditingSession(action == ContentEditingViewModel.SaveDialogAction.SAVE)
        }
        SaveDialogFragment.newInstance(fragment.getString(R.string.pspdf__content_editing_unsaved_changes))
            .show(fragment.childFragmentManager, SAVE_DIALOG_TAG)
    }

    override fun finishContentEditingSession(saveChanges: Boolean) {
        if (saveChanges && isSaveEnabled) {
            try {
                SaveToDocument().let { it.convertNativeResult(it.execute(editor)) }
            } catch (e: Exception) {
                PdfLog.e(LOG_TAG, e, "The text blocks' changes could not be written into the document.")
                return
            }
            val documentView = fragment.viewCoordinator.getDocumentView()
            val document = fragment.document as InternalPdfDocument
            // Each shown page's handler renders its page afresh; the others' cached renderings go.
            modifiedTextBlocks.keys.forEach { pageIndex ->
                val layout = documentView?.getChildWithPageIndex(pageIndex)
                val handler = layout?.specialModeView?.pageModeHandler as? ContentEditingModeHandler
                if (layout != null && handler != null) fragment.lifecycleScope.launch { handler.refreshTextRendering(document, layout) }
                else document.invalidateCacheForPage(pageIndex)
            }
            modifiedTextBlocks.clear()
            fragment.saveAsync()
        }
        fragment.exitCurrentlyActiveMode()
    }
}
