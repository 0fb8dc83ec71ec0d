/*
 * Reports whether the handler's document editor can undo anything.
 */
package com.pspdfkit.internal.document.editor

internal suspend fun DocumentEditorSavingToolbarHandler.hasUndo(): Boolean {
    return documentEditor.canUndo()
}
