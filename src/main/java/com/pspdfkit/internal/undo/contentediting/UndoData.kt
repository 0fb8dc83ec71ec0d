/*
 * Bundles a version number with selection info and a cursor; only the class itself can construct
 * it.
 */
package com.pspdfkit.internal.undo.contentediting

import com.pspdfkit.internal.contentediting.models.Cursor
import com.pspdfkit.internal.contentediting.models.SelectionInfo

class UndoData private constructor(
    val version: UInt,
    val selectionInfo: SelectionInfo,
    val cursor: Cursor
)
