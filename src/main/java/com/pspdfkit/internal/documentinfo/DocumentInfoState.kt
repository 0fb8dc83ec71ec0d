/*
 * Immutable document info screen state: read-only flag, item groups, editing mode and save-failure
 * flag.
 */
package com.pspdfkit.internal.documentinfo

import com.pspdfkit.internal.ui.documentinfo.DocumentInfoGroup

internal data class DocumentInfoState(
    val isReadOnly : Boolean = true,
    val list: List<DocumentInfoGroup> = emptyList(),
    val isInEditingMode: Boolean = false,
    val savedFailed: Boolean = false,
)
