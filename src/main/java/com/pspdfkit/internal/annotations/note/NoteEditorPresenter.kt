/*
 * Sits between the note editor's model and view. subscribe restores saved state, registers itself
 * as the model's change listener and the view's presenter, and renders; unsubscribe saves the text
 * and removes both registrations. The editor has one of two modes, fixed at construction: a single
 * content card for the edited annotation, or a comment thread fetched from the model. Typed text
 * reaches the card through the model and is kept in two text stacks that back undo and redo. The
 * annotation's contents are written only by saveAnnotation.
 */
package com.pspdfkit.internal.annotations.note

import com.pspdfkit.internal.annotations.note.adapter.NoteEditorState
import com.pspdfkit.internal.annotations.note.adapter.item.NoteEditorAddNewReplyCard
import com.pspdfkit.internal.annotations.note.adapter.item.NoteEditorAnnotationContentCard
import com.pspdfkit.internal.annotations.note.adapter.item.NoteEditorStyleBoxCardItem
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.View.ToolbarItem
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard
import kotlinx.coroutines.runBlocking

/**
 * Joins the note editor's model and view: shows the annotation's card (and its style box), takes
 * what is typed and picked into the model, and undoes and redoes the typing.
 */
internal class NoteEditorPresenter(private val model: NoteEditorContract.Model) :
    NoteEditorContract.Presenter,
    NoteEditorContract.ModelChangeListener {

    /**
     * Null while unsubscribed; render and the toolbar updates then do nothing.
     */
    private var view: NoteEditorContract.View? = null
    /** The edited note's card; a model that keeps a thread of comments shows its thread instead. */
    private val card: NoteEditorContentCard? = if (model.allowsShowingCommentThreads()) null else model.editedAnnotationCardItem
    private var isStyleBoxExpanded = false
    /**
     * Undo and redo histories of whole texts, newest last. A new keystroke pushes to undo and
     * clears redo.
     */
    private val undoTexts = ArrayList<String>()
    private val redoTexts = ArrayList<String>()

    val isSubscribed: Boolean
        get() = view != null

    /**
     * Copies the histories, so that a saved state is not changed by later typing.
     */
    val state: NoteEditorContract.State
        get() = NoteEditorState(card?.contentText, isStyleBoxExpanded, ArrayList(undoTexts), ArrayList(redoTexts))

    fun subscribe(view: NoteEditorContract.View, state: NoteEditorContract.State?) {
        if (state is NoteEditorState) {
            // Saved text is applied to the card only if it differs and may be edited. The saved
            // histories are appended to whatever this presenter already holds.
            if (card != null && model.isAnnotationEditingEnabled && state.contentText != card.contentText) model.updateAnnotationContents(card, state.contentText)
            isStyleBoxExpanded = state.isStyleBoxExpanded
            undoTexts.addAll(state.undoTexts)
            redoTexts.addAll(state.redoTexts)
        }
        // The view is set before render, which returns early without one.
        this.view = view
        model.setModelChangeListener(this)
        view.setPresenter(this)
        view.setTitle(model.title)
        val editable = model.isAnnotationEditingEnabled
        // Undo and redo are hidden for a read-only annotation; delete is shown only when the model
        // allows it.
        view.setToolbarItemDisplayed(ToolbarItem.UNDO, editable)
        view.setToolbarItemDisplayed(ToolbarItem.REDO, editable)
        view.setToolbarItemDisplayed(ToolbarItem.DELETE, model.canDeleteAnnotation())
        render()
    }

    /** Leaving the editor (or its screen stopping) keeps what was typed in the annotation. */
    fun unsubscribe() {
        // Saving comes first, while the card still holds the typed text. Then the model and view
        // are given null listeners, so neither keeps a reference to this presenter.
        card?.let { model.saveAnnotation(it) }
        model.setModelChangeListener(null)
        model.unsubscribeAnnotation()
        view?.setPresenter(null)
        view = null
    }

    private fun render() {
        val view = view ?: return
        view.setStyleColor(model.noteAnnotationColor)
        view.setToolbarItemEnabled(ToolbarItem.UNDO, undoTexts.isNotEmpty())
        view.setToolbarItemEnabled(ToolbarItem.REDO, redoTexts.isNotEmpty())
        // An editor in card mode shows its one card; otherwise the list is the comment thread.
        view.setItems(styleBox(), card?.let { listOf(it) } ?: thread())
    }

    /** A thread's cards: its comments, then the box that adds one (while none is being written). */
    private fun thread() =
        runBlocking { model.getCommentThread() } + listOfNotNull(NoteEditorAddNewReplyCard().takeIf { model.canAddNewComments() })

    private fun styleBox(): NoteEditorStyleBoxCardItem? {
        if (!model.isAnnotationStyleEditingEnabled) return null
        val card = card ?: return null
        return NoteEditorStyleBoxCardItem().apply {
            isExpanded = isStyleBoxExpanded
            // A disabled picker is given an empty list rather than being left out here.
            setPickerColors(if (model.isAnnotationStyleColorPickerEnabled) model.styleBoxPickerColors else emptyList())
            setPickerIcons(if (model.isAnnotationStyleIconPickerEnabled) model.styleBoxPickerIcons else emptyList())
            selectedColor = card.color
            setSelectedIcon(card.iconName)
            styleText = model.getStyleText(card.iconName)
        }
    }

    override fun onContentTextUpdated(card: NoteEditorContentCard, text: String) {
        // The text before the change is pushed, so undo returns to it: typing "ab" over "a" leaves
        // undo ending in "a" and redo empty. The view then gets toolbar updates, but the items are
        // not handed to it again.
        undoTexts.add(card.contentText.orEmpty())
        redoTexts.clear()
        model.updateAnnotationContents(card, text)
        view?.setToolbarItemEnabled(ToolbarItem.UNDO, true)
        view?.setToolbarItemEnabled(ToolbarItem.REDO, false)
    }

    override fun onContentCardItemEditingEnded(card: NoteEditorContentCard) {
        model.saveAnnotation(card)
    }

    override fun onContentCardItemStatusBarClicked(card: NoteEditorContentCard) {
        card.isReviewStatusBoxExpanded = !card.isReviewStatusBoxExpanded
        render()
    }

    override fun onContextualMenuItemClicked(card: NoteEditorContentCard, item: NoteEditorContract.AdapterView.ContextualMenuItem) {
        if (item == NoteEditorContract.AdapterView.ContextualMenuItem.SHARE) {
            view?.shareText(card.contentText.orEmpty())
        } else if (item == NoteEditorContract.AdapterView.ContextualMenuItem.DELETE) {
            // If the model refuses the deletion, the list is rendered again instead of closing.
            if (runBlocking { model.deleteAnnotation(card) }) view?.dismiss() else render()
        }
    }

    /** The box that adds a comment gives way to the new comment's card (a model that keeps no thread makes none). */
    override fun onAddNewReplyCardClicked() = (runBlocking { model.createNewEmptyReplyAnnotationCardItem() } != null).also { if (it) render() }

    /** The note's text is kept; a thread's new comment is written into it. */
    override fun onSaveButtonClicked() {
        if (card != null) model.saveAnnotation(card) else { model.saveCurrentEdits(); render() }
    }

    override fun onCancelButtonClicked() {
        // In card mode, cancel undoes a single step, not all the typing.
        if (card != null) onToolbarItemClicked(ToolbarItem.UNDO) else { model.discardCurrentEdits(); render() }
    }

    override fun onStyleBoxExpandCollapseButtonClicked() {
        isStyleBoxExpanded = !isStyleBoxExpanded
        render()
    }

    /**
     * Only a content card of the annotation itself takes the colour, but the colour is stored in
     * the note tool's preferences either way.
     */
    override fun onStyleBoxColorSelected(color: Int) {
        (card as? NoteEditorAnnotationContentCard)?.let { model.updateAnnotationColor(it, color) }
        model.setLastNoteColor(color)
        render()
    }

    override fun onStyleBoxIconSelected(iconName: String) {
        (card as? NoteEditorAnnotationContentCard)?.let { model.updateAnnotationIconName(it, iconName) }
        model.setLastNoteIcon(iconName)
        render()
    }

    override fun onToolbarItemClicked(item: ToolbarItem) {
        when (item) {
            ToolbarItem.UNDO -> restoreText(undoTexts, redoTexts)
            ToolbarItem.REDO -> restoreText(redoTexts, undoTexts)
            // Deleting from the toolbar needs a card; in thread mode the item does nothing.
            ToolbarItem.DELETE -> if (card != null && runBlocking { model.deleteAnnotation(card) }) view?.dismiss()
        }
    }

    /** Gives the card the last text of one history, keeping its present text in the other. */
    private fun restoreText(from: ArrayList<String>, to: ArrayList<String>) {
        // Example: undo holds "" and "a" and the card holds "ab"; undo moves "ab" to redo and
        // gives the card "a", and the annotation gets it only when saved. Nothing happens in
        // thread mode or with an empty history.
        val card = card ?: return
        if (from.isEmpty()) return
        to.add(card.contentText.orEmpty())
        model.updateAnnotationContents(card, from.removeAt(from.size - 1))
        render()
    }

    override fun onBackButtonClicked() {
        view?.dismiss()
    }

    override fun onExternalInvalidation(model: NoteEditorContract.Model) {
        view?.dismiss()
    }

    override fun onCommentThreadChanged(cards: List<NoteEditorContentCard>) {
        render()
    }

    override fun onCapabilitiesChanged(model: NoteEditorContract.Model) {
        // Refreshes the delete item alone; undo and redo stay as set on subscribe.
        view?.setToolbarItemDisplayed(ToolbarItem.DELETE, model.canDeleteAnnotation())
    }
}
