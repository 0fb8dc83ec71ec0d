package com.pspdfkit.internal.annotations.note.mvp

import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import com.pspdfkit.R
import com.pspdfkit.annotations.note.AnnotationStateChange
import com.pspdfkit.internal.annotations.note.adapter.item.NoteEditorAnnotationContentCard
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorStyleBoxCard

/**
 * The note editor's parts: the model of the edited annotation, the view that shows its cards, and
 * the presenter between them, which takes the view's callbacks.
 */
interface NoteEditorContract {

    /** What a presenter keeps across its view's recreation. */
    interface State

    interface View {
        enum class ToolbarItem { UNDO, REDO, DELETE }

        fun setPresenter(presenter: Presenter?)

        fun setTitle(title: String)

        /** The colour of the edited annotation, which the toolbar (and status bar) take. */
        fun setStyleColor(@ColorInt color: Int)

        fun setToolbarItemDisplayed(item: ToolbarItem, displayed: Boolean)

        fun setToolbarItemEnabled(item: ToolbarItem, enabled: Boolean)

        /** Shows the style box (when given) above the content cards. */
        fun setItems(styleBox: NoteEditorStyleBoxCard?, cards: List<NoteEditorContentCard>)

        fun shareText(text: String)

        fun dismiss()
    }

    interface AdapterView {
        enum class ContextualMenuItem(@IdRes val menuItemId: Int) {
            DELETE(R.id.pspdf__note_editor_option_delete_reply),
            SET_STATUS(R.id.pspdf__note_editor_option_set_reply_status),
            SHARE(R.id.pspdf__note_editor_option_share),
        }
    }

    /** What the view's cards report. */
    interface AdapterCallbacks {
        fun onContentTextUpdated(card: NoteEditorContentCard, text: String)

        fun onContentCardItemEditingEnded(card: NoteEditorContentCard)

        fun onContentCardItemStatusBarClicked(card: NoteEditorContentCard)

        fun onContextualMenuItemClicked(card: NoteEditorContentCard, item: AdapterView.ContextualMenuItem)

        /** Returns true when a reply card was added in place of the placeholder. */
        fun onAddNewReplyCardClicked(): Boolean

        fun onSaveButtonClicked()

        fun onCancelButtonClicked()

        fun onStyleBoxExpandCollapseButtonClicked()

        fun onStyleBoxColorSelected(@ColorInt color: Int)

        fun onStyleBoxIconSelected(iconName: String)
    }

    interface Presenter : AdapterCallbacks {
        fun onToolbarItemClicked(item: View.ToolbarItem)

        fun onBackButtonClicked()
    }

    interface ModelChangeListener {
        /** The edited annotation is gone (removed elsewhere): the editor closes. */
        fun onExternalInvalidation(model: Model)

        /** The comment thread's cards changed (a model that keeps a thread of comments). */
        fun onCommentThreadChanged(cards: List<NoteEditorContentCard>)

        /** What may be done (adding, deleting) changed. */
        fun onCapabilitiesChanged(model: Model)
    }

    /** The edited annotation, its cards and what may be done with them. */
    interface Model {
        val title: String

        val editedAnnotationCardItem: NoteEditorContentCard

        val styleBoxPickerIcons: List<String>

        val styleBoxPickerColors: List<Int>

        val isAnnotationEditingEnabled: Boolean

        val isAnnotationStyleEditingEnabled: Boolean

        val isAnnotationStyleColorPickerEnabled: Boolean

        val isAnnotationStyleIconPickerEnabled: Boolean

        /** The name of the style box's choice (the note's icon). */
        fun getStyleText(iconName: String?): String = ""

        fun setModelChangeListener(listener: ModelChangeListener?)

        fun unsubscribeAnnotation()

        fun canDeleteAnnotation(): Boolean

        fun updateAnnotationContents(card: NoteEditorContentCard, newContent: String?)

        fun updateAnnotationColor(card: NoteEditorAnnotationContentCard, @ColorInt color: Int)

        fun updateAnnotationIconName(card: NoteEditorAnnotationContentCard, iconName: String)

        fun setLastNoteColor(@ColorInt color: Int)

        fun setLastNoteIcon(iconName: String)

        /** Writes the card's text into its annotation, as an edit that can be undone. */
        fun saveAnnotation(card: NoteEditorContentCard): Boolean

        /** Removes the card's annotation (or comment); true when the editor's annotation is gone. */
        suspend fun deleteAnnotation(card: NoteEditorContentCard): Boolean

        // A model that keeps a thread of comments (the collaboration server's) answers these; the
        // note's own model keeps its one card.
        val currentAuthorName: String get() = ""

        val currentIconName: String? get() = editedAnnotationCardItem.iconName

        val noteAnnotationColor: Int get() = editedAnnotationCardItem.color

        val isAnnotationContentSharingEnabled: Boolean get() = true

        fun hasImmediateCardItem(): Boolean = true

        suspend fun getCommentThread(): List<NoteEditorContentCard> = listOf(editedAnnotationCardItem)

        fun allowsShowingCommentThreads(): Boolean = false

        fun canAddNewComments(): Boolean = false

        suspend fun createNewEmptyReplyAnnotationCardItem(): NoteEditorContentCard? = null

        fun discardCurrentEdits() {}

        fun saveCurrentEdits() {}

        fun saveAnnotations(cards: List<NoteEditorContentCard>): Boolean = cards.all { saveAnnotation(it) }

        suspend fun deleteAnnotationReplies(card: NoteEditorContentCard) {}

        suspend fun appendAnnotationStateChange(card: NoteEditorAnnotationContentCard, change: AnnotationStateChange) {}

        fun allowsDeletingItemOfCard(card: NoteEditorContentCard): Boolean = canDeleteAnnotation()

        fun allowsSettingStatusForItemOfCard(card: NoteEditorContentCard): Boolean = false
    }
}
