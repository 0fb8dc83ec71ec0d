package com.pspdfkit.internal.document.editor

import com.pspdfkit.internal.jni.NativeDocumentEditor
import com.pspdfkit.undo.EditingChange

/** The screen on which the page editor works: it shows the pages, their selection and the changes made to them. */
interface DocumentEditorUiSurface {
    fun refresh()

    fun enterEditingMode(editor: NativeDocumentEditor)

    fun applyEditingChanges(editHistory: List<EditingChange>, alwaysRemoveBackground: Boolean)

    fun setSelectedPages(pages: Set<Int>)

    fun getSelectedPages(): Set<Int>
}
