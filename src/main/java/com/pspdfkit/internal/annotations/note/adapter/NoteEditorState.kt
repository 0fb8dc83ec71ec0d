package com.pspdfkit.internal.annotations.note.adapter

import android.os.Parcelable
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract
import kotlinx.parcelize.Parcelize

/**
 * The note editor presenter's state: the text typed (not yet kept in the annotation), whether the
 * style box is open, and the texts that its undo and redo give back.
 */
@Parcelize
data class NoteEditorState(
    val contentText: String?,
    val isStyleBoxExpanded: Boolean,
    val undoTexts: ArrayList<String>,
    val redoTexts: ArrayList<String>,
) : NoteEditorContract.State, Parcelable
