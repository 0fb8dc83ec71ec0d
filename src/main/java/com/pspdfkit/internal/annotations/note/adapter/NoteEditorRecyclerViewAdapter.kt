/*
 * Shows the style box card, when there is one, above the content cards, and binds each item to its
 * own view holder with the presenter's callbacks. Every setItems call replaces the whole list and
 * rebinds it. The first content card with an editable text area is asked to take focus once, when
 * the list is filled from empty.
 */
package com.pspdfkit.internal.annotations.note.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.R
import com.pspdfkit.internal.annotations.note.adapter.viewholder.ContentCardItemViewHolder
import com.pspdfkit.internal.annotations.note.adapter.viewholder.StyleBoxCardItemViewHolder
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorStyleBoxCard

/**
 * The note editor's list: the style box card (when shown) and the content cards.
 */
internal class NoteEditorRecyclerViewAdapter : RecyclerView.Adapter<NoteEditorRecyclerViewHolder<*>>() {
    /**
     * Holds the style box and content cards in display order; each item's view type is chosen from
     * its class.
     */
    private var items: List<Any> = emptyList()
    var adapterCallbacks: NoteEditorContract.AdapterCallbacks? = null

    /** The content card whose text takes the focus when it is first shown. */
    private var focusRequestedCardId: Long? = null

    fun setItems(styleBox: NoteEditorStyleBoxCard?, cards: List<NoteEditorContentCard>) {
        // A focus target is chosen only while the list is empty, so refreshes of a filled list
        // keep the earlier choice.
        if (items.isEmpty()) {
            focusRequestedCardId = cards.firstOrNull { it.isContentEditingTextAreaEnabled }?.id
        }
        items = listOfNotNull(styleBox) + cards
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position] is NoteEditorStyleBoxCard) TYPE_STYLE_BOX else TYPE_CONTENT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteEditorRecyclerViewHolder<*> {
        val inflater = LayoutInflater.from(parent.context)
        // The holder type follows getItemViewType, which the casts in onBindViewHolder rely on.
        return if (viewType == TYPE_STYLE_BOX) {
            StyleBoxCardItemViewHolder(inflater.inflate(R.layout.pspdf__note_editor_style_box_card, parent, false))
        } else {
            ContentCardItemViewHolder(inflater.inflate(R.layout.pspdf__note_editor_content_card, parent, false))
        }
    }

    override fun onBindViewHolder(holder: NoteEditorRecyclerViewHolder<*>, position: Int) {
        when (val item = items[position]) {
            is NoteEditorStyleBoxCard -> (holder as StyleBoxCardItemViewHolder).bind(item, adapterCallbacks)
            is NoteEditorContentCard -> {
                // The target is cleared once it is bound, so rebinding the list does not pull
                // focus back to it.
                val requestFocus = item.id == focusRequestedCardId
                if (requestFocus) focusRequestedCardId = null
                (holder as ContentCardItemViewHolder).bind(item, adapterCallbacks, requestFocus)
            }
        }
    }

    private companion object {
        const val TYPE_STYLE_BOX = 0
        const val TYPE_CONTENT = 1
    }
}
